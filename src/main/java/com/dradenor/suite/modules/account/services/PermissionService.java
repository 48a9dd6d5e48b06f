/*
 * Declares the service behind permission checks. It answers whether an account or account group is
 * authorized for a level on a class, an id/class pair, or a pair plus workflow task, and it
 * narrows Hibernate queries to permitted rows. It also filters collections and id lists to
 * permitted objects, decides menu visibility and exposes whether checking is enabled at all.
 * AbstractPermissionProcessorHook reads that flag before every check, and
 * PermissionCheckingManager reads it too.
 */
package com.dradenor.suite.modules.account.services;

import com.dradenor.suite.common.exception.infrastructure.InfrastructureException;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.hibernate.criteria.INewCriteriaBuilder;
import com.dradenor.suite.kernel.object.IdClassPair;
import com.dradenor.suite.kernel.workflow.IWorkflowTaskDefinition;
import com.dradenor.suite.metadata.model.newapproach.IEntity;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.account.domain.AccountGroup;
import com.dradenor.suite.modules.account.domain.AccountPermissionMap;
import com.dradenor.suite.modules.account.domain.IPermissionLevel;
import com.dradenor.suite.modules.account.domain.Permission;
import com.dradenor.suite.modules.account.domain.PermissionLevel;
import com.dradenor.suite.modules.account.domain.ProcessedPermission;
import com.dradenor.suite.modules.account.domain.ProcessedRevokedPermission;
import com.dradenor.suite.modules.account.domain.ProtectedObjectType;
import com.dradenor.suite.modules.account.domain.Restriction;
import com.dradenor.suite.modules.account.services.impl.CriteriaRestrictionResult;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.hibernate.Criteria;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;

public interface PermissionService {

	/**
	 * Account overloads; the three forms differ only in how the target is named.
	 */
	boolean isAuthorizedFor(Account authenticatedRequest,
			IPermissionLevel permissionLevel, Class protectingClass);

	boolean isAuthorizedFor(Account authenticatedRequest,
			IPermissionLevel permissionLevelFromAction, IdClassPair idClassPair);

	boolean isAuthorizedFor(Account authenticatedRequest,
			IPermissionLevel permissionLevelFromAction, IdClassPair idClassPair, IWorkflowTaskDefinition workflowTaskDefinition);

	/**
	 * AccountGroup overloads, matching the Account ones form for form.
	 */
	boolean isAuthorizedFor(AccountGroup accountGroup, IPermissionLevel permissionLevel,
			Class protectingClass);

	boolean isAuthorizedFor(AccountGroup accountGroup,
			IPermissionLevel permissionLevelFromAction, IdClassPair idClassPair);

	boolean isAuthorizedFor(AccountGroup accountGroup,
			IPermissionLevel permissionLevelFromAction, IdClassPair idClassPair, IWorkflowTaskDefinition workflowTaskDefinition);

	/**
	 * Criteria and INewCriteriaBuilder forms of query narrowing; there is no workflow-aware
	 * variant here, unlike the strategy.
	 */
	CriteriaRestrictionResult applyCriteria(Account internalAccount, IPermissionLevel permissionLevelFromAction, Criteria mainCriteria);
	CriteriaRestrictionResult applyCriteria(Account internalAccount, IPermissionLevel permissionLevelFromAction, INewCriteriaBuilder mainCriteria);

	/**
	 * Takes the permission and revoked permission already resolved; the strategy's version also
	 * takes a workflow task definition.
	 */
	CriteriaRestrictionResult applyCriteriaCheck(Account internalAccount, ProcessedRevokedPermission revokedPerm,
			ProcessedPermission perm, IPermissionLevel permissionLevelFromAction, Criteria mainCriteria);

	ProcessedPermission generateProcessedPermissionForSelectionDialog(
			Class c, String givenPemType, String givenPemAttr);

	ProcessedRevokedPermission generateRevokedPermissionForSelectionDialog(
			Class c, String givenPemType, String givenPemAttr);

	/**
	 * Returns an AccountPermissionMap key built from a class alone.
	 */
	public AccountPermissionMap.ProtectedObjectWithLevel getProtectedObjectWithLevel(Class protectedClass);
	/**
	 * Deprecated DetachedCriteria form; the next method takes INewCriteriaBuilder.
	 */
	@Deprecated
	public Criterion applySelectionDialogCriteria(IEntity entity, Class c, DetachedCriteria criteria, String propertyDescription);
	Criterion applySelectionDialogCriteria(IEntity entity, Class c, INewCriteriaBuilder criteria, String propertyDescription);

	/**
	 * menuItemData maps each object type to the permission levels listed for the menu item.
	 */
	public boolean isMenuItemVisibleFor(Account account, Map<ProtectedObjectType, List<PermissionLevel>> menuItemData);

	/**
	 * Declared to throw InfrastructureException, so callers must handle it.
	 */
	public boolean isExternalEntityPermission(Permission permission)
			throws InfrastructureException;

	/**
	 * Returns the default restrictions for one object type and level as a set, so duplicates
	 * collapse.
	 */
	public Set<Restriction> getDefaultRestrictionsForPermissionByTypeAndLevel(
			ProtectedObjectType protectedObjectType,
			IPermissionLevel permissionLevelEnum);
	
	<T extends IDomainObject, C extends Collection<T>> void checkCollectionForPermissions( C objects , Account authenticatedRequest , IPermissionLevel...levels );

	/**
	 * Id-list form taking a raw class; the Collection overload below works from domain objects
	 * instead.
	 */
	List<Long> getPermittedObjectsForMultiSelect(List<Long> ids, @SuppressWarnings("rawtypes") Class permissionClass);

	/**
	 * Checks every element of the collection with the permission system
	 * and returns the IDs of the permitted objects.
	 *
	 * @param collection collection of objects to check
	 * @param protectingClass protected class of the objects
	 */
	List<Long> getPermittedObjectsForMultiSelect( Collection<? extends IDomainObject> collection , Class protectingClass);

    /**
     * When this returns false, AbstractPermissionProcessorHook grants every action without further
     * checks.
     */
    public boolean isPermissionCheckingEnable();

}
