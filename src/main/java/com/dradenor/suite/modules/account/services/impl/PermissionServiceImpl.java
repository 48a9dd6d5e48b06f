/*
 * Answers permission questions by handing each one to an injected PermissionCheckingStrategy, but
 * most entry points first consult a per-thread flag and grant access or leave criteria
 * unrestricted when that flag switches checking off. The service itself builds the Hibernate query
 * that narrows a multi-select id list to objects viewable under VIEWASSIGNED. It also expands a
 * protected object type's default restriction types into concrete Restriction instances, and finds
 * out whether a permission belongs to an external account or account group. The strategy, template
 * and criteria helper arrive through setters. The thread flag is set by setPermissionlessAction
 * and cleared by resetPermissionlessAction, and its value stays on the thread until it is removed.
 */
package com.dradenor.suite.modules.account.services.impl;

import com.google.common.collect.Sets;
import com.dradenor.suite.common.exception.infrastructure.InfrastructureException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.dao.newapproach.DAO;
import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.hibernate.criteria.INewCriteriaBuilder;
import com.dradenor.suite.kernel.hibernate.datasource.projection.permission.CriteriaRestrictionResultKeeper;
import com.dradenor.suite.kernel.hibernate.datasource.projection.permission.PermissionCriteriaHelper;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedRestrictions;
import com.dradenor.suite.kernel.object.IdClassPair;
import com.dradenor.suite.kernel.workflow.IWorkflowTaskDefinition;
import com.dradenor.suite.metadata.model.newapproach.IEntity;
import com.dradenor.suite.metadata.model.newapproach.util.MetadataUtil;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.account.domain.AccountBasedRestriction;
import com.dradenor.suite.modules.account.domain.AccountBasedRestrictionType;
import com.dradenor.suite.modules.account.domain.AccountGroup;
import com.dradenor.suite.modules.account.domain.AccountPermissionMap;
import com.dradenor.suite.modules.account.domain.AttributeBasedRestrictionType;
import com.dradenor.suite.modules.account.domain.IPermissionLevel;
import com.dradenor.suite.modules.account.domain.ObjectBasedRestriction;
import com.dradenor.suite.modules.account.domain.ObjectBasedRestrictionType;
import com.dradenor.suite.modules.account.domain.Permission;
import com.dradenor.suite.modules.account.domain.PermissionLevel;
import com.dradenor.suite.modules.account.domain.PermissionMode;
import com.dradenor.suite.modules.account.domain.ProcessedPermission;
import com.dradenor.suite.modules.account.domain.ProcessedRevokedPermission;
import com.dradenor.suite.modules.account.domain.ProtectedObjectType;
import com.dradenor.suite.modules.account.domain.Restriction;
import com.dradenor.suite.modules.account.domain.RestrictionType;
import com.dradenor.suite.modules.account.domain.RoleBasedRestriction;
import com.dradenor.suite.modules.account.domain.RoleBasedRestrictionType;
import com.dradenor.suite.modules.account.services.PermissionCheckingStrategy;
import com.dradenor.suite.modules.account.services.PermissionService;
import com.dradenor.suite.modules.participant.IWorkflowRole;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.hibernate.Criteria;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Disjunction;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.orm.hibernate3.HibernateTemplate;
import org.springframework.transaction.annotation.Transactional;

/**
 * Raw Class parameters appear throughout the interface methods, hence the rawtypes suppression.
 */
@SuppressWarnings({"rawtypes" })
public class PermissionServiceImpl implements PermissionService {
	// Receives the actual permission decisions and criteria rewriting; every delegating method
	// dereferences it, so it must be injected before use.
	PermissionCheckingStrategy permissionCheckingStrategy;
	// Used only by the multi-select query to build the VIEWASSIGNED restriction for a root alias.
	private PermissionCriteriaHelper permissionCriteriaHelperForMultiselect;
	// Per-thread switch: a null or FALSE value means checks run, TRUE means the current thread
	// skips them.
	private ThreadLocal<Boolean> permissionlessAction = new ThreadLocal<Boolean>();
	// Its session factory's current session executes the criteria built here, so callers need a
	// session bound to the thread, which the @Transactional methods provide.
	protected HibernateTemplate template;

