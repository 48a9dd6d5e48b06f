/*
 * Supplies a column whose value is a correlated subquery that counts the
 * NotificationAccessTokenData rows referring to the current notification. createProjection builds
 * the detached criteria, converts it and wraps it as a subquery projection. getProperty returns
 * the property name given to the constructor.
 */
package com.dradenor.suite.kernel.notification.hibernate.datasource.projection;

import com.dradenor.suite.kernel.hibernate.criteria.DetachedCriteriaUtil;
import com.dradenor.suite.kernel.hibernate.datasource.projection.IPropertyHibernateDataSourceColumn;
import com.dradenor.suite.kernel.hibernate.datasource.projection.SubqueryHibernateDataSourceColumn;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedProjections;
import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;
import com.dradenor.suite.kernel.notification.domain.NotificationAccessTokenData;
import com.dradenor.suite.metadata.model.newapproach.IEntity;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Projection;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;

/**
 * Hibernate datasource column for notification. Presents if notification contains direct link or not.
 * 
 *
 */
public class NotificationContainsDirectLinkDataSourceColumn extends SubqueryHibernateDataSourceColumn implements IPropertyHibernateDataSourceColumn{

	private String property;

	public NotificationContainsDirectLinkDataSourceColumn(String property) {
		// Passes the fixed name "resultCriteria" to the subquery column base, whatever property is
		// given.
		super("resultCriteria");
		this.property = property;
	}

	public Projection createProjection(CriteriaSpecificationProxy entity,
			IEntity property) {
		// The IEntity argument is passed along, but createDetachedCriteria does not use it.
		DetachedCriteria detachedCriteria = createDetachedCriteria(entity,property);
		 
		return AdvancedProjections.subquery(DetachedCriteriaUtil
				.getCriteria(detachedCriteria));
	}

	protected DetachedCriteria createDetachedCriteria(CriteriaSpecificationProxy entity, IEntity property) {
		 
		DetachedCriteria resCr = DetachedCriteria.forClass(
				NotificationAccessTokenData.class, "notiDataAlias");
		// Correlates on the outer alias's id, so the count is computed per notification row: a
		// notification with no tokens yields 0, and one with two tokens yields 2.
		resCr.add(Restrictions.eqProperty("notiDataAlias.notification", entity.getAlias() + ".id"));
		resCr.setProjection(Projections.count("id"));
        return resCr;
	}

	@Override
	public String getProperty() {
		return property;
	}
	
}
