/*
 * Turns a dotted property path into a Hibernate property projection on the outer criteria.
 * createProjection parses the path. A path that contains a placeholder class goes to
 * DomainObjectPropertyPlaceholderUtil; any other path gets its missing joins created and then
 * projects alias.attribute. The inner proxy lets that utility call back into this column's
 * protected hooks, so a subclass that overrides them also changes placeholder handling.
 * afterPropertiesSet rejects a column whose property was never set.
 */
package com.dradenor.suite.kernel.hibernate.datasource.projection;

import com.dradenor.suite.common.exception.infrastructure.InappropriateUsageException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.hibernate.CriteriaUtil;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedProjections;
import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;
import com.dradenor.suite.kernel.modules.DomainObjectPropertyPlaceholderUtil;
import com.dradenor.suite.kernel.object.datasource.column.AbstractPropertyDataSourceColumn;
import com.dradenor.suite.kernel.services.impl.HistorizableObjectUtilImlp;
import com.dradenor.suite.metadata.model.AttributePath;
import com.dradenor.suite.metadata.model.newapproach.IEntity;
import com.dradenor.suite.metadata.model.newapproach.util.MetadataUtil;

import org.hibernate.criterion.Projection;
import org.springframework.beans.factory.InitializingBean;

public class PropertyHibernateDataSourceColumn extends AbstractPropertyDataSourceColumn implements IPropertyHibernateDataSourceColumn, InitializingBean {

	/**
	 * Exposes the column's path and its protected projection and join hooks to outside code; the
	 * private constructor means only this column creates instances.
	 */
	public class PropertyHibernateDataSourceColumnProxy {
		private PropertyHibernateDataSourceColumnProxy() {
		}
		public String getProperty() {
			return PropertyHibernateDataSourceColumn.this.getProperty();
		}
		public Projection createProjection(CriteriaSpecificationProxy criteria, String alias, String propertyName) {
			return PropertyHibernateDataSourceColumn.this.createProjection(criteria, alias, propertyName);
		}
		public void includeMissedRelations(CriteriaSpecificationProxy criteria, AttributePath path) {
			PropertyHibernateDataSourceColumn.this.includeMissedRelations(criteria, path);
		}
	}
	
	public PropertyHibernateDataSourceColumn(String property) {
		super(property);
	}

	public PropertyHibernateDataSourceColumn() {
	}

	
	public Projection createProjection(CriteriaSpecificationProxy criteria , IEntity entity) {
		
		final AttributePath path = MetadataUtil.stringToEntity(getProperty());
		
		// Placeholder paths skip the join and alias steps below; the utility decides the
		// projection and calls back through the proxy.
		if (DomainObjectPropertyPlaceholderUtil.instance().isClassExistsInAttributePath(path)) {
			Class domainObjectClass = DomainObjectPropertyPlaceholderUtil.instance().findClassInAttributePath(path);
			return DomainObjectPropertyPlaceholderUtil.instance().getPropertyProjection(domainObjectClass, new PropertyHibernateDataSourceColumnProxy(), criteria);
		}
		
		// Joins are created before the alias lookup on the next line, which could otherwise find
		// no alias for the path.
		includeMissedRelations(criteria, path);
		
		return createProjection(criteria, CriteriaUtil.getAlias(criteria, path), path.getAttribute().getName());
	}

	protected void includeMissedRelations(CriteriaSpecificationProxy criteria, final AttributePath path) {
		// A simple path is a property of the root entity, so no join is needed.
		if (path.isSimplePath())
			return;
		String criteriaAlias = CriteriaUtil.getAlias(criteria, path);
		// Joins only when no alias exists yet, which avoids duplicate joins, and skips relations
		// that are both historizable and reached through a historizable pointer.
		if (criteriaAlias == null && 
				!(new HistorizableObjectUtilImlp().isRelationHistorizable(path) && new HistorizableObjectUtilImlp().isRelationThroughHistorizablePointer(path)))
			pathToCriteria(criteria, path);
	}
		
	protected Projection createProjection(CriteriaSpecificationProxy criteria, String alias, String properyName) {
		// Plain alias-qualified property; for example, alias a and name code give a.code.
		return AdvancedProjections.property(alias + "." + properyName);
	}
	
	protected void pathToCriteria(CriteriaSpecificationProxy criteria, final AttributePath path) {
		CriteriaUtil.pathToCriteria(criteria, path);
	}
	
	public void afterPropertiesSet() {
		// The no-arg constructor leaves property unset, and this check makes Spring initialisation
		// fail at once instead of the null path failing later in createProjection.
		if (property == null) {
			throw new InappropriateUsageException(new TranslatableLabel("Field 'property' of IPropertyHibernateDataSourceColumn should not be empty", false));
		}
	}
}
