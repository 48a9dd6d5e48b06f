/*
 * Decides whether an account or account group may use a permission level on a protected object
 * type. It can answer yes or no for a class or a single object, or it can add Hibernate
 * restrictions so a query returns only permitted rows. Each path follows the same steps: resolve
 * the ProtectedObjectType through the metadata service, fetch the grantee's AccountPermissionMap
 * (building it on first use), and read the granted and revoked entries for the type and level
 * under the map's lock. Checks then run in a fixed order: no grant denies; an unrestricted revoke
 * denies; an unrestricted grant with no revoke allows; otherwise restriction groups decide.
 * Selection-dialog methods build reduced permissions whose object-based restrictions point at the
 * dialog's own entity.
 */
package com.dradenor.suite.modules.account.services.impl;

import com.dradenor.suite.kernel.hibernate.CriteriaUtil;
import com.dradenor.suite.kernel.hibernate.criteria.DetachedCriteriaUtil;
import com.dradenor.suite.kernel.hibernate.criteria.INewCriteriaBuilder;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedRestrictions;
import com.dradenor.suite.kernel.object.IdClassPair;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.workflow.IWorkflowObject;
import com.dradenor.suite.kernel.workflow.IWorkflowTaskDefinition;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.metadata.model.newapproach.IEntity;
import com.dradenor.suite.metadata.model.newapproach.util.MetadataUtil;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.account.domain.AccountGroup;
import com.dradenor.suite.modules.account.domain.AccountPermissionMap;
import com.dradenor.suite.modules.account.domain.ExternalAccountGroup;
import com.dradenor.suite.modules.account.domain.IPermissionLevel;
import com.dradenor.suite.modules.account.domain.ObjectBasedRestriction;
import com.dradenor.suite.modules.account.domain.PermissionLevel;
import com.dradenor.suite.modules.account.domain.ProcessedPermission;
import com.dradenor.suite.modules.account.domain.ProcessedRevokedPermission;
import com.dradenor.suite.modules.account.domain.ProtectedObjectType;
import com.dradenor.suite.modules.account.domain.Restriction;
import com.dradenor.suite.modules.account.domain.SimilarRestrictionsGroup;
import com.dradenor.suite.modules.account.services.AccountService;
import com.dradenor.suite.modules.account.services.IPermissionsMetadataService;
import com.dradenor.suite.modules.account.services.PermissionCheckingStrategy;
import com.dradenor.suite.modules.account.services.ProcessedRestrictionGroupMatcher;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.criterion.Conjunction;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Disjunction;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.hibernate.criterion.Subqueries;
import org.hibernate.impl.CriteriaImpl;
import org.springframework.beans.factory.annotation.Required;

public class PermMapBasedStrategy implements PermissionCheckingStrategy {

    /**
     * Static so that the static helpers isGrantedAtAll and isRevokedWithoutRestrictions can log
     * through it as well.
     */
    private static Logger logger = Log.getLogger(PermMapBasedStrategy.class.getName());    
    /**
     * Maps a class or entity name to its ProtectedObjectType. The boolean passed alongside selects
     * the external or internal variant, taken from the account's or group's external flag.
     */
    protected IPermissionsMetadataService metadataService;
    /**
     * Evaluates one SimilarRestrictionsGroup in two ways: in memory against a single object
     * through matches, or as a query criterion through getRestrictingCriteriaConditions.
     */
    private ProcessedRestrictionGroupMatcher restrictionGroupMatcher;
    /**
     * Used only to build a missing permission map for an account or a group; see
     * getAccountPermissionMap and getAccountGroupPermissionMap.
     */
    private AccountService accountService;
    

    @Required
    public void setMetadataService(final IPermissionsMetadataService metadataService) {
        this.metadataService = metadataService;
    }

    @Required
    public void setRestrictionGroupMatcher(final ProcessedRestrictionGroupMatcher restrictionGroupMatcher) {
        this.restrictionGroupMatcher = restrictionGroupMatcher;
    }

    @Required
    public void setAccountService(AccountService accountService) {
        this.accountService = accountService;
    }

    /**
     * Same as the four-argument form with no workflow task definition; the matcher receives null
     * for it.
     */
    @SuppressWarnings("deprecation")
	@Override
    public CriteriaRestrictionResult applyCriteria(final Account account, final IPermissionLevel level, final Criteria criteria) {
        return applyCriteria(account, level, criteria, null);
    }
    
    /**
     * Builder counterpart of the overload above; also passes a null workflow task definition.
     */
    @Override
    public CriteriaRestrictionResult applyCriteria(final Account account, final IPermissionLevel level, final INewCriteriaBuilder criteriaBuilder) {
        return applyCriteria(account, level, criteriaBuilder, null);
    }
    
