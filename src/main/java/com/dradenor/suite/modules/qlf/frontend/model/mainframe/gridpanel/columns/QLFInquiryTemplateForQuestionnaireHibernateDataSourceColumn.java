package com.dradenor.suite.modules.qlf.frontend.model.mainframe.gridpanel.columns;

import com.dradenor.suite.kernel.hibernate.criteria.CriteriaBuilder;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedProjections;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedSubqueries;
import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;
import com.dradenor.suite.metadata.model.newapproach.IEntity;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;

/**
 * Hibernate column with projection for inquiry template properties that are attached to a questionnaire.
 */
public class QLFInquiryTemplateForQuestionnaireHibernateDataSourceColumn extends QLFInquiryTemplateHibernateDataSourceColumn {

	public QLFInquiryTemplateForQuestionnaireHibernateDataSourceColumn(String property) {
		super(property);
	}

	@Override
	protected DetachedCriteria getCollectionCountCriteria(CriteriaSpecificationProxy criteria) {
		// This counts the distinct collection elements linked to the grid row's questionnaire
		// through its history object pointer.
		DetachedCriteria collectionCountCriteria = DetachedCriteria.forClass(getCollectionElementEntity().getEntityClass(),
				"collCount");
		collectionCountCriteria.setProjection(AdvancedProjections.countDistinct("id"));
		// The left side is unqualified and resolves against the root alias "collCount".
		collectionCountCriteria.add(Restrictions.eqProperty("questionnairePointer", criteria.getAlias()
				+ ".historyDescription.historizableObjectPointer"));
		return collectionCountCriteria;
	}

	/**
	 * Retrieves entity permissions criteria.
	 *
	 * @param criteria criteria for an entity containing the collection property
	 * @param entity entity the collection property of which is taken from
	 * @param permAlias alias for permission criteria
	 * @return {@link org.hibernate.criterion.DetachedCriteria} for finding entity permissions
	 */
	@Override
	protected DetachedCriteria getPermissionCriteria(CriteriaSpecificationProxy criteria, IEntity entity, String permAlias) {
		DetachedCriteria permDetachedCriteria = new CriteriaBuilder(hibernateTemplate).setAlias(permAlias)
				.setEntityName(getCollectionElementEntity().getName()).createCustomDetachedCriteria();

		// grid panel questionnaire - template collection
		permDetachedCriteria.add(Restrictions.eqProperty(permDetachedCriteria.getAlias() + ".questionnairePointer",
				criteria.getAlias() + ".historyDescription.historizableObjectPointer"));

		// restrict to questionnaires whose property the user may view
		DetachedCriteria viewAllPermCriteria = permissionCriteriaHelper.getPropertyViewPermissionCriteria(getProperty(),
				criteria.getAlias(), entity.getName());
		// A null from the helper adds no property-level restriction, so only the questionnaire
		// link and the assignment check remain.
		if (viewAllPermCriteria != null) {
			// The projection makes the permission criteria return questionnaire pointers, which
			// match the IN test on questionnairePointer.
			viewAllPermCriteria.setProjection(AdvancedProjections.property("historyDescription.historizableObjectPointer"));
			permDetachedCriteria.add(AdvancedSubqueries.propertyIn(permDetachedCriteria.getAlias() + ".questionnairePointer",
					viewAllPermCriteria));
		}

		// user still needs to be assigned to the inquiry template
		permissionCriteriaHelper.applyViewAssignedPermissionsRestriction(permDetachedCriteria,
				permDetachedCriteria.getAlias(), getCollectionElementEntity());
		return permDetachedCriteria;
	}

}
