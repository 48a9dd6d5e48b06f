/*
 * Backs the workflow option that edits a classification's participants. initDTO binds a
 * classification and builds its DTO. completeOption then checks deleted participants, saves the
 * bound classification and finishes the workflow task, in that order.
 */
package com.dradenor.suite.modules.cla.services.impl.taskservices;

import com.dradenor.suite.modules.cla.domain.ClaClassification;
import com.dradenor.suite.modules.cla.dto.ClaClassificationDTO;
import com.dradenor.suite.modules.cla.services.IClaGraphReassociator;
import com.dradenor.suite.modules.cla.services.IClaOptionTaskService;
import com.dradenor.suite.modules.participant.decomposed.domain.IParticipantsSupport;
import com.dradenor.suite.modules.participant.decomposed.service.IParticipantStoreStatefulService;

import org.springframework.beans.factory.annotation.Required;
import org.springframework.transaction.annotation.Transactional;

public class ClaOptionParticipantsTaskServiceImpl extends ClaAbstractTaskServiceImpl<ClaClassification> implements IClaGraphReassociator, IClaOptionTaskService {

    private IParticipantStoreStatefulService participantStoreStatefullService;

    /**
     * Passes ClaClassification.class so the superclass knows which domain type it handles.
     */
    public ClaOptionParticipantsTaskServiceImpl() {
        this(ClaClassification.class);
    }

    public ClaOptionParticipantsTaskServiceImpl(Class<ClaClassification> domainClass) {
        super(domainClass);
    }

    /**
     * Only fills what is still null, so an already bound classification is kept and the argument
     * is ignored, and an existing DTO is reused. The inherited DTO utility then copies the bound
     * object's data into the DTO.
     */
    public void initDTO(ClaClassification classification) {
        if (null == domainObject) {
            domainObject = classification;
        }
        if (null == dto) {
            dto = new ClaClassificationDTO();
        }
        classificationDTOUtil.initializeDTO(dto, domainObject);
    }

    @Override
    @Transactional(readOnly = true)
    public void reassociateGraph() {
        // only runs inside a read-only transaction; nothing else to do
    }

    @Override
    @Transactional
    public void completeOption() {

        // The cast needs the bound classification to implement IParticipantsSupport. A failed
        // check throws here, before the save or the task finish.
        classificationValidator.validateDeletedParticipants((IParticipantsSupport) domainObject).throwExceptionIfInvalid();

        saveOrUpdate(getDomainObject());

        // Runs after the save, so the task closes only once changes are stored; this option passes
        // no task comment.
        finishTask(workflowTask, null);
    }

    @Override
    public String getTaskName() {
        return "Edit_participants";
    }

    public IParticipantStoreStatefulService getParticipantStoreStatefullService() {
        return participantStoreStatefullService;
    }

    @Required
    public void setParticipantStoreStatefullService(IParticipantStoreStatefulService participantStoreStatefullService) {
        this.participantStoreStatefullService = participantStoreStatefullService;
    }

}
