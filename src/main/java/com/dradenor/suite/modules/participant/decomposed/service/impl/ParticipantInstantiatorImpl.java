/*
 * Builds new account or group participant objects tied to one domain object and a set of roles.
 * Each public method creates the participant, sets its account or group, attaches a reference to
 * the domain object, and then adds one role object per given role. Each role object comes from the
 * injected role instantiator. The single-role forms wrap the role in a one-element set and then
 * follow the same path as the collection forms. The participant is returned as built; nothing in
 * this class saves it.
 */
package com.dradenor.suite.modules.participant.decomposed.service.impl;

import com.google.common.collect.Sets;
import com.dradenor.suite.kernel.domain.DynamicReference;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.account.domain.AccountGroup;
import com.dradenor.suite.modules.participant.IParticipantRole;
import com.dradenor.suite.modules.participant.decomposed.domain.IAccountParticipant;
import com.dradenor.suite.modules.participant.decomposed.domain.IGroupParticipant;
import com.dradenor.suite.modules.participant.decomposed.domain.IParticipant;
import com.dradenor.suite.modules.participant.decomposed.domain.IParticipantsSupport;
import com.dradenor.suite.modules.participant.decomposed.domain.impl.AccountParticipant;
import com.dradenor.suite.modules.participant.decomposed.domain.impl.GroupParticipant;
import com.dradenor.suite.modules.participant.decomposed.domain.impl.ParticipantRole;
import com.dradenor.suite.modules.participant.decomposed.service.IParticipantInstantiator;
import com.dradenor.suite.modules.participant.decomposed.service.IParticipantRoleInstantiator;

import java.util.Collection;

import org.springframework.beans.factory.annotation.Configurable;

/**
 * Spring's Configurable lets dependencies be injected into instances that are created with new,
 * provided weaving is enabled.
 */
@Configurable
public class ParticipantInstantiatorImpl implements IParticipantInstantiator {

	/**
	 * createRoles calls this for every role, so it must be set by injection or by the setter
	 * before any instantiate method runs with a non-empty role collection.
	 */
	@Operator(ParticipantRole.class)
	private IParticipantRoleInstantiator participantRoleInstantiator;

	/**
	 * Supplies the role instantiator directly, replacing whatever injection provided.
	 */
	public void setParticipantRoleInstantiator(IParticipantRoleInstantiator participantRoleInstantiator) {
		this.participantRoleInstantiator = participantRoleInstantiator;
	}

	/**
	 * {@inheritDoc}
	 */
	public IAccountParticipant instantiateParticipant(final Account account, final IParticipantRole role, final IParticipantsSupport domainObject) {

		// Create a participant
		IAccountParticipant participant = new AccountParticipant();

		participant.setAccount(account);

		// A null domainObject throws a NullPointerException here, before any role is added.
		createDynamicReference(participant, domainObject);

		// A null role becomes a one-element set holding null, and that null is passed on to the
		// role instantiator.
		Collection<IParticipantRole> rolesString = Sets.newHashSet(role);
		createRoles(participant, rolesString);

		return participant;
	}

	/**
	 * {@inheritDoc}
	 */
	public IAccountParticipant instantiateParticipant(final Account account, final Collection<IParticipantRole> roles, final IParticipantsSupport domainObject) {

		// Create a participant
		IAccountParticipant participant = new AccountParticipant();

		participant.setAccount(account);

		createDynamicReference(participant, domainObject);

		// The collection is used as given: an empty one yields a participant with no roles, and a
		// list holding the same role twice instantiates and adds it twice.
		createRoles(participant, roles);

		return participant;
	}

	/**
	 * {@inheritDoc}
	 */
	public IGroupParticipant instantiateGroupParticipant(final AccountGroup group, final IParticipantRole role,
			final IParticipantsSupport domainObject) {

		// Create a participant
		IGroupParticipant participant = new GroupParticipant();

		participant.setGroup(group);

		createDynamicReference(participant, domainObject);

		// Same single-role wrapping as the account variant.
		Collection<IParticipantRole> rolesString = Sets.newHashSet(role);

		createRoles(participant, rolesString);

		return participant;
	}

	/**
	 * {@inheritDoc}
	 */
	public IGroupParticipant instantiateGroupParticipant(final AccountGroup group, final Collection<IParticipantRole> roles,
			final IParticipantsSupport domainObject) {

		// Create a participant
		IGroupParticipant participant = new GroupParticipant();

		participant.setGroup(group);

		createDynamicReference(participant, domainObject);

		createRoles(participant, roles);

		return participant;
	}

	/**
	 * The stored class name comes from getClass() at run time, so a subclass instance records the
	 * subclass name, not the declared interface.
	 */
	private void createDynamicReference(IParticipant participant, final IParticipantsSupport domainObject) {

		// Create and populate a DynamicReference record
		DynamicReference dynRef = new DynamicReference();

		// Set the corresponding domain object id
		dynRef.setDomainObjectId(domainObject.getId());

		// Set the corresponding domain object class name
		dynRef.setDomainObjectClassName(domainObject.getClass().getName());

		// Set this dynamic reference to the participant
		participant.setDynamicReference(dynRef);
	}

	/**
	 * Roles are added in the collection's iteration order, which is unspecified for the hash sets
	 * built by the single-role methods.
	 */
	private void createRoles(IParticipant participant, final Collection<IParticipantRole> rolesString) {
		for (IParticipantRole roleString : rolesString) {
			participant.addRole(participantRoleInstantiator.instantiate(roleString));
		}
	}
}
