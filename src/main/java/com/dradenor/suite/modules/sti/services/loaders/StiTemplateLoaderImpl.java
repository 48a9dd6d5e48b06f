/*
 * Loads sti templates in read-only transactions and fetches their lazy associations while the
 * session is still open, so callers can use them afterwards. load delegates to the base loader and
 * then runs initializeOnOpen. That step switches historizable filtering to the last released slice
 * before it fetches the type, questionnaire pointer slices, scorecard and scope collections.
 * loadWithReference builds on load and also touches each scorecard question. initializeQuestions
 * reattaches an already loaded template, its pointer and its scorecard, then fetches the question
 * references and their pointer slices.
 */
package com.dradenor.suite.modules.sti.services.loaders;

import com.dradenor.suite.kernel.exception.business.NoSuchObjectException;
import com.dradenor.suite.kernel.services.HistorizableObjectUtil;
import com.dradenor.suite.kernel.services.newapproach.impl.DOLoaderImpl;
import com.dradenor.suite.modules.sti.domain.criteria.StiQuestionPointer;
import com.dradenor.suite.modules.sti.domain.scorecard.StiQuestionReference;
import com.dradenor.suite.modules.sti.domain.scorecard.StiQuestionnairePointer;
import com.dradenor.suite.modules.sti.domain.scorecard.StiScorecard;
import com.dradenor.suite.modules.sti.domain.template.StiTemplate;

import java.util.Set;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.transaction.annotation.Transactional;

@Configurable
public class StiTemplateLoaderImpl
        extends DOLoaderImpl<StiTemplate> {

    @Resource(name = "historizableObjectUtil")
    private HistorizableObjectUtil historizableObjectUtil;

    /**
     * Constructor.
     */
    public StiTemplateLoaderImpl(final Class domainObjectClass) {
        super(domainObjectClass);
    }


    @Override
    @Transactional(readOnly = true)
    public StiTemplate load(Long id) throws NoSuchObjectException {
        StiTemplate template = super.load(id);

        // Runs inside the same read-only transaction as super.load, which is what lets the lazy
        // initializations below succeed.
        initializeOnOpen(template);

        return template;
    }


    private void initializeOnOpen(StiTemplate template) {
        // Filters are reset and the last-released-slice view is enabled first, so every fetch
        // below is done under that view.
        historizableObjectUtil.disableFilters();
        historizableObjectUtil.enableViewLastReleasedSlice();

        getDAO().initialize(template.getType());

        getDAO().initialize(template.getQuestionnairePointer());
        // Requires a non-null questionnaire pointer, since its slices are dereferenced directly.
        getDAO().initialize(template.getQuestionnairePointer().getSlices());

        getDAO().initialize(template.getScorecard());

        getDAO().initialize(template.getScopeMaterialGroups());
        getDAO().initialize(template.getScopeOrganizations());
        getDAO().initialize(template.getScopeRegions());
    }


    @Transactional(readOnly = true)
    public StiTemplate loadWithReference(Long id) throws NoSuchObjectException {
        StiTemplate template = load(id);
        // A scorecard without references returns the template as loaded; the scorecard itself must
        // not be null.
        if (template.getScorecard().getQuestionReferences() != null) {
            for (StiQuestionReference reference : template.getScorecard().getQuestionReferences()) {
                // Every link in this chain must be non-null, or the loop throws before the
                // transaction ends.
                StiQuestionPointer questionPointer = reference.getQuestion().getHistoryDescription().getHistorizableObjectPointer();
                // touch the question so it is loaded while the transaction is open
                questionPointer.getQuestion();
            }
        }
        return template;
    }

    @Transactional(readOnly = true)
    public void initializeQuestions(StiTemplate stiTemplate) {

        // The template may come from an earlier session, so it is reattached before any lazy
        // access.
        getDAO().reassociate(stiTemplate);

        historizableObjectUtil.disableFilters();
        historizableObjectUtil.enableViewLastReleasedSlice();

        StiQuestionnairePointer pointer = stiTemplate.getQuestionnairePointer();
        // The pointer and scorecard are reattached on their own; reattaching the template alone is
        // not relied on to cover them.
        dao.reassociate(pointer);

        dao.initialize(stiTemplate.getScorecard());

        StiScorecard scorecard = stiTemplate.getScorecard();
        getDAO().reassociate(scorecard);

        getDAO().initialize(scorecard.getQuestionReferences());

        // Here the reference set must not be null, because it is iterated without a check.
        Set<StiQuestionReference> references = scorecard.getQuestionReferences();
        for (StiQuestionReference reference : references) {

            getDAO().initialize(reference.getQuestionPointer());
            getDAO().initialize(reference.getQuestionPointer().getSlices());

        }

    }
}
