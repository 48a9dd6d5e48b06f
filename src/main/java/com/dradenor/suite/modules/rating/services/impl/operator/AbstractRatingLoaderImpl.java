/*
 * Loads rating (evaluation) objects and forces their associated objects to be initialized through
 * the DAO, mostly inside read-only transactions, so callers can use the object graph afterwards.
 * Before initializing, most entry points call enableSliceForScorecard, which resets the shared
 * historization filters in historizableObjectUtil to the last released slice; the filters stay
 * that way after the method returns. Scorecard work is handed to the injected scorecard and
 * scorecard-template loaders, which are cast to their implementation classes. For enhanced
 * scorecards the filters are switched to a slice date and then put back. initSliceOnDate instead
 * picks question and chapter slices for an explicit date.
 */
package com.dradenor.suite.modules.rating.services.impl.operator;

import com.dradenor.suite.kernel.exception.business.NoSuchObjectException;
import com.dradenor.suite.kernel.services.HistorizableObjectUtil;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.kernel.services.newapproach.impl.DOLoaderImpl;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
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
import com.dradenor.suite.modules.rating.domain.process.rating.AbstractRating;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;
import com.dradenor.suite.modules.rating.domain.process.rating.template.EvaluationTemplate;
import com.dradenor.suite.modules.rating.services.RatingServiceUtil;
import com.dradenor.suite.modules.rating.services.impl.RatingServiceImpl;

import java.util.Date;
import java.util.List;
import java.util.Set;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.transaction.annotation.Transactional;

@Configurable
public class AbstractRatingLoaderImpl<AR extends AbstractRating> extends DOLoaderImpl<AR> {

    /**
     * Holds the filter state that decides which historized slice the DAO sees; every
     * initialization below depends on what was last enabled here.
     */
    @Autowired
    HistorizableObjectUtil historizableObjectUtil;
    /**
     * Later code casts this to AbstractScorecardLoaderImpl, so the injected loader must be that
     * implementation.
     */
    @Operator(AbstractScorecard.class)
    Loader<AbstractScorecard> abstractScorecardLoader;
    /**
     * Later code casts this to ScorecardTemplateLoaderImpl, so the injected loader must be that
     * implementation.
     */
    @Operator(ScorecardTemplate.class)
    Loader<ScorecardTemplate> scorecardTemplateLoader;

    @Resource(name = "ratingService")
    RatingServiceImpl ratingService;

    private final Logger logger;

    /**
     * The logger is created for the runtime class, so subclasses log under their own name.
     */
    public AbstractRatingLoaderImpl(Class domainObjectClass) {
        super(domainObjectClass);
        logger = Log.getLogger(getClass());
    }

    @Override
    @Transactional(readOnly = true)
    public AR load(Long id) throws NoSuchObjectException {
        long startTime = System.currentTimeMillis();
        logger.info("The loading of the Evaluation object with id=" + id + " has been started");
        // A missing id surfaces here as the declared NoSuchObjectException before any filter is
        // touched.
        AbstractRating abstractRating = super.load(id);
        // Filters are switched before any association is initialized so historized children
        // resolve to the last released slice.
        enableSliceForScorecard(abstractRating);
        initializeRating((AR) abstractRating);

        long startEvaluationTemplateTime = System.currentTimeMillis();
        logger.info("The loading of the Evaluation fields has been finished with time=" + (startEvaluationTemplateTime - startTime));

        logger.info("The loading of the EvaluationTemplate has been started");
        // Initialized before the questionnaire pointer, because the pointer is chosen from the
        // template when one exists.
        getDAO().initialize(abstractRating.getEvaluationTemplate());

        long startScorecardTime = System.currentTimeMillis();
        logger.info("The loading of the EvaluationTemplate has been finished with time=" + (startScorecardTime - startEvaluationTemplateTime));

        logger.info("The loading of the Scorecard has been started");
        // The template's pointer takes precedence; the rating's own pointer is used only when the
        // rating has no evaluation template.
        final QuestionnairePointer questionnairePointer = (abstractRating.getEvaluationTemplate() != null) ? abstractRating.getEvaluationTemplate().getQuestionnairePointer() : abstractRating.getQuestionnairePointer();
        getDAO().initialize(questionnairePointer);
        getDAO().initialize(abstractRating.getQuestionnaire());

        long startScorecardChildrenTime = System.currentTimeMillis();
        logger.info("The loading of the Scorecard has been finished with time=" + (startScorecardChildrenTime - startScorecardTime));

        long finishTime = System.currentTimeMillis();
        logger.info("The loading of the Evaluation has been finished with time=" + (finishTime - startTime));

        return (AR) abstractRating;
    }