    /**
     * Looks up the two permission entries for the criteria's entity and hands them to
     * applyCriteriaCheck. That method both mutates the criteria and reports how restricted the
     * result is.
     */
    @SuppressWarnings("deprecation")
	@Override
    public CriteriaRestrictionResult applyCriteria(final Account account, final IPermissionLevel level, final Criteria criteria, final IWorkflowTaskDefinition workflowTaskDefinition) {
        logger.trace("Checking access for  for permission level {}", level.getId());
        // The cast requires a Hibernate CriteriaImpl; any other Criteria implementation fails here
        // with a ClassCastException before any permission is read.
        final ProtectedObjectType type = metadataService.findObjectType(((CriteriaImpl) criteria).getEntityOrClassName(), account.isExternal());
        logger.trace("ProtectedObjectType {}.", type.getName());
        // Returns before touching the permission map, so nothing is added to the criteria in this
        // case.
        if (isGrantedWhenLevelNotExistInType(type, level)) {
            return CriteriaRestrictionResult.CRITERIA_NOT_RESTRICTED;
        }

        // May trigger building the account's permission map through the account service on the
        // first call.
        final AccountPermissionMap permissionMap = getAccountPermissionMap(account);
        // The level is cast to Enum to build the lookup key, so only enum-based IPermissionLevel
        // implementations can be used here.
        final AccountPermissionMap.ProtectedObjectWithLevel powl = new AccountPermissionMap.ProtectedObjectWithLevel(type, (Enum) level);
        final ProcessedRevokedPermission revokedPerm;
        final ProcessedPermission perm;

        //read both entries under one lock
        synchronized (permissionMap) {
            revokedPerm = permissionMap.getRevoked(powl);
            perm = permissionMap.getPermission(powl);
        }

        // The decision runs outside the lock on the two entries already read, so the restrictions
        // applied match a single snapshot of the map.
        return applyCriteriaCheck(account, revokedPerm, perm, level, criteria, workflowTaskDefinition);
    }
    
    /**
     * Mirrors the Criteria-based overload but takes the entity name and alias from the builder. It
     * needs no cast and so has no CriteriaImpl requirement.
     */
    public CriteriaRestrictionResult applyCriteria(final Account account, final IPermissionLevel level, final INewCriteriaBuilder criteriaBuilder, final IWorkflowTaskDefinition workflowTaskDefinition) {
        logger.trace("Checking access for  for permission level {}", level.getId());
        final ProtectedObjectType type = metadataService.findObjectType(criteriaBuilder.getEntityOrClassName(), account.isExternal());
        logger.trace("ProtectedObjectType {}.", type.getName());
        if (isGrantedWhenLevelNotExistInType(type, level)) {
            return CriteriaRestrictionResult.CRITERIA_NOT_RESTRICTED;
        }

        final AccountPermissionMap permissionMap = getAccountPermissionMap(account);
        final AccountPermissionMap.ProtectedObjectWithLevel powl = new AccountPermissionMap.ProtectedObjectWithLevel(type, (Enum) level);
        final ProcessedRevokedPermission revokedPerm;
        final ProcessedPermission perm;

        //read both entries under one lock
        synchronized (permissionMap) {
            revokedPerm = permissionMap.getRevoked(powl);
            perm = permissionMap.getPermission(powl);
        }

        return applyCriteriaCheck(account, revokedPerm, perm, level, criteriaBuilder, workflowTaskDefinition);
    }
    
    /**
     * Step order matters. The null-grant test must come first because the later steps dereference
     * perm. For example, with perm null and revokedPerm unrestricted, the first branch returns
     * FULLY_RESTRICTED and the revoke is never looked at.
     */
    @SuppressWarnings("deprecation")
	@Override
    public CriteriaRestrictionResult applyCriteriaCheck(
            final Account account,
            final ProcessedRevokedPermission revokedPerm,
            final ProcessedPermission perm,
            final IPermissionLevel level, final Criteria criteria,
            final IWorkflowTaskDefinition workflowTaskDefinition) {

        if (!isGrantedAtAll(perm)){
            // An always-false restriction makes the query return no rows instead of throwing, so
            // callers still run the query and get an empty result.
            criteria.add(AdvancedRestrictions.alwaysFalseRestriction());
            return CriteriaRestrictionResult.CRITERIA_FULLY_RESTRICTED;            
        }
        
        if (isRevokedWithoutRestrictions(revokedPerm)){
            criteria.add(AdvancedRestrictions.alwaysFalseRestriction());
            return CriteriaRestrictionResult.CRITERIA_FULLY_RESTRICTED;
        }

        // When perm is unrestricted but revokedPerm has restrictions, execution falls through.
        // applyGrantedPermission then adds nothing, and only the revoked exclusion subquery
        // narrows the rows.
        if (perm.isAvailableWithoutRestrictions() && revokedPerm == null) { //The case when permission is granted without restrictions and not revoked
            logger.trace("Permission is granted without resctictions and not revoked.");
            return CriteriaRestrictionResult.CRITERIA_NOT_RESTRICTED;
        }

        logger.trace("Applying permission granted with resctictions.");
        // Adds an OR across restriction sets, each set being an AND of its groups, directly onto
        // the caller's criteria.
        applyGrantedPermission(perm, criteria, account, level, workflowTaskDefinition);

        logger.trace("Applying permission granted via revoked permissions with restrictions");
        if (revokedPerm != null) {
            // Adds an "id NOT IN (subquery)" clause built from the revoked restriction sets,
            // removing rows that match any of them.
            applyRevokedPermission(revokedPerm, criteria, account, level, workflowTaskDefinition);
        }

        // Reported as partly restricted even when the granted part added nothing, because the
        // revoked subquery may still exclude rows.
        return CriteriaRestrictionResult.CRITERIA_PARTLY_RESTRICTED;
    }

