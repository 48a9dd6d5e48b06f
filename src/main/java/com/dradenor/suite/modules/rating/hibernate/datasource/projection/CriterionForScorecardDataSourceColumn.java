/*
 * Supplies a list column of the criteria that a questionnaire's question pointers refer to, plus
 * counts of those criteria, in plain and permission-filtered form. Each query first selects the
 * question pointers of the CriterionReference rows whose questionnaire is the outer row (the proxy
 * alias). It then keeps the Criterion entities whose historized object pointer is among those
 * pointers. getPermissionCriteria builds the filtered query that both createDetachedCriteria and
 * getPermCollectionCountCriteria start from, and the count methods add a distinct-id count on top.
 * The Criterion metadata entity is resolved once in the constructor and reused as the element
 * entity and entity name.
 */
package com.dradenor.suite.modules.rating.hibernate.datasource.projection;

import com.dradenor.suite.kernel.hibernate.CriteriaUtil;
import com.dradenor.suite.kernel.hibernate.criteria.CriteriaBuilder;
import com.dradenor.suite.kernel.hibernate.datasource.projection.DomainObjectListReferencingDataSourceColumn;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedProjections;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedRestrictions;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedSubqueries;
import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;
import com.dradenor.suite.metadata.model.newapproach.IEntity;
import com.dradenor.suite.metadata.model.newapproach.util.MetadataUtil;
import com.dradenor.suite.modules.rating.domain.criteria.Criterion;
import com.dradenor.suite.modules.rating.domain.criteriaSet.CriterionReference;

import org.hibernate.criterion.DetachedCriteria;
import org.springframework.beans.factory.annotation.Configurable;

/**
 * Contains criteria referenced by the question pointers of the questionnaire
 */
@Configurable
public class CriterionForScorecardDataSourceColumn extends DomainObjectListReferencingDataSourceColumn {

  /**
   * Metadata entity for Criterion; its class and name drive every criteria built below.
   */
  private IEntity criterionEntity;

  public CriterionForScorecardDataSourceColumn(String property) {
    super(property);
    criterionEntity = MetadataUtil.getStaticEntityByClass(Criterion.class);
  }

  @Override
  protected DetachedCriteria createDetachedCriteria(CriteriaSpecificationProxy proxy,
      IEntity originalEntity) {
    return getPermissionCriteria(proxy, originalEntity, "permAlias");
  }

  @Override
  protected DetachedCriteria getCollectionCountCriteria(CriteriaSpecificationProxy proxy) {
    // Correlated subquery of the question pointers referenced by the outer questionnaire row,
    // matched through proxy.getAlias() + ".id".
    DetachedCriteria poinetDetachedCriteria =
        DetachedCriteria.forClass(CriterionReference.class, "criterionReference");

    poinetDetachedCriteria.setProjection(AdvancedProjections.property("questionPointer"));

    poinetDetachedCriteria.add(AdvancedRestrictions.eqProperty("questionnaire.id", proxy
        .getAlias() + ".id"));

    DetachedCriteria collCountCriteria =
        DetachedCriteria.forClass(criterionEntity.getEntityClass(), "collCount");
    // Counts distinct criterion ids among those whose pointer appears in the subquery; the result
    // is the unfiltered collection size for the outer row.
    collCountCriteria.setProjection(AdvancedProjections.countDistinct("id"));
    collCountCriteria
        .add(AdvancedSubqueries.propertyIn("historyDescription.historizableObjectPointer",
        poinetDetachedCriteria));

    return collCountCriteria;
  }

  @Override
  protected DetachedCriteria getPermCollectionCountCriteria(CriteriaSpecificationProxy proxy,
      IEntity originalEntity) {
    // Same filtered query as the list column, under the alias permCollCount, reduced to a count of
    // distinct criterion ids.
    DetachedCriteria permCriteria = getPermissionCriteria(proxy, originalEntity, "permCollCount");
    permCriteria.setProjection(AdvancedProjections.countDistinct("id"));
    return permCriteria;
  }

  /**
   * Builds the criterion query in up to three restriction steps: first to pointers the outer
   * questionnaire references, then to pointers reachable from the property-view permission
   * criteria when the helper returns any, and last by the assigned-view restriction for the
   * Criterion entity. permAlias names the root of the returned criteria.
   */
  protected DetachedCriteria getPermissionCriteria(CriteriaSpecificationProxy proxy,
      IEntity originalEntity, String permAlias) {
    DetachedCriteria poinetDetachedCriteria =
        DetachedCriteria.forClass(CriterionReference.class, "criterionReference");

    poinetDetachedCriteria.setProjection(AdvancedProjections.property("questionPointer"));

    poinetDetachedCriteria.add(AdvancedRestrictions.eqProperty("questionnaire.id", proxy
        .getAlias() + ".id"));

    DetachedCriteria permCriteria =
        new CriteriaBuilder(hibernateTemplate).setAlias(permAlias)
            .setEntityName(criterionEntity.getName()).createCustomDetachedCriteria();

    permCriteria.add(AdvancedSubqueries.propertyIn("historyDescription.historizableObjectPointer",
        poinetDetachedCriteria));

    DetachedCriteria assignedCriterias =
        permissionCriteriaHelper.getPropertyViewPermissionCriteria(getProperty(), proxy.getAlias(),
            originalEntity.getName());
    // A null result skips this restriction, so only the questionnaire and assigned-view filters
    // apply.
    if (assignedCriterias != null) {
      // Resolves the join path down to the question pointer id inside the permission criteria and
      // takes that joined criteria's alias, so its id can be projected as the subquery result.
      String id =
          CriteriaUtil.pathToCriteria(assignedCriterias,
              MetadataUtil.stringToEntity("criteriaSet#questionReferences#questionPointer#id"))
              .getAlias();

      assignedCriterias.setProjection(AdvancedProjections.property(id + ".id"));

      permCriteria.add(AdvancedSubqueries.propertyIn(
          "historyDescription.historizableObjectPointer", assignedCriterias));
    }

    // Runs last, on the alias of the built criteria, so the assigned-view rule is added on top of
    // both pointer restrictions.
    permissionCriteriaHelper.applyViewAssignedPermissionsRestriction(permCriteria,
        permCriteria.getAlias(), criterionEntity);
    return permCriteria;
  }

  @Override
  protected IEntity getCollectionElementEntity() {
    return criterionEntity;
  }
}
