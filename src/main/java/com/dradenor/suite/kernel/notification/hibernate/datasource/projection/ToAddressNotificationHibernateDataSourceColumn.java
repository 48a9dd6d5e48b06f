/*
 * Projects a recipient value for each notification using nested DECODE calls. When the account is
 * null it yields toAddress, and when the account login equals the anonymous login it also yields
 * toAddress. Otherwise it yields the inherited user-referencing projection. The configurer must be
 * injected before createProjection is called.
 */
package com.dradenor.suite.kernel.notification.hibernate.datasource.projection;

import com.dradenor.suite.kernel.hibernate.datasource.projection.PropertyHibernateDataSourceColumn;
import com.dradenor.suite.kernel.hibernate.datasource.projection.UserReferencingDataSourceColumn;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedProjections;
import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;
import com.dradenor.suite.kernel.security.configuration.IAccountConfigurer;
import com.dradenor.suite.metadata.model.newapproach.IEntity;

import org.hibernate.criterion.Projection;
import org.hibernate.type.StandardBasicTypes;

/**
 * Hibernate datasource column for notification 'for user' link.
 * 
 */
public class ToAddressNotificationHibernateDataSourceColumn extends UserReferencingDataSourceColumn {

	private static final String userProperty = "notification#account";
	private static final String accountLoginProperty = "notification#account#login";
	private static final String toAddressProperty = "notification#toAddress";

	private IAccountConfigurer anonymousAccountConfigurer;

	public void setAnonymousAccountConfigurer(IAccountConfigurer anonymousAccountConfigurer) {
		this.anonymousAccountConfigurer = anonymousAccountConfigurer;
	}

	public ToAddressNotificationHibernateDataSourceColumn() {
		// Registers the notification's account property with the base column; getProperty returns
		// it for the outer null test.
		super(userProperty);
	}

	@Override
	public Projection createProjection(CriteriaSpecificationProxy alias, IEntity entity) {
		// DECODE(login, anonymousName, toAddress, userValue) returns toAddress when the login
		// equals the configured anonymous name, and the user projection otherwise.
		Projection anonymousProjection = AdvancedProjections
				.function("DECODE", StandardBasicTypes.STRING)
				.parameter(
						new PropertyHibernateDataSourceColumn(accountLoginProperty).createProjection(alias, entity))
				.parameter(AdvancedProjections.constant(anonymousAccountConfigurer.getUserName()))
				.parameter(new PropertyHibernateDataSourceColumn(toAddressProperty).createProjection(alias, entity))
				.parameter(super.createProjection(alias, entity));

		// The outer DECODE tests the account against null; DECODE treats two nulls as equal,
		// unlike an equals comparison, so notifications without an account fall back to toAddress.
		return AdvancedProjections
				.function("DECODE", StandardBasicTypes.STRING)
				.parameter(new PropertyHibernateDataSourceColumn(getProperty()).createProjection(alias, entity))
				.parameter(AdvancedProjections.nullProjection())
				.parameter(new PropertyHibernateDataSourceColumn(toAddressProperty).createProjection(alias, entity))
				.parameter(anonymousProjection);
	}

}
