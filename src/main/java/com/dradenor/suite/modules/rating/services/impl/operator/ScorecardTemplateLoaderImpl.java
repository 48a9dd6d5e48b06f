/*
 * Loads ScorecardTemplate objects and forces initialization of their lazy associations so callers
 * can read them later: the referenced questionnaire and its pointer, scorecard roles and rules,
 * respond roles and rules, and EVA hard fact rules. Before touching associations, each entry point
 * first picks a historization view through historizableObjectUtil: the last released slice, or a
 * slice on the template's slice date. Detached objects are then attached to the current session
 * with dao.reassociate, and each association is loaded with initialize. The private helpers
 * initHardFact and initScorecardTemplateRules hold the shared loading steps. Filter state lives in
 * historizableObjectUtil, and only some methods save and restore it.
 */
package com.dradenor.suite.modules.rating.services.impl.operator;

import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.common.util.IEvaluator;
import com.dradenor.suite.kernel.domain.historizable.IHistorizableObjectPointer;
import com.dradenor.suite.kernel.exception.business.NoSuchObjectException;
import com.dradenor.suite.modules.account.domain.InternalAccountGroup;
import com.dradenor.suite.modules.rating.domain.criteriaSet.AbstractScorecard;
import com.dradenor.suite.modules.rating.domain.criteriaSet.CriteriaSet;
import com.dradenor.suite.modules.rating.domain.criteriaSet.EVADependencyRole;
import com.dradenor.suite.modules.rating.domain.criteriaSet.EVADependencyRule;
import com.dradenor.suite.modules.rating.domain.criteriaSet.EVAScorecardRule;
import com.dradenor.suite.modules.rating.domain.criteriaSet.QuestionnairePointer;
import com.dradenor.suite.modules.rating.domain.criteriaSet.ScorecardTemplate;
import com.dradenor.suite.modules.rating.domain.criteriaSet.hardfact.EVAHardFactRule;
import com.dradenor.suite.modules.rating.services.RatingServiceUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Configurable
public class ScorecardTemplateLoaderImpl extends AbstractScorecardLoaderImpl<ScorecardTemplate> {

    public ScorecardTemplateLoaderImpl(Class<ScorecardTemplate> domainObjectClass) {
        super(domainObjectClass);
    }

    @Transactional(readOnly = true)
    @Override
    public ScorecardTemplate load(Long instanceId) throws NoSuchObjectException {
        // The last released slice is enabled before the superclass loads the template, so the
        // result reflects that slice; the filter is not reset here and stays enabled after the
        // call.
        historizableObjectUtil.enableViewLastReleasedSlice();
        return super.load(instanceId);
    }

    @Transactional(readOnly = true)
    public ScorecardTemplate loadObjectForCopying(Long masterInstanceId) {
        // The evaluator runs with masterInstanceId under the last released filter, and its return
        // value becomes the result of this method.
        return executeWithLastReleasedFilter(new IEvaluator<Long, ScorecardTemplate>() {

            public ScorecardTemplate evaluate(Long masterVersionId) {
                // Calls the superclass load directly rather than the override above, because the
                // wrapper already provides the last released filter.
                ScorecardTemplate masterObject = ScorecardTemplateLoaderImpl.super.load(masterVersionId);
                getDAO().initialize(masterObject.getBasedOnQuestionnairePointer());
                getDAO().initialize(masterObject.getBasedOnQuestionnaire());
                // The cast requires the based-on questionnaire to be an AbstractScorecard; any
                // other type throws ClassCastException here.
                initScorecardReferences((AbstractScorecard) masterObject.getBasedOnQuestionnaire());

                // Roles, rules, respond roles and rules, and hard facts are loaded now so the copy
                // can read them without an open session.
                initScorecardTemplateRules(masterObject);
                return masterObject;
            }
        }, masterInstanceId);
    }

    /**
     * Reattaches the template and initializes its references as last released.
     */
    @Transactional(readOnly = true)
    public void initializeScorecardReferencesLastReleaseSlice(final ScorecardTemplate scorecardTemplate) {
        executeWithLastReleasedFilter(new ICommand() {
            @Override
            public void execute() {
                // The template is attached to the current session first, because its lazy
                // references cannot be initialized while it is detached.
                dao.reassociate(scorecardTemplate);
                initializeScorecardReferences(scorecardTemplate);
            }
        });
    }

