/*
 * Rejects an inquiry scope that refers to deleted master data. The material groups and
 * organizations are merged into one set. The first entity with its delete flag set causes a
 * ValidationBusinessException. The label key is the same whichever entity fails.
 */
package com.dradenor.suite.modules.qlf.services.validators;

import com.dradenor.suite.common.exception.business.ValidationBusinessException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.modules.md.domain.MasterDataEntity;
import com.dradenor.suite.modules.md.domain.MaterialGroup;
import com.dradenor.suite.modules.md.domain.Organization;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class InquiryScopeValidator implements BusinessValidator {

	/**
	 * Public so callers can recognise this failure by its label key.
	 */
	public static final String VALIDATION_EXCEPTION_OBJECT_HAS_DELETED_SCOPE = "validation.exception.object.has.deleted.scope";
	private Collection<MaterialGroup> materialGroups;
	private Collection<Organization> organizations;

	public InquiryScopeValidator(Collection<MaterialGroup> materialGroups,
			Collection<Organization> organizations) {
		super();
		this.materialGroups = materialGroups;
		this.organizations = organizations;
	}

	@Override
	public void validate() {
		validateDeletedScope(materialGroups, organizations);
	}

	private void validateDeletedScope(Collection<MaterialGroup> materialGroups,
			Collection<Organization> organizations) {
		// Duplicates collapse in the HashSet and its iteration order is not fixed, but the outcome
		// does not change since every deleted entity throws the same key. Both collections must be
		// non-null because addAll rejects null. Two empty collections pass.
		final Set<MasterDataEntity> scopeObjects = new HashSet<>();
		scopeObjects.addAll(materialGroups);
		scopeObjects.addAll(organizations);
		for (Iterator<MasterDataEntity> iterator = scopeObjects.iterator(); iterator
				.hasNext();) {
			MasterDataEntity entity = iterator.next();
			if (entity.isDeleteFlag()) {
				throw new ValidationBusinessException(
						new TranslatableLabel(
								VALIDATION_EXCEPTION_OBJECT_HAS_DELETED_SCOPE));
			}
		}
	}

}
