/*
 * Loads periodic rating templates (series) in read-only transactions and asks the DAO to
 * initialize the associations that callers read later. The load method extends the parent load
 * with comments and the notification bundle, while loadWithoutInitialization runs a bare id query.
 * initializeKeyAttributes reattaches a template before initializing it.
 * initializeEVAContributionAssignEvaluatorSubTab walks the evaluation template's questionnaire,
 * switching to the based-on questionnaire for a scorecard, with historization filters swapped out
 * during the walk and restored afterwards.
 */
package com.dradenor.suite.modules.rating.services.impl.operator;

import com.dradenor.suite.kernel.exception.business.NoSuchObjectException;
import com.dradenor.suite.kernel.services.HistorizableObjectUtil;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.modules.rating.domain.criteria.ChapterPointer;
import com.dradenor.suite.modules.rating.domain.criteria.QuestionPointer;
import com.dradenor.suite.modules.rating.domain.criteriaSet.AbstractScorecard;
import com.dradenor.suite.modules.rating.domain.criteriaSet.EVADependencyRule;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IAbstractQuestionnaire;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IChapterReference;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IQuestionReference;
import com.dradenor.suite.modules.rating.domain.criteriaSet.QuestionnairePointer;
import com.dradenor.suite.modules.rating.domain.criteriaSet.ScorecardTemplate;
import com.dradenor.suite.modules.rating.domain.criteriaSet.hardfact.EVAHardFactRule;
import com.dradenor.suite.modules.rating.domain.process.rating.template.PeriodicRatingTemplate;

import java.util.Date;
import java.util.List;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Configurable
public class SeriesLoaderImpl extends AbstractRatingLoaderImpl<PeriodicRatingTemplate> {
    public SeriesLoaderImpl(Class domainObjectClass) {
        super(domainObjectClass);
    }
/**
 * Used only by the evaluator sub-tab method, to switch off the active filters and view the last
 * released slice while it walks the questionnaire.
 */
@Autowired
HistorizableObjectUtil historizableObjectUtil;

    /**
     * The null guard covers the evaluation template and its bundle, not getType(), so a set
     * evaluation template must have a type.
     */
    @Override
    @Transactional(readOnly = true)
    public PeriodicRatingTemplate load(Long id) throws NoSuchObjectException {
        PeriodicRatingTemplate periodicRatingTemplate = super.load(id);
        getDAO().initialize(periodicRatingTemplate.getComments());
        if ((periodicRatingTemplate.getEvaluationTemplate() != null) && (periodicRatingTemplate.getEvaluationTemplate().getType().getNotificationBundle() != null)) {
            getDAO().initialize(periodicRatingTemplate.getEvaluationTemplate().getType().getNotificationBundle());
        }
        return periodicRatingTemplate;
    }


    /**
     * Bypasses super.load, so nothing beyond what the criteria query itself returns is
     * initialized.
     */
    @Transactional(readOnly = true)
    public PeriodicRatingTemplate loadWithoutInitialization(Long id) throws NoSuchObjectException {

        DetachedCriteria criteria = DetachedCriteria.forClass(PeriodicRatingTemplate.class);
        criteria.add(Restrictions.idEq(id));
        List result = getDAO().findByCriteria(criteria);
        // An unknown id yields an empty list and raises NoSuchObjectException; otherwise the first
        // row is returned.
        if (result.size() == 0) {
            throw new NoSuchObjectException();
        }
        return (PeriodicRatingTemplate) result.get(0);
    }

    /**
     * Reassociation has to come first so the following initialize calls act on a template attached
     * to the current session.
     */
    @Transactional(readOnly = true)
    public void initializeKeyAttributes(final PeriodicRatingTemplate template) {
        getDAO().reassociate(template);
        getDAO().initialize(template);
        getDAO().initialize(template.getScopeSuppliers());
    }

@Operator(AbstractScorecard.class)
Loader<AbstractScorecard> abstractScorecardLoader;

