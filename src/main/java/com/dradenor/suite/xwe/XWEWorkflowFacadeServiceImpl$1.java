/*
 * Turns one dashboard projection record into a user workflow task for a given account, as a Guava
 * Function that can be applied to each record of a collection. The enclosing facade supplies the
 * instance builder, permission service and form and retriever helpers. The account decides whether
 * the task shows the real object title or the hidden label.
 */
package com.dradenor.suite.xwe;

import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.xwe.obj.DashboardProjectionObject;

class XWEWorkflowFacadeServiceImpl$1 implements com.google.common.base.Function<DashboardProjectionObject, com.dradenor.suite.kernel.workflow.task.IUserWorkflowTask> {
    /**
     * Text used as the object title when the account may not view assigned objects.
     */
    private final String hiddenLabel;
    private final Account account;

    @Override
    public com.dradenor.suite.kernel.workflow.task.IUserWorkflowTask apply(DashboardProjectionObject record) {
        com.dradenor.suite.xwe.task.UserWorkflowTask workflowTask = new com.dradenor.suite.xwe.task.UserWorkflowTask();
        
        // Built first because the permission check below needs its workflow id and class pair.
        com.dradenor.suite.kernel.workflow.IBusinessProcessInstance bpi = this.facade.bpiBuilder.buildBusinessProcessInstance(record);

        workflowTask.setTaskName(record.getTaskName());
        // The numeric record id becomes the task identity as text; an id of 42 gives "42".
        workflowTask.setUid(new com.dradenor.suite.kernel.workflow.WorkflowTaskIdentity(String.valueOf(record.getId())));
        workflowTask.setBusinessProcessInstance(bpi);
        workflowTask.setTaskLabel(record.getTaskLabel());

        com.dradenor.suite.kernel.domain.utils.ReferenceConversionUtil referenceConversionUtil = new com.dradenor.suite.kernel.domain.utils.ReferenceConversionUtil();
        // Only users allowed to view assigned objects see the object's title
        if (this.facade.permissionService.isAuthorizedFor(this.account, com.dradenor.suite.modules.account.domain.PermissionLevel.VIEWASSIGNED, bpi.getWorkflowIdClassPair())) {
            workflowTask.setObjectTitle(referenceConversionUtil.convertReferenceToString(new com.dradenor.suite.kernel.transfer.object.ObjectReference(
                    record.getWorkflowObject().getId(), record.getWorkflowObject().getClazz())));
        } else {
            workflowTask.setObjectTitle(this.hiddenLabel);
        }
        // The object type is set whatever the permission result, and record.getWorkflowObject()
        // must not be null: the text of the object's class, as the last opened objects name it.
        workflowTask.setObjectType(new com.dradenor.suite.common.translation.TranslatableLabel("typeOfXGO." + record.getWorkflowObject().getClazz().getName()).getTranslation());

        workflowTask.setDeadline(record.getDueDate());

        // The form panel bean is chosen from the process class name and the task name.
        this.facade.fillFormPanelBeanName(workflowTask, record.getProcessClassName(), record.getTaskName());

        // A linked object is optional, so a retriever is only set when one exists.
        if (record.getLinkedObject() != null) {
            this.facade.fillRetrieverForLinkedObject(workflowTask, record.getLinkedObject().getClazz().getName(), record.getLinkedObject().getId());
        }

        return workflowTask;
    }
    /**
     * The third argument, not the second, becomes hiddenLabel.
     */
    XWEWorkflowFacadeServiceImpl$1(XWEWorkflowFacadeServiceImpl xWEWorkflowFacadeServiceImpl, Account account, String string) {
        this.hiddenLabel = string;
        this.account = account;
        this.facade = xWEWorkflowFacadeServiceImpl;
    }

    /**
     * Back reference that gives apply access to the facade's collaborators.
     */
    final XWEWorkflowFacadeServiceImpl facade;
}
