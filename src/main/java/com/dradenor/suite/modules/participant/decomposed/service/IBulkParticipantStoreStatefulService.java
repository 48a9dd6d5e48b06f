/*
 * Declares a contract over a set of IParticipantsSupport domain objects, which initialize
 * receives. Later calls either take one of those objects or name none, as addRoles,
 * removeRoleFromAll and replaceRole do. For a single object it can return an
 * IParticipantStoreStatefulService. Pending results come back as NewParticipantBulkWrapper lists,
 * ParticipantChangeRecord sets and a map keyed by BulkParticipantChange.RecordedChangeKey. Saving
 * and validateMandatoryRoles each come as a whole-set overload and a per-object overload.
 */
package com.dradenor.suite.modules.participant.decomposed.service;

import com.google.common.base.Optional;
import com.dradenor.suite.modules.account.domain.AbstractAccountEntity;
import com.dradenor.suite.modules.followup.ParticipantDTO;
import com.dradenor.suite.modules.participant.IParticipantRole;
import com.dradenor.suite.modules.participant.decomposed.configuration.ParticipantsConfiguration;
import com.dradenor.suite.modules.participant.decomposed.domain.IParticipantsSupport;
import com.dradenor.suite.modules.participant.decomposed.domain.NewParticipantBulkWrapper;
import com.dradenor.suite.modules.participant.decomposed.service.impl.BulkParticipantChange;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

public interface IBulkParticipantStoreStatefulService {

	void initialize(Set<? extends IParticipantsSupport> domainObjects);

	void addRoles(AbstractAccountEntity accountEntity, Collection<IParticipantRole> roles);

	void removeAllRoles(AbstractAccountEntity accountEntity);

	void removeRoles(AbstractAccountEntity accountEntity, Collection<IParticipantRole> roles);

	void saveParticipants(boolean flush);

	/**
	 * Same flush flag as the overload above, plus one domain object from the set.
	 */
	void saveParticipants(IParticipantsSupport domainObject, boolean flush);

	List<NewParticipantBulkWrapper> getWrappers(boolean wrapDeletedItems);

	void removeRoleFromAll(IParticipantRole participantRole);

	void replaceRole(IParticipantRole oldRole, IParticipantRole newRole);

	/**
	 * Unlike the two-argument replaceRole above, this overload also takes a collection of account
	 * entities alongside the old and new role.
	 */
	void replaceRole(Collection<AbstractAccountEntity> who, IParticipantRole oldRole, IParticipantRole newRole);

	void resetParticipantChanges();

	/**
	 * Links this bulk contract to the single-object IParticipantStoreStatefulService declared in
	 * the same package.
	 */
	IParticipantStoreStatefulService getParticipantStoreStatefulServiceForDomainObject(IParticipantsSupport participantsSupport);

	void validateMandatoryRoles();

	void validateMandatoryRoles(IParticipantsSupport domainObject);

	void validateDeletedParticipantExists();

	List<ParticipantDTO> getAllParticipantsForDomainObject(IParticipantsSupport domainObject);

	ParticipantsConfiguration getBulkConfiguration();

	NewParticipantBulkWrapper getWrapper(AbstractAccountEntity accountEntity);

	void rebuild();

	<T> Optional<T> findFirst(IParticipantsSupport domainObject, IParticipantWalker.IParticipantTransformer<T> transformer, IParticipantWalker.IParticipantFilter filter);

	/**
	 * The element type is ParticipantChangeRecord, whose equals treats null and empty role sets
	 * alike.
	 */
	Set<ParticipantChangeRecord> getRecordedChangesForOneObject(IParticipantsSupport domainObject);

	// recorded changes keyed per domain object
	Map<BulkParticipantChange.RecordedChangeKey, BulkParticipantChange.RecordedChangeValue> getRecordedChanges(Collection<IParticipantsSupport> result);

	/**
	 * Takes the same boolean flush flag as saveParticipants, but returns account entities instead
	 * of nothing.
	 */
	List<AbstractAccountEntity> getParticipantAccounts(boolean flush);

	/**
	 * The setter and the getter below form a pair over one list of roles.
	 */
	void setAllowedForReplaceRoles(List<IParticipantRole> rolesToPresent);

	List<IParticipantRole> getAllowedForReplaceRoles();
}