	/**
	 * Permission DAO
	 */
	private DAO<Permission> permissionDao = DAOImpl.createDAO(Permission.class);

	@Override
	public boolean isAuthorizedFor(Account account, IPermissionLevel permissionLevel, Class clazz) {
		// Same guard as every isAuthorizedFor overload: with checking disabled for this thread the
		// answer is true without consulting the strategy.
		if (!isPermissionCheckingEnable()) {
			return true;
		}
		return permissionCheckingStrategy.checkPermission(account, permissionLevel, clazz);
	}

	@Override
	public boolean isAuthorizedFor(AccountGroup group, IPermissionLevel permissionLevel, Class clazz) {
		if (!isPermissionCheckingEnable()) {
			return true;
		}
		return permissionCheckingStrategy.checkPermission(group, permissionLevel, clazz);
	}

	@Override
	public <T extends IDomainObject, C extends Collection<T>> void checkCollectionForPermissions(C collection,
			Account account, IPermissionLevel... permissionLevels) {
		if (!isPermissionCheckingEnable()) {
			return;
		}
		// Objects to drop are gathered first and removed after the loop, because removing from the
		// collection while iterating it would break the iterator.
		Collection<T> toRemove = new ArrayList<T>();
		for (IDomainObject obj : collection) {
			IdClassPair idClassPair = new IdClassPair(obj.getId(), obj.getClass());
			boolean isPermitted = false;
			for (IPermissionLevel permissionLevel : permissionLevels) {
				// An object survives if any one level permits it, and the || stops further
				// strategy calls once one level succeeds. With levels VIEW and EDIT where only
				// EDIT passes, the object is kept. With no levels passed, nothing is permitted and
				// every element is removed.
				isPermitted = isPermitted || permissionCheckingStrategy.checkPermission(account, permissionLevel, idClassPair);
			}
			if (!isPermitted) {
				toRemove.add((T) obj);
			}
		}
		// removeAll works through equals, so on a List it drops every element equal to a rejected
		// object, not just one position.
		collection.removeAll(toRemove);
	}

	@Override
	public boolean isAuthorizedFor(Account account, IPermissionLevel level, IdClassPair idClassPair) {
		if (!isPermissionCheckingEnable()) {
			return true;
		}
		return permissionCheckingStrategy.checkPermission(account, level, idClassPair);
	}

	@Override
	public boolean isAuthorizedFor(Account account, IPermissionLevel level, IdClassPair idClassPair,
			IWorkflowTaskDefinition workflowTaskDefinition) {
		if (!isPermissionCheckingEnable()) {
			return true;
		}
		return permissionCheckingStrategy.checkPermission(account, level, idClassPair, workflowTaskDefinition);
	}

	@Override
	public boolean isAuthorizedFor(AccountGroup group, IPermissionLevel level, IdClassPair idClassPair) {
		if (!isPermissionCheckingEnable()) {
			return true;
		}
		return permissionCheckingStrategy.checkPermission(group, level, idClassPair);
	}

	@Override
	public boolean isAuthorizedFor(AccountGroup group, IPermissionLevel level, IdClassPair idClassPair,
			IWorkflowTaskDefinition workflowTaskDefinition) {
		if (!isPermissionCheckingEnable()) {
			return true;
		}
		return permissionCheckingStrategy.checkPermission(group, level, idClassPair, workflowTaskDefinition);
	}

