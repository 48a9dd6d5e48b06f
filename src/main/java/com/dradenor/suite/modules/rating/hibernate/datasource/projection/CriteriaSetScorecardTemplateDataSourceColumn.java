/*
 * Builds the subqueries behind a list column that, for each outer row, finds the scorecard
 * templates whose basedOnQuestionnairePointer equals that row's
 * historyDescription.historizableObjectPointer. Because the pointer sits directly on
 * ScorecardTemplate, no collection join is needed, unlike the criteria-set columns beside it.
 * createDetachedCriteria and getPermCollectionCountCriteria share getPermissionCriteria, and the
 * latter adds a distinct-id count. getCollectionCountCriteria counts matching templates without
 * any permission filtering.
 */
package com.dradenor.suite.modules.rating.hibernate.datasource.projection;

import com.dradenor.suite.kernel.hibernate.criteria.CriteriaBuilder;
import com.dradenor.suite.kernel.hibernate.datasource.projection.DomainObjectListReferencingDataSourceColumn;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedProjections;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedSubqueries;
import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;
import com.dradenor.suite.metadata.model.newapproach.IEntity;
import com.dradenor.suite.metadata.model.newapproach.util.MetadataUtil;
import com.dradenor.suite.modules.rating.domain.criteriaSet.ScorecardTemplate;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.factory.annotation.Configurable;

@Configurable
public class CriteriaSetScorecardTemplateDataSourceColumn extends
        DomainObjectListReferencingDataSourceColumn {

    /**
     * ScorecardTemplate metadata, resolved once in the constructor; it is the root of each
     * subquery and the reported collection element entity.
     */
    private IEntity scorecardTemplateEntity;

    public CriteriaSetScorecardTemplateDataSourceColumn(String property) {
        super(property);
        scorecardTemplateEntity = MetadataUtil.getStaticEntityByClass(ScorecardTemplate.class);
    }

    @Override
    protected DetachedCriteria createDetachedCriteria(CriteriaSpecificationProxy criteriaProxy,
            IEntity entity) {
        return getPermissionCriteria(criteriaProxy, entity, "permAlias");
    }

    @Override
    protected DetachedCriteria getCollectionCountCriteria(CriteriaSpecificationProxy criteriaProxy) {
        DetachedCriteria dc = DetachedCriteria.forClass(scorecardTemplateEntity.getEntityClass(),
                "collCount");
        dc.setProjection(AdvancedProjections.countDistinct("id"));
        // The property is unqualified, so it resolves against the collCount root; it is compared
        // with the outer row's pointer through the proxy alias.
        dc.add(Restrictions.eqProperty("basedOnQuestionnairePointer",
                criteriaProxy.getAlias() + ".historyDescription.historizableObjectPointer"));
        return dc;
    }

    @Override
    protected DetachedCriteria getPermCollectionCountCriteria(
            CriteriaSpecificationProxy criteriaProxy,
            IEntity entity) {
        // Same permission-filtered criteria under its own alias; the projection set afterwards
        // turns it into a distinct-id count.
        DetachedCriteria dc = getPermissionCriteria(criteriaProxy, entity, "permCollCount");
        dc.setProjection(AdvancedProjections.countDistinct("id"));
        return dc;
    }

    @Override
    protected IEntity getCollectionElementEntity() {
        return scorecardTemplateEntity;
    }

    /**
     * Builds the criteria on the scorecard templates based on the criteria set, restricted to
     * those the user may view.
     */
    protected DetachedCriteria getPermissionCriteria(CriteriaSpecificationProxy criteriaProxy,
            IEntity entity,
            String alias) {
        DetachedCriteria detachedCriteria =
                new CriteriaBuilder(hibernateTemplate).setAlias(alias)
                        .setEntityName(scorecardTemplateEntity.getName())
                        .createCustomDetachedCriteria();
        // Correlation to the outer row, qualified with this criteria's own root alias.
        detachedCriteria.add(Restrictions.eqProperty(detachedCriteria.getAlias() + "."
                + "basedOnQuestionnairePointer",
                criteriaProxy.getAlias() + ".historyDescription.historizableObjectPointer"));
        // When the helper returns null, templates are not filtered by property permission;
        // otherwise their questionnaire pointer must be among the permitted rows' historizable
        // pointers.
        DetachedCriteria permDc =
                permissionCriteriaHelper.getPropertyViewPermissionCriteria(getProperty(),
                        criteriaProxy.getAlias(), entity.getName());
        if (permDc != null) {
            permDc.setProjection(AdvancedProjections
                    .property("historyDescription.historizableObjectPointer"));
            detachedCriteria.add(AdvancedSubqueries.propertyIn(detachedCriteria.getAlias()
                    + "." + "basedOnQuestionnairePointer", permDc));
        }
        // Runs after the optional filter and in every case, restricting templates through the
        // helper's assigned-view-permission rule for ScorecardTemplate.
        permissionCriteriaHelper.applyViewAssignedPermissionsRestriction(detachedCriteria,
                detachedCriteria.getAlias(), scorecardTemplateEntity);
        return detachedCriteria;
    }
}
