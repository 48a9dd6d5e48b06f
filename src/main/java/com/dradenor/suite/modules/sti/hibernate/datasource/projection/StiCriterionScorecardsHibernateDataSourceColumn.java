/*
 * Supplies a list column of the scorecards whose question references point at the main row's
 * historizable object pointer, plus the two counts the base column asks for. The list query and
 * the permission-filtered count both come from getPermissionCriteria and differ only in alias and
 * projection. The plain count repeats the same join without any permission restriction. Every
 * query is correlated to the outer row through criteria.getAlias(), so each must be nested in the
 * criteria it was built from.
 */
package com.dradenor.suite.modules.sti.hibernate.datasource.projection;

import com.dradenor.suite.kernel.hibernate.CriteriaUtil;
import com.dradenor.suite.kernel.hibernate.criteria.CriteriaBuilder;
import com.dradenor.suite.kernel.hibernate.datasource.projection.DomainObjectListReferencingDataSourceColumn;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedProjections;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedSubqueries;
import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;
import com.dradenor.suite.metadata.model.newapproach.IEntity;
import com.dradenor.suite.metadata.model.AttributePath;
import com.dradenor.suite.metadata.model.newapproach.util.MetadataUtil;
import com.dradenor.suite.modules.sti.domain.scorecard.StiScorecard;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;

/**
 * Hibernate data source column representing the scorecards referencing a criterion.
 */
public class StiCriterionScorecardsHibernateDataSourceColumn extends DomainObjectListReferencingDataSourceColumn {


    /**
     * Metadata entity for StiScorecard, resolved once in the constructor; it supplies the entity
     * class, the name used in attribute paths and the entity for the permission check.
     */
    private IEntity scorecardEntity;

    /**
     * Constructor.
     * 
     * @param property property
     */
    public StiCriterionScorecardsHibernateDataSourceColumn(String property) {
        super(property);
        this.scorecardEntity = MetadataUtil.getStaticEntityByClass(StiScorecard.class);
    }

    

    @Override
    protected DetachedCriteria createDetachedCriteria(CriteriaSpecificationProxy criteria,
            IEntity collectionEntity) {
        // The list subquery uses alias permAlias, distinct from the permCollCount alias of the
        // permission count.
        return getPermissionCriteria(criteria, collectionEntity, "permAlias");
    }

    @Override
    protected DetachedCriteria getCollectionCountCriteria(CriteriaSpecificationProxy criteria) {
        /*
         * @formatter:off
         *
         * SELECT countDistinct(collCount.id)
         *                       FROM StiScorecard collCount  
         *                             JOIN collCount.questionReferences ref1 
         *                       WHERE  ref1.questionPointer = this.historyDescription.historizableObjectPointer
         *
         * @formatter:on
         */

        DetachedCriteria collectionCountCriteria = DetachedCriteria.forClass(
                this.scorecardEntity.getEntityClass(), "collCount");

        // Counts distinct scorecard ids because the join over questionReferences yields one row
        // per matching reference; a scorecard with two references to the same pointer still counts
        // once.
        collectionCountCriteria.setProjection(AdvancedProjections.countDistinct("id"));
        
        AttributePath path = MetadataUtil.stringToEntity(this.scorecardEntity.getName() + "#"
                + "questionReferences" + "#");

        // pathToCriteria adds the join along StiScorecard#questionReferences# to this criteria and
        // returns the joined reference's alias, which the restriction below needs.
        String aliasCollCountQuestionReference = CriteriaUtil.pathToCriteria(collectionCountCriteria, path)
                .getAlias();

        // Correlation: the reference's questionPointer must equal the outer row's
        // historyDescription.historizableObjectPointer, not its id.
        collectionCountCriteria.add(Restrictions.eqProperty(aliasCollCountQuestionReference + "."  
                + "questionPointer", criteria.getAlias() + "."
                + "historyDescription" + "." + "historizableObjectPointer"));
        return collectionCountCriteria;
    }

    @Override
    protected DetachedCriteria getPermCollectionCountCriteria(CriteriaSpecificationProxy criteria,
            IEntity collectionEntity) {
        /*
         * @formatter:off
         *
         * SELECT countDistinct(perm.id)                       
         *                       FROM StiScorecard perm
         *                             Join perm.questionReferences ref1 
         *                       WHERE  ref1.questionPointer = this.historyDescription.historizableObjectPointer
         *                       AND property view permission restriction
         *                       AND permission restriction
         *
         * @formatter:on
         */

        final DetachedCriteria permCollectionCountCriteria = getPermissionCriteria(criteria,
                collectionEntity, "permCollCount");

        // Puts a distinct id count on the permission criteria, so this count applies exactly the
        // filters of the list query.
        permCollectionCountCriteria.setProjection(AdvancedProjections.countDistinct("id"));

        return permCollectionCountCriteria;
    }

    /**
     * @param criteria the main criteria
     * @param collectionEntity the collection entity
     * @param alias the alias
     * @return a detached criteria for the referencing scorecards with permission restrictions applied
     */
    protected DetachedCriteria getPermissionCriteria(CriteriaSpecificationProxy criteria,
            IEntity collectionEntity, String alias) {
        /*
         * @formatter:off
         *
         * SELECT perm                       
         *                       FROM StiScorecard perm
         *                             Join perm.questionReferences ref1 
         *                       WHERE  ref1.questionPointer = this.historyDescription.historizableObjectPointer
         *                       AND property view permission restriction
         *                       AND permission restriction
         *
         * @formatter:on
         */

        final CriteriaBuilder criteriaBuilder = new CriteriaBuilder(this.hibernateTemplate);

        // CriteriaBuilder creates the scorecard criteria under the caller's alias, which keeps the
        // list and count variants apart.
        final DetachedCriteria permCriteria = criteriaBuilder.setAlias(alias).setEntityName(
                this.scorecardEntity.getName()).createCustomDetachedCriteria();

        AttributePath path = MetadataUtil.stringToEntity(this.scorecardEntity.getName() + "#"
                + "questionReferences" + "#");

        
        String aliasQuestionReference = CriteriaUtil.pathToCriteria(permCriteria, path).getAlias();

        permCriteria.add(Restrictions.eqProperty(aliasQuestionReference
                + "." + "questionPointer", criteria.getAlias() + "."
                + "historyDescription" + "." + "historizableObjectPointer"));

        // add property permission restrictions
        DetachedCriteria viewPermCriteria = this.permissionCriteriaHelper.
                getPropertyViewPermissionCriteria(getProperty(), criteria.getAlias(),
                        collectionEntity.getName());

        // When the helper returns null, the property restriction is skipped and only the entity
        // permissions below apply.
        if (viewPermCriteria != null) {
            // The view permission subquery is projected to
            // historyDescription.historizableObjectPointer, and the reference's questionPointer
            // must be in that set.
            viewPermCriteria.setProjection(AdvancedProjections.property("historyDescription"
                    + "." + "historizableObjectPointer"));

            permCriteria.add(AdvancedSubqueries.propertyIn(aliasQuestionReference
                    + "." + "questionPointer", viewPermCriteria));
        }

        // add entity permission restrictions
        this.permissionCriteriaHelper.applyViewAssignedPermissionsRestriction(permCriteria,
                permCriteria.getAlias(), this.scorecardEntity);

        return permCriteria;
    }

    @Override
    protected IEntity getCollectionElementEntity() {
        // Tells the base column that the list elements are scorecards.
        return this.scorecardEntity;
    }

 

}
