/*
 * Subquery column whose subquery is a permission check on the related entity. It builds a criteria
 * over the related entity's static metadata under "permAlias" and creates the joins along the
 * getPropertyForPermission path. The subclass then adjusts it in doManagePermissionCriteria. If
 * the helper returns a property view permission subquery, an EXISTS over it is added. The template
 * and helper are injected through @Configurable, so instances need Spring's aspect weaving to be
 * active.
 */
package com.dradenor.suite.kernel.hibernate.datasource.projection;

import com.dradenor.suite.kernel.hibernate.CriteriaUtil;
import com.dradenor.suite.kernel.hibernate.criteria.CriteriaBuilder;
import com.dradenor.suite.kernel.hibernate.datasource.projection.permission.PermissionCriteriaHelper;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedProjections;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedSubqueries;
import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;
import com.dradenor.suite.metadata.model.AttributePath;
import com.dradenor.suite.metadata.model.newapproach.IEntity;
import com.dradenor.suite.metadata.model.newapproach.util.MetadataUtil;

import org.hibernate.criterion.DetachedCriteria;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.orm.hibernate3.HibernateTemplate;

@Configurable
public abstract class SubqueryPermissionHibernateDataSourceColumn extends SubqueryHibernateDataSourceColumn {

    @Autowired
    protected HibernateTemplate hibernateTemplate;

    @Autowired
    protected PermissionCriteriaHelper permissionCriteriaHelper;

    protected SubqueryPermissionHibernateDataSourceColumn() {
        // The alias only satisfies the base constructor's non-empty check; createDetachedCriteria
        // here uses "permAlias" instead.
        super("dummyAlias");
    }

    @Override
    protected DetachedCriteria createDetachedCriteria(CriteriaSpecificationProxy criteria, IEntity relatedEntity) {
        return getPermissionCriteria(criteria, relatedEntity, "permAlias");
    }

    protected DetachedCriteria getPermissionCriteria(CriteriaSpecificationProxy criteria, IEntity relatedEntity, String permAlias) {
        DetachedCriteria permDetachedCriteria = buildPermissionCriteria(criteria, relatedEntity, permAlias);

        DetachedCriteria innerPermDetachedCriteria = permissionCriteriaHelper.getPropertyViewPermissionCriteria(getPropertyForPermission(), permDetachedCriteria.getAlias(), relatedEntity.getName());

        if (innerPermDetachedCriteria != null) {
            // A constant 1 projection is enough, because EXISTS only tests whether a row is
            // present.
            innerPermDetachedCriteria.setProjection(AdvancedProjections.constant(1));
            permDetachedCriteria.add(AdvancedSubqueries.exists(innerPermDetachedCriteria));
        }

        return permDetachedCriteria;
    }

    protected abstract String getPropertyForPermission();

    /**
     * Declared final, so subclasses can customise only through doManagePermissionCriteria, which
     * runs after the path joins are created.
     */
    protected final DetachedCriteria buildPermissionCriteria(CriteriaSpecificationProxy criteria, IEntity relatedEntity, String permAlias) {
        DetachedCriteria permDetachedCriteria = new CriteriaBuilder(hibernateTemplate).setAlias(permAlias).
                setEntityName(MetadataUtil.getStaticEntityByClass(relatedEntity.getEntityClass()).getName()).createCustomDetachedCriteria();

        //create the criteria aliases for the permission property path
        AttributePath permPath = MetadataUtil.stringToEntity(getPropertyForPermission());
        // For a complex-object path, the trailing "#" makes pathToCriteria also create the join
        // into the referenced entity.
        if (MetadataUtil.isPathMappedToComplexObject(permPath)) {
            permPath = MetadataUtil.stringToEntity(getPropertyForPermission() + "#");
        }

        CriteriaUtil.pathToCriteria(permDetachedCriteria, permPath);

        doManagePermissionCriteria(permDetachedCriteria);

        return permDetachedCriteria;
    }

    protected abstract void doManagePermissionCriteria(DetachedCriteria permDetachedCriteria);

}
