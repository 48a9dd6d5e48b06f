/*
 * Builds the Hibernate subqueries behind a list column that, for each outer row, finds the
 * criteria sets whose chapters collection holds an entry with chapterPointer equal to that row's
 * historyDescription.historizableObjectPointer. The inherited column logic calls the four
 * overrides. createDetachedCriteria and getPermCollectionCountCriteria both go through
 * getPermissionCriteria and differ only in the alias they pass and the count projection the second
 * one adds. getCollectionCountCriteria builds the same correlation with no permission filtering.
 * The outer alias taken from criteriaProxy ties every subquery to the current row.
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
public class CriteriaSetChapterDataSourceColumn extends DomainObjectListReferencingDataSourceColumn {

    /**
     * CriteriaSet metadata, resolved once in the constructor; it is the root entity of every
     * subquery here and is reported as the collection element entity.
     */
    private IEntity         criteriaSetEntity;

    public CriteriaSetChapterDataSourceColumn(String property) {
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
        // Counts distinct criteria-set ids, so a set joined through several matching chapters
        // entries is still counted once.
        dc.setProjection(AdvancedProjections.countDistinct("id"));
        // Path from CriteriaSet into its chapters collection; pathToCriteria adds that join to dc
        // and returns the alias that qualifies chapterPointer.
        AttributePath ap = MetadataUtil.stringToEntity(criteriaSetEntity.getName() + "#"
                + "chapters" + "#");
        String alias = CriteriaUtil.pathToCriteria(dc, ap).getAlias();
        // Correlates with the outer row: only chapter entries pointing at that row's historizable
        // object match.
        dc.add(Restrictions.eqProperty(alias + ".chapterPointer",
                criteriaProxy.getAlias() + ".historyDescription.historizableObjectPointer"));
        return dc;
    }

    @Override
    protected DetachedCriteria getPermCollectionCountCriteria(
            CriteriaSpecificationProxy criteriaProxy,
            IEntity entity) {
        // Same permission-filtered criteria under its own alias, with its projection set
        // afterwards to a distinct-id count so it yields a single number.
        DetachedCriteria dc = getPermissionCriteria(criteriaProxy, entity, "permCollCount");
        dc.setProjection(AdvancedProjections.countDistinct("id"));
        return dc;
    }

    @Override
    protected IEntity getCollectionElementEntity() {
        return criteriaSetEntity;
    }

    /**
     * Builds the criteria on the criteria sets referencing the chapter, restricted to those the
     * user may view.
     */
    protected DetachedCriteria getPermissionCriteria(CriteriaSpecificationProxy criteriaProxy,
            IEntity entity,
            String alias) {
        DetachedCriteria detachedCriteria =
                new CriteriaBuilder(hibernateTemplate).setAlias(alias)
                        .setEntityName(criteriaSetEntity.getName()).createCustomDetachedCriteria();
        AttributePath ap = MetadataUtil.stringToEntity(criteriaSetEntity.getName() + "#"
                + "chapters" + "#");
        String aliasAttr = CriteriaUtil.pathToCriteria(detachedCriteria, ap).getAlias();
        detachedCriteria.add(Restrictions.eqProperty(aliasAttr + ".chapterPointer",
                criteriaProxy.getAlias() + ".historyDescription.historizableObjectPointer"));
        // Optional view-permission subquery for this column's property on the outer entity; when
        // it is null, no chapter-level restriction is added.
        DetachedCriteria permDc =
                permissionCriteriaHelper.getPropertyViewPermissionCriteria(getProperty(),
                        criteriaProxy.getAlias(), entity.getName());
        if (permDc != null) {
            // The permitted rows are projected to their historizable pointer so chapterPointer can
            // be tested for membership in that set.
            permDc.setProjection(AdvancedProjections
                    .property("historyDescription.historizableObjectPointer"));
            detachedCriteria.add(AdvancedSubqueries.propertyIn(aliasAttr + ".chapterPointer",
                    permDc));
        }
        // Applied whether or not permDc existed: it restricts the criteria sets themselves through
        // the helper's assigned-view-permission rule for CriteriaSet.
        permissionCriteriaHelper.applyViewAssignedPermissionsRestriction(detachedCriteria,
                detachedCriteria.getAlias(), criteriaSetEntity);
        return detachedCriteria;
    }
}
