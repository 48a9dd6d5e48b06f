/*
 * Evaluates one SimilarRestrictionsGroup in two ways. matches answers whether a specific object,
 * given as an id/class pair, satisfies the group for an account or account group at a permission
 * level and workflow task. getRestrictingCriteriaConditions turns the group into a
 * RestrictingCriteriaCondition for a query, receiving the conditions built so far as a list.
 */
package com.dradenor.suite.modules.account.services;

import com.dradenor.suite.kernel.hibernate.criteria.INewCriteriaBuilder;
import com.dradenor.suite.kernel.object.IdClassPair;
import com.dradenor.suite.kernel.workflow.IWorkflowTaskDefinition;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.account.domain.AccountGroup;
import com.dradenor.suite.modules.account.domain.IPermissionLevel;
import com.dradenor.suite.modules.account.domain.SimilarRestrictionsGroup;
import com.dradenor.suite.modules.account.services.impl.RestrictingCriteriaCondition;

import java.util.List;

import org.hibernate.Criteria;

public interface ProcessedRestrictionGroupMatcher {

	boolean matches(SimilarRestrictionsGroup restrictionsGroup,
			IdClassPair idClassPair, Account account, IPermissionLevel permissionLevelFromAction, IWorkflowTaskDefinition workflowTaskDefinition);

	/**
	 * Deprecated Criteria form for accounts; the next method takes INewCriteriaBuilder instead.
	 */
	@Deprecated
	RestrictingCriteriaCondition getRestrictingCriteriaConditions(
			Criteria mainCriteria, List<RestrictingCriteriaCondition> restrictingCriteriaConditions,
			SimilarRestrictionsGroup restrictionsGroup, Account account, IPermissionLevel permissionLevelFromAction, IWorkflowTaskDefinition workflowTaskDefinition);
	RestrictingCriteriaCondition getRestrictingCriteriaConditions(
			INewCriteriaBuilder mainCriteria, List<RestrictingCriteriaCondition> restrictingCriteriaConditions,
			SimilarRestrictionsGroup restrictionsGroup, Account account, IPermissionLevel permissionLevelFromAction, IWorkflowTaskDefinition workflowTaskDefinition);

	/**
	 * AccountGroup counterpart of matches, with the same parameters otherwise.
	 */
	boolean matches(SimilarRestrictionsGroup restrictionsGroup,
			IdClassPair idClassPair, AccountGroup accountGroup,
			IPermissionLevel permissionLevelFromAction,
			IWorkflowTaskDefinition workflowTaskDefinition);

	/**
	 * The AccountGroup query form exists only for the legacy Criteria API.
	 */
	RestrictingCriteriaCondition getRestrictingCriteriaConditions(
			Criteria mainCriteria,
			List<RestrictingCriteriaCondition> restrictingCriteriaConditions,
			SimilarRestrictionsGroup restrictionsGroup,
			AccountGroup accountGroup,
			IPermissionLevel permissionLevelFromAction,
			IWorkflowTaskDefinition workflowTaskDefinition);

}
