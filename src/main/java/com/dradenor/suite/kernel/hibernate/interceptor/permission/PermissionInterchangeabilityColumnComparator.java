/*
 * Decides whether two metadata column properties of one entity can stand in for each other when
 * permissions are applied, and records each answer in a PermissionInterchangeabilityColumnCache.
 * compare first looks for a cached answer under either property order and only on a miss runs
 * compareCheck. compareCheck parses both strings into attribute paths and requires four things:
 * the same root entity, the same chain of referenced entities, matching key status under the
 * entity's protected object type, and matching complexity. The protected object type is looked up
 * on each check, and CurrentUser.get() is read whenever the class has one, because the type
 * depends on whether the user is external.
 */
package com.dradenor.suite.kernel.hibernate.interceptor.permission;

import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.metadata.model.AttributePath;
import com.dradenor.suite.metadata.model.newapproach.IEntity;
import com.dradenor.suite.metadata.model.newapproach.IRelation;
import com.dradenor.suite.metadata.model.newapproach.util.MetadataUtil;
import com.dradenor.suite.modules.account.domain.ProtectedObjectType;
import com.dradenor.suite.modules.account.services.IPermissionsMetadataService;

import java.util.List;
import java.util.Map;

public class PermissionInterchangeabilityColumnComparator {

	private IPermissionsMetadataService permissionsMetadataService;
	private IEntity entity;
	PermissionInterchangeabilityColumnCache columnCache;
	

	public PermissionInterchangeabilityColumnComparator (IPermissionsMetadataService permissionsMetadataService, PermissionInterchangeabilityColumnCache columnCache, IEntity entity) {
		this.permissionsMetadataService = permissionsMetadataService;
		this.columnCache = columnCache;
		this.entity = entity;		
	}

	/**
	 * The lookup works in both directions: a pair stored as (A, B) is found whether the call is
	 * (A, B) or (B, A). On a miss, compareCheck runs and its result, true or false, is handed to
	 * fillColumnIndexesMap under (columnCurrentProperty, columnToCheckProperty).
	 */
	public boolean compare (String columnToCheckProperty, String columnCurrentProperty) {
		Boolean compareValue = null;
		if (columnCache.getColumnIndexesMap().containsKey(columnToCheckProperty)) {
			compareValue = columnCache.getColumnIndexesMap().get(columnToCheckProperty).get(columnCurrentProperty);
		}
		if (compareValue == null) {
			if (columnCache.getColumnIndexesMap().containsKey(columnCurrentProperty)) {
				compareValue = columnCache.getColumnIndexesMap().get(columnCurrentProperty).get(columnToCheckProperty);
			}
		}
		if (compareValue != null) {
			return compareValue;
		}
		// The arguments go to compareCheck in swapped order, current first, and are stored in that
		// same order.
		if (compareCheck(columnCurrentProperty, columnToCheckProperty)) {
			columnCache.fillColumnIndexesMap (columnCurrentProperty, columnToCheckProperty, true);
			return true;
		}
		columnCache.fillColumnIndexesMap (columnCurrentProperty, columnToCheckProperty, false);
		return false;
	}

