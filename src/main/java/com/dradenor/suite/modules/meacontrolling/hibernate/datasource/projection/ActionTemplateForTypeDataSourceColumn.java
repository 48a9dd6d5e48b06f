/*
 * Builds Hibernate detached criteria for a data source column that lists the action templates
 * whose type is the current row of an outer query. The listing and the permission-aware count both
 * go through getPermissionCriteria, which ties a template's type id to the outer alias and then
 * adds the restrictions that permissionCriteriaHelper supplies. getCollectionCountCriteria counts
 * the same templates without those restrictions. The template entity metadata is looked up once in
 * the constructor and is shared by every method.
 */
package com.dradenor.suite.modules.meacontrolling.hibernate.datasource.projection;

import com.dradenor.suite.kernel.hibernate.criteria.CriteriaBuilder;
import com.dradenor.suite.kernel.hibernate.datasource.projection.DomainObjectListReferencingDataSourceColumn;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedProjections;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedSubqueries;
import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;
import com.dradenor.suite.metadata.model.newapproach.IEntity;
import com.dradenor.suite.metadata.model.newapproach.util.MetadataUtil;
import com.dradenor.suite.modules.meacontrolling.domain.MctActionTemplate;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.factory.annotation.Configurable;

@Configurable
public class ActionTemplateForTypeDataSourceColumn
		extends DomainObjectListReferencingDataSourceColumn {

	private IEntity actionTemplateEntity;
	
	public ActionTemplateForTypeDataSourceColumn() {
		super("mctType#mctActionTemplate");
		
		// Resolved once at construction; every criteria built later reads its class or name from
		// this field.
		actionTemplateEntity = MetadataUtil.getStaticEntityByClass(MctActionTemplate.class);
	}
	
	@Override
	protected DetachedCriteria createDetachedCriteria(CriteriaSpecificationProxy criteria,
			IEntity entity) {
		
		// The alias "permAlias" differs from "permCollCount", so the listing and count subqueries
		// built by the same method get separate aliases.
		return getPermissionCriteria(criteria, entity, "permAlias");
	}

	@Override
	protected DetachedCriteria getCollectionCountCriteria(
			CriteriaSpecificationProxy criteria) {
		
		// Counts distinct template ids correlated to the outer row; with outer alias "t" the
		// restriction reads "type.id = t.id", and no view permission is applied here.
		DetachedCriteria collCountCriteria = DetachedCriteria.forClass(actionTemplateEntity.getEntityClass(),
				"collCount");

		collCountCriteria
				.setProjection(AdvancedProjections.countDistinct("id"));

		collCountCriteria.add(Restrictions.eqProperty("type.id", criteria.getAlias() + ".id"));
		
		return collCountCriteria;
	}
	
	@Override
	protected DetachedCriteria getPermCollectionCountCriteria(
			CriteriaSpecificationProxy criteria, IEntity entity) {
		
		DetachedCriteria permCollCountCriteria = getPermissionCriteria(criteria, entity, "permCollCount");
		
		// Replaces whatever projection the permission criteria had, so the subquery yields the
		// number of visible templates instead of rows.
		permCollCountCriteria.setProjection(AdvancedProjections.countDistinct("id"));
		
		return permCollCountCriteria;
	}
	
	protected DetachedCriteria getPermissionCriteria(
			CriteriaSpecificationProxy criteria, IEntity entity, String permAlias) {
		
		DetachedCriteria permCriteria = new CriteriaBuilder(hibernateTemplate).setAlias(permAlias)
				.setEntityName(actionTemplateEntity.getName()).createCustomDetachedCriteria();
		
		// Correlates to the outer row: with alias "permAlias" and outer alias "t" this becomes
		// "permAlias.type.id = t.id".
		permCriteria.add(Restrictions.eqProperty(permCriteria.getAlias() + ".type.id", criteria.getAlias() + ".id"));

		DetachedCriteria propertyViewPermCriteria = permissionCriteriaHelper
				.getPropertyViewPermissionCriteria(getProperty(), criteria.getAlias(), entity.getName());

		// The helper may return null, in which case no property-level restriction is added.
		if (propertyViewPermCriteria != null) {
			// Projects ids so the subquery can serve as the right-hand side of the IN on type.id.
			propertyViewPermCriteria.setProjection(AdvancedProjections.id());
			permCriteria.add(AdvancedSubqueries.propertyIn(permCriteria.getAlias() + ".type.id",
					propertyViewPermCriteria));
		}

		// Applied last, after the correlation and the optional IN, against the template entity
		// rather than the outer entity.
		permissionCriteriaHelper.applyViewAssignedPermissionsRestriction(permCriteria, permCriteria.getAlias(),
				actionTemplateEntity);
		
		return permCriteria;
	}

	@Override
	protected IEntity getCollectionElementEntity() {
		return actionTemplateEntity;
	}

}