    @Override
    @Transactional(readOnly = true)
    public void initializeScorecardMasterData(ScorecardTemplate scorecardTemplate) {
        // The superclass initialization runs first; everything below only adds the
        // questionnaire-based parts.
        super.initializeScorecardMasterData(scorecardTemplate);

        // Only if a referenced scorecard exists.
        if (scorecardTemplate.getBasedOnQuestionnairePointer() != null) {
            // This switches to the slice on the template's slice date and leaves it enabled. When
            // no questionnaire pointer exists, roles and rules are not initialized either.
            historizableObjectUtil.enableViewSliceOnDate(RatingServiceUtil.getScorecardTemplateSliceDate(scorecardTemplate));
            getDAO().initialize(scorecardTemplate.getBasedOnQuestionnairePointer());
            getDAO().initialize(scorecardTemplate.getBasedOnQuestionnaire());
            getDAO().initialize(scorecardTemplate.getScorecardRoles());
            getDAO().initialize(scorecardTemplate.getScorecardRules());
        }
    }

    @Transactional(readOnly = true, propagation = Propagation.REQUIRES_NEW)
    public void initializeForPrefillRoles(ScorecardTemplate scorecardTemplate) {
        // With REQUIRES_NEW this runs in its own transaction, suspending any caller transaction,
        // so the template must be attached to that new session before loading.
        getDAO().reassociate(scorecardTemplate);
        getDAO().initialize(scorecardTemplate.getScorecardRoles());

        Set<EVAScorecardRule> scorecardRules = scorecardTemplate.getScorecardRules();
        // The rules set is null-checked, but the roles collection above is initialized without a
        // check.
        if (scorecardRules != null) {
            getDAO().initialize(scorecardRules);
            for (EVAScorecardRule scorecardRule : scorecardRules) {
                // The account is initialized for every rule. The account group is optional, and
                // when present its accounts collection is loaded too.
                getDAO().initialize(scorecardRule.getAccount());

                InternalAccountGroup accountGroup = scorecardRule.getAccountGroup();
                if (accountGroup != null) {
                    getDAO().initialize(accountGroup);
                    getDAO().initialize(accountGroup.getAccounts());
                }
            }
        }
    }

    @Transactional(readOnly = true)
    public List<IHistorizableObjectPointer> initializeScorecardBasedOnEnhancedScorecardDate(ScorecardTemplate scorecardTemplate) {
        List<IHistorizableObjectPointer> sourceQuestionnairePointers = null;

        // Refresh rereads the pointer's state from the database, discarding in-memory changes
        // before a slice is selected on it.
        dao.refresh(scorecardTemplate.getBasedOnQuestionnairePointer());
        // The caller's enabled filters are saved so they can be restored after the slice-date
        // filter is used.
        List savedFilters = historizableObjectUtil.disableFilters();

        historizableObjectUtil.enableViewSliceOnDate(RatingServiceUtil.getScorecardTemplateSliceDate(scorecardTemplate));

        // Reload the desired BasedOnQuestionnaire in the correct enhanced version based on the ScorecardSelectedDate
        // Forces to load the correct selected version
        scorecardTemplate.getBasedOnQuestionnairePointer().selectSliceOnDate(scorecardTemplate.getScorecardSelectedDate());
        // Initializing after selectSliceOnDate makes the pointer load the version valid on the
        // scorecard selected date.
        dao.initialize(scorecardTemplate.getBasedOnQuestionnairePointer());

        CriteriaSet criteriaSet = (CriteriaSet) scorecardTemplate.getBasedOnQuestionnaire();

        // Passes no existing pointer list and true, the same flag position that
        // initializeScorecardBasedOnReferences fills with needReassociate.
        sourceQuestionnairePointers = initializeScorecardReferences(criteriaSet, null, true);

        // Disabling first removes the slice filter enabled above, then the saved filters are
        // re-enabled, returning the caller's filter state.
        historizableObjectUtil.disableFilters();
        historizableObjectUtil.enableFilters(savedFilters);

        return sourceQuestionnairePointers;
    }

    @Transactional(readOnly = true)
    public List<IHistorizableObjectPointer> initializeScorecardBasedOnReferences(ScorecardTemplate masterObject) {
        // The single-argument form always reassociates.
        return initializeScorecardBasedOnReferences(masterObject, true);
    }

