/*
 * Per-criterion state that holds a dependency rule, a hard-fact rule, dependency roles and child
 * roles, the controls that show them, and flags for node type and validity. Setting the source
 * chapter or question also writes it to the dependency rule, and the criteria set lives only on
 * that rule, so the rule must be set before any of these calls. roleIdSet mirrors the ids of the
 * roles in dependencyRoleSet and of a newly added role. setDependencyRoleSet, removeDependencyRole
 * and setNewRole keep it in step, while setRoleIdSet replaces it without doing so.
 */
package com.dradenor.suite.modules.rating.frontend.model.controls.factory.builder;

import com.dradenor.suite.modules.rating.domain.criteriaSet.AbstractScorecard;
import com.dradenor.suite.modules.rating.domain.criteriaSet.CriterionReference;
import com.dradenor.suite.modules.rating.domain.criteriaSet.EVADependencyAnswerStepsDistribution;
import com.dradenor.suite.modules.rating.domain.criteriaSet.EVADependencyRole;
import com.dradenor.suite.modules.rating.domain.criteriaSet.EVADependencyRule;
import com.dradenor.suite.modules.rating.domain.criteriaSet.EVAScorecardRole;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IAbstractReference;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IChapterReference;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IQuestionReference;
import com.dradenor.suite.modules.rating.domain.criteriaSet.hardfact.EVAHardFactRule;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.label.CLabelImpl;
import com.dradenor.suite.view.controls.layout.virtual.CMVirtualLayout;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.AddToolbarButton;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ScorecardTemplateReferenceCriterionNode {

    private CMVirtualLayout<CMControl> dependencyRuleContainer;

    private CMVirtualLayout<CMControl> dependencyRoleContainer;

    private CMVirtualLayout<CMControl> mainDependencyContainer;

    private CMVirtualLayout<CMControl> hardFactRuleContainer;

    /**
     * Held separately so that removeExcludeControl can find and take out the same instance that
     * addExcludeControl put into the hard-fact rule container.
     */
    private CMControl excludeControl;

    private CMVirtualLayout<CMControl> answerStepsChapter;

    private AddToolbarButton roleToolbarButton;

    private CMControl buttonContainer;

    private EVADependencyRule dependencyRule;

    private EVAHardFactRule evaHardFactRule;

    /**
     * Null until it is set or first read through its getter, which creates an empty set.
     */
    private Set<EVADependencyRole> dependencyRoleSet;

    private IChapterReference sourceChapter;

    private CriterionReference sourceQuestion;

    private CriterionNodeInfo criterionNodeInfo;

    /**
     * Ids of the scorecard roles tied to this node, kept beside dependencyRoleSet; see
     * setDependencyRoleSet, removeDependencyRole and setNewRole.
     */
    private Set<Long> roleIdSet = new HashSet<>();

    private Set<EVAScorecardRole> childScorecardRoles;

    private EVAScorecardRole newRole;

    private IAbstractReference abstractReference;

    private CLabelImpl secondaryLabel;

    private List<EVADependencyAnswerStepsDistribution> stepsDistributionList;

    /**
     * Starts true, and only setValid changes it.
     */
    private boolean valid = true;

    /**
     * The three node-type flags start false and are set independently; nothing here stops more
     * than one of them being true.
     */
    private boolean isTextNode = false;

    private boolean isNumberNode = false;

    private boolean isPossibleAnswerNode = false;

    /**
     * Scans the dependency roles and compares each one's scorecard role with equals. It reads the
     * field directly rather than through the lazy getter, so the role set must already exist.
     */
    public boolean isEVAScorecardRoleExist(EVAScorecardRole evaScorecardRole) {
        for (EVADependencyRole evaDependencyRole : dependencyRoleSet) {
            if (evaDependencyRole.getEvaScorecardRole().equals(evaScorecardRole))
                return true;
        }
        return false;
    }

    public boolean isDependencyRuleDefined() {
        // A rule without a source criteria set counts as undefined, the same as no rule at all.
        return !(dependencyRule == null || dependencyRule.getSourceCriteriaSet() == null);
    }

    public boolean isEvaHardFactRuleDefined() {
        // A hard-fact rule counts as defined only once it has a hard-fact type.
        return !(evaHardFactRule == null || evaHardFactRule.getHardFactType() == null);
    }

    public boolean isScorecardRoleDefined() {
        return !(dependencyRoleSet == null || dependencyRoleSet.isEmpty());
    }

    public IChapterReference getSourceChapter() {
        return sourceChapter;
    }

    public void setSourceChapter(IChapterReference sourceChapter) {
        this.sourceChapter = sourceChapter;
        // Keeps the reference here and puts its chapter on the rule; null clears both.
        dependencyRule.setSourceChapter(sourceChapter == null ? null : sourceChapter.getChapter());
    }

    public CriterionReference getSourceQuestion() {
        return sourceQuestion;
    }

    public void setSourceQuestion(CriterionReference sourceQuestion) {
        this.sourceQuestion = sourceQuestion;
        // Uses the same write-through as setSourceChapter: the reference stays here, its question
        // goes to the rule, and null clears both.
        dependencyRule.setSourceQuestion(sourceQuestion == null ? null : sourceQuestion.getQuestion());
    }

    /**
     * Has no field of its own: the criteria set is read from and written to the dependency rule.
     */
    public AbstractScorecard getCriteriaSet() {
        return dependencyRule.getSourceCriteriaSet();
    }

    public void setCriteriaSet(AbstractScorecard criteriaSet) {
        this.dependencyRule.setSourceCriteriaSet(criteriaSet);
    }

    public EVADependencyRule getDependencyRule() {
        return dependencyRule;
    }

    public void setDependencyRule(EVADependencyRule dependencyRule) {
        this.dependencyRule = dependencyRule;
    }

    public CMControl getButtonContainer() {
        return buttonContainer;
    }

    public void setButtonContainer(CMControl buttonContainer) {
        this.buttonContainer = buttonContainer;
    }

    public Set<EVADependencyRole> getDependencyRoleSet() {
        if (dependencyRoleSet == null)
            dependencyRoleSet = new HashSet<>();
        return dependencyRoleSet;
    }

    /**
     * Replaces the role set and rebuilds roleIdSet from it. The argument must not be null, and
     * each role needs a scorecard role. Example: roles whose scorecard roles have ids 3 and 7
     * leave roleIdSet as {3, 7}.
     */
    public void setDependencyRoleSet(Set<EVADependencyRole> dependencyRoleSet) {
        this.dependencyRoleSet = dependencyRoleSet;
        // Clearing first drops the ids of roles from the previous set, including a new role's id
        // that setNewRole added.
        this.roleIdSet.clear();
        for (EVADependencyRole evaDependencyRole : dependencyRoleSet)
            this.roleIdSet.add(evaDependencyRole.getEvaScorecardRole().getId());
    }

    /**
     * Removes the id and every dependency role whose scorecard role equals the argument.
     * Continuing the example, removing the role with id 7 leaves {3} and one dependency role.
     */
    public void removeDependencyRole(EVAScorecardRole scorecardRole) {
        roleIdSet.remove(scorecardRole.getId());
        dependencyRoleSet.removeIf(evaDependencyRole -> evaDependencyRole.getEvaScorecardRole().equals(scorecardRole));
    }

    public EVAScorecardRole getNewRole() {
        return newRole;
    }

    /**
     * Tracks the id alongside the role. A non-null role's id is added only when this node's
     * reference is a question reference, while null removes the id of the role held until now,
     * which must exist. Example: starting from {3}, setting role 9 on a question node gives {3,
     * 9}, and setting null afterwards returns to {3}.
     */
    public void setNewRole(EVAScorecardRole newRole) {
        if (newRole == null) {
            roleIdSet.remove(this.newRole.getId());
        } else if (abstractReference instanceof IQuestionReference) {
            roleIdSet.add(newRole.getId());
        }
        this.newRole = newRole;
    }

    public Set<Long> getRoleIdSet() {
        return roleIdSet;
    }

    /**
     * Swaps the set object without touching dependencyRoleSet or newRole, so the caller must keep
     * them consistent.
     */
    public void setRoleIdSet(Set<Long> roleIdSet) {
        this.roleIdSet = roleIdSet;
    }

    public IAbstractReference getAbstractReference() {
        return abstractReference;
    }

    public void setAbstractReference(IAbstractReference abstractReference) {
        this.abstractReference = abstractReference;
    }

    public CMVirtualLayout<CMControl> getDependencyRuleContainer() {
        return dependencyRuleContainer;
    }

    public void setDependencyRuleContainer(CMVirtualLayout<CMControl> dependencyRuleContainer) {
        this.dependencyRuleContainer = dependencyRuleContainer;
    }

    public CMVirtualLayout<CMControl> getDependencyRoleContainer() {
        return dependencyRoleContainer;
    }

    public void setDependencyRoleContainer(CMVirtualLayout<CMControl> dependencyRoleContainer) {
        this.dependencyRoleContainer = dependencyRoleContainer;
    }

    public CMVirtualLayout<CMControl> getMainDependencyContainer() {
        return mainDependencyContainer;
    }

    public void setMainDependencyContainer(CMVirtualLayout<CMControl> mainDependencyContainer) {
        this.mainDependencyContainer = mainDependencyContainer;
    }

    public CLabelImpl getSecondaryLabel() {
        return secondaryLabel;
    }

    public void setSecondaryLabel(CLabelImpl secondaryLabel) {
        this.secondaryLabel = secondaryLabel;
    }

    public List<EVADependencyAnswerStepsDistribution> getStepsDistributionList() {
        return stepsDistributionList;
    }

    public void setStepsDistributionList(List<EVADependencyAnswerStepsDistribution> stepsDistributionList) {
        this.stepsDistributionList = stepsDistributionList;
    }

    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public boolean isTextNode() {
        return isTextNode;
    }

    public void setTextNode(boolean textNode) {
        isTextNode = textNode;
    }

    public boolean isNumberNode() {
        return isNumberNode;
    }

    public void setNumberNode(boolean numberNode) {
        isNumberNode = numberNode;
    }

    public boolean isPossibleAnswerNode() {
        return isPossibleAnswerNode;
    }

    public void setPossibleAnswerNode(boolean possibleAnswerNode) {
        isPossibleAnswerNode = possibleAnswerNode;
    }

    public CMVirtualLayout<CMControl> getHardFactRuleContainer() {
        return hardFactRuleContainer;
    }

    public void setHardFactRuleContainer(CMVirtualLayout<CMControl> hardFactRuleContainer) {
        this.hardFactRuleContainer = hardFactRuleContainer;
    }

    /**
     * Created empty on first read, so callers can add to the returned set directly.
     */
    public Set<EVAScorecardRole> getChildScorecardRoles() {
        if (childScorecardRoles == null)
            childScorecardRoles = new HashSet<>();
        return childScorecardRoles;
    }

    public void setChildScorecardRoles(Set<EVAScorecardRole> childScorecardRoles) {
        this.childScorecardRoles = childScorecardRoles;
    }

    public CriterionNodeInfo getCriterionNodeInfo() {
        return criterionNodeInfo;
    }

    public void setCriterionNodeInfo(CriterionNodeInfo criterionNodeInfo) {
        this.criterionNodeInfo = criterionNodeInfo;
    }

    public EVAHardFactRule getEvaHardFactRule() {
        return evaHardFactRule;
    }

    public void setEvaHardFactRule(EVAHardFactRule evaHardFactRule) {
        this.evaHardFactRule = evaHardFactRule;
    }

    public AddToolbarButton getRoleToolbarButton() {
        return roleToolbarButton;
    }

    public void setRoleToolbarButton(AddToolbarButton roleToolbarButton) {
        this.roleToolbarButton = roleToolbarButton;
    }

    public CMVirtualLayout<CMControl> getAnswerStepsChapter() {
        return answerStepsChapter;
    }

    public void setAnswerStepsChapter(CMVirtualLayout<CMControl> answerStepsChapter) {
        this.answerStepsChapter = answerStepsChapter;
    }

    public CMControl getExcludeControl() {
        return excludeControl;
    }

    public void setExcludeControl(CMControl excludeControl) {
        this.excludeControl = excludeControl;
    }

    /**
     * Replaces the held control and adds it to the hard-fact rule container, which must be set
     * beforehand.
     */
    public void addExcludeControl(CMControl excludeControl) {
        this.excludeControl = excludeControl;
        getHardFactRuleContainer().addControl(excludeControl);
    }

    public void removeExcludeControl() {
        // Does nothing when there is no container or the held control is not in it. After removal,
        // the field still refers to the control.
        if (getHardFactRuleContainer() == null || !getHardFactRuleContainer().getControls().contains(excludeControl))
            return;
        getHardFactRuleContainer().removeControl(excludeControl);
    }
}
