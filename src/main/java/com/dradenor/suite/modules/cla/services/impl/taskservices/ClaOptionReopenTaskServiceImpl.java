/*
 * Backs the workflow option that reactivates a classification. After a task comment is confirmed,
 * it sets the status to ACTIVE and saves. It subscribes to HF only when an answer structure
 * exists. It then finishes the task with that comment and sends activation notices to responsible,
 * administrator and viewer recipients.
 */
package com.dradenor.suite.modules.cla.services.impl.taskservices;

import com.dradenor.suite.modules.cla.domain.ClaClassification;
import com.dradenor.suite.modules.cla.domain.ClaClassificationStatus;
import com.dradenor.suite.modules.cla.services.IClaOptionTaskService;

import org.springframework.transaction.annotation.Transactional;

public class ClaOptionReopenTaskServiceImpl extends ClaAbstractTaskServiceImpl<ClaClassification> implements IClaOptionTaskService {

    /**
     * Passes no domain class, unlike the other constructor, so the superclass's no-argument
     * constructor is used.
     */
    public ClaOptionReopenTaskServiceImpl() {
    }

    public ClaOptionReopenTaskServiceImpl(Class<ClaClassification> domainClass) {
        super(domainClass);
    }

    @Override
    @Transactional
    public void completeOption() {

        classificationValidator.validateMandatoryTaskComment(domainObject).throwExceptionIfInvalid();

        domainObject.setStatus(ClaClassificationStatus.ACTIVE);

        saveOrUpdate(domainObject);

        if (domainObject.getAnswerStructure() != null) {
            subscribeToHF();
        }

        finishTask(getWorkflowTask(), domainObject.getTaskComment());

        sendNotifications("Classification_has_been_activated_to_responsible", "Classification_has_been_activated_to_administrator",
                "Classification_has_been_activated_to_viewer");
    }

    @Override
    public String getTaskName() {
        return "Reactivate_classification";
    }

}
