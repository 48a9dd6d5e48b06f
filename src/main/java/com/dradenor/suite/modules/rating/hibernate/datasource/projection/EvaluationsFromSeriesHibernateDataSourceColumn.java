/*
 * Supplies a list column that lists, for each outer row, the Rating objects reached through
 * AGGREGATED RatingDependencyRecord links whose source is that row. A dependency subquery turns
 * the outer row id into target rating ids, and each criteria here filters ratings by those ids.
 * getPermissionCriteria builds the permission-restricted element query, and both the element list
 * and the permitted count reuse it. getCollectionCountCriteria counts all linked ratings without
 * any permission filter.
 */
package com.dradenor.suite.modules.rating.hibernate.datasource.projection;

import com.dradenor.suite.kernel.hibernate.criteria.CriteriaBuilder;
import com.dradenor.suite.kernel.hibernate.datasource.projection.DomainObjectListReferencingDataSourceColumn;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedProjections;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedSubqueries;
import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;
import com.dradenor.suite.metadata.model.newapproach.IEntity;
import com.dradenor.suite.metadata.model.newapproach.util.MetadataUtil;
import com.dradenor.suite.modules.rating.domain.process.InquiryDependencyType;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;
import com.dradenor.suite.modules.rating.domain.process.rating.RatingDependencyRecord;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.factory.annotation.Configurable;

/**
 * Proxies data source column from RatingTemplate. Propagates the evaluations condition to Rating objects, restricted to
 * the evaluations the user is allowed to view by permissions.
 */
@Configurable
public class EvaluationsFromSeriesHibernateDataSourceColumn extends DomainObjectListReferencingDataSourceColumn {

    /**
     * Rating entity metadata, resolved once in the constructor; it is the element entity, and it
     * supplies the entity name and class used in the subqueries.
     */
    private IEntity ratingEntity;

    public EvaluationsFromSeriesHibernateDataSourceColumn() {
        super("ratingTemplate#evaluations");
        ratingEntity = MetadataUtil.getStaticEntityByClass(Rating.class);
    }

    @Override
    protected DetachedCriteria createDetachedCriteria(CriteriaSpecificationProxy criteria, IEntity entity) {
        // Uses the same permission criteria as the permitted count under the alias "permAlias", so
        // the listed ratings and the permitted count describe the same set.
        return getPermissionCriteria(criteria, entity, "permAlias");
    }

    @Override
    protected DetachedCriteria getCollectionCountCriteria(CriteriaSpecificationProxy criteria) {
        // Correlated subquery: target ids of AGGREGATED dependency records whose source is the
        // current outer row, e.g. outer row id 5 yields the ids of every rating aggregated from 5.
        DetachedCriteria dpdCriteria = DetachedCriteria.forClass(RatingDependencyRecord.class, "ratingDep");
        dpdCriteria.add(Restrictions.eqProperty("source.id", criteria.getAlias() + ".id"));
        dpdCriteria.add(Restrictions.eq("type", InquiryDependencyType.AGGREGATED));
        dpdCriteria.setProjection(AdvancedProjections.property("target.id"));
        DetachedCriteria collectionCountCriteria = DetachedCriteria.forClass(ratingEntity.getEntityClass(), "collCount");
        // Counting distinct ids means a rating reached through two dependency records is still
        // counted once.
        collectionCountCriteria.setProjection(AdvancedProjections.countDistinct("id"));
        collectionCountCriteria.add(AdvancedSubqueries.propertyIn("id", dpdCriteria));
        return collectionCountCriteria;
    }

    @Override
    protected DetachedCriteria getPermCollectionCountCriteria(CriteriaSpecificationProxy criteria, IEntity entity) {
        DetachedCriteria permCollCountCriteria = getPermissionCriteria(criteria, entity, "permCollCount");
        // Reuses the permission criteria under its own alias and replaces its projection with a
        // distinct id count.
        permCollCountCriteria.setProjection(AdvancedProjections.countDistinct("id"));
        return permCollCountCriteria;
    }

    /**
     * Builds a Rating criteria under permAlias limited to targets of the outer row's AGGREGATED
     * dependencies, then narrows it by property view permissions when the helper returns a
     * restriction, and always by the view-assigned permissions on the rating entity.
     */
    protected DetachedCriteria getPermissionCriteria(CriteriaSpecificationProxy criteria, IEntity entity, String permAlias) {
        DetachedCriteria dpdCriteria = DetachedCriteria.forClass(RatingDependencyRecord.class, "ratingDep");
        dpdCriteria.add(Restrictions.eqProperty("source.id", criteria.getAlias() + ".id"));
        dpdCriteria.add(Restrictions.eq("type", InquiryDependencyType.AGGREGATED));
        dpdCriteria.setProjection(AdvancedProjections.property("target.id"));
        DetachedCriteria permDetachedCriteria = new CriteriaBuilder(hibernateTemplate).setAlias(permAlias).setEntityName(ratingEntity.getName()).createCustomDetachedCriteria();
        permDetachedCriteria.add(AdvancedSubqueries.propertyIn("id", dpdCriteria));
        DetachedCriteria permProjDetachedCriteria = permissionCriteriaHelper.getPropertyViewPermissionCriteria(getProperty(), criteria.getAlias(), entity.getName());
        // A null result means no property-level restriction applies, and only the dependency
        // filter and the assigned-permissions restriction remain.
        if (permProjDetachedCriteria != null) {
            // Reduces the permission criteria to the ids of the permitted source rows, so the next
            // subquery can keep only ratings aggregated from one of them.
            permProjDetachedCriteria.setProjection(AdvancedProjections.id());
            DetachedCriteria dependencyCriteria = DetachedCriteria.forClass(RatingDependencyRecord.class, "ratingDep");
            dependencyCriteria.add(AdvancedSubqueries.propertyIn("source.id", permProjDetachedCriteria));
            dependencyCriteria.add(Restrictions.eq("type", InquiryDependencyType.AGGREGATED));
            dependencyCriteria.setProjection(AdvancedProjections.property("target.id"));
            permDetachedCriteria.add(AdvancedSubqueries.propertyIn(permDetachedCriteria.getAlias() + ".id", dependencyCriteria));
        }
        // Applied in both branches, so a rating is listed only if the user may also view that
        // rating itself.
        permissionCriteriaHelper.applyViewAssignedPermissionsRestriction(permDetachedCriteria, permDetachedCriteria.getAlias(), ratingEntity);
        return permDetachedCriteria;
    }

    @Override
    protected IEntity getCollectionElementEntity() {
        return ratingEntity;
    }

}
