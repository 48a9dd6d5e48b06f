/*
 * Builds Hibernate subqueries for a grid column that lists the templates belonging to a type row.
 * getCollectionCountCriteria counts every template whose type matches the outer row.
 * getPermissionCriteria selects the templates of that type that pass the view and
 * assigned-permission restrictions. The parent class calls getPermissionCriteria for both the
 * listing and the permitted count, so both go through the same filters.
 */
package com.dradenor.suite.modules.qlf.frontend.model.mainframe.gridpanel.columns;

import com.dradenor.suite.kernel.hibernate.criteria.CriteriaBuilder;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedProjections;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedSubqueries;
import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;
import com.dradenor.suite.metadata.model.newapproach.IEntity;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.factory.annotation.Configurable;

@Configurable(preConstruction = true)
public class QLFInquiryTemplateForTypeHibernateDataSourceColumn extends QLFInquiryTemplateHibernateDataSourceColumn {

	public QLFInquiryTemplateForTypeHibernateDataSourceColumn(String property) {
		super(property);
	}

	/**
	 * Counts distinct template ids whose type id equals the outer row's id. No permission filter
	 * is applied, so this is the total, unlike the permitted count in the parent class.
	 */
	protected DetachedCriteria getCollectionCountCriteria(CriteriaSpecificationProxy criteria) {
		DetachedCriteria collCount = DetachedCriteria.forClass(getCollectionElementEntity().getEntityClass(),"collCount");
		collCount.setProjection(AdvancedProjections.countDistinct("id"));
		// Correlates to the outer query: with outer alias "t" this yields "type.id = t.id", one
		// count per outer row.
		collCount.add(Restrictions.eqProperty("type.id", criteria.getAlias()+".id"));
		return collCount;
	}

	@Override
	protected DetachedCriteria getPermissionCriteria(CriteriaSpecificationProxy criteria, IEntity entity, String permAlias) {
		DetachedCriteria permCriteria = new CriteriaBuilder(hibernateTemplate).setAlias(permAlias).setEntityName(getCollectionElementEntity().getName()).createCustomDetachedCriteria(); // create helper criteria (on type)
		permCriteria.add(Restrictions.eqProperty(permCriteria.getAlias()+".type.id", criteria.getAlias()+".id")); // join on main criteria (entity)

		// The view-permission criteria may be null. In that case no type restriction is added
		// here, and only the assigned-permission restriction below narrows the result.
		DetachedCriteria viewAllOfTheTypeCriteria = permissionCriteriaHelper.getPropertyViewPermissionCriteria(this.getProperty(), criteria.getAlias(), entity.getName());
		if (viewAllOfTheTypeCriteria != null) {
			viewAllOfTheTypeCriteria.setProjection(AdvancedProjections.id()); // select only the id, because this DetachedCriteria is the inner criteria in the IN query
			permCriteria.add(AdvancedSubqueries.propertyIn(permCriteria.getAlias()+".type.id", viewAllOfTheTypeCriteria)); // keep only the types allowed by the view permission
		}

		// Applied whether or not the view-permission subquery was found, and after it, to the same
		// helper alias.
		permissionCriteriaHelper.applyViewAssignedPermissionsRestriction(permCriteria, permCriteria.getAlias(), getCollectionElementEntity());

		return permCriteria;
	}
}
