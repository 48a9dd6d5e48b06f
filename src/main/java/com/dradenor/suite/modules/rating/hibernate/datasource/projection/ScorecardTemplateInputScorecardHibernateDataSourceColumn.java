/*
 * Column listing the criteria sets that a scorecard template takes input from, found through the
 * template's respond rules. Each query projects respondRules.sourceQuestionnairePointer.id from
 * the outer row's template and matches it against a criteria set's
 * historyDescription.historizableObjectPointer.id. Only the last slice of the template and the
 * last released slice of each criteria set are kept. getCollectionCountCriteria counts every such
 * set. getPermissionCriteria builds the same link plus view-permission filters, and
 * createDetachedCriteria (alias permAlias) and getPermCollectionCountCriteria (alias
 * permCollCount) reuse it to list or count only permitted sets.
 */
package com.dradenor.suite.modules.rating.hibernate.datasource.projection;

import com.dradenor.suite.kernel.hibernate.criteria.CriteriaBuilder;
import com.dradenor.suite.kernel.hibernate.datasource.projection.DomainObjectListReferencingDataSourceColumn;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedProjections;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedSubqueries;
import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;
import com.dradenor.suite.kernel.services.impl.HistorizableObjectUtilImlp;
import com.dradenor.suite.metadata.model.newapproach.IEntity;
import com.dradenor.suite.metadata.model.newapproach.util.MetadataUtil;
import com.dradenor.suite.modules.rating.domain.criteriaSet.CriteriaSet;
import com.dradenor.suite.modules.rating.domain.criteriaSet.ScorecardTemplate;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.factory.annotation.Configurable;

@Configurable
public class ScorecardTemplateInputScorecardHibernateDataSourceColumn extends DomainObjectListReferencingDataSourceColumn {

    /**
     * Metadata for CriteriaSet, resolved once in the constructor. It supplies the entity class,
     * the name and the permission restriction target.
     */
    private IEntity criteriaSetEntity;

    public ScorecardTemplateInputScorecardHibernateDataSourceColumn() {
        // The property name is fixed, so this column always serves the same property.
        super("scorecardTemplate#inputScorecards");
        criteriaSetEntity = MetadataUtil.getStaticEntityByClass(CriteriaSet.class);
    }

    protected DetachedCriteria getCollectionCountCriteria(CriteriaSpecificationProxy criteria) {
        // This subquery picks the outer row's template by id and yields the questionnaire pointer
        // ids of its respond rules.
        DetachedCriteria scorecardTemplateCriteria = DetachedCriteria.forClass(ScorecardTemplate.class, "scTempl");

        scorecardTemplateCriteria.add(Restrictions.eqProperty("id", criteria.getAlias() + ".id"));
        // createAlias joins respondRules, so a template with no respond rules yields no ids and
        // its count comes out as 0.
        scorecardTemplateCriteria.createAlias("respondRules", "respondRulesCol");
        scorecardTemplateCriteria.setProjection(AdvancedProjections.property("respondRulesCol.sourceQuestionnairePointer.id"));

        DetachedCriteria collectionCountCriteria = DetachedCriteria.forClass(criteriaSetEntity.getEntityClass(), "collCount");
        collectionCountCriteria.setProjection(AdvancedProjections.countDistinct("id"));

        // Only criteria sets referenced by the template's respond rules
        collectionCountCriteria.add(AdvancedSubqueries.propertyIn(collectionCountCriteria.getAlias() + ".historyDescription.historizableObjectPointer.id",
                scorecardTemplateCriteria));

        // The template subquery keeps only the template's last slice, and the outer count keeps
        // only each criteria set's last released slice.
        addCriterionForLastSlice(ScorecardTemplate.class, scorecardTemplateCriteria);
        addCriterionForLastReleasedSlice(criteriaSetEntity.getEntityClass(), collectionCountCriteria);
        return collectionCountCriteria;
    }

    protected DetachedCriteria getPermCollectionCountCriteria(CriteriaSpecificationProxy criteria, IEntity entityMetadata) {
        DetachedCriteria permCollectionCountCriteria = getPermissionCriteria(criteria, entityMetadata, "permCollCount");
        // Swaps in a distinct-id count, so the result is the number of linked criteria sets the
        // user may view.
        permCollectionCountCriteria.setProjection(AdvancedProjections.countDistinct("id"));
        return permCollectionCountCriteria;
    }

