package com.dradenor.suite.modules.ris.business.notification;

import com.dradenor.suite.kernel.workflow.WorkflowTaskIdentity;
import com.dradenor.suite.modules.ris.domain.alert.Alert;
import com.dradenor.suite.modules.ris.domain.process.assessment.Assessment;

import java.util.List;

/**
 * Entry points that turn alerts, application events and user-task events into assessment
 * notification events for the notification event processor.
 */
public interface IRiskNotificationService {

    /**
     * Triggered by alert
     */
    void notify(Alert alert);

    /**
     * Triggered by application
     */
    void notify(String eventName, Assessment assessment);

    /**
     * Triggered by user task
     */
    void notify(String eventName, Assessment assessment, WorkflowTaskIdentity workflowTaskIdentity);
    
    /**
     * Gets the distinct event arguments of all non-deleted notification templates.
     * 
     * @return list of event arguments
     */
    List<String> getNotificationTemplatesEventArguments();
    
}