	public boolean compareCheck (String metadataProperty1, String metadataProperty2) {
		// The text after the first '#' is the attribute name: "Order#customer" gives "customer".
		// With no '#', indexOf returns -1 and the whole string is kept.
		String property1 = metadataProperty1.substring(metadataProperty1.indexOf("#") + 1);
		AttributePath o1path = MetadataUtil.stringToEntity(metadataProperty1);
		
		String property2 = metadataProperty2.substring(metadataProperty2.indexOf("#") + 1);
		
		AttributePath o2path = MetadataUtil.stringToEntity(metadataProperty2);

		// This is null when the entity class has no protected object type, and then the current
		// user is not read.
		ProtectedObjectType protectedObjectType =
				permissionsMetadataService.isProtectedObjectTypePresentForClass(entity.getEntityClass())
						? permissionsMetadataService.findObjectType(entity.getEntityClass(),
						CurrentUser.get().isExternal())
						: null;


		// All four tests must hold; a mismatch of root entity name, relation chain, key status or
		// complexity rejects the pair before the relation-key check below.
		if (!(o1path.getRoot().getName().equals(o2path.getRoot().getName())
				&& isRelationsSimilar(metadataProperty1, metadataProperty2)
				&& isPropertiesSimilarAsKeyAttributes(property1, property2, protectedObjectType)
				&& isAttributesSimilarByComplexity(o1path, o2path)))
			return false;

		// check also relation entity keys
		ProtectedObjectType relationProtectedObjectType = null;
		// Only o1path's relations are read here, since isRelationsSimilar has already required
		// both chains to name the same referenced entities; the last relation's target is the
		// entity that owns the final attribute.
		if (o1path.getRelations().size() > 0) {
			IRelation relation = o1path.getRelations().get(o1path.getRelations().size() - 1);
			// find ObjectType by the referenced entity class
			relationProtectedObjectType =
					permissionsMetadataService.isProtectedObjectTypePresentForClass(relation.getReferencedEntity().getEntityClass())
							? permissionsMetadataService.findObjectType(relation.getReferencedEntity().getEntityClass(),
							CurrentUser.get().isExternal())
							: null;
		}
		// The pair is accepted when there are no relations or the last referenced entity has no
		// protected type. Otherwise the final attribute names must also share key status under
		// that entity's type.
		if (relationProtectedObjectType == null || isPropertiesSimilarAsKeyAttributes(o1path.getAttribute().getName(), o2path.getAttribute().getName(), relationProtectedObjectType)) {
			return true;
		}
		return false;
	}

	private boolean isAttributesSimilarByComplexity(AttributePath o1path, AttributePath o2path) {
		// Returns true when both paths map to complex objects or neither does.
		if (MetadataUtil.isPathMappedToComplexObject(o1path) && MetadataUtil.isPathMappedToComplexObject(o2path)
				|| !MetadataUtil.isPathMappedToComplexObject(o1path) && !MetadataUtil.isPathMappedToComplexObject(o2path))
			return true;
		return false;
	}

	private boolean isPropertiesSimilarAsKeyAttributes(String property1, String property2, ProtectedObjectType protectedObjectType) {

		boolean isProperty1Key = permissionsMetadataService.isKeyAttribute(protectedObjectType, property1);
		boolean isProperty2Key = permissionsMetadataService.isKeyAttribute(protectedObjectType, property2);


		// Only equal key status counts as similar: key with key, or non-key with non-key.
		if (isProperty1Key && isProperty2Key
				|| !isProperty1Key && !isProperty2Key) {
			return true;
		}
		return false;
	}

	private boolean isRelationsSimilar(String path1, String path2) {

		// A path mapped to a complex object gets "#fakeAttribute" appended before parsing, so its
		// relations are read from the extended string.
		List<IRelation> relations1 = MetadataUtil.isPathMappedToComplexObject(path1) ? MetadataUtil.stringToEntity(path1
				+ "#" + "fakeAttribute").getRelations() : MetadataUtil.stringToEntity(path1).getRelations();
        List<IRelation> relations2 = MetadataUtil.isPathMappedToComplexObject(path2) ? MetadataUtil.stringToEntity(path2
                + "#" + "fakeAttribute").getRelations() : MetadataUtil.stringToEntity(path2).getRelations();

        // Chains of different length differ. Chains of equal length must name the same referenced
        // entity at each position, in order.
        if (relations1.size() != relations2.size()) {
            return false;
        }

        for (int i = 0 ; i < relations1.size() ; i++) {
            if (!relations1.get(i).getReferencedEntity().getName().equals(relations2.get(i).getReferencedEntity().getName())) {
                return false;
            }
        }
        return true;
	}


}
