/*
 * Signals that no participant exists, with a message built from either a role name or an account
 * entity.
 */
package com.dradenor.suite.modules.participant.decomposed.service.impl;

import com.dradenor.suite.common.exception.infrastructure.InfrastructureException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.modules.account.domain.AbstractAccountEntity;

@SuppressWarnings( { "serial", "nls" })
public class ParticipantNotFoundException extends InfrastructureException {

	public ParticipantNotFoundException(String role) {
		super(new TranslatableLabel("No participants found for the role " + role, false));
	}

	// The message uses the entity's toString().
	public ParticipantNotFoundException(AbstractAccountEntity who) {
		super(new TranslatableLabel("No participants found with name " + who, false));
	}

}
