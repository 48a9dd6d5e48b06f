/*
 * Supplies a list column of the criteria referenced by the main scorecard. A criterion belongs to
 * it when its historizable object pointer is among the questionPointers of the question references
 * whose scorecard is the main row. The relation is built as an IN subquery over
 * StiQuestionReference rather than a join. The list query and the permission-filtered count share
 * getPermissionCriteria and differ only by alias and projection, while the plain count builds the
 * same filter without permissions.
 */
package com.dradenor.suite.modules.sti.hibernate.datasource.projection;

import com.dradenor.suite.kernel.hibernate.CriteriaUtil;
import com.dradenor.suite.kernel.hibernate.criteria.CriteriaBuilder;
import com.dradenor.suite.kernel.hibernate.datasource.projection.DomainObjectListReferencingDataSourceColumn;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedProjections;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedRestrictions;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedSubqueries;
import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;
import com.dradenor.suite.metadata.model.newapproach.IEntity;
import com.dradenor.suite.metadata.model.AttributePath;
import com.dradenor.suite.metadata.model.newapproach.util.MetadataUtil;
import com.dradenor.suite.modules.sti.domain.criteria.StiCriterion;
import com.dradenor.suite.modules.sti.domain.scorecard.StiQuestionReference;

import org.hibernate.criterion.DetachedCriteria;

/**
 * Hibernate data source column representing a scorecard's criteria.
 */
public class StiScorecardCriteriaHibernateDataSourceColumn extends DomainObjectListReferencingDataSourceColumn {


    /**
     * Metadata entity for StiCriterion, resolved once in the constructor; it supplies the entity
     * class, the entity name and the entity for permission checks.
     */
    private IEntity questionEntity;

    /**
     * Constructor.
     * 
     * @param property property
     */
    public StiScorecardCriteriaHibernateDataSourceColumn(String property) {
        super(property);
        this.questionEntity = MetadataUtil.getStaticEntityByClass(StiCriterion.class);
    }

    

    @Override
    protected DetachedCriteria createDetachedCriteria(CriteriaSpecificationProxy criteria,
            IEntity collectionEntity) {
        // The list subquery uses alias permAlias; the permission count uses permCollCount.
        return getPermissionCriteria(criteria, collectionEntity, "permAlias");
    }

    @Override
    protected DetachedCriteria getCollectionCountCriteria(CriteriaSpecificationProxy criteria) {
        /*
         * @formatter:off
         *
         * SELECT countDistinct(collCount.id)
         * FROM StiCriterion collCount
         * WHERE collCount.historyDescription.historizableObjectPointer IN (
         *     SELECT questionReference.questionPointer
         *     FROM StiQuestionReference questionReference
         *     WHERE questionReference.scorecard.id = this.id)
         *
         * @formatter:on
         */

        DetachedCriteria joinCriteria = DetachedCriteria.forClass(StiQuestionReference.class,
                "questionReference");
        // The inner subquery yields the question pointers of references whose scorecard id equals
        // the outer row's id; e.g. a scorecard with references to pointers P1 and P2 yields {P1,
        // P2}.
        joinCriteria.setProjection(AdvancedProjections.property("questionPointer"));
        joinCriteria.add(AdvancedRestrictions.eqProperty("scorecard"
                + ".id", criteria.getAlias() + ".id"));
        DetachedCriteria collectionCountCriteria = DetachedCriteria.forClass(
                this.questionEntity.getEntityClass(), "collCount");

        // Counts distinct criterion ids whose historizable pointer is in that set, so separate
        // criterion rows sharing a listed pointer are each counted.
        collectionCountCriteria.setProjection(AdvancedProjections.countDistinct("id"));
        
        collectionCountCriteria.add(AdvancedSubqueries.propertyIn("historyDescription"
                + "." + "historizableObjectPointer", joinCriteria));
        return collectionCountCriteria;
    }