    /**
     * Carries no transaction annotation, so it needs an open session from the caller, as load
     * provides; it does not change filters itself.
     */
    public void initializeRating(AR abstractRating) {
        //-----------general groups of properties----------------------
        getDAO().initialize(abstractRating.getSupplier());
        getDAO().initialize(abstractRating.getScopeSuppliers());
        getDAO().initialize(abstractRating.getScopeMaterialGroups());
        getDAO().initialize(abstractRating.getScopeOrganizations());
        getDAO().initialize(abstractRating.getScopeRegions());
        getDAO().initialize(abstractRating.getScopeContracts());
    }

    @Transactional(readOnly = true)
    public void initializeBulkParallelEvaluationRating(AR abstractRating) {
        // Reattaches a possibly detached rating to the current session before its collections are
        // touched; the initializations that follow repeat initializeRating.
        getDAO().reassociate(abstractRating);
        enableSliceForScorecard(abstractRating);
        getDAO().initialize(abstractRating.getSupplier());
        getDAO().initialize(abstractRating.getScopeSuppliers());
        getDAO().initialize(abstractRating.getScopeMaterialGroups());
        getDAO().initialize(abstractRating.getScopeOrganizations());
        getDAO().initialize(abstractRating.getScopeRegions());
        getDAO().initialize(abstractRating.getScopeContracts());
    }

    @Transactional(readOnly = true)
    public void initializeScorecard(AbstractRating abstractRating) {
        // Same pointer choice as in load: template pointer first, otherwise the rating's own;
        // nothing happens when both are absent.
        final QuestionnairePointer questionnairePointer = (abstractRating.getEvaluationTemplate() != null) ? abstractRating.getEvaluationTemplate().getQuestionnairePointer() : abstractRating.getQuestionnairePointer();
        if (questionnairePointer != null) {
            enableSliceForScorecard(abstractRating);
            try {
                // A failed reattachment is swallowed and the scorecard loader still runs on the
                // pointer.
                dao.reassociate(questionnairePointer);
            } catch (Exception e) {
                // a failed reassociation is ignored
            }
            ((AbstractScorecardLoaderImpl) abstractScorecardLoader).initializeScorecard(questionnairePointer);
        }
    }

    /**
     * initialize scorecard related objects
     */
    public void initializeScorecardAndReferences(AbstractRating abstractRating) {
        // Defaults to leaving out the report-only initializations.
        initializeScorecardAndReferences(abstractRating, false);
    }

    /**
     * initialize scorecard related objects
     */
    @Transactional(readOnly = true)
    public void initializeScorecardAndReferences(AbstractRating abstractRating, boolean additionalInitForReports) {
        // Repeats the pointer choice so the whole method does nothing when no pointer is
        // reachable.
        final QuestionnairePointer questionnairePointer = (abstractRating.getEvaluationTemplate() != null) ? abstractRating.getEvaluationTemplate().getQuestionnairePointer() : abstractRating.getQuestionnairePointer();
        if (questionnairePointer != null) {
            // This also switches the filters to the last released slice before the scorecard type
            // is checked.
            initializeScorecard(abstractRating);
            AbstractScorecard scorecard = (AbstractScorecard) abstractRating.getQuestionnaire();
            if (scorecard != null) {
                // Simple scorecards only need their references; any other scorecard is treated as
                // a ScorecardTemplate and cast without a check.
                if (scorecard.isSimpleScorecard()) {
                    ((AbstractScorecardLoaderImpl) abstractScorecardLoader).initializeScorecardReferences(scorecard);
                } else {
                    ((ScorecardTemplateLoaderImpl) scorecardTemplateLoader).initializeScorecardBasedOnEnhancedScorecardDate((ScorecardTemplate) scorecard);
                    // disableFilters returns the filters that were active; they are kept so they
                    // can be restored at the end of this branch.
                    List enabledFilters = historizableObjectUtil.disableFilters();
                    // Rules and roles of the template must be read at the template's own slice
                    // date, not at the last released slice.
                    historizableObjectUtil.enableViewSliceOnDate(RatingServiceUtil.getScorecardTemplateSliceDate((ScorecardTemplate) scorecard));
                    initializeRespondRules((ScorecardTemplate) scorecard);
                    initializeEvaHardFactRules((ScorecardTemplate) scorecard);
                    dao.initialize(((ScorecardTemplate) scorecard).getScorecardRoles());
                    // Reports also need respond roles and the role-person dependencies; the cast
                    // requires the rating to be a Rating.
                    if(additionalInitForReports){
                        dao.initialize(((ScorecardTemplate) scorecard).getRespondRoles());
                        dao.reassociate(abstractRating);
                        dao.initialize(((Rating)abstractRating).getEvaluationRolePersonDependencies());
                    }
                    // Clearing first and then re-enabling the saved list returns the filters to
                    // exactly the set that was active before this branch.
                    historizableObjectUtil.disableFilters();
                    historizableObjectUtil.enableFilters(enabledFilters);
                }
            }
        }
    }