	@Override
	public CriteriaRestrictionResult applyCriteria(Account account, IPermissionLevel permissionLevel, Criteria criteria) {
		if (!isPermissionCheckingEnable()) {
			// When checking is off the criteria is left untouched and the caller is told no
			// restriction was applied.
			return CriteriaRestrictionResult.CRITERIA_NOT_RESTRICTED;
		}
		return permissionCheckingStrategy.applyCriteria(account, permissionLevel, criteria);		
	}
	
	
	@Override
	public CriteriaRestrictionResult applyCriteria(Account account, IPermissionLevel permissionLevel,
			INewCriteriaBuilder criteriaBuilder) {
		if (!isPermissionCheckingEnable()) {
			return CriteriaRestrictionResult.CRITERIA_NOT_RESTRICTED;
		}
		return permissionCheckingStrategy.applyCriteria(account, permissionLevel, criteriaBuilder);
		
	}

	@Override
	public CriteriaRestrictionResult applyCriteriaCheck(Account account, ProcessedRevokedPermission revokedPerm,
			ProcessedPermission perm, IPermissionLevel level, Criteria criteria) {
		if (!isPermissionCheckingEnable()) {
			return CriteriaRestrictionResult.CRITERIA_NOT_RESTRICTED;
		}
		// The trailing null fills the strategy's extra parameter, which this interface method has
		// no value for.
		return permissionCheckingStrategy.applyCriteriaCheck(account, revokedPerm, perm, level, criteria, null);
	}

	@Override
	@Deprecated
	public Criterion applySelectionDialogCriteria(IEntity queriedEntity, Class domainClazz,
			DetachedCriteria detachedCriteria, String propertyExpression) {
		// The selection-dialog, processed-permission and protected-object methods delegate without
		// looking at the thread flag, so they apply even during permissionless actions.
		return permissionCheckingStrategy.applySelectionDialogCriteria(queriedEntity, domainClazz, detachedCriteria,
				propertyExpression);
	}

	@Override
	public Criterion applySelectionDialogCriteria(IEntity queriedEntity, Class domainClazz,
			INewCriteriaBuilder criteriaBuilder, String propertyExpression) {
		return permissionCheckingStrategy.applySelectionDialogCriteria(queriedEntity, domainClazz, criteriaBuilder,
				propertyExpression);
	}

	@Override
	public ProcessedPermission generateProcessedPermissionForSelectionDialog(Class queriedClazz, String queriedEntityName,
			String mappedBy) {
		return permissionCheckingStrategy.generateProcessedPermissionForSelectionDialog(queriedClazz, queriedEntityName,
				mappedBy);
	}

	@Override
	public ProcessedRevokedPermission generateRevokedPermissionForSelectionDialog(Class queriedClazz,
			String queriedEntityName, String mappedBy) {
		return permissionCheckingStrategy.generateRevokedPermissionForSelectionDialog(queriedClazz, queriedEntityName,
				mappedBy);
	}

	@Override
	public AccountPermissionMap.ProtectedObjectWithLevel getProtectedObjectWithLevel(Class domainClazz) {
		return permissionCheckingStrategy.getProtectedObjectWithLevel(domainClazz);
	}

	@edu.umd.cs.findbugs.annotations.SuppressWarnings(
			value = "WMI - WMI_WRONG_MAP_ITERATOR", 
			justification = "key is used in business logic")
	 @Override
	public boolean isMenuItemVisibleFor(Account account,
			Map<ProtectedObjectType, List<PermissionLevel>> protectedObjectPermissionLevels) {
		if (!isPermissionCheckingEnable()) {
			return true;
		}
		// Visible as soon as any type/level pair is permitted; an empty map yields false, unless
		// checking is off, which yields true.
		for (ProtectedObjectType protectedObjectType : protectedObjectPermissionLevels.keySet()) {
			for (PermissionLevel permissionLevel : protectedObjectPermissionLevels.get(protectedObjectType)) {
				if (permissionCheckingStrategy.checkPermissionByProtectedObjectType(account, permissionLevel, protectedObjectType)) {
					return true;
				}
			}
		}
		return false;
	}