    /**
     * Builder counterpart of the Criteria version above, with the same branch order and the same
     * results.
     */
    @Override
    public CriteriaRestrictionResult applyCriteriaCheck(
            final Account account,
            final ProcessedRevokedPermission revokedPerm,
            final ProcessedPermission perm,
            final IPermissionLevel level, final INewCriteriaBuilder criteriaBuilder,
            final IWorkflowTaskDefinition workflowTaskDefinition) {

        // Same null-grant rule as the Criteria version: nothing is returned and no exception is
        // thrown.
        if (!isGrantedAtAll(perm)){
            criteriaBuilder.add(AdvancedRestrictions.alwaysFalseRestriction());
            return CriteriaRestrictionResult.CRITERIA_FULLY_RESTRICTED;            
        }
        
        if (isRevokedWithoutRestrictions(revokedPerm)){
            criteriaBuilder.add(AdvancedRestrictions.alwaysFalseRestriction());
            return CriteriaRestrictionResult.CRITERIA_FULLY_RESTRICTED;
        }

        if (perm.isAvailableWithoutRestrictions() && revokedPerm == null) { //The case when permission is granted without restrictions and not revoked
            logger.trace("Permission is granted without resctictions and not revoked.");
            return CriteriaRestrictionResult.CRITERIA_NOT_RESTRICTED;
        }

        logger.trace("Applying permission granted with resctictions.");
        // Restrictions go through the builder, so joins required by the matcher are registered on
        // the builder rather than on a raw Criteria.
        applyGrantedPermission(perm, criteriaBuilder, account, level, workflowTaskDefinition);

        logger.trace("Applying permission granted via revoked permissions with restrictions");
        if (revokedPerm != null) {
            applyRevokedPermission(revokedPerm, criteriaBuilder, account, level, workflowTaskDefinition);
        }

        return CriteriaRestrictionResult.CRITERIA_PARTLY_RESTRICTED;
    }

    /**
     * Narrows the rows offered in a selection dialog. It builds a grant and a revoke from the
     * current user's permissions on targetClass, keeping only restrictions on propertyExpression
     * rewritten onto the dialog's entity, and checks them at VIEWALL. Filtering happens as a side
     * effect on the detached criteria, and the CriteriaRestrictionResult is discarded.
     */
    @Deprecated
    @Override
    public Criterion applySelectionDialogCriteria(final IEntity entity, final Class targetClass, final DetachedCriteria detachedCriteria, final String propertyExpression) {
    	ProcessedPermission genPermission = generateProcessedPermissionForSelectionDialog(targetClass,entity.getName(),propertyExpression);
    	ProcessedRevokedPermission genRevoked = generateRevokedPermissionForSelectionDialog(targetClass, entity.getName(), propertyExpression);
        // If both generated entries are null, no restriction is added and every row stays
        // selectable. If only the grant is null, applyCriteriaCheck adds the always-false
        // restriction.
        if (genPermission != null || genRevoked != null) {
            applyCriteriaCheck(CurrentUser.get(),genRevoked, genPermission, PermissionLevel.VIEWALL, DetachedCriteriaUtil.getCriteria(detachedCriteria), null);
        }
        // The returned criterion is always the always-true restriction, so callers that AND it
        // into their query gain no extra filtering from it.
        return AdvancedRestrictions.alwaysTrueRestriction();
    }
    
    /**
     * Builder counterpart of the deprecated method above; restrictions are added through the
     * builder instead of a detached criteria.
     */
    @Override
    public Criterion applySelectionDialogCriteria(final IEntity entity, final Class targetClass, final INewCriteriaBuilder criteriaBuilder, final String propertyExpression) {
        ProcessedPermission genPermission = generateProcessedPermissionForSelectionDialog(targetClass, entity.getName(), propertyExpression);
        ProcessedRevokedPermission genRevoked = generateRevokedPermissionForSelectionDialog(targetClass, entity.getName(), propertyExpression);
        if (genPermission != null || genRevoked != null) {
            applyCriteriaCheck(CurrentUser.get(), genRevoked, genPermission, PermissionLevel.VIEWALL, criteriaBuilder, null);
        }
        return AdvancedRestrictions.alwaysTrueRestriction();
    }

    /**
     * Picks the level used to look up selection-dialog permissions: PARTICIPATETASK for classes
     * implementing IWorkflowObject and EDIT for all others. The type is resolved with the current
     * user's external flag.
     */
    @Override
    public AccountPermissionMap.ProtectedObjectWithLevel getProtectedObjectWithLevel(final Class targetClass) {
        final ProtectedObjectType type = metadataService.findObjectType(targetClass.getName(), CurrentUser.get().isExternal());
        return new AccountPermissionMap.ProtectedObjectWithLevel(type, IWorkflowObject.class.isAssignableFrom(targetClass) ? PermissionLevel.PARTICIPATETASK : PermissionLevel.EDIT);
    }

