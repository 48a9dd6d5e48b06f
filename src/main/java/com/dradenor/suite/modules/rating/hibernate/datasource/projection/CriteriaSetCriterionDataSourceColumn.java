/*
 * Builds the Hibernate subqueries behind a list column that, for each outer row, finds the
 * criteria sets whose questionReferences collection holds an entry with questionPointer equal to
 * that row's historyDescription.historizableObjectPointer. The base column calls the four
 * overrides. createDetachedCriteria and getPermCollectionCountCriteria share
 * getPermissionCriteria, and the count variant replaces the projection with a distinct-id count.
 * getCollectionCountCriteria applies the same correlation without any permission filter. Every
 * subquery is bound to the current row through the outer alias exposed by criteriaProxy.
 */
package com.dradenor.suite.modules.rating.hibernate.datasource.projection;

import com.dradenor.suite.kernel.hibernate.CriteriaUtil;
import com.dradenor.suite.kernel.hibernate.criteria.CriteriaBuilder;
import com.dradenor.suite.kernel.hibernate.datasource.projection.DomainObjectListReferencingDataSourceColumn;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedProjections;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedSubqueries;
import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;
import com.dradenor.suite.metadata.model.newapproach.IEntity;
import com.dradenor.suite.metadata.model.AttributePath;
import com.dradenor.suite.metadata.model.newapproach.util.MetadataUtil;
import com.dradenor.suite.modules.rating.domain.criteriaSet.CriteriaSet;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.factory.annotation.Configurable;

@Configurable
public class CriteriaSetCriterionDataSourceColumn extends DomainObjectListReferencingDataSourceColumn {

    /**
     * CriteriaSet metadata, looked up once per instance; it serves as the root of each subquery
     * and as the reported collection element entity.
     */
    private IEntity         criteriaSetEntity;

    public CriteriaSetCriterionDataSourceColumn(String property) {
        super(property);
        criteriaSetEntity = MetadataUtil.getStaticEntityByClass(CriteriaSet.class);
    }

    /**
     * @see com.dradenor.suite.kernel.hibernate.datasource.projection.DomainObjectListReferencingDataSourceColumn#createDetachedCriteria(com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy,
     *      com.dradenor.suite.metadata.model.newapproach.IEntity)
     */
    @Override
    protected DetachedCriteria createDetachedCriteria(CriteriaSpecificationProxy criteriaProxy,
            IEntity entity) {
        return getPermissionCriteria(criteriaProxy, entity, "permAlias");
    }

    @Override
    protected DetachedCriteria getCollectionCountCriteria(CriteriaSpecificationProxy criteriaProxy) {
        DetachedCriteria dc = DetachedCriteria.forClass(criteriaSetEntity.getEntityClass(),
                "collCount");
        // A distinct count keeps a criteria set with several matching questionReferences entries
        // from being counted more than once.
        dc.setProjection(AdvancedProjections.countDistinct("id"));
        // Path into the questionReferences collection; pathToCriteria joins it onto dc and hands
        // back the alias used to qualify questionPointer.
        AttributePath ap = MetadataUtil.stringToEntity(criteriaSetEntity.getName() + "#"
                + "questionReferences" + "#");
        String alias = CriteriaUtil.pathToCriteria(dc, ap).getAlias();
        // Only question references pointing at the outer row's historizable object satisfy this
        // correlation.
        dc.add(Restrictions.eqProperty(alias + ".questionPointer",
                criteriaProxy.getAlias() + ".historyDescription.historizableObjectPointer"));
        return dc;
    }

    @Override
    protected DetachedCriteria getPermCollectionCountCriteria(
            CriteriaSpecificationProxy criteriaProxy,
            IEntity entity) {
        // Reuses the filtered criteria under a separate alias, then swaps in a distinct-id count
        // projection so the subquery returns one value.
        DetachedCriteria dc = getPermissionCriteria(criteriaProxy, entity, "permCollCount");
        dc.setProjection(AdvancedProjections.countDistinct("id"));
        return dc;
    }

    @Override
    protected IEntity getCollectionElementEntity() {
        return criteriaSetEntity;
    }

    /**
     * Builds the criteria on the criteria sets referencing the question, restricted to those the
     * user may view.
     */
    protected DetachedCriteria getPermissionCriteria(CriteriaSpecificationProxy criteriaProxy,
            IEntity entity,
            String alias) {
        DetachedCriteria detachedCriteria =
                new CriteriaBuilder(hibernateTemplate).setAlias(alias)
                        .setEntityName(criteriaSetEntity.getName()).createCustomDetachedCriteria();
        AttributePath ap = MetadataUtil.stringToEntity(criteriaSetEntity.getName() + "#"
                + "questionReferences" + "#");
        String aliasAttr = CriteriaUtil.pathToCriteria(detachedCriteria, ap).getAlias();
        detachedCriteria.add(Restrictions.eqProperty(aliasAttr + ".questionPointer",
                criteriaProxy.getAlias() + ".historyDescription.historizableObjectPointer"));
        // Null means no property-level view restriction applies; otherwise questionPointer must be
        // among the historizable pointers of the rows the user may view.
        DetachedCriteria permDc =
                permissionCriteriaHelper.getPropertyViewPermissionCriteria(getProperty(),
                        criteriaProxy.getAlias(), entity.getName());
        if (permDc != null) {
            // The projection turns the permission subquery into a list of pointers that the
            // propertyIn test below compares against.
            permDc.setProjection(AdvancedProjections
                    .property("historyDescription.historizableObjectPointer"));
            detachedCriteria.add(AdvancedSubqueries.propertyIn(aliasAttr + ".questionPointer",
                    permDc));
        }
        // Always applied last, independent of permDc: it limits the criteria sets themselves
        // through the helper's assigned-view-permission rule for CriteriaSet.
        permissionCriteriaHelper.applyViewAssignedPermissionsRestriction(detachedCriteria,
                detachedCriteria.getAlias(), criteriaSetEntity);
        return detachedCriteria;
    }
}
