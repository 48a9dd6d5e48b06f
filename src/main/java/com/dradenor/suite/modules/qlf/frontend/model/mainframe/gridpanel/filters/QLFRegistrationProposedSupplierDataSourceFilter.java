/*
 * Filters registrations by their proposed suppliers. The filter's condition, value and property,
 * along with the caller's criteria, are handed to an injected builder, which produces the
 * criterion.
 */
package com.dradenor.suite.modules.qlf.frontend.model.mainframe.gridpanel.filters;

import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.PropertyHibernateDataSourceFilter;
import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;
import com.dradenor.suite.modules.qlf.frontend.model.mainframe.gridpanel.QLFRegistrationProposedSupplierProjectionAndCriterionBuilder;

import org.hibernate.criterion.Criterion;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.orm.hibernate3.HibernateTemplate;

/**
 * Filter of QLF Registration subentities of type QLF ProposedSupplier.
 */
public class QLFRegistrationProposedSupplierDataSourceFilter extends
 PropertyHibernateDataSourceFilter {
	
	/**
	 * Set by Spring autowiring, so the filter must be created by the container before
	 * doCreateCriterion is called.
	 */
	@Autowired
	private QLFRegistrationProposedSupplierProjectionAndCriterionBuilder projectionAndCriterionBuilder;

	protected Criterion doCreateCriterion( HibernateTemplate template,
				CriteriaSpecificationProxy criteria ) {
		return projectionAndCriterionBuilder.buildCriterion( //
				getCondition(), getValue(), getProperty(), criteria );
	}
}
