/*
 * Contract for the scorecard sub tab of a ScorecardTemplate: initializeData takes the template,
 * then per question reference the implementation looks up dependency rule, dependency role and
 * hard fact rule records and deletes single records. prepareForSave and validateNodeMap both take
 * the same map from abstract reference to criterion node.
 */
package com.dradenor.suite.modules.rating.services.processor;

import com.dradenor.suite.modules.rating.domain.criteriaSet.EVADependencyRole;
import com.dradenor.suite.modules.rating.domain.criteriaSet.EVADependencyRule;
import com.dradenor.suite.modules.rating.domain.criteriaSet.EVAScorecardRole;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IAbstractReference;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IQuestionReference;
import com.dradenor.suite.modules.rating.domain.criteriaSet.ScorecardTemplate;
import com.dradenor.suite.modules.rating.domain.criteriaSet.hardfact.EVAHardFactRule;
import com.dradenor.suite.modules.rating.frontend.model.controls.factory.builder.ScorecardTemplateReferenceCriterionNode;

import java.util.Map;
import java.util.Set;

public interface IScorecardTemplateReferenceScorecardSubTabProcessor {

    void initializeData(ScorecardTemplate scorecard);

    EVADependencyRule getDependencyRuleRecord(IQuestionReference questionReference);

    Set<EVADependencyRole> getDependencyRoleRecords(IQuestionReference questionReference);

    void deleteDependencyRuleRecord(EVADependencyRule dependency);

    /**
     * Needs the question reference as well as the role, whereas the dependency and hard fact
     * deletes take only the record.
     */
    void deleteScorecardRoleRecord(EVAScorecardRole role, IQuestionReference questionReference);

    EVAHardFactRule getEvaHardFactRuleRecord(IQuestionReference questionReference);

    void deleteEvaHardFactRule(EVAHardFactRule hardFactRule);

    void prepareForSave(Map<IAbstractReference, ScorecardTemplateReferenceCriterionNode> referenceCriterionNodeMap);

    /**
     * Returns nothing, so a caller cannot read its verdict from a return value.
     */
    void validateNodeMap(Map<IAbstractReference, ScorecardTemplateReferenceCriterionNode> referenceCriterionNodeMap);
}