    /**
     * Builds a grant for a selection dialog from the current user's grant on targetClass. For each
     * OR-set, only ObjectBasedRestriction groups are kept. Within them, only restrictions whose
     * relationship equals propertyExpression survive, retargeted to "this" on entityName. For
     * example, a restriction on relationship "customer" with propertyExpression "customer" becomes
     * a restriction on the dialog's customer entity itself. Returns null when the user has no
     * grant.
     */
    @Override
	public ProcessedPermission generateProcessedPermissionForSelectionDialog(
			Class targetClass, String entityName, String propertyExpression)
	{
    	ProcessedPermission genPermission = new ProcessedPermission();
    	List<Restriction> restList = new ArrayList<Restriction>();
    	List<HashSet<SimilarRestrictionsGroup>> restrictionGroupsList = new ArrayList<HashSet<SimilarRestrictionsGroup>>();
    	HashSet<SimilarRestrictionsGroup> restrGroup = new HashSet<SimilarRestrictionsGroup>();
    
        AccountPermissionMap accountPM = getAccountPermissionMap(CurrentUser.get());
        AccountPermissionMap.ProtectedObjectWithLevel powl = getProtectedObjectWithLevel(targetClass);
        // This read is not wrapped in synchronized on the map, unlike the lookups in the check
        // methods.
        ProcessedPermission permission = accountPM.getPermission(powl);

        if (permission != null) {
	        for (HashSet<SimilarRestrictionsGroup> similarRestrictionsGroups : permission.getRestrictionGroups()) {
	            restrGroup = new HashSet<SimilarRestrictionsGroup>();
	            for (SimilarRestrictionsGroup similarRestrictionsGroup : similarRestrictionsGroups) {
	                // Groups of any other restriction type are left out of the generated
	                // permission entirely.
	                if(similarRestrictionsGroup.getRestrictionsType().equals(ObjectBasedRestriction.class
	                )){
	                	restList = new ArrayList<Restriction>();
	                	for (Restriction restriction : similarRestrictionsGroup.getRestrictions())
	                    {
	                        if(((ObjectBasedRestriction)restriction).getRelationship().equals(propertyExpression)){
	                        	// The relationship and entity setters below are applied to the
	                        	// result of copy(), not to the restriction held in the permission
	                        	// map.
	                        	ObjectBasedRestriction nrest = (ObjectBasedRestriction)restriction.copy();
	                        	nrest.setRelationship("this");
	                        	nrest.setTypeOfBasicEntity(entityName);
	                        	restList.add(nrest);
	                        }
	                    }
	                 	SimilarRestrictionsGroup srg = new SimilarRestrictionsGroup();
	                 	// A group with no restriction on this property is dropped rather than
	                 	// added empty.
	                 	if(restList.size() != 0){
	                 		srg.setRestrictions(restList);
	                 		restrGroup.add(srg);
	                 	}
	                }
	            }     	    	
	        	// Unlike the revoked variant, every set is added, including an empty one when no
	        	// group in it restricted this property.
	        	restrictionGroupsList.add(restrGroup);
	        }
	        // The copy keeps the collected sets after clear() empties the working list, so the
	        // returned permission does not share that list.
	        List<HashSet<SimilarRestrictionsGroup>> restrictionGroupsListCopy = new ArrayList<HashSet<SimilarRestrictionsGroup>>(restrictionGroupsList);
	        genPermission.setRestrictionGroups(restrictionGroupsListCopy);
	        restrictionGroupsList.clear();
	        return genPermission;
        }
        
        genPermission = null;
        return genPermission;
	}

    /**
     * Builds the revoked counterpart for a selection dialog with the same filtering and
     * retargeting as the grant version. The difference is that sets left empty are dropped, as the
     * existing comment inside explains. Returns null when the user has no revoke for the type and
     * level.
     */
    @Override
	public ProcessedRevokedPermission generateRevokedPermissionForSelectionDialog(
			Class targetClass, String entityName, String propertyExpression)
	{
		List<Restriction> restList = new ArrayList<Restriction>();
    	List<HashSet<SimilarRestrictionsGroup>> restrictionGroupsList = new ArrayList<HashSet<SimilarRestrictionsGroup>>();
    	HashSet<SimilarRestrictionsGroup> restrGroup = new HashSet<SimilarRestrictionsGroup>();
    
    	ProcessedRevokedPermission genRevoked = new ProcessedRevokedPermission();
        AccountPermissionMap accountPM = getAccountPermissionMap(CurrentUser.get());
        AccountPermissionMap.ProtectedObjectWithLevel powl = getProtectedObjectWithLevel(targetClass);
        ProcessedRevokedPermission revoked = accountPM.getRevoked(powl);
        
        if (revoked != null) {
	        for (HashSet<SimilarRestrictionsGroup> similarRestrictionsGroups : revoked.getRestrictionGroups()) {
	            restrGroup = new HashSet<SimilarRestrictionsGroup>();
	            for (SimilarRestrictionsGroup similarRestrictionsGroup : similarRestrictionsGroups) {
	                if(similarRestrictionsGroup.getRestrictionsType().equals(ObjectBasedRestriction.class
	                )){
	                	restList = new ArrayList<Restriction>();
	                	for (Restriction restriction : similarRestrictionsGroup.getRestrictions())
	                    {
	                        // Only restrictions following exactly this property path are carried
	                        // over; restrictions on other relationships of targetClass are
	                        // ignored.
	                        if(((ObjectBasedRestriction)restriction).getRelationship().equals(propertyExpression)){
	                        	ObjectBasedRestriction nrest = (ObjectBasedRestriction)restriction.copy();
	                        	nrest.setRelationship("this");
	                        	nrest.setTypeOfBasicEntity(entityName);
	                        	restList.add(nrest);
	                        }
	                    }
	                 	SimilarRestrictionsGroup srg = new SimilarRestrictionsGroup();
	                 	if(restList.size() != 0){
	                 		srg.setRestrictions(restList);
	                 		restrGroup.add(srg);
	                 	}
	                }
	            }     	    	
	        	// A set without a restriction on this property revokes nothing here; kept empty it
	        	// would exclude every row.
	        	if (!restrGroup.isEmpty()) {
	        		restrictionGroupsList.add(restrGroup);
	        	}
	        }
	        // The list can end up empty if no revoked set restricted this property. A non-null
	        // revoke is still returned in that case.
	        genRevoked.setRestrictionGroups(restrictionGroupsList);
	        return genRevoked;
	        }
        
        genRevoked = null;
        return genRevoked;
	}
    
    /**
     * Type-level check with no object in hand. Restriction groups are never evaluated, so any
     * grant that is not revoked without restrictions yields true.
     */
    @Override
    public boolean checkPermission(final Account account, final IPermissionLevel level, final Class clazz) {
        if (!metadataService.isProtectedObjectTypePresentForClass(clazz)) {
            //no protected object type for this class, so it is not restricted
            return true;
        }
        // The external flag picks which variant of the protected type the account is checked
        // against.
        final ProtectedObjectType type = metadataService.findObjectType(clazz, account.isExternal());
        logger.trace("Checking access for domain object {}", type.getName());
        return checkPermissionByProtectedObjectType(account, level, type);
    }