    @Override
    protected DetachedCriteria getPermCollectionCountCriteria(CriteriaSpecificationProxy criteria,
            IEntity collectionEntity) {
        /*
         * @formatter:off
         *
         * SELECT countDistinct(perm.id)
         * FROM StiCriterion perm
         * WHERE perm.historyDescription.historizableObjectPointer IN (
         *     SELECT questionReference.questionPointer
         *     FROM StiQuestionReference questionReference
         *     WHERE questionReference.scorecard.id = this.id)
         * AND Permissions
         *
         * @formatter:on
         */

        final DetachedCriteria permCollectionCountCriteria = getPermissionCriteria(criteria,
                collectionEntity, "permCollCount");

        permCollectionCountCriteria.setProjection(AdvancedProjections.countDistinct("id"));

        return permCollectionCountCriteria;
    }

    /**
     * @param criteria the main criteria
     * @param collectionEntity the collection entity
     * @param alias the alias
     * @return a detached criteria for the scorecard's criteria with permission restrictions applied
     */
    protected DetachedCriteria getPermissionCriteria(CriteriaSpecificationProxy criteria,
            IEntity collectionEntity, String alias) {
        /*
         * @formatter:off
         *
         * SELECT perm
         * FROM StiCriterion perm
         * WHERE perm.historyDescription.historizableObjectPointer IN (
         *     SELECT questionReference.questionPointer
         *     FROM StiQuestionReference questionReference
         *     WHERE questionReference.scorecard.id = this.id)
         * AND Permissions
         *
         * @formatter:on
         */

        final DetachedCriteria joinCriteria = DetachedCriteria.forClass(StiQuestionReference.class,
                "questionReference");

        
        // The join subquery projects only questionPointer, giving one value per row for the IN
        // comparison below.
        joinCriteria.setProjection(AdvancedProjections.property("questionPointer"));
        
        joinCriteria.add(AdvancedRestrictions.eqProperty("scorecard"
                + ".id", criteria.getAlias() + ".id"));

        final CriteriaBuilder criteriaBuilder = new CriteriaBuilder(this.hibernateTemplate);

        // CriteriaBuilder creates the criterion criteria under the caller's alias, keeping the
        // list and count subqueries apart.
        DetachedCriteria permCriteria = criteriaBuilder.setAlias(alias).setEntityName(
                this.questionEntity.getName()).createCustomDetachedCriteria();

        permCriteria.add(AdvancedSubqueries.propertyIn("historyDescription"
                + "." + "historizableObjectPointer", joinCriteria));

        // add property permission restrictions
        DetachedCriteria viewPermCriteria = this.permissionCriteriaHelper.
                getPropertyViewPermissionCriteria(getProperty(), criteria.getAlias(),
                        collectionEntity.getName());

        // When the helper returns null, only the entity permissions below restrict the list.
        if (viewPermCriteria != null) {

            // The path walks stiScorecard, questionReferences and questionPointer; pathToCriteria
            // adds those joins to the view permission criteria and returns the pointer's alias,
            // whose id is then projected.
            AttributePath path = MetadataUtil.stringToEntity("stiScorecard"
                    + "#" + "questionReferences" + "#" + "questionPointer" + "#id");
            String aliasQuestionPointer = CriteriaUtil.pathToCriteria(viewPermCriteria, path).getAlias();

            viewPermCriteria.setProjection(AdvancedProjections.property(aliasQuestionPointer
                    + ".id"));

            // A criterion then needs its historizable pointer both in the scorecard's references
            // and in this permitted pointer set.
            permCriteria.add(AdvancedSubqueries.propertyIn("historyDescription"
                    + "." + "historizableObjectPointer", viewPermCriteria));
        }

        // add entity permission restrictions
        this.permissionCriteriaHelper.applyViewAssignedPermissionsRestriction(permCriteria,
                permCriteria.getAlias(), this.questionEntity);

        return permCriteria;
    }

    @Override
    protected IEntity getCollectionElementEntity() {
        // Tells the base column that the list elements are StiCriterion entities.
        return this.questionEntity;
    }

 

}
