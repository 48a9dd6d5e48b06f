/*
 * Loads what a hard-fact generator's dependency refers to: its questionnaire, chapter and
 * question. All of this runs in one read-only transaction. A questionnaire pointer is chosen and
 * passed to the abstract scorecard loader. Then the criteria set loader or the template loader,
 * picked by whether the scorecard is simple, returns the scorecard's pointers. The dependency's
 * chapter and question pointers are swapped for equal instances from that list, or else loaded on
 * their own.
 */
package com.dradenor.suite.modules.rating.services.impl.operator;

import com.dradenor.suite.kernel.services.HistorizableObjectUtil;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.kernel.services.newapproach.impl.DOLoaderImpl;
import com.dradenor.suite.modules.rating.domain.criteria.ChapterPointer;
import com.dradenor.suite.modules.rating.domain.criteria.QuestionPointer;
import com.dradenor.suite.modules.rating.domain.criteriaSet.AbstractScorecard;
import com.dradenor.suite.modules.rating.domain.criteriaSet.CriteriaSet;
import com.dradenor.suite.modules.rating.domain.criteriaSet.QuestionnairePointer;
import com.dradenor.suite.modules.rating.domain.criteriaSet.ScorecardTemplate;
import com.dradenor.suite.modules.rating.domain.generator.EVAHardFactGenerator;
import com.dradenor.suite.modules.rating.domain.generator.EVAHardFactGeneratorDependency;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.transaction.annotation.Transactional;

@Configurable
public class EVAHardFactGeneratorLoaderImpl extends DOLoaderImpl<EVAHardFactGenerator> {

	/**
	 * initializeScorecard casts this loader to AbstractScorecardLoaderImpl, so any other Loader
	 * here throws ClassCastException.
	 */
	@Operator(AbstractScorecard.class)
	Loader<AbstractScorecard> abstractScorecardLoader;

    /**
     * Cast to ScorecardLoaderImpl, but only for simple scorecards.
     */
    @Operator(CriteriaSet.class)
    Loader<CriteriaSet> criteriaSetLoader;

    /**
     * Cast to ScorecardTemplateLoaderImpl for scorecards that are not simple.
     */
    @Operator(ScorecardTemplate.class)
    Loader<ScorecardTemplate> scorecardTemplateLoader;

	@Autowired
	HistorizableObjectUtil historizableObjectUtil;

	public EVAHardFactGeneratorLoaderImpl(Class domainObjectClass)	{
		super(domainObjectClass);
	}

	@Transactional(readOnly = true)
	public void initializeScorecard (EVAHardFactGenerator generator)	{
		// Turns filters off and the last-released-slice view on before any loading, so the reads
		// below see that view.
		this.historizableObjectUtil.disableFilters();
        this.historizableObjectUtil.enableViewLastReleasedSlice();

		// Read with no null check, so the generator must already carry a dependency, as
		// EVAHardFactGeneratorInstantiatorImpl sets.
		EVAHardFactGeneratorDependency dependency = generator.getHardFactGeneratorDependency();
		// The evaluation template's questionnaire takes precedence over the dependency's own one
		QuestionnairePointer questionnairePointer = null;
		if (dependency.getEvaluationTemplate() != null)	{
			questionnairePointer = dependency.getEvaluationTemplate().getQuestionnairePointer();
		}
		else	{
			questionnairePointer = dependency.getQuestionnairePointer();
		}
		
		// If neither the template nor the dependency gives a pointer, nothing is loaded.
		if (questionnairePointer != null)	{	

            // The pointer is reattached through the DAO before the scorecard loader initializes
            // it.
            this.dao.reassociate(questionnairePointer);
            ((AbstractScorecardLoaderImpl)this.abstractScorecardLoader).initializeScorecard(questionnairePointer);
            
            // The cast requires the questionnaire to be an AbstractScorecard; isSimpleScorecard
            // then picks the loader.
            AbstractScorecard abstractScorecard = (AbstractScorecard)dependency.getQuestionnaire();
            
            // Starts empty and is passed to the simple-scorecard loader. Both branches replace it
            // with the returned list, which the lookups below search.
            List pointers = new ArrayList<>();
            if (abstractScorecard.isSimpleScorecard()) {
                pointers = ((ScorecardLoaderImpl)this.criteriaSetLoader)
                        .initializeScorecardReferences(abstractScorecard, pointers, true);
            } else {

                // The returned list is handed back to enableFilters after the template loader
                // runs. The extra disableFilters call just before that clears whatever filters
                // were active then.
                List filters = this.historizableObjectUtil.disableFilters();
                pointers =
                        ((ScorecardTemplateLoaderImpl)this.scorecardTemplateLoader)
                                .initializeScorecardBasedOnReferences((ScorecardTemplate)abstractScorecard);
                this.historizableObjectUtil.disableFilters();
                this.historizableObjectUtil.enableFilters(filters);


            }

			// Reuse pointer instances already loaded with the scorecard, otherwise load them separately
			if (dependency.getChapterPointer() != null)	{
				// contains and indexOf rely on the pointers' equals. For example, if an equal
				// pointer is the third element, indexOf gives 2 and the dependency takes that
				// instance. Otherwise the pointer and the chapter are reattached and initialized
				// on their own.
				if (!pointers.contains(dependency.getChapterPointer()))	{
					this.dao.reassociate(dependency.getChapterPointer());
                    this.dao.initialize(dependency.getChapterPointer());
                    this.dao.initialize(dependency.getChapter());
                }
				else	{
					dependency.setChapterPointer((ChapterPointer)pointers.get(pointers.indexOf(dependency.getChapterPointer())));
				}					
			}
			
			// Same reuse-or-load rule as for the chapter, applied to the question pointer and its
			// criterion.
			if (dependency.getQuestionPointer() != null)	{
				if (!pointers.contains(dependency.getQuestionPointer()))	{
					this.dao.reassociate(dependency.getQuestionPointer());
                    this.dao.initialize(dependency.getQuestionPointer());
                    this.dao.initialize(dependency.getCriterion());
                }
				else	{
					dependency.setQuestionPointer((QuestionPointer)pointers.get(pointers.indexOf(dependency.getQuestionPointer())));
				}					
			}
		}
	}
}