	public List<Permission> findByCriteria(DetachedCriteria detachedCriteria) {		
		// Runs the criteria through the Permission DAO's cacheable query, with no permission
		// filtering of its own.
		return permissionDao.findByCacheableCriteria(detachedCriteria);		
	}

	@Override
	@Transactional
	public List<Long> getPermittedObjectsForMultiSelect(Collection<? extends IDomainObject> sourceObjects,
			Class multiSelectDomainObjectClass) {
		// A null or empty source collection returns null rather than an empty list, whether or not
		// checking is enabled.
		if (sourceObjects != null && !sourceObjects.isEmpty()) {
			List<Long> sourceObjectsIdList = new ArrayList<Long>(sourceObjects.size());
			for (IDomainObject obj : sourceObjects) {
				sourceObjectsIdList.add(obj.getId());
			}
			// check for permissions
			if (!isPermissionCheckingEnable()) {
				// With checking off, every source id is returned in the collection's iteration
				// order without querying.
				return sourceObjectsIdList;
			} else {
				// check for permission
				return getPermittedObjectsForMultiSelect(sourceObjectsIdList, multiSelectDomainObjectClass);
			}
		}
		return null;
	}

	@Override
	@Transactional
	public List<Long> getPermittedObjectsForMultiSelect(List<Long> sourceObjectsIdList,
			Class multiSelectDomainObjectClass) {
		if (!isPermissionCheckingEnable()) {
			// Returns the caller's own list instance unfiltered when checking is off for this
			// thread.
			return sourceObjectsIdList;
		}
		// detached criteria for selection dialog
		final String rootCriteriaAlias = "MultSelPermCrit";
		DetachedCriteria multiSelectPermissionCriteria = DetachedCriteria.forClass(multiSelectDomainObjectClass,
				rootCriteriaAlias);
		// init criteria restriction result map
		HashMap<CriteriaRestrictionResultKeeper<CriteriaRestrictionResult>, PermissionLevel> criteriaRestrictionResults = new HashMap<>();
		IEntity queriedEntity = MetadataUtil.getStaticEntityByClass(multiSelectDomainObjectClass);
		// come up with the view assigned criteria
		criteriaRestrictionResults.put(
				permissionCriteriaHelperForMultiselect.getCriteriaForPermissionLevel(queriedEntity,
						PermissionLevel.VIEWASSIGNED, rootCriteriaAlias),
				PermissionLevel.VIEWASSIGNED);
		// get the compressed criterion based on the criteria restriction
		// results map
		Disjunction viewCriteriasRestrictionCriterion = permissionCriteriaHelperForMultiselect
				.getCompressedCriterionForRootCriteriaRestriction(criteriaRestrictionResults, rootCriteriaAlias,
						queriedEntity);
		// add criterion
		multiSelectPermissionCriteria.add(viewCriteriasRestrictionCriterion);
		// Add projection to fetch only IDs
		multiSelectPermissionCriteria.setProjection(Projections.id());
		// Limits the permission query to the supplied ids, so the result is the subset of those
		// ids that pass the VIEWASSIGNED restriction.
		multiSelectPermissionCriteria.add(AdvancedRestrictions.in("id", sourceObjectsIdList));
		// Binds the detached criteria to the thread's current session, which depends on the
		// surrounding @Transactional boundary.
		Criteria executableCriteria = multiSelectPermissionCriteria
				.getExecutableCriteria(template.getSessionFactory().getCurrentSession());
		// Apply cacheable
		executableCriteria.setCacheable(true);
		// The ids come back in query order, which need not match the order of sourceObjectsIdList.
		List<Long> result = new ArrayList<Long>();
		result.addAll(executableCriteria.list());
		return result;
	}
	
	
	@Override
	public Set<Restriction> getDefaultRestrictionsForPermissionByTypeAndLevel(
			ProtectedObjectType protectedObjectType, IPermissionLevel permissionLevel) {
		// Starts empty and stays empty when the type declares no default restrictions.
		Set<Restriction> restrictions = Sets.newHashSet();
		if (protectedObjectType.getDefaultRestrictions() != null) {
			for (RestrictionType restrictionType : protectedObjectType.getDefaultRestrictions()) {				
				// Only restriction types whose accepted levels include the requested level
				// contribute; for example, a type accepting only EDIT adds nothing when VIEW is
				// asked for. Types of any class other than the four checked are skipped silently.
				if (restrictionType.getAcceptedPermissionLevels().contains(permissionLevel)) {
					if (restrictionType instanceof ObjectBasedRestrictionType) {
						addDefaultRestrictionsForOBRT(restrictions, (ObjectBasedRestrictionType)restrictionType);
					} else if (restrictionType instanceof AccountBasedRestrictionType) {
						addDefaultRestrictionsForABRT(restrictions, (AccountBasedRestrictionType)restrictionType);
					} else if (restrictionType instanceof AttributeBasedRestrictionType) {
						addDefaultRestrictionsForAttrBRT(restrictions, (AttributeBasedRestrictionType)restrictionType);
					} else if (restrictionType instanceof RoleBasedRestrictionType) {
						addDefaultRestrictionsForRBRT(restrictions, (RoleBasedRestrictionType)restrictionType);
					}									
				}
			}			
		}
		return restrictions;
	}

