/*
 * Accumulates tallies for a criterion node: a set of distinct EVAScorecardRole values and running
 * counters for roles, dependencies and hard-fact rules. The counters grow through the inc methods.
 * add folds another instance's set and counters into this one, so totals for several nodes can be
 * gathered in one object.
 */
package com.dradenor.suite.modules.rating.frontend.model.controls.factory.builder;

import com.dradenor.suite.modules.rating.domain.criteriaSet.EVAScorecardRole;

import java.util.HashSet;
import java.util.Set;

class CriterionNodeInfo {
    private Set<EVAScorecardRole> scorecardRoleSet;
    private int roleCount = 0;
    private int dependencyCount = 0;
    private int hardFactRuleCount = 0;

    public void incRoleCount(int value) {
        roleCount += value;
    }

    /**
     * Counts distinct roles in the set, while getAllRoleCount returns the summed counter. Adding
     * role A twice leaves this at 1, but incRoleCount(1) called twice makes the counter 2.
     */
    public int getRoleCount() {
        return getScorecardRoleSet().size();
    }

    public int getAllRoleCount() {
        return roleCount;
    }

    public void setRoleCount(int roleCount) {
        this.roleCount = roleCount;
    }

    public void incDependencyCount() {
        dependencyCount += 1;
    }

    public int getDependencyCount() {
        return dependencyCount;
    }

    public void incHardFactRuleCount() {
        hardFactRuleCount += 1;
    }

    public int getHardFactRuleCount() {
        return hardFactRuleCount;
    }

    /**
     * The set is created lazily, so this never returns null, even after setScorecardRoleSet(null).
     */
    public Set<EVAScorecardRole> getScorecardRoleSet() {
        if (scorecardRoleSet == null) {
            scorecardRoleSet = new HashSet<>();
        }
        return scorecardRoleSet;
    }

    public void setScorecardRoleSet(Set<EVAScorecardRole> scorecardRoleSet) {
        this.scorecardRoleSet = scorecardRoleSet;
    }

    public void addEVAScorecardRole(EVAScorecardRole role) {
        getScorecardRoleSet().add(role);
    }

    /**
     * Merges by set union and counter sums. With roles {A} here and {A, B} in the other instance,
     * getRoleCount becomes 2, while roleCount becomes the sum of both counters.
     */
    public void add(CriterionNodeInfo criterionNodeInfo) {
        getScorecardRoleSet().addAll(criterionNodeInfo.getScorecardRoleSet());
        roleCount += criterionNodeInfo.roleCount;
        dependencyCount += criterionNodeInfo.dependencyCount;
        hardFactRuleCount += criterionNodeInfo.hardFactRuleCount;
    }
}
