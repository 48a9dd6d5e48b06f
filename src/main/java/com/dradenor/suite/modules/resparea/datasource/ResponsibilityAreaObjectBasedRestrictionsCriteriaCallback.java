/*
 * The class of the stored entity decides which collection of the area is joined, and the entity's
 * id is then compared with the id in that collection. setEntity must be called before
 * createCriterion, since the entity field starts null.
 */
package com.dradenor.suite.modules.resparea.datasource;

import com.dradenor.suite.kernel.hibernate.CriteriaUtil;
import com.dradenor.suite.kernel.hibernate.datasource.IMetaDataSource;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedRestrictions;
import com.dradenor.suite.kernel.object.IdClassPair;
import com.dradenor.suite.metadata.model.newapproach.util.MetadataUtil;
import com.dradenor.suite.modules.md.domain.MaterialGroup;
import com.dradenor.suite.modules.md.domain.Organization;
import com.dradenor.suite.modules.md.domain.Region;
import com.dradenor.suite.modules.md.domain.Supplier;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;

/**
 * Keeps the responsibility areas of one object: a supplier, material group, organization or region they cover, or
 * otherwise the internal person they belong to.
 */
public class ResponsibilityAreaObjectBasedRestrictionsCriteriaCallback implements IMetaDataSource.RestrictionsCriteriaCallback {

    private IdClassPair entity;

    public void setEntity(IdClassPair entity) {
        this.entity = entity;
    }

    @Override
    public Criterion createCriterion(DetachedCriteria detachedCriteria) {
        String scope = null;
        // isAssignableFrom also matches subclasses, and the checks run in order, so the first
        // matching class wins.
        if (Supplier.class.isAssignableFrom(entity.getClazz())) {
            scope = "suppliers";
        } else if (MaterialGroup.class.isAssignableFrom(entity.getClazz())) {
            scope = "materialGroups";
        } else if (Organization.class.isAssignableFrom(entity.getClazz())) {
            scope = "organizations";
        } else if (Region.class.isAssignableFrom(entity.getClazz())) {
            scope = "regions";
        }
        // Any other class falls back to comparing the area's own internalPerson id, with no join.
        if (scope == null) {
            return AdvancedRestrictions.eq("internalPerson.id", entity.getId());
        }
        // The scope name becomes the path, for example responsibilityArea#suppliers# for a
        // supplier, and the alias of that join is used in the restriction.
        String alias = CriteriaUtil.pathToCriteria(detachedCriteria,
                MetadataUtil.stringToEntity("responsibilityArea#" + scope + "#")).getAlias();
        // An area matches when an element of the joined collection has the entity's id.
        return AdvancedRestrictions.eq(alias + ".id", entity.getId());
    }
}
