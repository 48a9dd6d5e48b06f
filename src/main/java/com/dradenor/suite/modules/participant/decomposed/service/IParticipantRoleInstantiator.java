/*
 * Declares an IOperator that builds ParticipantRole entities from IParticipantRole values. Its
 * persister and loader collaborators come through the two setters, since instantiate takes only
 * the role.
 */
package com.dradenor.suite.modules.participant.decomposed.service;

import com.dradenor.suite.kernel.services.newapproach.IOperator;
import com.dradenor.suite.kernel.services.newapproach.Persister;
import com.dradenor.suite.modules.participant.IParticipantRole;
import com.dradenor.suite.modules.participant.decomposed.domain.impl.ParticipantRole;

public interface IParticipantRoleInstantiator extends IOperator {

	/**
	 * The parameter is the raw Persister type, with no type argument.
	 */
	void setParticipantRolePersister(Persister persister);

	void setParticipantRoleLoader(IParticipantRoleLoader loader);

	ParticipantRole instantiate(IParticipantRole role);
}