    /**
     * The collection is initialized before the null check; each rule then has its source question,
     * chapter, criteria set and questionnaire pointer loaded.
     */
    private void initializeRespondRules(ScorecardTemplate scorecardTemplate){
        dao.initialize(scorecardTemplate.getRespondRules());
        if (scorecardTemplate.getRespondRules() != null) {
            Set dependencyRules = scorecardTemplate.getRespondRules();
            for (EVADependencyRule rule : (Set<EVADependencyRule>) dependencyRules) {
                dao.initialize(rule.getSourceQuestionPointer());
                dao.initialize(rule.getSourceQuestion());
                dao.initialize(rule.getSourceChapterPointer());
                dao.initialize(rule.getSourceChapter());
                dao.initialize(rule.getSourceCriteriaSet());
                ((AbstractScorecardLoaderImpl) abstractScorecardLoader).initializeQuestionnairePointer(rule.getSourceQuestionnairePointer());
            }
        }
    }

    /**
     * Assumes every hard-fact rule has a hard-fact type with a data type, since both are
     * dereferenced without a null check.
     */
    protected void initializeEvaHardFactRules(ScorecardTemplate scorecardTemplate){
        dao.initialize(scorecardTemplate.getEvaHardFactRules());

        if(scorecardTemplate.getEvaHardFactRules()!=null){
            for(EVAHardFactRule hardFactRule : scorecardTemplate.getEvaHardFactRules()){
                dao.initialize(hardFactRule.getHardFactType());
                dao.initialize(hardFactRule.getQuestion());
                dao.initialize(hardFactRule.getHardFactType().getDataType());
                dao.initialize(hardFactRule.getHardFactType().getDataType().getCalculationMethods());
                dao.initialize(hardFactRule.getHardFactSelectedStepsDistributions());
            }
        }
    }


    /**
     * Initialization of evaluation with scorecard for EVA contribution tab, assign evaluator subtab
     *
     * @param abstractRating
     */
    @Transactional(readOnly = true)
    public void initializeEVAContributionAssignEvaluatorSubTab(AR abstractRating) {
        // Only persistent ratings are reattached; a transient rating has no session identity to
        // reattach.
        enableSliceForScorecard(abstractRating);
        if (!dao.isTransient(abstractRating)) {
            dao.reassociate(abstractRating);
        }
        // The template is reattached separately because initializeScorecardAndReferences reads its
        // questionnaire pointer.
        if (abstractRating.getEvaluationTemplate() != null) {
            dao.reassociate(abstractRating.getEvaluationTemplate());
        }
        initializeScorecardAndReferences(abstractRating);
        AbstractScorecard scorecard = (AbstractScorecard) abstractRating.getQuestionnaire();
        // Respond roles are needed for the assign-evaluator view and exist only on scorecard
        // templates.
        if (scorecard != null && scorecard.isScorecardTemplate()) {
            dao.reassociate(scorecard);
            dao.initialize(((ScorecardTemplate) scorecard).getRespondRoles());
        }
    }

