/*
 * Column listing a rating type's evaluation templates, filtered by view permissions. Every
 * criterion links templates to the outer query's row by matching type.id against the outer alias's
 * id. getPermissionCriteria builds the permission-filtered template query, which
 * createDetachedCriteria reuses under alias permAlias and getPermCollectionCountCriteria reuses
 * under alias permCollCount with a distinct-id count. getCollectionCountCriteria counts all linked
 * templates with no permission filters.
 */
package com.dradenor.suite.modules.rating.hibernate.datasource.projection;

import com.dradenor.suite.kernel.hibernate.criteria.CriteriaBuilder;
import com.dradenor.suite.kernel.hibernate.datasource.projection.DomainObjectListReferencingDataSourceColumn;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedProjections;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedSubqueries;
import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;
import com.dradenor.suite.metadata.model.newapproach.IEntity;
import com.dradenor.suite.metadata.model.newapproach.util.MetadataUtil;
import com.dradenor.suite.modules.rating.domain.process.rating.template.EvaluationTemplate;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.factory.annotation.Configurable;

@Configurable
public class RatingTypeEvaluationTemplateHibernateDataSourceColumn extends DomainObjectListReferencingDataSourceColumn {

    /**
     * Metadata for EvaluationTemplate, resolved once in the constructor. It is used for the entity
     * class, the entity name and the assigned-permission restriction.
     */
    private IEntity templateEntity;

    public RatingTypeEvaluationTemplateHibernateDataSourceColumn(String property) {
        super(property);
        this.templateEntity = MetadataUtil.getStaticEntityByClass(EvaluationTemplate.class);
    }

    protected DetachedCriteria createDetachedCriteria(CriteriaSpecificationProxy criteria, IEntity entityMetadata) {
        return getPermissionCriteria(criteria, entityMetadata, "permAlias");
    }

    protected DetachedCriteria getCollectionCountCriteria(CriteriaSpecificationProxy criteria) {
        // Counts every template whose type is the outer row, ignoring permissions.
        DetachedCriteria collectionCountCriteria = DetachedCriteria.forClass(templateEntity.getEntityClass(), "collCount");
        collectionCountCriteria.setProjection(AdvancedProjections.countDistinct("id"));
        collectionCountCriteria.add(Restrictions.eqProperty("type.id", criteria.getAlias() + ".id"));
        return collectionCountCriteria;
    }

    protected DetachedCriteria getPermCollectionCountCriteria(CriteriaSpecificationProxy criteria, IEntity entityMetadata) {
        DetachedCriteria permCollectionCountCriteria = getPermissionCriteria(criteria, entityMetadata, "permCollCount");
        // Replaces the permission criteria's projection with a distinct-id count, so the result is
        // the number of templates the user may view.
        permCollectionCountCriteria.setProjection(AdvancedProjections.countDistinct("id"));
        return permCollectionCountCriteria;
    }

    protected DetachedCriteria getPermissionCriteria(CriteriaSpecificationProxy criteria, IEntity entityMetadata, String detachedCriteriaAlias) {
        // The alias is supplied by the caller, so the listing (permAlias) and counting
        // (permCollCount) subqueries carry different aliases.
        DetachedCriteria permDetachedCriteria = new CriteriaBuilder(hibernateTemplate).setAlias(detachedCriteriaAlias)
                .setEntityName(templateEntity.getName()).createCustomDetachedCriteria();
        permDetachedCriteria.add(Restrictions.eqProperty(permDetachedCriteria.getAlias() + ".type.id", criteria.getAlias() + ".id"));

        // A non-null result means the helper supplied view-all criteria. Templates are then also
        // limited to types whose ids that criteria returns. With null, this filter is skipped.
        DetachedCriteria viewAll = permissionCriteriaHelper.getPropertyViewPermissionCriteria(this.getProperty(), criteria.getAlias(),
                entityMetadata.getName());
        if (viewAll != null) {
            viewAll.setProjection(AdvancedProjections.id());
            permDetachedCriteria.add(AdvancedSubqueries.propertyIn(permDetachedCriteria.getAlias() + ".type.id", viewAll));
        }
        // Applied in every case, after the optional view-all filter, against the template entity
        // and the subquery's own alias.
        permissionCriteriaHelper.applyViewAssignedPermissionsRestriction(permDetachedCriteria, permDetachedCriteria.getAlias(), templateEntity);

        return permDetachedCriteria;
    }

    protected IEntity getCollectionElementEntity() {
        return templateEntity;
    }

}