	// Adds one default role-based restriction per available role, using the role's id as the
	// participant.
	private void addDefaultRestrictionsForRBRT(Set<Restriction> targetRestrictions, RoleBasedRestrictionType restrictionType) {
		for (IWorkflowRole role : restrictionType.getAvailableRoles()) {
			RoleBasedRestriction roleBasedRestriction= new RoleBasedRestriction();
			roleBasedRestriction.setParticipant(role.getId());
			roleBasedRestriction.setDefaultRestriction(Boolean.TRUE);
			targetRestrictions.add(roleBasedRestriction);
		}
	}

	// Attribute-based types contribute nothing, so such a default adds no entries.
	private void addDefaultRestrictionsForAttrBRT(Set<Restriction> targetRestrictions,
			AttributeBasedRestrictionType restrictionType) {
		// We have no default restrictions for this restriction type
	}

	// Builds the cross product of relations and roles: two relations and three roles give six
	// restrictions. When the role list is null or empty, each relation gets one restriction with
	// no role, so two relations give two.
	private void addDefaultRestrictionsForABRT(Set<Restriction> targetRestrictions, AccountBasedRestrictionType restrictionType) {
		for (String relationId : restrictionType.getAvailableRelations()) {
			if (restrictionType.getAvailableRoles() != null && restrictionType.getAvailableRoles().size() > 0) {
				for (String roleId : restrictionType.getAvailableRoles()) {					
					AccountBasedRestriction accountBasedRestriction = new AccountBasedRestriction();					
					accountBasedRestriction.setRelationship(relationId);
					accountBasedRestriction.setRole(roleId);
					accountBasedRestriction.setDefaultRestriction(Boolean.TRUE);
					targetRestrictions.add(accountBasedRestriction);
				}
			} else {
				AccountBasedRestriction accountBasedRestriction = new AccountBasedRestriction();
				accountBasedRestriction.setRelationship(relationId);
				accountBasedRestriction.setDefaultRestriction(Boolean.TRUE);
				targetRestrictions.add(accountBasedRestriction);
			}
		}
	}

