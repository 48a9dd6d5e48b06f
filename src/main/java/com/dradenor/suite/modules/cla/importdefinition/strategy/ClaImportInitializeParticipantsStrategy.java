/*
 * Initializes the participants of a newly created classification during import. If participants
 * were supplied through setParticipants, the store service is re-initialized with exactly those.
 * Otherwise initialization is delegated to the predefined-roles strategy. The participants field
 * is mutable state that callers set before each classification is generated.
 */
package com.dradenor.suite.modules.cla.importdefinition.strategy;

import com.dradenor.suite.modules.cla.domain.ClaClassification;
import com.dradenor.suite.modules.cla.services.creation.ClaParticipantInitializeStrategy;
import com.dradenor.suite.modules.cla.services.creation.impl.ClaParticipantsInitializeStrategyWithPredefinedRoles;
import com.dradenor.suite.modules.followup.ParticipantDTO;
import com.dradenor.suite.modules.participant.decomposed.service.IParticipantStoreStatefulService;

import java.util.Collection;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.factory.annotation.Required;

public class ClaImportInitializeParticipantsStrategy implements ClaParticipantInitializeStrategy {

	private Collection<ParticipantDTO> participants;
	
	private ClaParticipantsInitializeStrategyWithPredefinedRoles strategyWithPredefinedRoles;

	@Override
	public void initializeParticipants(ClaClassification classification,
			IParticipantStoreStatefulService storeStatefullService) {
		// A null collection and an empty one both count as no participants here and take the
		// predefined-roles branch.
		if(CollectionUtils.isNotEmpty(participants)) {
			storeStatefullService.reInitializeWithPredefinedParticipants(classification, this.participants);
		} else {
			strategyWithPredefinedRoles.initializeParticipants(classification, storeStatefullService);
		}
	}

	@Required
	public void setStrategyWithPredefinedRoles(
			ClaParticipantsInitializeStrategyWithPredefinedRoles strategyWithPredefinedRoles) {
		this.strategyWithPredefinedRoles = strategyWithPredefinedRoles;
	}

	/**
	 * The reference is stored as given and stays in use until the next call replaces it.
	 */
	public void setParticipants(Collection<ParticipantDTO> participants) {
		this.participants = participants;
	}

}
