/*
 * Builds Hibernate detached criteria for a data source column that lists the measures whose
 * project is the current row of an outer query. The listing and the permission-aware count share
 * getPermissionCriteria, which ties a measure's project id to the outer alias and then adds
 * restrictions from permissionCriteriaHelper. getCollectionCountCriteria counts the same measures
 * without those restrictions. The measure entity metadata is resolved once in the constructor and
 * is used by every method.
 */
package com.dradenor.suite.modules.meacontrolling.hibernate.datasource.projection;

import com.dradenor.suite.kernel.hibernate.criteria.CriteriaBuilder;
import com.dradenor.suite.kernel.hibernate.datasource.projection.DomainObjectListReferencingDataSourceColumn;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedProjections;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedSubqueries;
import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;
import com.dradenor.suite.metadata.model.newapproach.IEntity;
import com.dradenor.suite.metadata.model.newapproach.util.MetadataUtil;
import com.dradenor.suite.modules.meacontrolling.domain.MctMeasure;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.factory.annotation.Configurable;

@Configurable
public class MeasureForProjectDataSourceColumn
		extends DomainObjectListReferencingDataSourceColumn {

	private IEntity measureEntity;
	
	public MeasureForProjectDataSourceColumn() {
		super("mctProject#measure");
		
		// Looked up once; all later criteria take the entity class or name from this field.
		measureEntity = MetadataUtil.getStaticEntityByClass(MctMeasure.class);
	}
	
	@Override
	protected DetachedCriteria createDetachedCriteria(CriteriaSpecificationProxy criteria,
			IEntity entity) {
		
		// Uses a different alias from the count variant, so the two subqueries built by the same
		// method do not share one.
		return getPermissionCriteria(criteria, entity, "permAlias");
	}

	@Override
	protected DetachedCriteria getCollectionCountCriteria(
			CriteriaSpecificationProxy criteria) {
		
		// Counts distinct measure ids for the outer row; with outer alias "p" the restriction is
		// "project.id = p.id", and view permissions are not applied.
		DetachedCriteria collCountCriteria = DetachedCriteria.forClass(measureEntity.getEntityClass(),
				"collCount");

		collCountCriteria
				.setProjection(AdvancedProjections.countDistinct("id"));

		collCountCriteria.add(Restrictions.eqProperty("project.id", criteria.getAlias() + ".id"));
		
		return collCountCriteria;
	}
	
	@Override
	protected DetachedCriteria getPermCollectionCountCriteria(
			CriteriaSpecificationProxy criteria, IEntity entity) {
		
		DetachedCriteria collCountCriteria = getPermissionCriteria(criteria, entity, "permCollCount");
		
		// Overrides the projection so the permission criteria return a count of visible measures.
		collCountCriteria.setProjection(AdvancedProjections.countDistinct("id"));
		
		return collCountCriteria;
	}
	
	protected DetachedCriteria getPermissionCriteria(
			CriteriaSpecificationProxy criteria, IEntity entity, String permAlias) {
		
		DetachedCriteria permCriteria = new CriteriaBuilder(hibernateTemplate).setAlias(permAlias)
				.setEntityName(measureEntity.getName()).createCustomDetachedCriteria();
		
		// With alias "permCollCount" and outer alias "p" this yields "permCollCount.project.id =
		// p.id".
		permCriteria.add(Restrictions.eqProperty(permCriteria.getAlias() + ".project.id", criteria.getAlias() + ".id"));

		DetachedCriteria propertyViewPermCriteria = permissionCriteriaHelper
				.getPropertyViewPermissionCriteria(getProperty(), criteria.getAlias(), entity.getName());

		// A null result from the helper means no property-level restriction is added.
		if (propertyViewPermCriteria != null) {
			// The id projection lets the subquery feed the IN on project.id.
			propertyViewPermCriteria.setProjection(AdvancedProjections.id());
			permCriteria.add(AdvancedSubqueries.propertyIn(permCriteria.getAlias() + ".project.id",
					propertyViewPermCriteria));
		}

		// Runs last, against the measure entity, once the correlation and optional IN are in
		// place.
		permissionCriteriaHelper.applyViewAssignedPermissionsRestriction(permCriteria, permCriteria.getAlias(),
				measureEntity);
		
		return permCriteria;
	}

	@Override
	protected IEntity getCollectionElementEntity() {
		return measureEntity;
	}

}