    @Override
    public boolean checkPermission(final Account account, final IPermissionLevel level, final IdClassPair idClassPair) {
        return checkPermission(account, level, idClassPair, null);
    }
    
    /**
     * Object-level check for one entity instance identified by id and class. For example: grant
     * with sets [{A,B},{C}], revoke with [{D}]. The object passes if A and B both match, or C
     * matches, and D does not match.
     */
    @Override
    public boolean checkPermission(final Account account, final IPermissionLevel level, final IdClassPair idClassPair, final IWorkflowTaskDefinition workflowTaskDefinition) {
        final IEntity staticEntityByClass = MetadataUtil.getStaticEntityByClass(idClassPair.getClazz());
        // Logs the metadata entity name when one exists for the class, otherwise the class itself.
        logger.trace("Checking access for domain object {} with id {} for permission level {}", new Object[]{staticEntityByClass != null ? staticEntityByClass.getName() : idClassPair.getClazz(), idClassPair.getId(), level.getId()});
        
        if (!metadataService.isProtectedObjectTypePresentForClass(idClassPair.getClazz())) {
            //no protected object type for this class, so it is not restricted
            return true;
        }
        
        // Resolved only after the presence check above, so findObjectType is never called for
        // unprotected classes.
        final ProtectedObjectType type = metadataService.findObjectType(idClassPair.getClazz(),account.isExternal());
        logger.trace("ProtectedObjectType {}.", type.getName());
        if (isGrantedWhenLevelNotExistInType(type, level)) {
            return true;
        }

        final AccountPermissionMap permissionMap = getAccountPermissionMap(account);
        final AccountPermissionMap.ProtectedObjectWithLevel powl = new AccountPermissionMap.ProtectedObjectWithLevel(type, (Enum) level);
        final ProcessedRevokedPermission revokedPerm;
        final ProcessedPermission perm;

        //read both entries under one lock
        synchronized (permissionMap) {
            revokedPerm = permissionMap.getRevoked(powl);
            perm = permissionMap.getPermission(powl);
        }
              
        if (!isGrantedAtAll(perm)){
           return false;
        }
        
        if (isRevokedWithoutRestrictions(revokedPerm)){
            return false;
        }

        // An unrestricted grant with a restricted revoke allows the object unless some revoked set
        // fully matches it.
        if (perm.isAvailableWithoutRestrictions()) {
            //The case when permission is granted without restrictions.
            logger.trace("Permission is granted without resctictions.");
            if (revokedPerm != null) {
                //access is denied only if the revoked restrictions match the object
                return checkIfGrantedViaRevoked(revokedPerm, idClassPair, account, level, workflowTaskDefinition);
            } else {
                return true;
            }
        }

        logger.trace("Checking if permission is granted with resctictions.");
        // A restricted grant needs at least one of its sets to match the object entirely;
        // otherwise access is denied before revokes are looked at.
        if (!checkIfGranted(perm, idClassPair, account, level, workflowTaskDefinition)) {
            logger.trace("There is no any granted permission with restrictions for permissionLevel {} ", level.getId());
            return false;
        }

        logger.trace("Checking if access is granted via revoked permissions with restrictions");
        // Even when granted, the object is denied if it fully matches any revoked set.
        if (revokedPerm != null && !checkIfGrantedViaRevoked(revokedPerm, idClassPair, account, level, workflowTaskDefinition)) {
            return false;
        }

        return true;
    }

    /**
     * Group counterpart of the class-level check. Here the external variant is chosen by whether
     * the group is an ExternalAccountGroup instance.
     */
    @Override
    public boolean checkPermission(final AccountGroup group, final IPermissionLevel level, final Class clazz) {
        if (!metadataService.isProtectedObjectTypePresentForClass(clazz)) {
            //no protected object type for this class, so it is not restricted
            return true;
        }
        final ProtectedObjectType type = metadataService.findObjectType(clazz, group.isInstanceOf(ExternalAccountGroup.class));
        logger.trace("Checking access for domain object {}", type.getName());
        return checkPermissionByProtectedObjectType(group, level, type);
    }

    @Override
    public boolean checkPermission(final AccountGroup group, final IPermissionLevel level, final IdClassPair idClassPair) {
        return checkPermission(group, level, idClassPair, null);
    }

    /**
     * Group counterpart of the object-level account check, with the same decision order. It uses
     * the group's own permission map, and the external variant is chosen by group.isExternal().
     */
    @Override
    public boolean checkPermission(final AccountGroup group, final IPermissionLevel level, final IdClassPair idClassPair, final IWorkflowTaskDefinition workflowTaskDefinition) {
        final IEntity staticEntityByClass = MetadataUtil.getStaticEntityByClass(idClassPair.getClazz());
        logger.trace("Checking access for domain object {} with id {} for permission level {}", new Object[]{staticEntityByClass != null ? staticEntityByClass.getName() : idClassPair.getClazz(), idClassPair.getId(), level.getId()});
        if (!metadataService.isProtectedObjectTypePresentForClass(idClassPair.getClazz())) {
            //no protected object type for this class, so it is not restricted
            return true;
        }
        final ProtectedObjectType type = metadataService.findObjectType(idClassPair.getClazz(), group.isExternal());
        logger.trace("ProtectedObjectType {}.", type.getName());
        if (isGrantedWhenLevelNotExistInType(type, level)) {
            return true;
        }

        final AccountPermissionMap permissionMap = getAccountGroupPermissionMap(group);
        final AccountPermissionMap.ProtectedObjectWithLevel powl = new AccountPermissionMap.ProtectedObjectWithLevel(type, (Enum) level);
        final ProcessedRevokedPermission revokedPerm;
        final ProcessedPermission perm;

        //read both entries under one lock
        synchronized (permissionMap) {
            revokedPerm = permissionMap.getRevoked(powl);
            perm = permissionMap.getPermission(powl);
        }
  
        if (!isGrantedAtAll(perm)){
            return false;
        }
        
        if (isRevokedWithoutRestrictions(revokedPerm)){
            return false;
        }

        if (perm.isAvailableWithoutRestrictions()) {
            //The case when permission is granted without restrictions.
            logger.trace("Permission is granted without resctictions.");
            if (revokedPerm != null) {
                //access is denied only if the revoked restrictions match the object
                return checkIfGrantedViaRevoked(revokedPerm, idClassPair, group, level, workflowTaskDefinition);
            } else {
                return true;
            }
        }

        logger.trace("Checking if permission is granted with resctictions.");
        if (!checkIfGranted(perm, idClassPair, group, level, workflowTaskDefinition)) {
            logger.trace("There is no any granted permission with restrictions for permissionLevel {} ", level.getId());
            return false;
        }

        logger.trace("Checking if access is granted via revoked permissions with restrictions");
        if (revokedPerm != null && !checkIfGrantedViaRevoked(revokedPerm, idClassPair, group, level, workflowTaskDefinition)) {
            return false;
        }

        return true;
    }

