/*
 * Narrows a registration grid to rows that pass the inherited user-reference filter and whose
 * workflow id is neither of the two spontaneous workflow names. Both conditions are ANDed into one
 * criterion.
 */
package com.dradenor.suite.modules.qlf.frontend.model.mainframe.gridpanel.filters;

import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.UserReferencingHibernateDataSourceFilter;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedRestrictions;
import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;

import org.hibernate.criterion.Criterion;
import org.springframework.orm.hibernate3.HibernateTemplate;

public class QLFRegistrationCreatedByDataSourceFilter extends UserReferencingHibernateDataSourceFilter {

	private static final String THIRD_PARTY_SPONT_REGISTRATION = "ThirdPartySpontaneousRegistration",
		SPONTANEOUS_REGISTRATION = "SpontaneousRegistration";

	public QLFRegistrationCreatedByDataSourceFilter() {
	}


	/**
	 * workflowId is prefixed with the caller's criteria alias, so it is resolved on the entity
	 * that the criteria is rooted at, the same entity the inherited criterion filters.
	 */
	@Override
	public Criterion createCriterion( HibernateTemplate template, CriteriaSpecificationProxy criteria ) {
		// Spontaneous registrations are excluded from the created-by restriction
		Criterion result = AdvancedRestrictions.conjunction()
					.add( AdvancedRestrictions.not( AdvancedRestrictions.in( criteria.getAlias() + ".workflowId", new String[] { THIRD_PARTY_SPONT_REGISTRATION, SPONTANEOUS_REGISTRATION } ) ) )
					.add( super.createCriterion( template, criteria ) );
		return result;
	}

}
