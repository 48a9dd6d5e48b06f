/*
 * Lists the indicators of a scorecard as a collection column, filtered by view permissions. The
 * indicators are found through the scorecard's IndicatorReference rows by matching
 * historyDescription.historizableObjectPointer against the references' indicatorPointer.
 * getPermissionCriteria builds the permission-filtered criteria used both for the listed elements
 * and for the permitted count, while getCollectionCountCriteria counts without any permission
 * filtering. The criteria rely on the inherited hibernateTemplate and permissionCriteriaHelper.
 */
package com.dradenor.suite.modules.ris.util.datasource.column;

import com.dradenor.suite.kernel.hibernate.CriteriaUtil;
import com.dradenor.suite.kernel.hibernate.criteria.CriteriaBuilder;
import com.dradenor.suite.kernel.hibernate.datasource.projection.DomainObjectListReferencingDataSourceColumn;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedProjections;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedRestrictions;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedSubqueries;
import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;
import com.dradenor.suite.metadata.model.newapproach.IEntity;
import com.dradenor.suite.metadata.model.newapproach.util.MetadataUtil;
import com.dradenor.suite.modules.ris.domain.indicator.Indicator;
import com.dradenor.suite.modules.ris.domain.scorecard.IndicatorReference;

import org.hibernate.criterion.DetachedCriteria;

public class IndicatorsDataSourceColumn extends DomainObjectListReferencingDataSourceColumn {

    /**
     * Resolved once in the constructor and used as the element entity, the class counted and the
     * entity passed to the permission helper.
     */
    private IEntity indicatorEntity;

    public IndicatorsDataSourceColumn(String property) {
        super(property);
        indicatorEntity = MetadataUtil.getStaticEntityByClass(Indicator.class);
    }

    @Override
    protected DetachedCriteria createDetachedCriteria(CriteriaSpecificationProxy criteria, IEntity entity) {
        // The elements use alias "permAlias", while the permitted count builds the same criteria
        // under "permCollCount", so both can appear in one query.
        return getPermissionCriteria(criteria, entity, "permAlias");
    }

    @Override
    protected DetachedCriteria getCollectionCountCriteria(CriteriaSpecificationProxy criteria) {
        // Built separately from the reference subquery in getPermissionCriteria, with the same
        // alias, projection and scorecard restriction.
        DetachedCriteria indicatorReferenceDetachedCriteria = DetachedCriteria
                .forClass(IndicatorReference.class, "indicatorReference");
        indicatorReferenceDetachedCriteria.setProjection(AdvancedProjections.property("indicatorPointer"));
        indicatorReferenceDetachedCriteria.add(AdvancedRestrictions.eqProperty("scorecard.id", criteria.getAlias() + ".id"));
        DetachedCriteria collectionCountCriteria = DetachedCriteria.forClass(
                indicatorEntity.getEntityClass(), "collCount");
        // Every indicator whose history pointer appears among the scorecard's references counts
        // once, with no permission check, unlike getPermCollectionCountCriteria.
        collectionCountCriteria.setProjection(AdvancedProjections.countDistinct("id"));
        collectionCountCriteria.add(AdvancedSubqueries.propertyIn(
                "historyDescription.historizableObjectPointer", indicatorReferenceDetachedCriteria));
        return collectionCountCriteria;
    }

    @Override
    protected DetachedCriteria getPermCollectionCountCriteria(CriteriaSpecificationProxy criteria, IEntity entity) {
        // Reuses the permission-filtered criteria and only swaps in a distinct-id count as
        // projection.
        DetachedCriteria permCollectionCountCriteria = getPermissionCriteria(criteria, entity, "permCollCount");
        permCollectionCountCriteria.setProjection(AdvancedProjections.countDistinct("id"));
        return permCollectionCountCriteria;
    }


    /**
     * The alias is a parameter so the same criteria can be built more than once in one query
     * without alias clashes.
     */
    protected DetachedCriteria getPermissionCriteria(CriteriaSpecificationProxy criteria, IEntity entity, String permAlias) {
        //Indicators are fetched through the indicator references of the scorecard.
        DetachedCriteria indicatorReferenceDetachedCriteria = DetachedCriteria.forClass(IndicatorReference.class, "indicatorReference");
        indicatorReferenceDetachedCriteria.setProjection(AdvancedProjections.property("indicatorPointer"));
        indicatorReferenceDetachedCriteria.add(AdvancedRestrictions.eqProperty("scorecard.id", criteria.getAlias() + ".id"));

        //Make sure only view-assigned indicators are returned
        DetachedCriteria permDetachedCriteria = new CriteriaBuilder(hibernateTemplate).setAlias(permAlias).setEntityName(indicatorEntity.getName()).createCustomDetachedCriteria();
        permDetachedCriteria.add(AdvancedSubqueries.propertyIn("historyDescription.historizableObjectPointer", indicatorReferenceDetachedCriteria));
        // When the helper returns a criteria, indicators are further limited to those it reaches;
        // when it returns null this extra restriction is skipped.
        DetachedCriteria viewAllPermCriteria = permissionCriteriaHelper.getPropertyViewPermissionCriteria(getProperty(), criteria.getAlias(), entity.getName());
        if (viewAllPermCriteria != null) {
            // Finds the sub-criteria for the scorecard path
            // risScorecard#indicatorReferences#indicatorPointer#id and uses its alias to project
            // the reachable indicator pointer ids.
            String pointerAlias = CriteriaUtil.pathToCriteria(viewAllPermCriteria, MetadataUtil.stringToEntity("risScorecard#indicatorReferences#indicatorPointer#id")).getAlias();
            viewAllPermCriteria.setProjection(AdvancedProjections.property(pointerAlias+".id"));
            permDetachedCriteria.add(AdvancedSubqueries.propertyIn("historyDescription.historizableObjectPointer", viewAllPermCriteria));
        }
        // Applied whether or not the property view criteria was present.
        permissionCriteriaHelper.applyViewAssignedPermissionsRestriction(permDetachedCriteria, permDetachedCriteria.getAlias(), indicatorEntity);
        return permDetachedCriteria;
    }

    @Override
    protected IEntity getCollectionElementEntity() {
        // Same indicator entity resolved in the constructor.
        return indicatorEntity;
    }
}
