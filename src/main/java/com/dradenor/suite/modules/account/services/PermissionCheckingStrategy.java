/*
 * Declares the checking logic as a replaceable strategy whose methods mirror most of
 * PermissionService. Each yes/no check is overloaded for an Account and for an AccountGroup, and
 * names its target as a class, an id/class pair, or an id/class pair plus a workflow task
 * definition. The applyCriteria family restricts a Hibernate query instead of answering yes/no and
 * returns a CriteriaRestrictionResult, with forms for the legacy Criteria API and for
 * INewCriteriaBuilder. PermissionCheckingManager injects two beans of this type, named
 * permittiongAllCheckingStrategy and permissionMapBasedCheckingStrategy.
 */
package com.dradenor.suite.modules.account.services;

import com.dradenor.suite.kernel.hibernate.criteria.INewCriteriaBuilder;
import com.dradenor.suite.kernel.object.IdClassPair;
import com.dradenor.suite.kernel.workflow.IWorkflowTaskDefinition;
import com.dradenor.suite.metadata.model.newapproach.IEntity;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.account.domain.AccountGroup;
import com.dradenor.suite.modules.account.domain.AccountPermissionMap;
import com.dradenor.suite.modules.account.domain.IPermissionLevel;
import com.dradenor.suite.modules.account.domain.ProcessedPermission;
import com.dradenor.suite.modules.account.domain.ProcessedRevokedPermission;
import com.dradenor.suite.modules.account.domain.ProtectedObjectType;
import com.dradenor.suite.modules.account.services.impl.CriteriaRestrictionResult;

import org.hibernate.Criteria;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;

/**
 * This interface defines interface to permission checking strategy.
 * Implementations of this interface have to implement all methods, that
 * use in permissions checking.
 */
public interface PermissionCheckingStrategy {

    /**
     * The parameter is named internalAccount but typed as the general Account, so external
     * accounts are accepted too.
     */
    boolean checkPermission(Account internalAccount, IPermissionLevel permissionLevelFromAction, Class protectingClass);
    boolean checkPermission(Account internalAccount, IPermissionLevel permissionLevelFromAction, IdClassPair idClassPair);
    boolean checkPermission(Account internalAccount, IPermissionLevel permissionLevelFromAction, IdClassPair idClassPair, IWorkflowTaskDefinition workflowTaskDefinition);
    /**
     * Accepts an already resolved ProtectedObjectType instead of a class or id/class pair.
     */
    boolean checkPermissionByProtectedObjectType(Account internalAccount, IPermissionLevel permissionLevelFromAction, ProtectedObjectType protectedObjectType);

    /**
     * The AccountGroup overloads mirror the Account ones one-for-one, keeping the parameter name
     * internalAccount.
     */
    boolean checkPermission(AccountGroup internalAccount, IPermissionLevel permissionLevelFromAction, Class protectingClass);
    boolean checkPermission(AccountGroup internalAccount, IPermissionLevel permissionLevelFromAction, IdClassPair idClassPair);
    boolean checkPermission(AccountGroup internalAccount, IPermissionLevel permissionLevelFromAction, IdClassPair idClassPair, IWorkflowTaskDefinition workflowTaskDefinition);
    boolean checkPermissionByProtectedObjectType(AccountGroup internalAccount, IPermissionLevel permissionLevelFromAction, ProtectedObjectType protectedObjectType);

    /**
     * Adds restrictions to mainCriteria rather than answering yes/no; the returned result carries
     * the outcome.
     */
    CriteriaRestrictionResult applyCriteria(Account internalAccount, IPermissionLevel permissionLevelFromAction,
			Criteria mainCriteria);
    CriteriaRestrictionResult applyCriteria(Account internalAccount, IPermissionLevel permissionLevelFromAction,
            INewCriteriaBuilder mainCriteri);
    /**
     * Only the Criteria form has a workflow-aware variant among the applyCriteria overloads.
     */
    CriteriaRestrictionResult applyCriteria(Account internalAccount, IPermissionLevel permissionLevelFromAction,
			Criteria mainCriteria, IWorkflowTaskDefinition workflowTaskDefinition);

    /**
     * Deprecated Criteria form; the next method is its INewCriteriaBuilder counterpart. Both
     * receive the permission and revoked permission already resolved by the caller.
     */
    @Deprecated
	CriteriaRestrictionResult applyCriteriaCheck(Account internalAccount,
			ProcessedRevokedPermission revokedPerm,
			ProcessedPermission perm, IPermissionLevel permissionLevelFromAction,
			Criteria mainCriteria, IWorkflowTaskDefinition workflowTaskDefinition);
	CriteriaRestrictionResult applyCriteriaCheck(Account internalAccount,
			ProcessedRevokedPermission revokedPerm,
			ProcessedPermission perm, IPermissionLevel permissionLevelFromAction,
			INewCriteriaBuilder mainCriteria, IWorkflowTaskDefinition workflowTaskDefinition);

	/**
	 * Builds a permission and, below, a revoked permission from a class plus a type string and an
	 * attribute string, for use in a selection dialog.
	 */
	ProcessedPermission generateProcessedPermissionForSelectionDialog(
			Class c, String givenPemType, String givenPemAttr);
	ProcessedRevokedPermission generateRevokedPermissionForSelectionDialog(
			Class c, String givenPemType, String givenPemAttr);

	/**
	 * Returns an AccountPermissionMap key from a class alone, whereas the processor hook builds
	 * the same key type from an object type and a level.
	 */
	AccountPermissionMap.ProtectedObjectWithLevel getProtectedObjectWithLevel(Class protectedClass);
    
    /**
     * Deprecated DetachedCriteria form; the next method takes INewCriteriaBuilder. Both return a
     * Criterion for the given entity, class and property description.
     */
    @Deprecated
    Criterion applySelectionDialogCriteria(IEntity entity, Class c, DetachedCriteria criteria, String propertyDescription);
    Criterion applySelectionDialogCriteria(IEntity entity, Class c, INewCriteriaBuilder criteria, String propertyDescription);
    

}
