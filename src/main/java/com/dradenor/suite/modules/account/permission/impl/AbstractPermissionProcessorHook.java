/*
 * Decides whether an account may act at a permission level on a class by reading the account's
 * permission map and testing attribute name/value pairs against restrictions. isActionGranted
 * returns true at once when permission checking is off or the class has no protected object type.
 * Otherwise it looks up the granted and revoked entries for the type-and-level key. Restricted
 * grants go through checkIfGrantedWithRestrictions, and revoked entries go through the same test
 * inverted. Subclasses supply only isRestrictionSatisfied, the per-restriction match, and both
 * fields are injected by Spring and must be set before any check runs.
 */
package com.dradenor.suite.modules.account.permission.impl;

import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.account.domain.AccountPermissionMap;
import com.dradenor.suite.modules.account.domain.IPermissionLevel;
import com.dradenor.suite.modules.account.domain.ProcessedPermission;
import com.dradenor.suite.modules.account.domain.ProcessedRevokedPermission;
import com.dradenor.suite.modules.account.domain.ProtectedObjectType;
import com.dradenor.suite.modules.account.domain.Restriction;
import com.dradenor.suite.modules.account.domain.SimilarRestrictionsGroup;
import com.dradenor.suite.modules.account.permission.IPermissionProcessorHook;
import com.dradenor.suite.modules.account.services.IPermissionsMetadataService;
import com.dradenor.suite.modules.account.services.PermissionService;
import com.dradenor.suite.modules.account.services.impl.PermMapBasedStrategy;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

public abstract class AbstractPermissionProcessorHook implements IPermissionProcessorHook{
	/**
	 * Source of the class-to-object-type lookups used by isActionGranted.
	 */
	@Autowired
	protected IPermissionsMetadataService metadataService;
	/**
	 * The qualifier selects the bean named permissionService; only its checking-enabled flag is
	 * read here.
	 */
	@Autowired
	@Qualifier("permissionService")
	PermissionService permissionService;
	
	@Override
	public boolean isActionGranted(Account account, IPermissionLevel level,@SuppressWarnings("rawtypes") Class protectingClass,
			HashMap<String, String> attributeMap) {
		// Checked first, so disabled checking grants everything without touching metadata or the
		// account.
		if(!permissionService.isPermissionCheckingEnable()){
			return true;
		}
		// Classes without a protected object type fall through to the final true, so such classes
		// are always allowed.
		if (metadataService.isProtectedObjectTypePresentForClass(protectingClass)) {
			// The external flag chooses the internal or external object type for the same class.
			ProtectedObjectType protectedObjectType = metadataService.findObjectType(protectingClass, account.isExternal());

			AccountPermissionMap permissionMap = account.getAccountPermMap();
			// The cast requires level to be an enum constant; any other IPermissionLevel
			// implementation throws ClassCastException here.
			AccountPermissionMap.ProtectedObjectWithLevel powl = new AccountPermissionMap.ProtectedObjectWithLevel(protectedObjectType, (Enum) level);

			ProcessedRevokedPermission revokedPerm;
			ProcessedPermission perm;

			// Both lookups run under the map's monitor, so code that also synchronizes on it
			// cannot change the map between the two reads.
			synchronized (permissionMap) {
				revokedPerm = permissionMap.getRevoked(powl);
				perm = permissionMap.getPermission(powl);
			}

			if (!PermMapBasedStrategy.isGrantedAtAll(perm))
				return false;
			if (PermMapBasedStrategy.isRevokedWithoutRestrictions(revokedPerm))
				return false;

			// An unrestricted grant with nothing revoked needs no attribute test.
			if (perm.isAvailableWithoutRestrictions() && revokedPerm == null)
				return true;

			// An unrestricted grant skips the attribute test; only a restricted grant must pass it
			// before the revoked entry is examined.
			if (!checkIfGrantedWithRestrictions(perm, attributeMap) && !perm.isAvailableWithoutRestrictions())
				return false;

			// A revoked entry whose restrictions all match the attributes denies the action,
			// overriding the grant.
			if (revokedPerm != null && !checkIfGrantedWithRestrictionsViaRevoked(revokedPerm, attributeMap))
				return false;
		}
		return true;
	}

	/**
	 * Every attribute must be accepted by at least one restriction set, and a set accepts it only
	 * when each of its similar groups has a restriction satisfied for that attribute. Example:
	 * with attributes {Region=EU}, if set A's first group accepts EU but its second group accepts
	 * nothing, A fails; if set B's only group accepts EU, B passes and the result is true. An
	 * empty attribute map returns true, while with no restriction sets any attribute makes it
	 * false.
	 */
	protected boolean checkIfGrantedWithRestrictions(ProcessedPermission perm, HashMap<String, String> attributeMap) {
		for (Map.Entry<String, String> attributeMapEntry : attributeMap.entrySet()) {
			String attributeValue = attributeMapEntry.getValue();
			boolean isPermissionsGranted = false;
			for (Object restrictionGroup : perm.getRestrictionGroups()) {
				// Elements must be HashSet instances; anything else throws ClassCastException
				// here.
				HashSet<SimilarRestrictionsGroup> similarRestrictionsGroups = (HashSet<SimilarRestrictionsGroup>) restrictionGroup;
				// An empty set never turns this true, so it grants nothing.
				boolean isRestrictionGroupsGranted = false ;
				// every similar group of the set has to be satisfied
				for (SimilarRestrictionsGroup similarRestrictionsGroup : similarRestrictionsGroups) {
					// A group with no restrictions stays false and therefore fails its set.
					boolean isRestrictionSatisfied = false ;
					for (Restriction restriction : similarRestrictionsGroup.getRestrictions()) {
						// The || stops calling isRestrictionSatisfied once one restriction of the
						// group has matched.
						isRestrictionSatisfied = isRestrictionSatisfied || isRestrictionSatisfied(restriction, attributeMapEntry.getKey(), attributeValue);
					}
					if(isRestrictionSatisfied){
						isRestrictionGroupsGranted = true;
					}else{
						// Resetting to false before breaking keeps an earlier passing group from
						// making a failing set look granted.
						isRestrictionGroupsGranted = false;
						break;
					}
				}
				isPermissionsGranted = isPermissionsGranted || isRestrictionGroupsGranted;
			}
			if(!isPermissionsGranted){
				return false;
			}
		}
		return true;
	}

	/**
	 * The revoked permission is tested as a ProcessedPermission and the answer inverted: true
	 * means its restrictions do not all match the attributes, so the grant stands.
	 */
	protected boolean checkIfGrantedWithRestrictionsViaRevoked(ProcessedRevokedPermission perm, HashMap<String, String> attributeMap) {
		return !checkIfGrantedWithRestrictions(perm, attributeMap);
	}

	/**
	 * Called for each restriction against one attribute name and value; this is the only behavior
	 * a subclass must provide.
	 */
	protected abstract boolean isRestrictionSatisfied(Restriction restriction, String attributeName, String attributeValue);
}
