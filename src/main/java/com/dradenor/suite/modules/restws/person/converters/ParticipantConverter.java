/*
 * Builds a Participant DTO from an Account, taking the role text from the role held on this
 * converter and the person attributes from PersonKeyAttrsConverter. The role is instance state, so
 * setRole must be called before convert for a role to appear, and it is reused by every conversion
 * until it is set again.
 */
package com.dradenor.suite.modules.restws.person.converters;

import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.participant.IParticipantRole;
import com.dradenor.suite.modules.restws.core.converters.AbstractConverter;
import com.dradenor.suite.modules.restws.person.dto.Participant;

import org.springframework.beans.factory.annotation.Autowired;

public class ParticipantConverter extends AbstractConverter<Account, Participant> {

	@Autowired
	private PersonKeyAttrsConverter personKeyAttrsConverter;

	private IParticipantRole role;

	public ParticipantConverter() {
		super();
	}

	/**
	 * @return the role
	 */
	public IParticipantRole getRole() {
		return role;
	}

	/**
	 * @param role
	 *            the role to set
	 */
	public void setRole(final IParticipantRole role) {
		this.role = role;
	}

	@Override
	public Participant convert(final Account domainObject) {

		final Participant dto = new Participant();

		if (this.role != null) {
			dto.setRole(this.role.toString());
		}

		// A null account still yields a Participant, carrying only the role text if a role is set.
		if (domainObject != null) {
			dto.setPerson(this.personKeyAttrsConverter.convert(domainObject.getPerson()));
		}
		return dto;
	}
}