    protected DetachedCriteria createDetachedCriteria(CriteriaSpecificationProxy criteria, IEntity entityMetadata) {
        return getPermissionCriteria(criteria, entityMetadata, "permAlias");
    }

    protected DetachedCriteria getPermissionCriteria(CriteriaSpecificationProxy criteria, IEntity entityMetadata, String detachedCriteriaAlias) {
        // Builds the same template-to-criteria-set link as in getCollectionCountCriteria, but on a
        // custom criteria over the criteria-set entity under the caller's alias.
        DetachedCriteria scorecardTemplateCriteria = DetachedCriteria.forClass(ScorecardTemplate.class, "scTempl");

        scorecardTemplateCriteria.add(Restrictions.eqProperty("id", criteria.getAlias() + ".id"));
        scorecardTemplateCriteria.createAlias("respondRules", "respondRulesCol");
        scorecardTemplateCriteria.setProjection(AdvancedProjections.property("respondRulesCol.sourceQuestionnairePointer.id"));

        DetachedCriteria permDetachedCriteria = new CriteriaBuilder(hibernateTemplate).setAlias(detachedCriteriaAlias)
                .setEntityName(criteriaSetEntity.getName()).createCustomDetachedCriteria();
        permDetachedCriteria.add(AdvancedSubqueries.propertyIn(permDetachedCriteria.getAlias() + ".historyDescription.historizableObjectPointer.id",
                scorecardTemplateCriteria));

        addCriterionForLastSlice(ScorecardTemplate.class, scorecardTemplateCriteria);
        // Applies the same slice rules as the unfiltered count, so both counts cover the same
        // historical versions.
        addCriterionForLastReleasedSlice(criteriaSetEntity.getEntityClass(), permDetachedCriteria);

        // When non-null, the view-all criteria selects permitted templates. Their ids, limited to
        // the last slice, feed a second respond-rule link. Because criteria added to one
        // DetachedCriteria are combined with AND, a set must be referenced both by the outer row's
        // template and by a permitted template.
        DetachedCriteria viewAll = permissionCriteriaHelper.getPropertyViewPermissionCriteria(this.getProperty(), criteria.getAlias(),
                entityMetadata.getName());

        if (viewAll != null) {
            viewAll.setProjection(AdvancedProjections.id());
            addCriterionForLastSlice(ScorecardTemplate.class, viewAll);

            // A separate subquery, so it can reuse the alias scTempl without sharing restrictions
            // with the first template subquery.
            DetachedCriteria permScorecardTemplateCriteria = DetachedCriteria.forClass(ScorecardTemplate.class, "scTempl");

            permScorecardTemplateCriteria.add(AdvancedSubqueries.propertyIn("id", viewAll));
            permScorecardTemplateCriteria.createAlias("respondRules", "respondRulesCol");
            permScorecardTemplateCriteria.setProjection(AdvancedProjections.property("respondRulesCol.sourceQuestionnairePointer.id"));

            permDetachedCriteria
                    .add(AdvancedSubqueries.propertyIn(permDetachedCriteria.getAlias() + ".historyDescription.historizableObjectPointer.id",
                            permScorecardTemplateCriteria));
        }

        // Applied in every case, against the criteria-set entity and the subquery's own alias.
        permissionCriteriaHelper.applyViewAssignedPermissionsRestriction(permDetachedCriteria, permDetachedCriteria.getAlias(), criteriaSetEntity);
        return permDetachedCriteria;
    }

    private static void addCriterionForLastReleasedSlice(Class<?> clazz, DetachedCriteria criteria) {
        // Builds the criterion for the given class against the criteria's own alias, so it applies
        // to whichever subquery is passed in.
        criteria.add(HistorizableObjectUtilImlp.getCriterionForLastReleasedSlice(clazz, criteria.getAlias()));
    }

    private static void addCriterionForLastSlice(Class<?> clazz, DetachedCriteria criteria) {
        // Same as addCriterionForLastReleasedSlice, but keeps the last slice without requiring it
        // to be released.
        criteria.add(HistorizableObjectUtilImlp.getCriterionForLastSlice(clazz, criteria.getAlias()));
    }

    protected IEntity getCollectionElementEntity() {
        // The element entity of this list column is the criteria set, not the scorecard template.
        return criteriaSetEntity;
    }

}
