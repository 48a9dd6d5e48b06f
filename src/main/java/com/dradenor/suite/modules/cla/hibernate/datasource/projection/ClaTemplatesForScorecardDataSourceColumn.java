/*
 * Defines a list column that yields, for each scorecard row of the outer query, the ClaTemplate
 * objects whose scorecardPointer equals that row's historyDescription.historizableObjectPointer,
 * and their count. getCollectionCountCriteria counts them with no permission checks.
 * createDetachedCriteria and getPermCollectionCountCriteria use getPermissionCriteria, which adds
 * view permission restrictions; the count variant also sets a countDistinct projection.
 */
package com.dradenor.suite.modules.cla.hibernate.datasource.projection;

import com.dradenor.suite.kernel.hibernate.criteria.CriteriaBuilder;
import com.dradenor.suite.kernel.hibernate.datasource.projection.DomainObjectListReferencingDataSourceColumn;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedProjections;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedSubqueries;
import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;
import com.dradenor.suite.metadata.model.newapproach.IEntity;
import com.dradenor.suite.metadata.model.newapproach.util.MetadataUtil;
import com.dradenor.suite.modules.cla.domain.ClaTemplate;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.factory.annotation.Configurable;

@Configurable
public class ClaTemplatesForScorecardDataSourceColumn extends DomainObjectListReferencingDataSourceColumn {

	/**
	 * Metadata entity for ClaTemplate, resolved once in the constructor and used as element entity
	 * and query target.
	 */
	private IEntity templateEntity;

	public ClaTemplatesForScorecardDataSourceColumn(final String property) {
		super(property);
		templateEntity = MetadataUtil.getStaticEntityByClass(ClaTemplate.class);
	}

	@Override
	protected DetachedCriteria createDetachedCriteria(final CriteriaSpecificationProxy criteria, final IEntity entity) {
		return getPermissionCriteria(criteria, entity, "permAlias");
	}

	@Override
	protected DetachedCriteria getCollectionCountCriteria(final CriteriaSpecificationProxy criteria) {

		DetachedCriteria countDetachedCriteria = DetachedCriteria.forClass(templateEntity.getEntityClass(),
				"collCount");
		countDetachedCriteria.setProjection(AdvancedProjections.countDistinct("id"));

		// The unqualified "scorecardPointer" refers to the collCount root. With outer alias "sc"
		// it equals "sc.historyDescription.historizableObjectPointer", so templates are matched by
		// pointer rather than by slice id.
		countDetachedCriteria.add(Restrictions.eqProperty("scorecardPointer",
				new StringBuilder().append(criteria.getAlias())
				.append(".historyDescription.historizableObjectPointer").toString()));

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
		DetachedCriteria permDetachedCriteria = new CriteriaBuilder(hibernateTemplate).setAlias(alias)
				.setEntityName(templateEntity.getName()).createCustomDetachedCriteria();

		// Qualified with the builder alias, e.g. "permAlias.scorecardPointer", as the custom
		// criteria's root alias comes from the caller.
		permDetachedCriteria.add(Restrictions.eqProperty(permDetachedCriteria.getAlias() + ".scorecardPointer",
				criteria.getAlias() + ".historyDescription.historizableObjectPointer"));

		DetachedCriteria viewAllPermCriteria = permissionCriteriaHelper.getPropertyViewPermissionCriteria(
				getProperty(), criteria.getAlias(), entity.getName());
		// A null result adds no property view restriction. Otherwise it is projected to history
		// pointers, and the template's scorecardPointer must be among them.
		if (viewAllPermCriteria != null) {
			viewAllPermCriteria
			.setProjection(AdvancedProjections.property("historyDescription.historizableObjectPointer"));
			permDetachedCriteria.add(AdvancedSubqueries.propertyIn(permDetachedCriteria.getAlias()
					+ ".scorecardPointer", viewAllPermCriteria));
		}

		permissionCriteriaHelper.applyViewAssignedPermissionsRestriction(permDetachedCriteria,
				permDetachedCriteria.getAlias(), templateEntity);

		// Returned without a projection. getPermCollectionCountCriteria adds countDistinct on
		// "id", and createDetachedCriteria returns it unchanged.
		return permDetachedCriteria;
	}

	@Override
	protected IEntity getCollectionElementEntity() {
		return templateEntity;
	}

}