	// Only the BELONGSTO and BELONGSTOANDCHILD modes become defaults; with two relations and
	// supported modes BELONGSTO and one other mode, two restrictions are added.
	private void addDefaultRestrictionsForOBRT(Set<Restriction> targetRestrictions, ObjectBasedRestrictionType restrictionType) {
		for (String relationId : restrictionType.getRelations()) {
			for (PermissionMode mode : restrictionType.getSupportedModes()) {
				if (mode.equals(PermissionMode.BELONGSTO) || mode.equals(PermissionMode.BELONGSTOANDCHILD)) {
					ObjectBasedRestriction objectBasedRestriction = new ObjectBasedRestriction();
					objectBasedRestriction.setRelationship(relationId);
					// The restriction stores the mode's id, not the mode object itself.
					objectBasedRestriction.setPermissionMode(mode.getId());
					objectBasedRestriction.setTypeOfBasicEntity(restrictionType.getTypeOfBasicEntity());
					objectBasedRestriction.setDefaultRestriction(Boolean.TRUE);
					targetRestrictions.add(objectBasedRestriction);
				}
			}
		}
	}

	// Decides whether a permission is external by finding its owner, checking accounts first and
	// then account groups.
	@Override
	@Transactional(readOnly = true)
	public boolean isExternalEntityPermission(Permission perm) throws InfrastructureException {
		
		boolean result = false;		 
		final DetachedCriteria crAccount = DetachedCriteria.forClass(Account.class);		
		final DetachedCriteria crAccountGroup = DetachedCriteria.forClass(AccountGroup.class);
		// Joins through each owner's permissions association to match owners holding the
		// permission's id; both criteria use the same condition.
		crAccount.createCriteria("permissions").add(Restrictions.eq("id", perm.getId()));
		crAccountGroup.createCriteria("permissions").add(Restrictions.eq("id", perm.getId()));		
		final Criteria executableAccountCr = crAccount.getExecutableCriteria(template.getSessionFactory().getCurrentSession());
		final Criteria executableAccountGroupCr = crAccountGroup.getExecutableCriteria(template.getSessionFactory().getCurrentSession());
		
		//Enable Hibernate Caching        
        executableAccountCr.setCacheable(true);
        executableAccountGroupCr.setCacheable(true);
			    
	    final List accountsOfPermission = executableAccountCr.list();
	    final List accountGroupsOfPermission = executableAccountGroupCr.list();
	    
	    // An owning account wins over any owning group, and only the first row returned decides
	    // the result if several owners share the permission.
	    if (accountsOfPermission.size() > 0) {
	    	result = ((Account) accountsOfPermission.get(0)).isExternal(); 
	    } else if (accountGroupsOfPermission.size() > 0) {
	    	result = ((AccountGroup) accountGroupsOfPermission.get(0)).isExternal();
	    } else {	    	
	    	// A permission with neither an account nor a group owner is reported as an
	    	// infrastructure error rather than returning false.
	    	throw new InfrastructureException(new TranslatableLabel("Permission is not assigned to any entity " + perm.getId(), false));
	    } 
		
		return result;				
	}
	
	
	public void setPermissionCheckingStrategy(PermissionCheckingStrategy permissionCheckingStrategy) {
		this.permissionCheckingStrategy = permissionCheckingStrategy;
	}

	public void setTemplate(HibernateTemplate template) {
		this.template = template;
	}

	// Affects only the calling thread; other threads keep their own value.
	public void setPermissionlessAction(Boolean permissionlessAction) {
		this.permissionlessAction.set(permissionlessAction);
	}

	@Required
	public void setPermissionCriteriaHelperForMultiselect(PermissionCriteriaHelper permissionCriteriaHelperForMultiselect) {
		this.permissionCriteriaHelperForMultiselect = permissionCriteriaHelperForMultiselect;
	}

	@Override
	public boolean isPermissionCheckingEnable() {		
		// An unset flag counts as enabled, so checking is the default until a thread explicitly
		// passes TRUE.
		return (permissionlessAction.get() == null) || (!permissionlessAction.get().booleanValue());
	}

	public void resetPermissionlessAction() {
		// Removing, rather than setting FALSE, clears this thread's entry so a reused thread
		// starts with checking enabled.
		this.permissionlessAction.remove();		
	}


}
