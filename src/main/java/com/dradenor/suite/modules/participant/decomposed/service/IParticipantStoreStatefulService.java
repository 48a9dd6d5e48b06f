/*
 * Declares a participant service whose role methods take no domain object argument. Only the
 * initialize and reInitialize variants accept an IParticipantsSupport, and getDomainObject,
 * isInitialized and hasPendingChanges take no arguments. Role edits go through the add, remove and
 * replace methods and through filter-driven queries built from IParticipantWalker callbacks. Edits
 * can be read back as ParticipantChangeRecord sets. IParticipantStoreStatelessService mirrors most
 * of these methods with the domain object passed explicitly on each call.
 */
package com.dradenor.suite.modules.participant.decomposed.service;

import com.google.common.base.Optional;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.modules.account.domain.AbstractAccountEntity;
import com.dradenor.suite.modules.followup.ParticipantDTO;
import com.dradenor.suite.modules.participant.IParticipantRole;
import com.dradenor.suite.modules.participant.decomposed.configuration.ParticipantsConfiguration;
import com.dradenor.suite.modules.participant.decomposed.configuration.ParticipantsConfigurationAdapter;
import com.dradenor.suite.modules.participant.decomposed.domain.IParticipantWrapper;
import com.dradenor.suite.modules.participant.decomposed.domain.IParticipantsSupport;
import com.dradenor.suite.modules.participant.decomposed.service.impl.ParticipantNotFoundException;

import java.util.Collection;
import java.util.List;
import java.util.Set;

public interface IParticipantStoreStatefulService {
	/**
	 * The only argument is a flag; the participants to write are not passed in.
	 */
	void performParticipantsUpdateInDB(boolean forceParticipantsDeleteFromDB);

	void resetParticipantChanges();

	boolean hasPendingChanges();

	IDomainObject getDomainObject();

	/**
	 * These four methods are the only ones here that accept the domain object; two of them also
	 * take a predefined ParticipantDTO collection.
	 */
	void initialize(IParticipantsSupport domainObject);

    void reInitialize(IParticipantsSupport domainObject);

	void initializeWithPredefinedParticipants(IParticipantsSupport domainObject, Collection<ParticipantDTO> participants);

    void reInitializeWithPredefinedParticipants(IParticipantsSupport domainObject, Collection<ParticipantDTO> participants);

	boolean isInitialized();

	/**
	 * The getter and setter form a pair for one boolean setting.
	 */
	boolean isRollbackTxSupported();

	void setRollbackTxSupported(boolean rollbackTxSupported);

	void validateMandatoryRoles();

	/**
	 * Unlike the bulk service's no-argument validateDeletedParticipantExists, this one takes a
	 * throwException flag from the caller.
	 */
	void validateDeletedParticipantExists(boolean throwException);

	void discardAllParticipantsAndReinitializeDefaultRoles();

	/**
	 * Role definitions are exposed as a working copy and a template copy, both typed
	 * ParticipantsConfiguration, plus an adapter type below.
	 */
	ParticipantsConfiguration getSupportedRoleDefinitionWorkCopy();

	ParticipantsConfiguration getSupportedRoleDefinitionTemplateCopy();

	ParticipantsConfigurationAdapter getRoleConfigurationAdapter();

	void setSupportedRoleDefinition(ParticipantsConfiguration configuration);

	// Service API
	void addRoles(AbstractAccountEntity who, Collection<IParticipantRole> roles);

	void addRole(AbstractAccountEntity who, IParticipantRole role);

	void addRoles(Collection<ParticipantDTO> participants);

	void removeRole(AbstractAccountEntity who, IParticipantRole role);

	void removeRoles(AbstractAccountEntity who, Collection<IParticipantRole> roles);

	void removeAllRoles(AbstractAccountEntity who);

	void removeAllRoles(Collection<AbstractAccountEntity> who);

	/**
	 * Returns an int, whereas both removeAllRoles overloads return nothing.
	 */
	int removeAllParticipants();

	/**
	 * replaceRoles declares the checked ParticipantNotFoundException. replaceRolesSafe has the
	 * same parameters but no throws clause, so callers need no try block for it.
	 */
	void replaceRoles(AbstractAccountEntity who, Collection<IParticipantRole> newRoles) throws ParticipantNotFoundException;

	void replaceRolesSafe(AbstractAccountEntity who, Collection<IParticipantRole> newRoles);

	ParticipantDTO getParticipantByAccountEntity(AbstractAccountEntity who);

	Collection<IParticipantRole> getRoles(AbstractAccountEntity who);

	/**
	 * Both flags are chosen by the caller; applyFullAccess also appears on IParticipantLoader's
	 * list loads.
	 */
	List<IParticipantWrapper> getParticipantWrappers(boolean applyFullAccess, boolean rebuildWrappers);

	List<ParticipantDTO> getAllParticipants();

	<T> List<T> findAll(IParticipantWalker.IParticipantTransformer<T> transformer, IParticipantWalker.IParticipantFilter filter);

    <T> Optional<T> findFirst(IParticipantWalker.IParticipantTransformer<T> transformer, IParticipantWalker.IParticipantFilter filter);

	/**
	 * count, remove and has take a filter but no transformer, and return an int, a ParticipantDTO
	 * list and a boolean respectively.
	 */
	int count(IParticipantWalker.IParticipantFilter filter);

	List<ParticipantDTO> remove(IParticipantWalker.IParticipantFilter filter);

	boolean has(IParticipantWalker.IParticipantFilter filter);

	/**
	 * The caller passes cleanChanges; the returned records use ParticipantChangeRecord equality,
	 * where null and empty role sets compare alike.
	 */
	Set<ParticipantChangeRecord> getRecordedChanges(boolean cleanChanges);


}
