/*
 * Keeps a scorecard template's dependency rules, dependency roles and hard-fact rules indexed by
 * question reference while its sub-tab is edited, then writes them back into the template.
 * initializeData must run first: it maps each questionnaire criterion to its reference, drops
 * template rules and roles aimed elsewhere, and fills the three maps. The get…Record methods hand
 * out cached entries or create them lazily, and the delete methods detach entries from the
 * template. prepareForSave validates the node map, throwing before any change, then adds filled-in
 * entries to the template's sets.
 */
package com.dradenor.suite.modules.rating.services.processor.impl;

import com.dradenor.suite.common.exception.business.ValidationBusinessException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.util.StringUtil;
import com.dradenor.suite.modules.hardfact.domain.DataType;
import com.dradenor.suite.modules.rating.domain.criteria.Criterion;
import com.dradenor.suite.modules.rating.domain.criteriaSet.EVADependencyAnswerStepsDistribution;
import com.dradenor.suite.modules.rating.domain.criteriaSet.EVADependencyRole;
import com.dradenor.suite.modules.rating.domain.criteriaSet.EVADependencyRule;
import com.dradenor.suite.modules.rating.domain.criteriaSet.EVAScorecardRole;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IAbstractReference;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IQuestionReference;
import com.dradenor.suite.modules.rating.domain.criteriaSet.ISelectedStepsDistribution;
import com.dradenor.suite.modules.rating.domain.criteriaSet.ScorecardTemplate;
import com.dradenor.suite.modules.rating.domain.criteriaSet.hardfact.EVAHardFactRule;
import com.dradenor.suite.modules.rating.domain.criteriaSet.hardfact.EVAHardFactSelectedStepsDistribution;
import com.dradenor.suite.modules.rating.frontend.model.controls.factory.builder.ScorecardTemplateReferenceCriterionNode;
import com.dradenor.suite.modules.rating.services.processor.IScorecardTemplateReferenceScorecardSubTabProcessor;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ScorecardTemplateReferenceScorecardSubTabProcessor
        implements IScorecardTemplateReferenceScorecardSubTabProcessor {

    /**
     * Holds one dependency rule per question reference, filled by initializeData and lazily by
     * getDependencyRuleRecord; prepareForSave takes rules from the nodes rather than from this
     * map.
     */
    private Map<IQuestionReference, EVADependencyRule> referenceDependencyRulesMap = new HashMap<>();
    /**
     * Groups the roles that target the same question reference; prepareForSave walks these sets to
     * decide which roles go into the template.
     */
    private Map<IQuestionReference, Set<EVADependencyRole>> referenceDependencyRolesMap = new HashMap<>();
    private ScorecardTemplate scorecardTemplate;
    /**
     * Rating bounds as text, given through the setters and parsed by init.
     */
    private String minRating;
    private String maxRating;
    /**
     * Range every dependency step list must span: its first step ends at maxScoreValue and its
     * last starts at minScoreValue.
     */
    private BigDecimal minScoreValue;
    private BigDecimal maxScoreValue;
    private Map<IQuestionReference, EVAHardFactRule> referenceEvaHardFactRulesMap = new HashMap<>();

    /**
     * Must run after setMinRating and setMaxRating and before any number steps are validated; a
     * null or non-numeric string makes the BigDecimal constructor throw.
     */
    public void init() {
        minScoreValue = new BigDecimal(minRating);
        maxScoreValue = new BigDecimal(maxRating);
    }

    @Override
    public void initializeData(ScorecardTemplate scorecardTemplate) {
        this.scorecardTemplate = scorecardTemplate;
        // Clearing the maps first lets one processor be reused for another template without
        // carrying entries over.
        this.referenceDependencyRolesMap.clear();
        this.referenceDependencyRulesMap.clear();
        this.referenceEvaHardFactRulesMap.clear();

        Map<Criterion, IQuestionReference> referenceCriterionMap = new HashMap<>();
        // Index each reference by its criterion so rules and roles, which point at criteria, can
        // be matched to references; a question that is not a Criterion throws ClassCastException
        // on the cast.
        final Set<IQuestionReference> references = scorecardTemplate.getBasedOnQuestionnaire().getQuestionReferences();
        for (final IQuestionReference questionReference : references) {
            referenceCriterionMap.put((Criterion) questionReference.getQuestion(), questionReference);
        }

        // Initialize rules:
        Set<EVADependencyRule> rules = scorecardTemplate.getRespondRules();
        final Iterator<EVADependencyRule> dependencyRuleIterator = rules.iterator();
        while (dependencyRuleIterator.hasNext()){
            EVADependencyRule dependencyRule = dependencyRuleIterator.next();
            Criterion criterion = (Criterion) dependencyRule.getTargetQuestion();

            // We should take only those rules, that are relevant to questions created in current Rating
            if(referenceCriterionMap.containsKey(criterion)){
                // If two rules target the same criterion, the later one in iteration order
                // replaces the earlier in the map while both stay in the template's set.
                referenceDependencyRulesMap.put(referenceCriterionMap.get(criterion), dependencyRule);
            } else {
                // Removing through the iterator changes the template's own rule set, so a rule for
                // a question outside this questionnaire leaves the template itself, without a
                // ConcurrentModificationException.
                dependencyRuleIterator.remove();
            }
        }

        // Initialize roles:
        Set<EVADependencyRole> roles = scorecardTemplate.getRespondRoles();
        final Iterator<EVADependencyRole> dependencyRoleIterator = roles.iterator();
        while (dependencyRoleIterator.hasNext()){
            EVADependencyRole dependencyRole = dependencyRoleIterator.next();
            Criterion criterion = (Criterion) dependencyRole.getTargetQuestion();

            // We should take only those roles, that are relevant to questions created in current Rating
            if(referenceCriterionMap.containsKey(criterion)){

                IQuestionReference iQuestionReference = referenceCriterionMap.get(criterion);

                // Create the set on the first role for a reference so several roles for one
                // question collect together.
                if (!referenceDependencyRolesMap.containsKey(iQuestionReference)) {
                    referenceDependencyRolesMap.put(iQuestionReference, new HashSet<EVADependencyRole>());
                }

                referenceDependencyRolesMap.get(iQuestionReference).add(dependencyRole);
            }
            else {
                dependencyRoleIterator.remove();
            }
        }

        // Hard-fact rules are not filtered: a rule whose question has no reference is stored under
        // a null key, which the instanceof test in prepareForSave later skips.
        for (EVAHardFactRule hftRule : scorecardTemplate.getEvaHardFactRules()){
              IQuestionReference questionReference =  referenceCriterionMap.get(hftRule.getQuestion());
              referenceEvaHardFactRulesMap.put(questionReference, hftRule);
        }
    }

    @Override
    public EVADependencyRule getDependencyRuleRecord(IQuestionReference targetQuestionReference) {
        // A missing rule is created bound to the template and target question and cached, so
        // repeated calls return the same instance; it joins the template's rule set only in
        // prepareForSave.
        EVADependencyRule dependencyRule = referenceDependencyRulesMap.get(targetQuestionReference);
        if(dependencyRule == null){
            dependencyRule = new EVADependencyRule();
            dependencyRule.setQuestionnaireTemplate(scorecardTemplate);
            dependencyRule.setTargetQuestion(targetQuestionReference.getQuestion());
            referenceDependencyRulesMap.put(targetQuestionReference, dependencyRule);
        }
        return dependencyRule;
    }

    @Override
    public Set<EVADependencyRole> getDependencyRoleRecords(IQuestionReference targetQuestionReference) {
        // Returns the live cached set, creating an empty one if needed, so roles added by the
        // caller are what prepareForSave later reads.
        Set<EVADependencyRole> roleSet = referenceDependencyRolesMap.get(targetQuestionReference);
        if(roleSet == null){
            roleSet = new HashSet<>();
            referenceDependencyRolesMap.put(targetQuestionReference, roleSet);
        }
        return roleSet;
    }

    @Override
    public void prepareForSave(final Map<IAbstractReference, ScorecardTemplateReferenceCriterionNode> criterionNodeHashMap) {
        // Validation runs first so a ValidationBusinessException leaves the template's sets
        // untouched.
        this.validateNodeMap(criterionNodeHashMap);


        Set<EVADependencyRule> scorecardTemplateRespondRulesSet = scorecardTemplate.getRespondRules();
        final Set<Map.Entry<IAbstractReference, ScorecardTemplateReferenceCriterionNode>> criterionNodeEntrySet = criterionNodeHashMap.entrySet();

        for(final Map.Entry<IAbstractReference, ScorecardTemplateReferenceCriterionNode> entry: criterionNodeEntrySet) {
            IAbstractReference iAbstractReference = entry.getKey();
            // Only question references carry rules; other kinds of reference in the node map are
            // skipped.
            if (iAbstractReference instanceof IQuestionReference) {
                ScorecardTemplateReferenceCriterionNode criterionNode = entry.getValue();

                if(criterionNode.isDependencyRuleDefined()) {
                    final EVADependencyRule dependencyRule = criterionNode.getDependencyRule();
                    // The node's edited step list becomes the rule's distributions; adding a rule
                    // already in the set leaves the set unchanged.
                    dependencyRule.setDependencyAnswerStepsDistributions(criterionNode.getStepsDistributionList());
                    scorecardTemplateRespondRulesSet.add(dependencyRule);
                }
            }
        }

        Set<EVADependencyRole> roleSet = scorecardTemplate.getRespondRoles();

        for(Map.Entry<IQuestionReference, Set<EVADependencyRole>> entry: referenceDependencyRolesMap.entrySet()){
            Set<EVADependencyRole> evaDependencyRoles = entry.getValue();

            for(EVADependencyRole dependencyRole: evaDependencyRoles){
                // Only roles reporting isNew that name a scorecard role or a target question are
                // added; all others are left as they are.
                if (dependencyRole.isNew() && (dependencyRole.getEvaScorecardRole() != null || dependencyRole.getTargetQuestion() != null)){
                     roleSet.add(dependencyRole);
                }
            }
        }

        final Set<EVAHardFactRule>  scorecardTemplateHardFactRuleSetNew = scorecardTemplate.getEvaHardFactRules();
        for (final Map.Entry<IQuestionReference, EVAHardFactRule> hftEntry: referenceEvaHardFactRulesMap.entrySet()) {
            final IAbstractReference abstractReference = hftEntry.getKey();
            // The keys are typed as IQuestionReference, so this test only filters out a null key.
            if (abstractReference instanceof IQuestionReference) {
                EVAHardFactRule evaHardFactRule = hftEntry.getValue();
                // deleteEvaHardFactRule clears the type, so a deleted rule still cached in the map
                // is not added back here.
                if(evaHardFactRule.getHardFactType() != null){
                    scorecardTemplateHardFactRuleSetNew.add(evaHardFactRule);
                }
            }
        }

    }

    @Override
    public void validateNodeMap(final Map<IAbstractReference, ScorecardTemplateReferenceCriterionNode> criterionNodeHashMap) {
        // Dependency steps are checked alone first and throw before any hard-fact check, so when
        // the loop below runs every dependency list is valid and the later setValid from a
        // hard-fact result cannot hide a dependency failure.
        validateNodeMapDep(criterionNodeHashMap);
        // Every node is checked before throwing, so each invalid node gets its valid flag set to
        // false.
        boolean hasWrongNodes = false;
        final Collection<ScorecardTemplateReferenceCriterionNode> nodes = criterionNodeHashMap.values();
        for (final ScorecardTemplateReferenceCriterionNode node : nodes){
            node.setValid(true);

            if (node.isDependencyRuleDefined() && node.getStepsDistributionList() != null &&
                    !node.getStepsDistributionList().isEmpty()) {

                boolean isValid = validateAnswerNumberSteps(node.getStepsDistributionList());
                node.setValid(isValid);
                hasWrongNodes = !isValid ? true : hasWrongNodes;
             }

            if (node.isEvaHardFactRuleDefined() && node.getEvaHardFactRule().getHardFactSelectedStepsDistributions() != null && !node.getEvaHardFactRule().getHardFactSelectedStepsDistributions().isEmpty()) {
                // getHardFactType must be non-null here, since its data type picks which check
                // applies.
                final DataType dataType = node.getEvaHardFactRule().getHardFactType().getDataType();
                // Data types other than single number and single text are treated as invalid
                boolean isValid = false;
                switch (dataType.getName()) {
                    case SINGLE_NUMBER: {
                        isValid = validateAnswerNumberSteps(node.getEvaHardFactRule().getHardFactSelectedStepsDistributions());
                        break;
                    }
                    case SINGLE_TEXT:
                        isValid = validateAnswerTextSteps(node.getEvaHardFactRule().getHardFactSelectedStepsDistributions());
                        break;
                    default:
                        break;
                }

                node.setValid(isValid);
                hasWrongNodes = !isValid ? true : hasWrongNodes;
            }

        }

        if (hasWrongNodes) {
            throw new ValidationBusinessException(new TranslatableLabel("exception.validation.failed.answer.steps"));
        }
    }

    /**
     * Text steps are valid only when every expression is non-blank and no two steps with different
     * ids share one; expressions "high" and "high" on ids 1 and 2 fail.
     */
    private boolean validateAnswerTextSteps(List<EVAHardFactSelectedStepsDistribution> hardFactSelectedStepsDistributions) {

        boolean isValid = true;
        for (EVAHardFactSelectedStepsDistribution distribution: hardFactSelectedStepsDistributions) {
            if(StringUtil.isNullOrBlank(distribution.getExpression()) || hasEqualsExpression(hardFactSelectedStepsDistributions, distribution)) {
               isValid = false;
               break;
            }
        }
        return isValid;
    }

    private boolean hasEqualsExpression(List<EVAHardFactSelectedStepsDistribution> collection, EVAHardFactSelectedStepsDistribution distribution) {
        for (EVAHardFactSelectedStepsDistribution item : collection) {
               // Comparing ids keeps a step from matching itself, so only a step with a different
               // id counts as a duplicate.
               if(distribution.getExpression().equals(item.getExpression()) && !item.getId().equals(distribution.getId())) return true;
        }
        return false;
    }

    private void validateNodeMapDep(final Map<IAbstractReference, ScorecardTemplateReferenceCriterionNode> criterionNodeHashMap) {
        boolean hasWrongNodes = false;
        final Collection<ScorecardTemplateReferenceCriterionNode> nodes = criterionNodeHashMap.values();
        for (final ScorecardTemplateReferenceCriterionNode node : nodes){
            // Resets each node's flag so a failure from an earlier validation does not stick.
            node.setValid(true);
            if (node.isDependencyRuleDefined() && node.getStepsDistributionList() != null &&
                    !node.getStepsDistributionList().isEmpty()) {

                final boolean isValid = validateAnswerNumberSteps(node.getStepsDistributionList());
                node.setValid(isValid);
                hasWrongNodes = !isValid ? true : hasWrongNodes;
            }
        }

        if (hasWrongNodes) {
            throw new ValidationBusinessException(new TranslatableLabel("exception.validation.failed.answer.steps"));
        }
    }

    /**
     * The list must not be empty, since get(0) is read before the loop; both callers check this.
     */
    private boolean validateAnswerNumberSteps(List<? extends ISelectedStepsDistribution> stepsDistributionList) {
        boolean isValid = true;
        ISelectedStepsDistribution firstDistribution = stepsDistributionList.get(0);
        // Dependency answer steps must also cover the whole rating range: with min 1 and max 6 the
        // first step must end at 6 and the last start at 1. Hard-fact steps skip this check.
        if (firstDistribution instanceof EVADependencyAnswerStepsDistribution) {
            ISelectedStepsDistribution lastStepDistribuion = stepsDistributionList.get(stepsDistributionList.size() - 1);

            // compareTo rather than equals, so 6 and 6.00 count as the same bound.
            isValid = firstDistribution.getRightBound() != null &&
                    firstDistribution.getRightBound().compareTo(maxScoreValue) == 0 &&
                    lastStepDistribuion != null && lastStepDistribuion.getLeftBound() != null &&
                    lastStepDistribuion.getLeftBound().compareTo(minScoreValue) == 0;
        }

        ISelectedStepsDistribution previousDistribuion = null;
        for (ISelectedStepsDistribution distribution: stepsDistributionList) {
            // Steps run from high to low: each needs left strictly below right, and its right
            // bound must equal the previous step's left bound, so [5,6], [3,5], [1,3] pass while
            // [5,6], [3,4] leaves a gap and fails.
            if (distribution.getLeftBound() == null || distribution.getRightBound() == null ||
                    distribution.getLeftBound().compareTo(distribution.getRightBound()) >= 0 ||
                    (previousDistribuion != null &&
                            (previousDistribuion.getLeftBound().compareTo(distribution.getRightBound()) !=0))
                    ) {

                // The loop only ever clears isValid, so a failed range check above is never turned
                // back to true.
                isValid = false;
                break;
            } else {
                previousDistribuion = distribution;
            }
        }
        return isValid;
    }

    @Override
    public void deleteDependencyRuleRecord(EVADependencyRule dependencyRule) {
        // The rule is detached from its sources and leaves the template's set but stays cached in
        // referenceDependencyRulesMap, so getDependencyRuleRecord for its target returns this same
        // instance.
        dependencyRule.setSourceCriteriaSet(null);
        dependencyRule.setSourceChapterPointer(null);
        dependencyRule.setSourceQuestionnairePointer(null);
        dependencyRule.setSourceQuestionPointer(null);
        scorecardTemplate.getRespondRules().remove(dependencyRule);
    }

    @Override
    public void deleteScorecardRoleRecord(EVAScorecardRole evaScorecardRole, IQuestionReference iQuestionReference) {
        // The reference must already have a role set, from initializeData or
        // getDependencyRoleRecords, and each role in it must carry a scorecard role, since equals
        // is called on it.
        Set<EVADependencyRole> roleSet = referenceDependencyRolesMap.get(iQuestionReference);

        Iterator<EVADependencyRole> evaDependencyRoleIterator =  roleSet.iterator();

        while (evaDependencyRoleIterator.hasNext()){
            EVADependencyRole dependencyRole = evaDependencyRoleIterator.next();

            if(dependencyRole.getEvaScorecardRole().equals(evaScorecardRole)){
                // The role leaves both the cache and the template's set, so prepareForSave cannot
                // add it back.
                evaDependencyRoleIterator.remove();
                scorecardTemplate.getRespondRoles().remove(dependencyRole);
            }
        }
    }

    public void setMinRating(String minRating) {
        this.minRating = minRating;
    }

    public void setMaxRating(String maxRating) {
        this.maxRating = maxRating;
    }

    @Override
    public EVAHardFactRule getEvaHardFactRuleRecord(final IQuestionReference questionReference) {
        // Same lazy creation as getDependencyRuleRecord; the new rule reaches the template only in
        // prepareForSave, once it has a hard-fact type.
        EVAHardFactRule hardFactRule = referenceEvaHardFactRulesMap.get(questionReference);
        if (hardFactRule == null) {
            hardFactRule = new EVAHardFactRule();
            hardFactRule.setScorecardTemplate(scorecardTemplate);
            hardFactRule.setQuestion(questionReference.getQuestion());
            referenceEvaHardFactRulesMap.put(questionReference, hardFactRule);
        }

        return hardFactRule;
    }

    @Override
    public void deleteEvaHardFactRule(final EVAHardFactRule hardFactRule) {
        // Clearing the type keeps prepareForSave from re-adding this rule, which stays in
        // referenceEvaHardFactRulesMap; the step list may be null, hence the check.
        hardFactRule.setHardFactType(null);
        if(hardFactRule.getHardFactSelectedStepsDistributions() != null) {
            hardFactRule.getHardFactSelectedStepsDistributions().clear();
        }
        scorecardTemplate.getEvaHardFactRules().remove(hardFactRule);
    }

}
