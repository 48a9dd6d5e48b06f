/*
 * Shared base for the assessment manage-action tasks. It holds the task comment, the injected
 * notification, hard-fact and contribution-processing services, an answer processor and a
 * contribution loader. It gives subclasses a helper that sends named notifications tied to the
 * current workflow task. Each subclass supplies its own finishManageAction.
 */
package com.dradenor.suite.modules.ris.business.task;

import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.kernel.workflow.IBusinessProcessDefinition;
import com.dradenor.suite.kernel.workflow.IWorkflowObject;
import com.dradenor.suite.kernel.workflow.WorkflowTaskIdentity;
import com.dradenor.suite.kernel.workflow.services.impl.AbstractTaskService;
import com.dradenor.suite.modules.ris.business.AnswerProcessor;
import com.dradenor.suite.modules.ris.business.IContributionProcessingService;
import com.dradenor.suite.modules.ris.business.hardfact.IHardFactSubscriber;
import com.dradenor.suite.modules.ris.business.notification.IRiskNotificationService;
import com.dradenor.suite.modules.ris.domain.process.assessment.Assessment;
import com.dradenor.suite.modules.ris.domain.process.contribution.Contribution;
import com.dradenor.suite.modules.ris.operator.loader.IContributionLoader;

import org.springframework.beans.factory.annotation.Required;

public abstract class ManageActionService extends AbstractTaskService<Assessment> implements IManageActionService {

    private String taskComment;

    protected IRiskNotificationService notificationService;

    protected IHardFactSubscriber hardFactSubscriber;

    protected IContributionProcessingService contributionProcessingService;

    /**
     * Created eagerly, so every instance starts with a processor. Subclasses may replace it, as
     * the indicator service does in reset.
     */
    protected AnswerProcessor answerProcessor = new AnswerProcessor();

    @Operator(Contribution.class)
    protected IContributionLoader contributionLoader;

    protected ManageActionService() {
        // Binds the generic task service to the Assessment type.
        super(Assessment.class);
    }

    @Override
    public String getTaskComment() {
        return taskComment;
    }

    @Override
    public void setTaskComment(String taskComment) {
        this.taskComment = taskComment;
    }

    /**
     * The workflow object is ignored, and the first available definition for Assessment is
     * returned. At least one definition must exist, or next() throws NoSuchElementException. When
     * there are several, the result depends on the collection's iteration order.
     */
    protected IBusinessProcessDefinition getBusinessProcessDefinition(IWorkflowObject workflowObject) {
        return getWorkflowFacadeService().getAvailableProcessDefinitions(Assessment.class)
                .iterator().next();
    }

    protected void sendNotifications(String... names) {
        // Fetched once, so every notification in this call carries the same task uid. With no
        // names, nothing is sent.
        WorkflowTaskIdentity uid = getWorkflowTask().getUid();
        for (String name : names) {
            notificationService.notify(name, domainObject, uid);
        }
    }

    @Required
    public void setNotificationService(IRiskNotificationService notificationService) {
        this.notificationService = notificationService;
    }

    @Required
    public void setHardFactSubscriber(IHardFactSubscriber hardFactSubscriber) {
        this.hardFactSubscriber = hardFactSubscriber;
    }

    @Required
    public void setContributionProcessingService(IContributionProcessingService contributionProcessingService) {
        this.contributionProcessingService = contributionProcessingService;
    }

}