    @Transactional(readOnly = true)
    public List<IHistorizableObjectPointer> initializeScorecardBasedOnReferences(ScorecardTemplate masterObject, boolean needReassociate) {
        List<IHistorizableObjectPointer> sourceQuestionnairePointers = null;

        // Filters are disabled without being saved, so the caller's filters are not restored and
        // the slice filter stays enabled after return.
        historizableObjectUtil.disableFilters();
        historizableObjectUtil.enableViewSliceOnDate(RatingServiceUtil.getScorecardTemplateSliceDate(masterObject));
        if (needReassociate) {
            // A new template has no persistent state to reattach, but its based-on questionnaire
            // is still reassociated.
            if (!masterObject.isNew()) {
                dao.reassociate(masterObject);
            }
            dao.reassociate(masterObject.getBasedOnQuestionnaire());
        }

        CriteriaSet sourceCriteriaSet = (CriteriaSet) masterObject.getBasedOnQuestionnaire();
        // The returned list is passed into the per-rule calls below and is the method's result;
        // the per-rule calls' own results are ignored.
        sourceQuestionnairePointers = initializeScorecardReferences(sourceCriteriaSet, null, needReassociate);

        dao.initialize(masterObject.getRespondRules());
        Set<EVADependencyRule> dependencyRules = masterObject.getRespondRules();
        // Membership and lookup use equals. Example: if rules A and B hold pointers equal to P, A
        // initializes its pointer and records it, and B's pointer is replaced by A's instance, so
        // both rules share one loaded object.
        List<QuestionnairePointer> initializedPointers = new ArrayList<QuestionnairePointer>();
        for (EVADependencyRule rule : dependencyRules) {
            // Distributions are initialized only when the rule has them.
            if (rule.getDependencyAnswerStepsDistributions() != null) {
                dao.initialize(rule.getDependencyAnswerStepsDistributions());
            }

            if (!initializedPointers.contains(rule.getSourceQuestionnairePointer())) {
                if (needReassociate) {
                    dao.reassociate(rule.getSourceQuestionnairePointer());
                }

                dao.initialize(rule.getSourceQuestionnairePointer());
                dao.initialize(rule.getSourceCriteriaSet());
                initializeScorecardReferences(rule.getSourceCriteriaSet(), sourceQuestionnairePointers, needReassociate);

                initializedPointers.add(rule.getSourceQuestionnairePointer());
            } else {
                // Do not initialize source questionnaire pointers several times but use the
                // same pointer objects in all EVADependencyRules.
                rule.setSourceQuestionnairePointer(initializedPointers.get(initializedPointers.indexOf(rule.getSourceQuestionnairePointer())));
            }
        }

        // initialize respond roles
        dao.initialize(masterObject.getRespondRoles());

        // initialize hard fact rules
        initHardFact(masterObject);

        return sourceQuestionnairePointers;
    }

