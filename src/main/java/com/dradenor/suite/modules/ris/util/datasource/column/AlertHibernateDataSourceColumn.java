package com.dradenor.suite.modules.ris.util.datasource.column;

import com.dradenor.suite.kernel.hibernate.criteria.CriteriaBuilder;
import com.dradenor.suite.kernel.hibernate.datasource.projection.DomainObjectListReferencingDataSourceColumn;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedProjections;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedSubqueries;
import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;
import com.dradenor.suite.metadata.model.newapproach.IEntity;
import com.dradenor.suite.metadata.model.newapproach.util.MetadataUtil;
import com.dradenor.suite.modules.ris.domain.alert.Alert;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;

/**
 * Hibernate domain object list referencing data source column for alert.
 * Includes permissions criteria.
 */
public class AlertHibernateDataSourceColumn extends
        DomainObjectListReferencingDataSourceColumn {

    /**
     * Alert entity.
     */
    private IEntity alertEntity;

    /**
     * Constructor.
     *
     * @param property property of starting entity
     */
    protected AlertHibernateDataSourceColumn(final String property) {
        // Resolves the alert entity once at construction; later criteria all use this entity's
        // class and name.
        super(property);
        alertEntity = MetadataUtil.getStaticEntityByClass(Alert.class);
    }

    /**
     * Creates the permission dependent alert criteria.
     */
    protected DetachedCriteria createDetachedCriteria(
            final CriteriaSpecificationProxy criteria, final IEntity entity) {
        // The main detached criteria is the permission-restricted alert list for the outer
        // assessment.
        return getPermissionCriteria(criteria, entity, "permAlias");
    }

    /**
     * Creates criteria counting all alerts of the assessment.
     */
    protected DetachedCriteria getCollectionCountCriteria(
            final CriteriaSpecificationProxy criteria) {
        // Counts every alert of the assessment, ignoring permissions. Compared with the permission
        // count, it shows whether some alerts are hidden.
        final DetachedCriteria collectionCountCriteria = DetachedCriteria
                .forClass(alertEntity.getEntityClass(), "collCount");
        // A distinct id count keeps joins added later from counting the same alert more than once.
        collectionCountCriteria.setProjection(AdvancedProjections.countDistinct("id"));
        collectionCountCriteria.add(Restrictions.eqProperty("assessment.id", criteria.getAlias()
                + ".id"));
        return collectionCountCriteria;
    }

    /**
     * Creates criteria counting the alerts of the assessment visible by permissions.
     */
    protected DetachedCriteria getPermCollectionCountCriteria(
            final CriteriaSpecificationProxy criteria, final IEntity entity) {
        // Uses its own alias so it can coexist with the list criteria under "permAlias" in the
        // same outer query.
        final DetachedCriteria permCollectionCountCriteria = getPermissionCriteria(criteria, entity,
                "permCollCount");
        permCollectionCountCriteria.setProjection(AdvancedProjections.countDistinct("id"));
        return permCollectionCountCriteria;
    }

    /**
     * Creates detached criteria for building permissions restrictions.
     *
     * @param criteria Assessment criteria
     * @param entity Assessment entity
     * @param permAlias Alert permission alias
     * @return Alert permission criteria
     */
    protected DetachedCriteria getPermissionCriteria(
            final CriteriaSpecificationProxy criteria, final IEntity entity,
            final String permAlias) {
        // returns permission dependent criteria

        // create detached and restrict by passed entity id
        final DetachedCriteria permDetachedCriteria = new CriteriaBuilder(hibernateTemplate)
                .setAlias(permAlias)
                .setEntityName(alertEntity.getName()).createCustomDetachedCriteria();
        // Ties the alerts to the outer assessment row through the outer criteria's alias.
        permDetachedCriteria.add(Restrictions.eqProperty(permDetachedCriteria.getAlias()
                + ".assessment.id", criteria.getAlias() + ".id"));

        // if property is to view any non-assigned id need to add additional restrictions
        // get restricting permission criteria according to property and user roles
        final DetachedCriteria viewAllPermCriteria = permissionCriteriaHelper
                .getPropertyViewPermissionCriteria(getProperty(), criteria.getAlias(),
                        entity.getName());

        // add additional restrictions
        if (viewAllPermCriteria != null) {
            // restrict by assigned entity's detached data source id
            viewAllPermCriteria.setProjection(AdvancedProjections.id());
            // Restricts to assessments the view-all permission criteria allows. When the helper
            // returns null, no extra restriction applies here.
            permDetachedCriteria.add(AdvancedSubqueries.propertyIn(permDetachedCriteria.getAlias()
                    + ".assessment.id", viewAllPermCriteria));
        }

        // apply restrictions related to own records
        permissionCriteriaHelper.applyViewAssignedPermissionsRestriction(permDetachedCriteria,
                permDetachedCriteria.getAlias(), alertEntity);

        // The own-record restriction has already been applied by the helper, so the returned
        // criteria includes all permission rules.
        return permDetachedCriteria;
    }

    /**
     * Returns the alert entity as collection element entity.
     */
    protected IEntity getCollectionElementEntity() {
        return alertEntity;
    }

}