    /**
     * Answers only whether some grant exists and is not revoked without restrictions. A grant
     * limited by restrictions, or a partial revoke, still yields true here.
     */
    @Override
    public boolean checkPermissionByProtectedObjectType(final Account account, final IPermissionLevel level, final ProtectedObjectType protectedObjectType) {
        if (isGrantedWhenLevelNotExistInType(protectedObjectType, level)) {
            return true;
        }
        final AccountPermissionMap permissionMap = getAccountPermissionMap(account);
        final AccountPermissionMap.ProtectedObjectWithLevel powl = new AccountPermissionMap.ProtectedObjectWithLevel(protectedObjectType, (Enum) level);
        final ProcessedRevokedPermission revokedPerm;
        final ProcessedPermission perm;

        //read both entries under one lock
        synchronized (permissionMap) {
            revokedPerm = permissionMap.getRevoked(powl);
            perm = permissionMap.getPermission(powl);
        }
                
        if (!isGrantedAtAll(perm)){
            return false;
        }
        
        if (isRevokedWithoutRestrictions(revokedPerm)){
            return false;
        }

        return true;
    }

    /**
     * Group counterpart of the method above, reading the group's permission map instead of an
     * account's.
     */
    @Override
    public boolean checkPermissionByProtectedObjectType(final AccountGroup group, final IPermissionLevel level, final ProtectedObjectType protectedObjectType) {
        if (isGrantedWhenLevelNotExistInType(protectedObjectType, level)) {
            return true;
        }
        final AccountPermissionMap permissionMap = getAccountGroupPermissionMap(group);
        final AccountPermissionMap.ProtectedObjectWithLevel powl = new AccountPermissionMap.ProtectedObjectWithLevel(protectedObjectType, (Enum) level);
        final ProcessedRevokedPermission revokedPerm;
        final ProcessedPermission perm;

        //read both entries under one lock
        synchronized (permissionMap) {
            revokedPerm = permissionMap.getRevoked(powl);
            perm = permissionMap.getPermission(powl);
        }
                
        if (!isGrantedAtAll(perm)){
            return false;
        }
        
        if (isRevokedWithoutRestrictions(revokedPerm)){
            return false;
        }

        return true;
    }
    
    /**
     * A null entry means the permission map holds no grant for that type and level.
     */
    public static boolean isGrantedAtAll(ProcessedPermission perm){
        if (perm == null) {
            logger.trace("There is no any granted permission at all ");
            return false;
        } else
            return true;    
    }
    
    /**
     * True only for a non-null revoke that covers every object, meaning no restrictions limit what
     * it removes.
     */
    public static boolean isRevokedWithoutRestrictions(ProcessedRevokedPermission revokedPerm){
        if (revokedPerm != null && revokedPerm.isAvailableWithoutRestrictions()) {
            logger.trace("Permission is revoked without any rectrictions. Access denied.");
            return true;
        } else
            return false;        
    }

    /**
     * A revoke is granted in reverse: the object keeps access only when no revoked set matches it
     * completely. The set matching reuses checkIfGranted, which accepts the revoke because
     * ProcessedRevokedPermission is passed where a ProcessedPermission is expected.
     */
    private boolean checkIfGrantedViaRevoked(final ProcessedRevokedPermission revokedPerm, final IdClassPair idClassPair, final Account grantee, final IPermissionLevel level, final IWorkflowTaskDefinition workflowTaskDefinition) {
        return !checkIfGranted((ProcessedPermission) revokedPerm, idClassPair, grantee, level, workflowTaskDefinition );
    }

    /**
     * Evaluates the restriction sets as OR over sets and AND within a set. A set matches only when
     * every group in it matches; the first non-matching group breaks out of that set. An empty set
     * never matches, and an empty list returns false. Later sets are still evaluated after one has
     * matched.
     */
    private boolean checkIfGranted(final ProcessedPermission perm, final IdClassPair idClassPair, final Account grantee, final IPermissionLevel level, final IWorkflowTaskDefinition workflowTaskDefinition) {
        boolean isPermissionsGranted = false;
        for (HashSet<SimilarRestrictionsGroup> groupsSet : perm.getRestrictionGroups()) {
            boolean isRestrictionGroupsGranted = false;
            for (SimilarRestrictionsGroup group : groupsSet) {
                if (!restrictionGroupMatcher.matches(group, idClassPair, grantee, level, workflowTaskDefinition)) {
                    isRestrictionGroupsGranted = false;
                    break;
                } else {
                    isRestrictionGroupsGranted = true;
                }
            }
            isPermissionsGranted = isPermissionsGranted || isRestrictionGroupsGranted; // permission is granted when any restriction group is suitable
        }
        return isPermissionsGranted;
    }

