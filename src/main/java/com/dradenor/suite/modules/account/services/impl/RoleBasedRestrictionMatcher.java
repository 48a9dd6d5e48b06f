/*
 * Turns a role-based restriction into a condition that is either always true or always false, so
 * it never filters on query columns. Both overloads run the same check and differ only in the
 * query API they receive. Neither reads the criteria, the collected conditions, the grantee or the
 * permission level. Without a task definition the restriction never narrows anything; with one,
 * the task's roles decide.
 */
package com.dradenor.suite.modules.account.services.impl;

import com.dradenor.suite.kernel.hibernate.criteria.INewCriteriaBuilder;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedRestrictions;
import com.dradenor.suite.kernel.workflow.IWorkflowFacadeService;
import com.dradenor.suite.kernel.workflow.IWorkflowRole;
import com.dradenor.suite.kernel.workflow.IWorkflowTaskDefinition;
import com.dradenor.suite.kernel.workflow.WorkflowFacadeServiceFactory;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.account.domain.IPermissionLevel;
import com.dradenor.suite.modules.account.domain.Restriction;
import com.dradenor.suite.modules.account.domain.RoleBasedRestriction;

import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Predicate;
import org.hibernate.Criteria;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * RoleBased restriction matcher.
 */
public class RoleBasedRestrictionMatcher extends AbstractRestrictionMatcher {

  /**
   * Spring injects this factory, and it is only used when a task definition is given.
   */
  @Autowired
  WorkflowFacadeServiceFactory workflowFacadeServiceFactory;

  /**
   * {@inheritDoc}
   */
  @SuppressWarnings("deprecation")
  @Override
  @Deprecated
  public RestrictingCriteriaCondition getRestrictingCriteriaConditionForSingleRestriction(final Criteria criteria,
    List<RestrictingCriteriaCondition> restrictingCriteriaConditions,
    final Restriction restriction, final Account grantee, final IPermissionLevel permissionLevel,
    final IWorkflowTaskDefinition workflowTaskDefinition) {

    if (workflowTaskDefinition != null) {
      // The facade is picked on each call from the module of the task's business process
      // definition, so tasks from different modules are resolved by different facades.
      IWorkflowFacadeService workflowFacadeService = workflowFacadeServiceFactory.getWorkflowFacadeService(workflowTaskDefinition.getBusinessProcessDefinition().getModule());
      // The restriction must be a RoleBasedRestriction; any other subtype fails here with a
      // ClassCastException.
      final RoleBasedRestriction roleBasedRestriction = (RoleBasedRestriction) restriction;
      if (workflowTaskDefinition != null && !CollectionUtils.exists(workflowFacadeService.getWorkflowRoles(workflowTaskDefinition) , new Predicate() {
        @Override
        public boolean evaluate(Object object) {
          IWorkflowRole workflowRole = (IWorkflowRole) object;
          // The comparison ignores case, so a participant of "approver" matches a role identity of
          // "Approver".
          return workflowRole.getIdentity().equalsIgnoreCase(roleBasedRestriction.getParticipant());
        }
      })) {
        // Reached when no role matches, which includes a task with no roles at all.
        return new RestrictingCriteriaCondition(AdvancedRestrictions.alwaysFalseRestriction());
      }
    }

    // Reached with no task definition, or when some role matches the participant.
    return new RestrictingCriteriaCondition(AdvancedRestrictions.alwaysTrueRestriction());
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public RestrictingCriteriaCondition getRestrictingCriteriaConditionForSingleRestriction(final INewCriteriaBuilder criteriaBuilder,
    List<RestrictingCriteriaCondition> restrictingCriteriaConditions,
    final Restriction restriction, final Account grantee, final IPermissionLevel permissionLevel,
    final IWorkflowTaskDefinition workflowTaskDefinition) {

    // Same check as the Criteria overload above, so any change to the role matching has to be made
    // in both.
    if (workflowTaskDefinition != null) {
      IWorkflowFacadeService workflowFacadeService = workflowFacadeServiceFactory.getWorkflowFacadeService(workflowTaskDefinition.getBusinessProcessDefinition().getModule());
      final RoleBasedRestriction roleBasedRestriction = (RoleBasedRestriction) restriction;
      if (workflowTaskDefinition != null && !CollectionUtils.exists(workflowFacadeService.getWorkflowRoles(workflowTaskDefinition) , new Predicate() {
        @Override
        public boolean evaluate(Object object) {
          IWorkflowRole workflowRole = (IWorkflowRole) object;
          return workflowRole.getIdentity().equalsIgnoreCase(roleBasedRestriction.getParticipant());
        }
      })) {
        return new RestrictingCriteriaCondition(AdvancedRestrictions.alwaysFalseRestriction());
      }
    }

    return new RestrictingCriteriaCondition(AdvancedRestrictions.alwaysTrueRestriction());
  }

}
