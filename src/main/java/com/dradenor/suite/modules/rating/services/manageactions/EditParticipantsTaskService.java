/*
 * Contract for a multi-step task service on a Rating that edits participants: it initialises them,
 * exposes a stateful participant store, and completes through processFinish.
 */
package com.dradenor.suite.modules.rating.services.manageactions;

import com.dradenor.suite.kernel.workflow.services.IMultiStepTaskService;
import com.dradenor.suite.modules.participant.decomposed.service.IParticipantStoreStatefulService;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;

public interface EditParticipantsTaskService<R extends Rating> extends IMultiStepTaskService<R> {

    void initParticipants();

    IParticipantStoreStatefulService getParticipantStoreService();

	/**
	 * Finish the Manage participants action with the web page assigned values.
	 */
	void processFinish();
}
