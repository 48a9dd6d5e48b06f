/*
 * Defines a list column that yields, for each scorecard row of the outer query, the ClaCriterion
 * objects it references, and their count. ClaCriterionReference rows whose scorecard.id equals the
 * outer row's id supply criterionPointer values. Criterion rows whose historizableObjectPointer is
 * among those values are selected. getCollectionCountCriteria counts them with no permission
 * checks. createDetachedCriteria and getPermCollectionCountCriteria both go through
 * getPermissionCriteria, which adds view permission restrictions; the two differ only in alias and
 * in the count projection.
 */
package com.dradenor.suite.modules.cla.hibernate.datasource.projection;

import com.dradenor.suite.kernel.hibernate.CriteriaUtil;
import com.dradenor.suite.kernel.hibernate.criteria.CriteriaBuilder;
import com.dradenor.suite.kernel.hibernate.datasource.projection.DomainObjectListReferencingDataSourceColumn;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedProjections;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedRestrictions;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedSubqueries;
import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;
import com.dradenor.suite.metadata.model.newapproach.IEntity;
import com.dradenor.suite.metadata.model.newapproach.util.MetadataUtil;
import com.dradenor.suite.modules.cla.domain.criterion.ClaCriterion;
import com.dradenor.suite.modules.cla.domain.scorecard.ClaCriterionReference;

import org.hibernate.criterion.DetachedCriteria;
import org.springframework.beans.factory.annotation.Configurable;

@Configurable
public class ClaCriterionsForScorecardDataSourceColumn extends DomainObjectListReferencingDataSourceColumn {

	/**
	 * Metadata entity for ClaCriterion, resolved once in the constructor; it names the element
	 * entity and the target of every criterion subquery built here.
	 */
	private IEntity criterionEntity;

	public ClaCriterionsForScorecardDataSourceColumn(final String property) {
		super(property);
		criterionEntity = MetadataUtil.getStaticEntityByClass(ClaCriterion.class);
	}

	@Override
	protected DetachedCriteria createDetachedCriteria(final CriteriaSpecificationProxy criteria, final IEntity entity) {
		return getPermissionCriteria(criteria, entity, "permAlias");
	}

	@Override
	protected DetachedCriteria getCollectionCountCriteria(final CriteriaSpecificationProxy criteria) {

		// Correlated subquery: for an outer alias "sc" it keeps references with scorecard.id equal
		// to "sc.id" and projects their criterionPointer.
		DetachedCriteria criterionReferenceDetachedCriteria = DetachedCriteria.forClass(ClaCriterionReference.class,
				"criterionReference");
		criterionReferenceDetachedCriteria.setProjection(AdvancedProjections.property("criterionPointer"));
		criterionReferenceDetachedCriteria.add(AdvancedRestrictions.eqProperty("scorecard.id",
				new StringBuilder().append(criteria.getAlias()).append(".id").toString()));

		DetachedCriteria countDetachedCriteria = DetachedCriteria.forClass(criterionEntity.getEntityClass(),
				"collCount");
		// Counts distinct criterion ids whose history pointer appears in the reference subquery;
		// no view permission restriction is applied on this path.
		countDetachedCriteria.setProjection(AdvancedProjections.countDistinct("id"));
		countDetachedCriteria.add(AdvancedSubqueries.propertyIn("historyDescription.historizableObjectPointer",
				criterionReferenceDetachedCriteria));

		return countDetachedCriteria;
	}

	@Override
	protected DetachedCriteria getPermCollectionCountCriteria(final CriteriaSpecificationProxy criteria,
			final IEntity entity) {
		DetachedCriteria countDetachedCriteria = getPermissionCriteria(criteria, entity,
				"permCollCount");
		countDetachedCriteria.setProjection(AdvancedProjections.countDistinct("id"));

		return countDetachedCriteria;
	}

	protected DetachedCriteria getPermissionCriteria(final CriteriaSpecificationProxy criteria, final IEntity entity,
			String alias) {

		DetachedCriteria criterionReferenceDetachedCriteria = DetachedCriteria.forClass(ClaCriterionReference.class,
				"criterionReference");
		criterionReferenceDetachedCriteria.setProjection(AdvancedProjections.property("criterionPointer"));
		criterionReferenceDetachedCriteria.add(AdvancedRestrictions.eqProperty("scorecard.id",
				new StringBuilder().append(criteria.getAlias()).append(".id").toString()));

		// Uses the caller's alias, so the data query ("permAlias") and the count query
		// ("permCollCount") each get their own alias.
		DetachedCriteria permDetachedCriteria = new CriteriaBuilder(hibernateTemplate).setAlias(alias)
				.setEntityName(criterionEntity.getName()).createCustomDetachedCriteria();
		permDetachedCriteria.add(AdvancedSubqueries.propertyIn("historyDescription.historizableObjectPointer",
				criterionReferenceDetachedCriteria));

		// A null result adds no view permission restriction. Otherwise the path
		// claScorecard#criterionReferences#criterionPointer#id is resolved to a joined criteria
		// inside it, its alias qualifies the projected ".id", and criteria must also have their
		// pointer among those ids.
		DetachedCriteria viewAllPermCriteria = permissionCriteriaHelper.getPropertyViewPermissionCriteria(
				getProperty(), criteria.getAlias(), entity.getName());
		if (viewAllPermCriteria != null) {
			String pointerAlias = CriteriaUtil.pathToCriteria(viewAllPermCriteria,
					MetadataUtil.stringToEntity("claScorecard#criterionReferences#criterionPointer#id")).getAlias();
			viewAllPermCriteria.setProjection(AdvancedProjections.property(pointerAlias + ".id"));

			permDetachedCriteria.add(AdvancedSubqueries.propertyIn("historyDescription.historizableObjectPointer",
					viewAllPermCriteria));
		}

		// apply restrictions for viewing assigned objects
		permissionCriteriaHelper.applyViewAssignedPermissionsRestriction(permDetachedCriteria,
				permDetachedCriteria.getAlias(), criterionEntity);

		// Returned without a projection. getPermCollectionCountCriteria sets countDistinct on it,
		// and createDetachedCriteria returns it as is.
		return permDetachedCriteria;
	}

	@Override
	protected IEntity getCollectionElementEntity() {
		return criterionEntity;
	}
}
