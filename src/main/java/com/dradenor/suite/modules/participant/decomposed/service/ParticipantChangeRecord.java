/*
 * Holds one account entity's participant change as an OPERATION plus three role sets: added,
 * removed and intact. The constructor requires the entity and the operation, while any role set
 * may be null. equals compares the operation, the entity and then each role set. hashCode uses
 * only the entity and operation, which keeps equal records hashing alike.
 */
package com.dradenor.suite.modules.participant.decomposed.service;

import com.google.common.base.Preconditions;
import com.dradenor.suite.modules.account.domain.AbstractAccountEntity;
import com.dradenor.suite.modules.participant.IParticipantRole;

import java.io.Serializable;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;

/**
 * Java serialization of a record succeeds only if the account entity and the role sets it holds
 * are themselves serializable.
 */
public class ParticipantChangeRecord implements Serializable {
	public enum OPERATION {
		ADDED,
		REMOVED,
		MODIFIED,
		INTACT
	}

	protected AbstractAccountEntity who;

	protected OPERATION operation;

	protected Set<IParticipantRole> addedRoles;

	protected Set<IParticipantRole> removedRoles;

	protected Set<IParticipantRole> intactRoles;

	public ParticipantChangeRecord(AbstractAccountEntity who, OPERATION operation, Set<IParticipantRole> addedRoles, Set<IParticipantRole> removedRoles, Set<IParticipantRole> intactRoles) {
		// Guava's checkNotNull throws NullPointerException on null; equals and hashCode call
		// who.equals and who.hashCode and rely on this check.
		Preconditions.checkNotNull(who);
		Preconditions.checkNotNull(operation);
		this.who = who;
		this.operation = operation;
		// The role sets are stored as the references passed in, with no copy, so later changes to
		// a caller's set show through the getters.
		this.addedRoles = addedRoles;
		this.removedRoles = removedRoles;
		this.intactRoles = intactRoles;
	}

	public AbstractAccountEntity getWho() {
		return who;
	}

	public OPERATION getOperation() {
		return operation;
	}

	public Set<IParticipantRole> getAddedRoles() {
		return addedRoles;
	}

	public Set<IParticipantRole> getRemovedRoles() {
		return removedRoles;
	}

	public Set<IParticipantRole> getIntactRoles() {
		return intactRoles;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		// Comparing getClass means an instance of a subclass never equals a plain
		// ParticipantChangeRecord.
		if (o == null || getClass() != o.getClass()) return false;

		ParticipantChangeRecord that = (ParticipantChangeRecord) o;

		if (operation != that.operation) return false;
		if (!who.equals(that.who)) return false;
		// an empty role set is treated as equal to a missing one
		boolean eqAdd = CollectionUtils.isEmpty(addedRoles)?CollectionUtils.isEmpty(that.addedRoles):addedRoles.equals(that.addedRoles);
		if (!eqAdd) return false;
		boolean eqRemove = CollectionUtils.isEmpty(removedRoles)?CollectionUtils.isEmpty(that.removedRoles):removedRoles.equals(that.removedRoles);
		if (!eqRemove) return false;
		boolean eqIntact = CollectionUtils.isEmpty(intactRoles)?CollectionUtils.isEmpty(that.intactRoles):intactRoles.equals(that.intactRoles);
		if (!eqIntact) return false;
		return true;
	}

	@Override
	public int hashCode() {
		// Only who and operation feed the hash, so records that differ only in their role sets
		// share a hash value; this stays consistent with equals, which requires both to match.
		int result = who.hashCode();
		result = 31 * result + operation.hashCode();
		return result;
	}
}