    /**
     * Group version of the account method above, with the same negation of the revoked set match.
     */
    private boolean checkIfGrantedViaRevoked(final ProcessedRevokedPermission revokedPerm, final IdClassPair idClassPair, final AccountGroup grantee, final IPermissionLevel level, final IWorkflowTaskDefinition workflowTaskDefinition) {
        return !checkIfGranted((ProcessedPermission) revokedPerm, idClassPair, grantee, level, workflowTaskDefinition);
    }

    /**
     * Same OR-of-ANDs evaluation as the account version, passing the group as grantee to the
     * matcher.
     */
    private boolean checkIfGranted(final ProcessedPermission perm, final IdClassPair idClassPair, final AccountGroup grantee, final IPermissionLevel level, final IWorkflowTaskDefinition workflowTaskDefinition) {
        boolean isPermissionsGranted = false;
        for (HashSet<SimilarRestrictionsGroup> groupsSet : perm.getRestrictionGroups()) {
            boolean isRestrictionGroupsGranted = false;
            for (SimilarRestrictionsGroup group : groupsSet) {
                if (!restrictionGroupMatcher.matches(group, idClassPair, grantee, level, workflowTaskDefinition)) {
                    isRestrictionGroupsGranted = false;
                    break;
                } else {
                    isRestrictionGroupsGranted = true;
                }
            }
            isPermissionsGranted = isPermissionsGranted || isRestrictionGroupsGranted; // permission is granted when any restriction group is suitable
        }
        return isPermissionsGranted;
    }

    /**
     * Builds a subquery over the same entity that selects the ids matching any revoked set, then
     * excludes those ids from the outer query. The subquery alias is the outer alias plus an
     * underscore, for example "o" becomes "o_", so the two aliases differ.
     */
    @Deprecated
    private void applyRevokedPermission(final ProcessedPermission revokedPerm, final Criteria criteria, final Account grantee, final IPermissionLevel permissionLevel, final IWorkflowTaskDefinition workflowTaskDefinition) {

        final DetachedCriteria criteriaObjectsToExclude = DetachedCriteria.forEntityName(((CriteriaImpl) criteria).getEntityOrClassName(), criteria.getAlias() + "_");
        // The conditions are built against the subquery's own criteria, so any joins they require
        // are added to the subquery and not to the outer query.
        final RestrictingCriteriaCondition fullRestrictingCriteriaCondition = createAggregatedRestrictionConditions(DetachedCriteriaUtil.getCriteria(criteriaObjectsToExclude), grantee, revokedPerm.getRestrictionGroups(), permissionLevel, workflowTaskDefinition);
        CriteriaUtil.applyRestrictingCriteriaConditions(DetachedCriteriaUtil.getCriteria(criteriaObjectsToExclude), fullRestrictingCriteriaCondition);

        // The projection is set after the restrictions are applied, so the subquery returns ids
        // only; the entity must expose an "id" property.
        criteriaObjectsToExclude.setProjection(Projections.property("id"));

        criteria.add(Restrictions.not(Subqueries.propertyIn("id", criteriaObjectsToExclude)));
    }
    
    /**
     * Builder counterpart of the method above; the entity name and alias are taken from the
     * builder.
     */
    private void applyRevokedPermission(final ProcessedPermission revokedPerm, final INewCriteriaBuilder criteriaBuilder, final Account grantee, final IPermissionLevel permissionLevel, final IWorkflowTaskDefinition workflowTaskDefinition) {

        final DetachedCriteria criteriaObjectsToExclude = DetachedCriteria.forEntityName(criteriaBuilder.getEntityOrClassName(), criteriaBuilder.getAlias() + "_");
        final RestrictingCriteriaCondition fullRestrictingCriteriaCondition = createAggregatedRestrictionConditions(DetachedCriteriaUtil.getCriteria(criteriaObjectsToExclude), grantee, revokedPerm.getRestrictionGroups(), permissionLevel, workflowTaskDefinition);
        CriteriaUtil.applyRestrictingCriteriaConditions(DetachedCriteriaUtil.getCriteria(criteriaObjectsToExclude), fullRestrictingCriteriaCondition);

        criteriaObjectsToExclude.setProjection(Projections.property("id"));

        criteriaBuilder.add(Restrictions.not(Subqueries.propertyIn("id", criteriaObjectsToExclude)));
    }

    /**
     * Does nothing for an unrestricted grant. Otherwise it ANDs the OR-of-sets condition and its
     * required joins onto the caller's criteria.
     */
    @Deprecated
    private void applyGrantedPermission(final ProcessedPermission perm, final Criteria criteria, final Account grantee, final IPermissionLevel permissionLevel, final IWorkflowTaskDefinition workflowTaskDefinition) {
        if (!perm.isAvailableWithoutRestrictions()) {
            final RestrictingCriteriaCondition fullRestrictingCriteriaCondition = createAggregatedRestrictionConditions(criteria, grantee, perm.getRestrictionGroups(), permissionLevel, workflowTaskDefinition);
            CriteriaUtil.applyRestrictingCriteriaConditions(criteria, fullRestrictingCriteriaCondition);
        }
    }
    