    /**
     * initialize scorecard template for assign primary evaluation feature
     *
     * @param abstractRating
     */
    @Transactional(readOnly = true)
    public void initializeScorecardTemplateForAssignPrimaryEvaluations(AR abstractRating) {
        // Only scorecard templates are processed; the based-on pointer and its questionnaire must
        // be non-null, as both are dereferenced.
        enableSliceForScorecard(abstractRating);
        IAbstractQuestionnaire template = abstractRating.getQuestionnaire();
        if (template != null && template.isScorecardTemplate()) {
            ScorecardTemplate scorecardTemplate = (ScorecardTemplate) template;
            dao.reassociate(scorecardTemplate);
            // The based-on pointer is reattached separately before the template loader walks it.
            dao.reassociate(scorecardTemplate.getBasedOnQuestionnairePointer());
            ((ScorecardTemplateLoaderImpl) scorecardTemplateLoader).initializeQuestionnairePointer(scorecardTemplate.getBasedOnQuestionnairePointer());
            ((ScorecardTemplateLoaderImpl) scorecardTemplateLoader).initializeScorecardRespondRules(scorecardTemplate);
            ((ScorecardTemplateLoaderImpl) scorecardTemplateLoader).initializeScorecardReferences((AbstractScorecard) scorecardTemplate.getBasedOnQuestionnairePointer().getQuestionnaire());
        }
    }

    /**
     * initialize scorecard template for bulk parallel evaluations
     *
     * @param abstractRating
     */
    @Transactional(readOnly = true)
    public void initializeScorecardTemplateForBulkParallelEvaluations(final AR abstractRating) {
        // Same steps as initializeScorecardTemplateForAssignPrimaryEvaluations, except that the
        // references are initialized through the overload that takes false.
        enableSliceForScorecard(abstractRating);
        IAbstractQuestionnaire template = abstractRating.getQuestionnaire();
        if (template != null && template.isScorecardTemplate()) {
            ScorecardTemplate scorecardTemplate = (ScorecardTemplate) template;
            dao.reassociate(scorecardTemplate);
            dao.reassociate(scorecardTemplate.getBasedOnQuestionnairePointer());
            ((ScorecardTemplateLoaderImpl) scorecardTemplateLoader).initializeQuestionnairePointer(scorecardTemplate.getBasedOnQuestionnairePointer());
            ((ScorecardTemplateLoaderImpl) scorecardTemplateLoader).initializeScorecardRespondRules(scorecardTemplate);
            // Requires the based-on pointer to resolve to a questionnaire.
            AbstractScorecard abstractScorecard = (AbstractScorecard) scorecardTemplate.getBasedOnQuestionnairePointer().getQuestionnaire();
            ((ScorecardTemplateLoaderImpl) scorecardTemplateLoader).initializeScorecardReferences(abstractScorecard, false);
        }
    }

    /**
     * initializing of evaluation to be able perform mass action on it
     *
     * @param abstractRating
     */
    @Transactional(readOnly = true)
    public void initializeForBulkAction(AR abstractRating) {
        // Lighter than the other bulk variants: scorecard roles and respond rules only, with no
        // question or chapter references.
        enableSliceForScorecard(abstractRating);
        IAbstractQuestionnaire template = abstractRating.getQuestionnaire();
        if (template != null && template.isScorecardTemplate()) {
            ScorecardTemplate scorecardTemplate = (ScorecardTemplate) template;
            dao.reassociate(scorecardTemplate);
            dao.reassociate(scorecardTemplate.getBasedOnQuestionnairePointer());
            dao.initialize(scorecardTemplate.getScorecardRoles());
            ((ScorecardTemplateLoaderImpl) scorecardTemplateLoader).initializeScorecardRespondRules(scorecardTemplate);
        }
    }

    /**
     * Clears every active filter, then enables the last-released-slice view; callers rely on this
     * order so no earlier filter remains combined with it.
     */
    protected void enableSliceForScorecard(final AbstractRating abstractRating) {
        historizableObjectUtil.disableFilters();
        historizableObjectUtil.enableViewLastReleasedSlice();
    }


