/*
 * Base for VSM handlers, giving them the Hibernate template, the JMS reply propagator and the
 * principal that handler work runs as. runWithoutPermissions turns permission checking off and,
 * inside that scope, runs the command as userPrincipal.
 */
package com.dradenor.suite.messaging.vsm.handler.impl;

import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.kernel.security.AuthenticationRunner;
import com.dradenor.suite.messaging.consumer.handler.impl.BaseEventHandler;
import com.dradenor.suite.messaging.publisher.IEventPropagator;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.orm.hibernate3.HibernateTemplate;

/**
 * Base class for VSM event handler
 */
public abstract class BaseVsmEventHandler extends BaseEventHandler {

	@Autowired
	protected HibernateTemplate template;

	@Autowired
	protected AuthenticationRunner authenticationRunner;

	@Autowired
	protected IEventPropagator jmsEventPropagator;

	protected String userPrincipal;

	public void setUserPrincipal(String userPrincipal) {
		this.userPrincipal = userPrincipal;
	}

	/**
	 * userPrincipal is read when the inner command runs, so the value set most recently through
	 * setUserPrincipal is the one used.
	 */
	public void runWithoutPermissions(final ICommand command) {
		authenticationRunner.runWithoutPermissionChecking(new ICommand() {
			public void execute() {
				authenticationRunner.runAs(command, userPrincipal);
			}
		});
	}

}
