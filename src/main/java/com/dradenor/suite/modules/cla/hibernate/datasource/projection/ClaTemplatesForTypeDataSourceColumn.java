/*
 * Builds Hibernate subqueries that list and count the templates whose type id equals the id of the
 * outer query's current row. getPermissionCriteria is the shared base: it ties templates to the
 * row, then narrows them by the column's property view permission and by the helper's
 * assigned-permission restriction. The list query and the permitted count both start from it, so
 * they filter the same way. The plain collection count ignores permissions and matches on type id
 * alone. The template entity is resolved once in the constructor and read by every method.
 */
package com.dradenor.suite.modules.cla.hibernate.datasource.projection;

import com.dradenor.suite.kernel.hibernate.criteria.CriteriaBuilder;
import com.dradenor.suite.kernel.hibernate.datasource.projection.DomainObjectListReferencingDataSourceColumn;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedProjections;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedSubqueries;
import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;
import com.dradenor.suite.metadata.model.newapproach.IEntity;
import com.dradenor.suite.metadata.model.newapproach.util.MetadataUtil;
import com.dradenor.suite.modules.cla.domain.ClaTemplate;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.factory.annotation.Configurable;

/**
 * ClaTemplatesForTypeDataSourceColumn class.
 */
@Configurable
public class ClaTemplatesForTypeDataSourceColumn extends DomainObjectListReferencingDataSourceColumn {

    /**
     * claTemplate entity instance.
     */
    private IEntity templateEntity;

    /**
     * Constructor.
     *
     * @param property Property name.
     */

    public ClaTemplatesForTypeDataSourceColumn(String property) {
        super(property);
        // Looked up once per column instance; each criteria built below uses this entity's class
        // or name, and getCollectionElementEntity returns it.
        templateEntity = MetadataUtil.getStaticEntityByClass(ClaTemplate.class);
    }

    @Override
    protected DetachedCriteria createDetachedCriteria(CriteriaSpecificationProxy criteria, IEntity entity) {
        // The list query is the permission query under the alias permAlias; the permitted count
        // builds the same query under permCollCount.
        return getPermissionCriteria(criteria, entity, "permAlias");
    }

    @Override
    protected DetachedCriteria getCollectionCountCriteria(CriteriaSpecificationProxy criteria) {
        // Correlated count of every template of this type, with no permission filter; with outer
        // alias t the restriction reads type.id = t.id.
        DetachedCriteria collectionCountCriteria = DetachedCriteria.forClass(templateEntity.getEntityClass(), "collCount");
        collectionCountCriteria.setProjection(AdvancedProjections.countDistinct("id"));
        collectionCountCriteria.add(Restrictions.eqProperty("type.id", criteria.getAlias() + ".id"));
        return collectionCountCriteria;
    }


    @Override
    protected DetachedCriteria getPermCollectionCountCriteria(CriteriaSpecificationProxy criteria, IEntity entity) {
        // Starts from the same permission filters as the list query, so the count agrees with the
        // rows the list can show.
        DetachedCriteria permCollectionCountCriteria = getPermissionCriteria(criteria, entity, "permCollCount");
        permCollectionCountCriteria.setProjection(AdvancedProjections.countDistinct("id"));
        return permCollectionCountCriteria;
    }


    @Override
    protected DetachedCriteria getPermissionCriteria(CriteriaSpecificationProxy criteria, IEntity entity, String permAlias) {
        // Criteria on the template entity, named by the caller's alias and built with the
        // inherited hibernateTemplate.
        DetachedCriteria permDetachedCriteria = new CriteriaBuilder(hibernateTemplate)
                .setAlias(permAlias)
                .setEntityName(templateEntity.getName())
                .createCustomDetachedCriteria();
        // Correlation to the outer row: with permAlias and outer alias t this reads
        // permAlias.type.id = t.id.
        permDetachedCriteria.add(Restrictions.eqProperty(permDetachedCriteria.getAlias() + ".type.id", criteria.getAlias() + ".id"));

        DetachedCriteria viewAllPermCriteria = permissionCriteriaHelper.getPropertyViewPermissionCriteria(
                getProperty(),
                criteria.getAlias(),
                entity.getName()
        );

        // A null result means no property-level view restriction applies, and only the
        // assigned-permission restriction below narrows the templates.
        if (viewAllPermCriteria != null) {
            // Projects ids so the result can serve as the value list of the IN test on type.id.
            viewAllPermCriteria.setProjection(AdvancedProjections.id());
            permDetachedCriteria.add(AdvancedSubqueries.propertyIn(permDetachedCriteria.getAlias() + ".type.id", viewAllPermCriteria));
        }
        // Applied whether or not the property-level restriction was added.
        permissionCriteriaHelper.applyViewAssignedPermissionsRestriction(permDetachedCriteria, permDetachedCriteria.getAlias(), templateEntity);
        return permDetachedCriteria;

    }


    @Override
    protected IEntity getCollectionElementEntity() {
        return templateEntity;
    }

}