    /**
     * An EvaluationTemplate uses its own questionnaire pointer; any other rating goes through its
     * evaluation template, which must then be non-null.
     */
    public void initSliceOnDate(final AbstractRating rating, Date sliceDate) {
        IAbstractQuestionnaire iAbstractQuestionnaire;
        if(EvaluationTemplate.class.isAssignableFrom(rating.getClass())){
            dao.initialize(rating.getQuestionnairePointer());
            iAbstractQuestionnaire = rating.getQuestionnairePointer().selectSliceOnDate(sliceDate);
        } else{
            dao.initialize(rating.getEvaluationTemplate().getQuestionnairePointer());
            iAbstractQuestionnaire = rating.getEvaluationTemplate().getQuestionnairePointer().selectSliceOnDate(sliceDate);
        }
        // The slice chosen for the date must exist, since it is dereferenced just below.
        dao.initialize(iAbstractQuestionnaire);

        // For a scorecard template the date is replaced by the template's scorecardSelectedDate
        // before the based-on scorecard is chosen. For example, a call with a March date and a
        // template selected in January resolves the scorecard, questions and chapters at January.
        if(iAbstractQuestionnaire.isScorecardTemplate()){
            ScorecardTemplate scorecardTemplate = (ScorecardTemplate) iAbstractQuestionnaire;

            // Respond rules are resolved with the caller's date, because this runs before the date
            // is reassigned.
            initRespondRulesOnDate(scorecardTemplate, sliceDate);
            dao.initialize(scorecardTemplate.getRespondRoles());
            dao.initialize(scorecardTemplate.getEvaHardFactRules());

            QuestionnairePointer basedOnQuestionnairePointer = scorecardTemplate.getBasedOnQuestionnairePointer();
            dao.initialize(basedOnQuestionnairePointer);
            sliceDate = scorecardTemplate.getScorecardSelectedDate();
            iAbstractQuestionnaire = basedOnQuestionnairePointer.selectSliceOnDate(sliceDate);
            dao.initialize(iAbstractQuestionnaire);
        }
        // Each reference's pointer is resolved to the slice for sliceDate, which by now may be the
        // template's selected date.
        for (IQuestionReference iQuestionReference : iAbstractQuestionnaire.getQuestionReferences()) {
            dao.initialize(iQuestionReference);
            dao.initialize(iQuestionReference.getQuestionnaire());
            dao.initialize(iQuestionReference.getQuestionPointer());
            dao.initialize(((QuestionPointer) iQuestionReference.getQuestionPointer()).selectSliceOnDate(sliceDate));
        }
        // Chapters follow the same pattern as questions: reference, owning questionnaire, pointer,
        // then the dated slice.
        for (IChapterReference iChapterReference : iAbstractQuestionnaire.getChapters()) {
            dao.initialize(iChapterReference);
            dao.initialize(iChapterReference.getQuestionnaire());
            dao.initialize(iChapterReference.getChapterPointer());
            dao.initialize(((ChapterPointer) iChapterReference.getChapterPointer()).selectSliceOnDate(sliceDate));
        }
    }
    /**
     * Unlike initializeRespondRules, each source pointer is null-checked before a slice is
     * selected, and only the slice at sliceDate is initialized.
     */
    private void initRespondRulesOnDate(ScorecardTemplate scorecardTemplate, Date sliceDate){
        dao.initialize(scorecardTemplate.getRespondRules());
        if (scorecardTemplate.getRespondRules() != null) {
            Set dependencyRules = scorecardTemplate.getRespondRules();
            for (EVADependencyRule rule : (Set<EVADependencyRule>) dependencyRules) {
                dao.initialize(rule.getSourceQuestionPointer());
                if(rule.getSourceQuestionPointer()!=null){
                    dao.initialize(rule.getSourceQuestionPointer().selectSliceOnDate(sliceDate));
                }
                dao.initialize(rule.getSourceChapterPointer());
                if(rule.getSourceChapterPointer()!=null){
                    dao.initialize(rule.getSourceChapterPointer().selectSliceOnDate(sliceDate));
                }
                dao.initialize(rule.getSourceQuestionnairePointer());
                if(rule.getSourceQuestionnairePointer()!=null){
                    dao.initialize(rule.getSourceQuestionnairePointer().selectSliceOnDate(sliceDate));
                }
            }
        }
    }
}
