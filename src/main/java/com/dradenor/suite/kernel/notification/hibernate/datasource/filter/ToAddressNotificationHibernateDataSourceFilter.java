/*
 * Builds a recipient filter over notifications as an OR of three branches. Notifications with no
 * account are matched on toAddress, and notifications for the anonymous account are matched on
 * toAddress as well. Notifications for any other account use the inherited user-referencing
 * criterion. The anonymous login comes from the injected configurer, which must be set before
 * createCriterion runs.
 */
package com.dradenor.suite.kernel.notification.hibernate.datasource.filter;

import com.dradenor.suite.datasource.filter.Condition;
import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.PropertyHibernateDataSourceFilter;
import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.UserReferencingHibernateDataSourceFilter;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedRestrictions;
import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;
import com.dradenor.suite.kernel.security.configuration.IAccountConfigurer;

import org.hibernate.criterion.Criterion;
import org.springframework.orm.hibernate3.HibernateTemplate;

/**
 * Hibernate datasource notification filter for the recipient address.
 * 
 *
 */
public class ToAddressNotificationHibernateDataSourceFilter extends UserReferencingHibernateDataSourceFilter {

	private static final String userProperty = "notification#account";
	private static final String accountLoginProperty = "notification#account#login";
	private static final String toAddressProperty = "notification#toAddress";

	private IAccountConfigurer anonymousAccountConfigurer;

	public void setAnonymousAccountConfigurer(IAccountConfigurer anonymousAccountConfigurer) {
		this.anonymousAccountConfigurer = anonymousAccountConfigurer;
	}

	/**
	 * The inherited property points at the notification's account, which both the null check and
	 * the superclass criterion rely on.
	 */
	public ToAddressNotificationHibernateDataSourceFilter() {
		property = userProperty;
	}

	@Override
	public Criterion createCriterion(HibernateTemplate template, CriteriaSpecificationProxy alias) {
		// Both address branches reuse this filter's own condition and value against toAddress, so
		// an EQUALS filter with an address matches anonymous notifications sent to that address.
		Criterion anonymousContition = AdvancedRestrictions.conjunction()
				.add(new PropertyHibernateDataSourceFilter(accountLoginProperty, Condition.EQUALS,
						anonymousAccountConfigurer.getUserName()).createCriterion(template, alias))
				.add(new PropertyHibernateDataSourceFilter(toAddressProperty, getCondition(), getValue())
						.createCriterion(template, alias));

		Criterion anyUserCriterion = AdvancedRestrictions.conjunction()
				.add(new PropertyHibernateDataSourceFilter(getProperty(), Condition.IS_NULL, null).createCriterion(
						template, alias))
				.add(new PropertyHibernateDataSourceFilter(toAddressProperty, getCondition(), getValue())
						.createCriterion(template, alias));

		// Excluding the anonymous login here keeps anonymous notifications from being matched by
		// account instead of by address.
		Criterion userCriterion = AdvancedRestrictions.conjunction()
				.add(new PropertyHibernateDataSourceFilter(accountLoginProperty, Condition.NOT_EQUALS,
						anonymousAccountConfigurer.getUserName()).createCriterion(template, alias))
				.add(super.createCriterion(template, alias));

		return AdvancedRestrictions.disjunction().add(anyUserCriterion).add(anonymousContition).add(userCriterion);
	}

}
