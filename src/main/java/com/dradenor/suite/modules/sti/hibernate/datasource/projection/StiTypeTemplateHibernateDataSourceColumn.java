/*
 * Builds Hibernate subqueries over StiTemplate rows whose type is the outer row, correlating each
 * template's type.id with the outer alias's id. getPermissionCriteria adds that correlation, the
 * property view-permission check and the view-assigned filter, and it backs both the element query
 * and the permitted count. getCollectionCountCriteria counts the same templates without any
 * permission filter. The template entity is resolved once in the constructor and returned as the
 * collection's element entity.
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
public class StiTypeTemplateHibernateDataSourceColumn extends DomainObjectListReferencingDataSourceColumn {

	public StiTypeTemplateHibernateDataSourceColumn(String property) {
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
		// Unqualified type.id binds to the root alias collCount. With no permission filter, this
		// count can be larger than the one from getPermCollectionCountCriteria.
		countCriteria.add(Restrictions.eqProperty("type" + ".id", new StringBuilder().append(alias.getAlias()).append(".id").toString()));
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
		
		detachedCriteria.add(Restrictions.eqProperty(new StringBuilder().append(detachedCriteria.getAlias()).append(".type" + ".id").toString(), new StringBuilder().append(alias.getAlias()).append(".id").toString()));
		// Apply criteria to check view permission
		DetachedCriteria viewPermissionPropertyCriteria = permissionCriteriaHelper.getPropertyViewPermissionCriteria(this.getProperty(), alias.getAlias(), parentEntity.getName());
		// Null means no property-level restriction is added. All rows here share one type id, so
		// the IN test is all-or-nothing: a type with four templates yields four or zero before the
		// view-assigned filter.
		if (viewPermissionPropertyCriteria != null) {
			// Projecting to ids lets the subquery be compared with type.id, so the outer row's own
			// id must be among the ids the permission criteria return.
			viewPermissionPropertyCriteria.setProjection(AdvancedProjections.id());
			detachedCriteria.add(AdvancedSubqueries.propertyIn(new StringBuilder().append(detachedCriteria.getAlias()).append(".type" + ".id").toString(), viewPermissionPropertyCriteria));	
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
