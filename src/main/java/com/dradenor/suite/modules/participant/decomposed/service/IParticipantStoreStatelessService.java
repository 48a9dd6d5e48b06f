/*
 * Declares the same kinds of participant operations as IParticipantStoreStatefulService, but every
 * call takes the IParticipantsSupport object as a parameter. It covers role edits per account
 * entity, filter-driven queries built from IParticipantWalker callbacks, and whole-object reads
 * and removals. copy is the one method that takes two domain objects, a source and a target, with
 * a filter.
 */
package com.dradenor.suite.modules.participant.decomposed.service;

import com.google.common.base.Optional;
import com.dradenor.suite.modules.account.domain.AbstractAccountEntity;
import com.dradenor.suite.modules.followup.ParticipantDTO;
import com.dradenor.suite.modules.participant.IParticipantRole;
import com.dradenor.suite.modules.participant.decomposed.domain.IParticipantsSupport;
import com.dradenor.suite.modules.participant.decomposed.service.impl.ParticipantNotFoundException;

import java.util.Collection;
import java.util.List;

public interface IParticipantStoreStatelessService {

	// Service
	void addRoles(IParticipantsSupport domainObject, AbstractAccountEntity who, Collection<IParticipantRole> roles);

	void addRole(IParticipantsSupport domainObject, AbstractAccountEntity who, IParticipantRole role);

	void addRoles(IParticipantsSupport domainObject, Collection<ParticipantDTO> participants);

	Collection<IParticipantRole> getRoles(IParticipantsSupport domainObject, AbstractAccountEntity who);

	void removeRole(IParticipantsSupport domainObject, AbstractAccountEntity who, IParticipantRole role);

	void removeRoles(IParticipantsSupport domainObject, AbstractAccountEntity who, Collection<IParticipantRole> roles);

	void removeAllRoles(IParticipantsSupport domainObject, AbstractAccountEntity who);

	void removeAllRoles(IParticipantsSupport domainObject, Collection<AbstractAccountEntity> who);

	/**
	 * As in the stateful service, replaceRoles declares ParticipantNotFoundException and
	 * replaceRolesSafe, with identical parameters, does not.
	 */
	void replaceRoles(IParticipantsSupport domainObject, AbstractAccountEntity who, Collection<IParticipantRole> newRoles) throws ParticipantNotFoundException;

	void replaceRolesSafe(IParticipantsSupport domainObject, AbstractAccountEntity who, Collection<IParticipantRole> newRoles);

	<T> List<T> findAll(IParticipantsSupport domainObject, IParticipantWalker.IParticipantTransformer<T> transformer, IParticipantWalker.IParticipantFilter filter);

	<T> Optional<T> findFirst(IParticipantsSupport domainObject, IParticipantWalker.IParticipantTransformer<T> transformer, IParticipantWalker.IParticipantFilter filter);

	/**
	 * count, has and remove take a filter with no transformer, so their results are an int, a
	 * boolean and a ParticipantDTO list.
	 */
	int count(IParticipantsSupport domainObject, IParticipantWalker.IParticipantFilter filter);

	boolean has(IParticipantsSupport domainObject, IParticipantWalker.IParticipantFilter filter);

	List<ParticipantDTO> remove(IParticipantsSupport domainObject, IParticipantWalker.IParticipantFilter filter);

	/**
	 * The filter is the only selector here, and the result is a ParticipantDTO list.
	 */
	List<ParticipantDTO> copy(IParticipantsSupport source, IParticipantsSupport target, IParticipantWalker.IParticipantFilter filter);

	/**
	 * Returns an int, matching removeAllParticipants on the stateful service.
	 */
	int removeAllParticipants(IParticipantsSupport domainObject);

	List<ParticipantDTO> getAllParticipants(IParticipantsSupport domainObject);
}