    /**
     * Builder counterpart of the method above.
     */
    private void applyGrantedPermission(final ProcessedPermission perm, final INewCriteriaBuilder criteriaBuilder, final Account grantee, final IPermissionLevel permissionLevel, final IWorkflowTaskDefinition workflowTaskDefinition) {
        if (!perm.isAvailableWithoutRestrictions()) {
            final RestrictingCriteriaCondition fullRestrictingCriteriaCondition = createAggregatedRestrictionConditions(criteriaBuilder, grantee, perm.getRestrictionGroups(), permissionLevel, workflowTaskDefinition);
            CriteriaUtil.applyRestrictingCriteriaConditions(criteriaBuilder, fullRestrictingCriteriaCondition);
        }
    }

    /**
     * Turns the restriction sets into one criterion: each HashSet becomes a conjunction of its
     * groups' criteria, and the conjunctions are ORed. For example, [{A,B},{C}] gives (A and B) or
     * C. The accumulating condition is passed to the matcher on every call, so each group sees the
     * relations gathered so far.
     */
    @Deprecated
    private RestrictingCriteriaCondition createAggregatedRestrictionConditions(final Criteria criteria, final Account grantee, final List<HashSet<SimilarRestrictionsGroup>> restrictionGroupsSet, final IPermissionLevel permissionLevel, final IWorkflowTaskDefinition workflowTaskDefinition) {
        final Disjunction permissionConditionsDisjuction = Restrictions.disjunction();
        final RestrictingCriteriaCondition fullRestrictingCriteriaCondition = new RestrictingCriteriaCondition();

        for (HashSet<SimilarRestrictionsGroup> groupSet : restrictionGroupsSet) {
            final Conjunction restrictionConditionsConjunction = Restrictions.conjunction();

            for (SimilarRestrictionsGroup group : groupSet) {
                final RestrictingCriteriaCondition conditions = restrictionGroupMatcher.getRestrictingCriteriaConditions(criteria, Arrays.asList(fullRestrictingCriteriaCondition), group, grantee, permissionLevel, workflowTaskDefinition);
                // A null criterion stands for a group that always holds, so leaving it out of the
                // conjunction keeps the set's meaning.
                if (conditions.getCriterion() != null) { // restriction is always true, and we don't need to add it criteria (due to the structure)
                    restrictionConditionsConjunction.add(conditions.getCriterion());
                }
                // Relations from every group in every set are merged into one map; a later group's
                // entry under the same key replaces an earlier one.
                fullRestrictingCriteriaCondition.getRequiredRelations().putAll(conditions.getRequiredRelations());
            }

            permissionConditionsDisjuction.add(restrictionConditionsConjunction);
        }
        // Set once after the loop, so during matching the accumulating condition carries only
        // required relations, not a criterion.
        fullRestrictingCriteriaCondition.setCriterion(permissionConditionsDisjuction);

        return fullRestrictingCriteriaCondition;
    }

    /**
     * Builder counterpart of the method above, with identical set and group aggregation.
     */
    private RestrictingCriteriaCondition createAggregatedRestrictionConditions(final INewCriteriaBuilder criteriaBuilder, final Account grantee, final List<HashSet<SimilarRestrictionsGroup>> restrictionGroupsSet, final IPermissionLevel permissionLevel, final IWorkflowTaskDefinition workflowTaskDefinition) {
        final Disjunction permissionConditionsDisjuction = Restrictions.disjunction();
        final RestrictingCriteriaCondition fullRestrictingCriteriaCondition = new RestrictingCriteriaCondition();

        for (HashSet<SimilarRestrictionsGroup> groupSet : restrictionGroupsSet) {
            final Conjunction restrictionConditionsConjunction = Restrictions.conjunction();

            for (SimilarRestrictionsGroup group : groupSet) {
                final RestrictingCriteriaCondition conditions = restrictionGroupMatcher.getRestrictingCriteriaConditions(criteriaBuilder, Arrays.asList(fullRestrictingCriteriaCondition), group, grantee, permissionLevel, workflowTaskDefinition);
                if (conditions.getCriterion() != null) { // restriction is always true, and we don't need to add it criteria (due to the structure)
                    restrictionConditionsConjunction.add(conditions.getCriterion());
                }
                fullRestrictingCriteriaCondition.getRequiredRelations().putAll(conditions.getRequiredRelations());
            }

            permissionConditionsDisjuction.add(restrictionConditionsConjunction);
        }
        fullRestrictingCriteriaCondition.setCriterion(permissionConditionsDisjuction);

        return fullRestrictingCriteriaCondition;
    }

    /**
     * For example, a type defining {VIEW, EDIT} checked at VIEWASSIGNED returns true. A type
     * defining no levels, or one that does define VIEWASSIGNED, returns false, and the normal
     * checks run.
     */
    private boolean isGrantedWhenLevelNotExistInType(final ProtectedObjectType type, final IPermissionLevel level) {
        // VIEWASSIGNED is granted when the type defines levels but not this one
        if (level == PermissionLevel.VIEWASSIGNED && !type.getPermissionLevels().isEmpty()) {
            return !type.getPermissionLevels().contains(level);
        } else {
            return false;
        }
    }

    /**
     * The map is kept on the account object, so only the first call for an account asks the
     * account service to build it.
     */
    private AccountPermissionMap getAccountPermissionMap(final Account account) {
        if (account.getAccountPermMap() == null) {
            accountService.initAccountPermissionMap(account);
        }

        return account.getAccountPermMap();
    }

    /**
     * Same lazy build as for accounts, using the group's own map and the group initializer.
     */
    private AccountPermissionMap getAccountGroupPermissionMap(final AccountGroup group) {
        if (group.getAccountGroupPermMap() == null) {
            accountService.initAccountGroupPermissionMap(group);
        }

        return group.getAccountGroupPermMap();
    }

}
