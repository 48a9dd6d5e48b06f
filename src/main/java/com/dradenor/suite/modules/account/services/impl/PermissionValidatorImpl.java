/*
 * Checks that each permission of an account entity still carries exactly the default restrictions
 * its protected object type and level call for, and throws PermissionDefaultRestrictionsException
 * at the first permission that differs. validate walks the permissions and asks
 * getCurrentDefaultRestrictions and getRequiredDefaultRestrictions for the two sides. Each side
 * turns its restrictions into adapter objects from BusinessRuleEqualsRestrictionAdapterFactory,
 * and the two sets are compared as collections. The required side comes from the permissions
 * metadata service and the permission service, except for the configured anonymous account, which
 * needs none.
 */
package com.dradenor.suite.modules.account.services.impl;

import com.google.common.collect.Sets;
import com.dradenor.suite.common.exception.business.ValidationBusinessException;
import com.dradenor.suite.kernel.exception.infrastructure.PermissionDefaultRestrictionsException;
import com.dradenor.suite.kernel.security.configuration.IAccountConfigurer;
import com.dradenor.suite.kernel.services.newapproach.Validator;
import com.dradenor.suite.kernel.util.StringUtil;
import com.dradenor.suite.modules.account.domain.AbstractAccountEntity;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.account.domain.IPermissionLevel;
import com.dradenor.suite.modules.account.domain.Permission;
import com.dradenor.suite.modules.account.domain.ProtectedObjectType;
import com.dradenor.suite.modules.account.domain.Restriction;
import com.dradenor.suite.modules.account.services.IPermissionsMetadataService;
import com.dradenor.suite.modules.account.services.PermissionService;

import java.util.Collection;
import java.util.Collections;
import java.util.Set;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.hibernate.Hibernate;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.beans.factory.annotation.Qualifier;

/**
 * Spring injects the three collaborators even into instances created with new, as long as
 * configurable support is active; the setters at the end allow the same wiring by hand.
 */
@Configurable
public class PermissionValidatorImpl implements Validator<AbstractAccountEntity> {
	
	@Autowired
	private IPermissionsMetadataService permissionsMetadataService;
	
	@Autowired
	@Qualifier("permissionService")
	private PermissionService permissionService;
	
	@Resource(name = "anonymousAccountConfigurer")
	private IAccountConfigurer anonymousAccountConfigurer;
	
	@Override
	public void validate(AbstractAccountEntity object) throws ValidationBusinessException {		
		// Lazy Hibernate proxies are left alone: if the entity or its permission set is not
		// loaded, nothing is checked and validation passes, so no database load is triggered here.
		if (true == Hibernate.isInitialized(object) && true == Hibernate.isInitialized(object.getPermissions())) {
			for (Permission permission : (Set<Permission>) object.getPermissions()) {
				
				// A permission whose restrictions are not loaded is skipped in the same way.
				if (true == Hibernate.isInitialized(permission.getRestrictions())) {
					
					Collection<Object> currentDefaultRestrictions = getCurrentDefaultRestrictions(permission);
					Collection<Object> requiredDefaultRestrictions = getRequiredDefaultRestrictions(object, permission, object.isExternal());	

					// Both sides are sets of adapters, so this checks that they hold equal members
					// under the adapter's equality; for example, two current restrictions against
					// one required restriction gives false.
					boolean defaultRestrictionsAreConsistent = CollectionUtils.isEqualCollection(
							currentDefaultRestrictions, requiredDefaultRestrictions);
					
					if (!defaultRestrictionsAreConsistent) {
						throw new PermissionDefaultRestrictionsException();
					}
				}
			}
		}
	}
	
	private Collection<Object> getCurrentDefaultRestrictions(final Permission permission) {
		return convertRestrictionsToBusinessRuleEqualityWrappers(permission.getDefaultRestrictions());
	}

	/**
	 * Restrictions that the adapter treats as equal collapse into one entry because the result is
	 * a HashSet; an empty source gives an empty set.
	 */
	private Set<Object> convertRestrictionsToBusinessRuleEqualityWrappers(
			Collection<Restriction> sourceRestrictions) {
		Set<Object> targetRestrictions = Sets.newHashSet();
		
		for (Restriction restriction : sourceRestrictions) {
			targetRestrictions.add(BusinessRuleEqualsRestrictionAdapterFactory.createAdapter(restriction));			
		}
		
		return targetRestrictions;
	}
	
	private Set<Object> getRequiredDefaultRestrictions(AbstractAccountEntity object, Permission permission, boolean isExternal) {
        // Both lookups run before the anonymous check, so an unknown protected type or level id
        // throws its consistency exception even for the anonymous account.
        ProtectedObjectType objectType = permissionsMetadataService.findObjectType(permission.getProtectedObjectType(), isExternal);
        IPermissionLevel permissionLevelById = (IPermissionLevel) permissionsMetadataService.findPermissionLevelById(permission.getLevel());
		
		// Only an Account with a non-blank login equal to the anonymous configurer's user name
		// returns early here; every other entity gets the service-computed set.
		if (object instanceof Account && StringUtil.notNullOrBlank(((Account) object).getLogin())
				&& ((Account) object).getLogin().equals(anonymousAccountConfigurer.getUserName())) {
			// the anonymous account requires no default restrictions
			return Collections.emptySet();
		}
		
		Set<Restriction> defaultRestrictionsForPermission = permissionService.getDefaultRestrictionsForPermissionByTypeAndLevel(objectType, permissionLevelById);
		
		// Each generated restriction is linked to the permission under check before wrapping,
		// which changes the objects the service returned.
		for (Restriction restriction : defaultRestrictionsForPermission) {					        
		    restriction.setPermission(permission);
		}
		
		return convertRestrictionsToBusinessRuleEqualityWrappers(defaultRestrictionsForPermission);
	}
	
	
	public void setPermissionsMetadataService(IPermissionsMetadataService permissionsMetadataService) {
		this.permissionsMetadataService = permissionsMetadataService;
	}

	
	public void setPermissionService(PermissionService permissionService) {
		this.permissionService = permissionService;
	}

	
	public void setAnonymousAccountConfigurer(IAccountConfigurer anonymousAccountConfigurer) {
		this.anonymousAccountConfigurer = anonymousAccountConfigurer;
	}
	
}