    @Transactional(readOnly = true, propagation = Propagation.SUPPORTS)
    public void initializeScorecardRespondRules(ScorecardTemplate scorecardTemplate) {
        List savedFilters = historizableObjectUtil.disableFilters();

        historizableObjectUtil.enableViewSliceOnDate(RatingServiceUtil.getScorecardTemplateSliceDate(scorecardTemplate));

        // initialize existing dependency rule references, e.g. questions and criteriaSets referenced by the respond rules
        dao.initialize(scorecardTemplate.getRespondRules());
        Set<EVADependencyRule> dependencyRules = scorecardTemplate.getRespondRules();
        // A single set holds both question and chapter pointers, so each pointer is reassociated
        // and initialized once however many rules reference it; HashSet relies on the pointers'
        // equals and hashCode.
        Set<Object> initializedQuestionnairePointers = new HashSet<Object>();
        Set<QuestionnairePointer> initializedCriteriaSets = new HashSet<QuestionnairePointer>();
        for (EVADependencyRule respondRule : dependencyRules) {
            // in case of EVADependencyRule it is possible that one scorecard references another in two place, ie.
            // q1 -> some q in other scorecard and q2 -> some q in other scorecard. That is why we use sets and
            // not simply lists.
            // if the object was not yet initialized,  detach and merge it back to ensure that no longer managed
            // proxies are set on it.
            if (respondRule.getSourceQuestionPointer() != null &&
                    !initializedQuestionnairePointers.contains(respondRule.getSourceQuestionPointer())) {
                dao.reassociate(respondRule.getSourceQuestionPointer());
                dao.initialize(respondRule.getSourceQuestionPointer());
                initializedQuestionnairePointers.add(respondRule.getSourceQuestionPointer());
            }

            if (respondRule.getSourceChapterPointer() != null &&
                    !initializedQuestionnairePointers.contains(respondRule.getSourceChapterPointer())) {
                dao.reassociate(respondRule.getSourceChapterPointer());
                dao.initialize(respondRule.getSourceChapterPointer());
                initializedQuestionnairePointers.add(respondRule.getSourceChapterPointer());
            }

            // The questionnaire pointer is reassociated once per distinct pointer, but the
            // initialize calls below run for every rule.
            if (!initializedCriteriaSets.contains(respondRule.getSourceQuestionnairePointer())) {
                dao.reassociate(respondRule.getSourceQuestionnairePointer());
                initializedCriteriaSets.add(respondRule.getSourceQuestionnairePointer());
            }

            // Every rule must have a target question pointer; a null one throws when its question
            // is read on the next line.
            dao.initialize(respondRule.getTargetQuestionPointer());
            dao.initialize(respondRule.getTargetQuestionPointer().getQuestion());
            dao.initialize(respondRule.getSourceQuestionnairePointer());
            dao.initialize(respondRule.getSourceCriteriaSet());
            dao.initialize(respondRule.getSourceChapter());
            dao.initialize(respondRule.getSourceQuestion());
        }

        // Hard facts are loaded under the same slice-date filter, before the caller's filters are
        // restored.
        initHardFact(scorecardTemplate);

        // Restores the caller's filters, first dropping the slice filter enabled above.
        historizableObjectUtil.disableFilters();
        historizableObjectUtil.enableFilters(savedFilters);
    }

    @Transactional(readOnly = true)
    public void initializeEvaHardFacts(ScorecardTemplate scorecardTemplate) {
        // Only reattaches and loads hard facts; no filter is changed, so whatever filters the
        // caller has enabled apply.
        dao.reassociate(scorecardTemplate);
        initHardFact(scorecardTemplate);
    }

    /**
     * The hard fact rules collection is iterated without a null check. Each rule needs a non-null
     * hard fact type and data type, because both are dereferenced to reach the calculation
     * methods.
     */
    private void initHardFact(ScorecardTemplate scorecardTemplate) {
        dao.initialize(scorecardTemplate.getEvaHardFactRules());

        for (EVAHardFactRule evaHardFactRule : scorecardTemplate.getEvaHardFactRules()) {
            dao.initialize(evaHardFactRule.getHardFactType());
            dao.initialize(evaHardFactRule.getQuestion());
            dao.initialize(evaHardFactRule.getHardFactType().getDataType());
            dao.initialize(evaHardFactRule.getHardFactType().getDataType().getCalculationMethods());
            dao.initialize(evaHardFactRule.getHardFactSelectedStepsDistributions());
        }
    }

    /**
     * All four collections are initialized first, then roles and rules are null-checked before
     * their elements are loaded, and hard facts come last. Called from loadObjectForCopying, so it
     * runs under the last released filter.
     */
    private void initScorecardTemplateRules(ScorecardTemplate scorecardTemplate) {
        getDAO().initialize(scorecardTemplate.getScorecardRoles());
        getDAO().initialize(scorecardTemplate.getScorecardRules());
        getDAO().initialize(scorecardTemplate.getRespondRoles());
        getDAO().initialize(scorecardTemplate.getRespondRules());

        if (scorecardTemplate.getRespondRoles() != null) {
            for (EVADependencyRole dependencyRole : scorecardTemplate.getRespondRoles()) {
                getDAO().initialize(dependencyRole.getTargetQuestionPointer());
                getDAO().initialize(dependencyRole.getTargetQuestion());
                getDAO().initialize(dependencyRole.getEvaScorecardRole());
            }
        }

        if (scorecardTemplate.getRespondRules() != null) {
            for (EVADependencyRule dependencyRule : scorecardTemplate.getRespondRules()) {
                getDAO().initialize(dependencyRule.getTargetQuestionPointer());
                getDAO().initialize(dependencyRule.getTargetQuestion());
                getDAO().initialize(dependencyRule.getDependencyAnswerStepsDistributions());
            }
        }

        initHardFact(scorecardTemplate);
    }

}
