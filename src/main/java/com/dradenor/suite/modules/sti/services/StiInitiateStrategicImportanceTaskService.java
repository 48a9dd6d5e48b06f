/*
 * Multi-step task service for a StrategicImportance that adds steps to initialise and validate
 * participants, validate master data, save and finish. It also exposes a stateful participant
 * store service.
 */
package com.dradenor.suite.modules.sti.services;

import com.dradenor.suite.kernel.workflow.services.IMultiStepTaskService;
import com.dradenor.suite.modules.participant.decomposed.service.IParticipantStoreStatefulService;
import com.dradenor.suite.modules.sti.domain.process.sti.StrategicImportance;

public interface StiInitiateStrategicImportanceTaskService extends IMultiStepTaskService<StrategicImportance> {

    public IParticipantStoreStatefulService getParticipantStoreService();

    public void initParticipants();

    public void processFinish();

    public void save();

    public void validateMasterData() ;

    public void validateParticipants();
}
