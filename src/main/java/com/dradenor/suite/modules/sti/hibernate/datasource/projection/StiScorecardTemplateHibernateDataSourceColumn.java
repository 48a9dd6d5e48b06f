/*
 * Builds Hibernate subqueries over StiTemplate rows that belong to a scorecard, matching each
 * template's questionnairePointer to the outer row's historyDescription.historizableObjectPointer.
 * The shared getPermissionCriteria adds that correlation plus the property view-permission and
 * view-assigned filters, and it backs both the element query and the permitted count.
 * getCollectionCountCriteria counts the same templates with no permission filter. The template
 * entity is looked up once in the constructor and used by every query method.
 */
package com.dradenor.suite.modules.sti.hibernate.datasource.projection;

import com.dradenor.suite.kernel.hibernate.criteria.CriteriaBuilder;
import com.dradenor.suite.kernel.hibernate.datasource.projection.DomainObjectListReferencingDataSourceColumn;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedProjections;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedSubqueries;
import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;
import com.dradenor.suite.metadata.model.newapproach.IEntity;
import com.dradenor.suite.metadata.model.newapproach.util.MetadataUtil;
import com.dradenor.suite.modules.sti.domain.template.StiTemplate;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.factory.annotation.Configurable;

@Configurable
public class StiScorecardTemplateHibernateDataSourceColumn extends
		DomainObjectListReferencingDataSourceColumn {

	public StiScorecardTemplateHibernateDataSourceColumn(String property) {
		super(property);
		this.templateEntity = MetadataUtil.getStaticEntityByClass(StiTemplate.class);
	}

	private IEntity templateEntity;

	@Override
	protected DetachedCriteria createDetachedCriteria(CriteriaSpecificationProxy alias, IEntity parentEntity) {
		// The alias "permAlias" differs from the "permCollCount" used for the permitted count, so
		// these two subqueries never share an alias.
		return getPermissionCriteria(alias, parentEntity, "permAlias");
	}

	@Override
	protected DetachedCriteria getCollectionCountCriteria(CriteriaSpecificationProxy alias) {
		DetachedCriteria countCriteria = DetachedCriteria.forClass(this.templateEntity.getEntityClass(), "collCount");
		countCriteria.setProjection(AdvancedProjections.countDistinct("id"));
		// The unqualified questionnairePointer binds to the root alias collCount, while the parent
		// side is qualified with the outer alias, which makes this a correlated subquery.
		countCriteria.add(Restrictions.eqProperty("questionnairePointer", alias.getAlias() + ".historyDescription.historizableObjectPointer"));
		// No view permission check
		return countCriteria;
	}

	@Override
	protected DetachedCriteria getPermCollectionCountCriteria(CriteriaSpecificationProxy alias, 
			IEntity parentEntity) {
		DetachedCriteria permCriteria = this.getPermissionCriteria(alias, parentEntity, "permCollCount");
		permCriteria.setProjection(AdvancedProjections.countDistinct("id"));
		return permCriteria;
	}

	protected DetachedCriteria getPermissionCriteria(CriteriaSpecificationProxy alias, 
			IEntity parentEntity, String permissionCriteriaAlias) {
		DetachedCriteria detachedCriteria = new CriteriaBuilder(hibernateTemplate).setAlias(permissionCriteriaAlias)
				.setEntityName(this.templateEntity.getName()).createCustomDetachedCriteria();
		
		detachedCriteria.add(Restrictions.eqProperty(detachedCriteria.getAlias() + ".questionnairePointer", alias.getAlias() + ".historyDescription.historizableObjectPointer"));
		// Apply criteria to check view permission
		DetachedCriteria viewPermissionPropertyCriteria = permissionCriteriaHelper.getPropertyViewPermissionCriteria(this.getProperty(), alias.getAlias(), parentEntity.getName());
		// A null result means no property-level permission applies, and the filter is skipped.
		// Every row here already shares one pointer, so the IN test keeps all rows or none. With
		// three matching templates it leaves three if the pointer is in the permitted set and zero
		// if not, before the view-assigned filter runs.
		if (viewPermissionPropertyCriteria != null) {
			// Projecting to the historizable pointer makes the subquery's values comparable with
			// the template's questionnairePointer.
			viewPermissionPropertyCriteria.setProjection(AdvancedProjections.property("historyDescription.historizableObjectPointer"));
			detachedCriteria.add(AdvancedSubqueries.propertyIn(detachedCriteria.getAlias() + ".questionnairePointer", viewPermissionPropertyCriteria));	
		}
		// Apply view-assigned permissions filter
		this.permissionCriteriaHelper.applyViewAssignedPermissionsRestriction(detachedCriteria, detachedCriteria.getAlias(), this.templateEntity);
		return detachedCriteria;
	}

	@Override
	protected IEntity getCollectionElementEntity() {
		return this.templateEntity;
	}

}
