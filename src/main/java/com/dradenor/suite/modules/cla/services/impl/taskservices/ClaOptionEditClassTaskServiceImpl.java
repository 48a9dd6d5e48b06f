/*
 * Lets a user change the result class of a classification through a DTO inside a workflow task.
 * Both openTask variants defer to the superclass and then copy the result-class data from the
 * domain object into the DTO. completeOption compares the DTO with the domain object. Only when
 * the result changed does it copy the DTO back, validate it, persist a new result and publish a
 * CLASSIFICATION_CLASS_UPDATED event. Saving, the permission check, finishing the task and
 * notifications run either way. completeOption reads dto and domainObject directly, so openTask
 * must have run first.
 */
package com.dradenor.suite.modules.cla.services.impl.taskservices;

import com.dradenor.suite.kernel.workflow.IWorkflowTask;
import com.dradenor.suite.messaging.publisher.IEventPropagator;
import com.dradenor.suite.modules.cla.domain.ClaClassification;
import com.dradenor.suite.modules.cla.dto.ClaClassificationDTO;
import com.dradenor.suite.modules.cla.services.IClaOptionTaskService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.transaction.annotation.Transactional;

public class ClaOptionEditClassTaskServiceImpl extends ClaAbstractTaskServiceImpl<ClaClassification>
        implements IClaOptionTaskService {
	
    @Autowired
	@Qualifier("jmsEventPropagator")
    private IEventPropagator jmsEventPropagator;

    /**
     * Fixes the domain class to ClaClassification for bean creation without arguments.
     */
    public ClaOptionEditClassTaskServiceImpl() {
        this(ClaClassification.class);
    }

    public ClaOptionEditClassTaskServiceImpl(Class<ClaClassification> domainObjectClass) {
        super(domainObjectClass);
    }

    @Override
    public void openTask(IWorkflowTask task, ClaClassification domainObject) {
        super.openTask(task, domainObject);
        initDTO();
    }

    @Override
    public void openTask(IWorkflowTask task, Long domainObjectId) {
        super.openTask(task, domainObjectId);
        initDTO();
    }

    /**
     * The DTO object is created once and reused, while its result-class data is copied again from
     * domainObject on every call.
     */
    private void initDTO() {
        if (dto == null) {
            dto = new ClaClassificationDTO();
        }
        classificationDTOUtil.initializeDTOResultClass(dto, domainObject);
    }

    @Transactional
    @Override
    public void completeOption() {
        // An unchanged result skips validation, persistence of the result and the event, but the
        // classification is still saved below.
        if (classificationDTOUtil.isResultClassModified(dto.getResult(), domainObject.getResult())) {
            classificationDTOUtil.initializeDOResultClass(domainObject, dto);
            // Validation runs after the DTO values are copied, so it checks the edited result, and
            // an invalid result stops before anything is persisted or published.
            classificationValidator.validateClassificationResult(domainObject).throwExceptionIfInvalid();
            // a newly created result is persisted before the classification is saved
            if (domainObject.getResult().isNew()) {
                resultDAO.persist(domainObject.getResult());
            }
            jmsEventPropagator.send(getDomainObject(), "CLASSIFICATION_CLASS_UPDATED");
        }
        // Runs whether or not the class changed, so completing always saves, checks permission,
        // closes the workflow task and notifies.
        saveOrUpdate(domainObject);
        validatePermissionOnUpdatedDO(domainObject);
        finishTask(workflowTask, null);
        sendNotifications("Classification_class_has_been_changed_to_responsible","Classification_class_has_been_changed_to_administrator","Classification_class_has_been_changed_to_viewer");
    }

    /**
     * Can be called before openTask; the lazy initDTO then reads whatever domainObject currently
     * holds.
     */
    @Override
    public ClaClassificationDTO getDTO() {
        if (dto == null) {
            initDTO();
        }
        return dto;
    }

    public String getTaskName() {
        return "Edit_Class";
    }

}