    /**
     * Runs in its own read-only transaction even when the caller already has one; a series without
     * an evaluation template returns before any filter is touched.
     */
    @Override
    @Transactional(readOnly = true, propagation = Propagation.REQUIRES_NEW)
    public void initializeEVAContributionAssignEvaluatorSubTab(PeriodicRatingTemplate series) {
        if (series.getEvaluationTemplate() == null) {
            return;
        }
        // The filters this call switches off are kept so the same set can be re-enabled once the
        // walk is done.
        List disabledFilterList = historizableObjectUtil.disableFilters();
        historizableObjectUtil.enableViewLastReleasedSlice();

        // Stays null for a plain questionnaire; for a scorecard it becomes the scorecard's
        // selected date, which then picks the question and chapter slices below.
        Date sliceDate = null;
        QuestionnairePointer questionnairePointer = series.getEvaluationTemplate().getQuestionnairePointer();
        getDAO().reassociate(questionnairePointer);
        IAbstractQuestionnaire abstractQuestionnaire = questionnairePointer.selectSliceOnDate(sliceDate);
        getDAO().initialize(abstractQuestionnaire);
        if (abstractQuestionnaire.isScorecardTemplate()) {
            ScorecardTemplate scorecardTemplate = (ScorecardTemplate) abstractQuestionnaire;

            getDAO().initialize(scorecardTemplate.getRespondRoles());
            getDAO().initialize(scorecardTemplate.getRespondRules());
            // Source and target pointers, criteria set, chapter and questions of every respond
            // rule are loaded so the rules can be read without further lazy loading.
            for (EVADependencyRule dependencyRule : scorecardTemplate.getRespondRules()) {
                getDAO().initialize(dependencyRule.getSourceQuestionnairePointer());
                getDAO().initialize(dependencyRule.getSourceCriteriaSet());
                getDAO().initialize(dependencyRule.getSourceChapter());
                getDAO().initialize(dependencyRule.getSourceQuestion());
                getDAO().initialize(dependencyRule.getTargetQuestionPointer());
                getDAO().initialize(dependencyRule.getTargetQuestion());
            }
            for (EVAHardFactRule hardFactRule : scorecardTemplate.getEvaHardFactRules()) {
                getDAO().initialize(hardFactRule.getQuestionPointer());
                getDAO().initialize(hardFactRule.getQuestion());
            }

            // now switch to the questionnaire the scorecard is based on
            QuestionnairePointer basedOnQuestionnairePointer = scorecardTemplate.getBasedOnQuestionnairePointer();
            // The pointer and its slices come detached from the session that loaded the series'
            // evaluation template; reattached, as the rating loader does, the slice chosen below
            // loads its question references and chapters in this session.
            getDAO().reassociate(basedOnQuestionnairePointer);
            // From here on the based-on questionnaire's slice, and the question and chapter slices
            // after it, are chosen by this date.
            sliceDate = scorecardTemplate.getScorecardSelectedDate();

            abstractQuestionnaire = basedOnQuestionnairePointer.selectSliceOnDate(sliceDate);
            getDAO().initialize(abstractQuestionnaire);
        }
        // Iterates whichever questionnaire is current, either the evaluation template's own or,
        // for a scorecard, the one it is based on.
        for (IQuestionReference ir : abstractQuestionnaire.getQuestionReferences()) {
            getDAO().initialize(ir);
            getDAO().initialize(ir.getQuestionnaire());

            getDAO().initialize(ir.getQuestionPointer());
            // The cast gives access to selectSliceOnDate, so only the slice matching sliceDate is
            // initialized rather than every slice.
            getDAO().initialize(((QuestionPointer) ir.getQuestionPointer()).selectSliceOnDate(sliceDate));
        }

        for (IChapterReference ir : abstractQuestionnaire.getChapters()) {
            getDAO().initialize(ir);
            getDAO().initialize(ir.getQuestionnaire());
            getDAO().initialize(ir.getChapterPointer());
            // Same slice selection as for questions, applied to each chapter pointer.
            getDAO().initialize(((ChapterPointer) ir.getChapterPointer()).selectSliceOnDate(sliceDate));
        }

        // Clears the filters set for the walk, then re-enables the ones that were active on entry,
        // leaving the caller's filter state as it found it.
        historizableObjectUtil.disableFilters();
        historizableObjectUtil.enableFilters(disabledFilterList);

    }


}
