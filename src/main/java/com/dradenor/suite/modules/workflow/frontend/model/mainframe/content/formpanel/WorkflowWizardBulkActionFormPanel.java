/*
 * Runs one action over a set of domain objects from a wizard. onInstantiation hands the set to the
 * injected bulk action processor, and executeBulkAction runs that processor and reports how many
 * objects succeeded and how many failed. Each constructor installs a task service whose workflow
 * methods throw, so the panel works without a business process. When no domain object is given,
 * onInit uses an EmptyBulkDTO instead. The bulk action processor must be set before
 * onInstantiation or executeBulkAction runs.
 */
package com.dradenor.suite.modules.workflow.frontend.model.mainframe.content.formpanel;

import com.dradenor.suite.common.exception.infrastructure.InfrastructureException;
import com.dradenor.suite.common.icon.IIcon;
import com.dradenor.suite.common.substitutor.SimpleSubstitutor;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.EmptyCommand;
import com.dradenor.suite.frontend.model.mainframe.content.base.toolbarbuttons.ToolbarButtonUtil;
import com.dradenor.suite.kernel.domain.DomainObject;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.modules.EntityIcon;
import com.dradenor.suite.kernel.workflow.IBusinessProcessDefinition;
import com.dradenor.suite.kernel.workflow.IWorkflowObject;
import com.dradenor.suite.kernel.workflow.services.impl.AbstractTaskService;
import com.dradenor.suite.modules.ccc.domain.BulkActionResult;
import com.dradenor.suite.modules.ccc.domain.EmptyBulkDTO;
import com.dradenor.suite.modules.ccc.services.IBulkActionProcessor;
import com.dradenor.suite.modules.scheduler.services.impl.BackgroundActionSchedulerService;
import com.dradenor.suite.view.model.components.feedback.reporter.FeedbackReporter;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.IMToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.modaldialog.IMModalDialog;
import com.dradenor.suite.view.model.mainframe.content.modaldialog.message.confirmation.ConfirmationDialog;

import java.util.Set;

import org.springframework.beans.factory.annotation.Required;

/**
 * This class is used to identify and logical encapsulate all necessary domain objects which has to be handled and
 * processed..
 *
 */
public class WorkflowWizardBulkActionFormPanel<DO extends IDomainObject>
        extends WorkflowWizardDomainObjectFormPanel<DO, AbstractTaskService<DO>> implements
        IClassicWizardNextStepFormPanel
        , IWizardBulkFormPanel {

    private static final EntityIcon BULK_ACTION_ICON = new EntityIcon("bulkActions");
    private IBulkActionProcessor              bulkActionProcessor;
    private BackgroundActionSchedulerService  backgroundActionSchedulerService;

    //-----------------------------------------------------------------------------------------------------------------------------/
    //constructors
    //-----------------------------------------------------------------------------------------------------------------------------/

    protected WorkflowWizardBulkActionFormPanel() {
        super();
        // Set in every constructor so the panel has a task service from the start; a later
        // setTaskService call replaces it.
        initTaskService();
    }

    protected WorkflowWizardBulkActionFormPanel(final String title) {
        super(title);
        initTaskService();
    }

    protected WorkflowWizardBulkActionFormPanel(final TranslatableLabel title) {
        super(title);
        initTaskService();
    }

    //-----------------------------------------------------------------------------------------------------------------------------/

    @Override
    public void setTaskService(final AbstractTaskService taskService) {
        // Accepts the raw AbstractTaskService type, which lets initTaskService pass in a service
        // typed to DomainObject.
        super.setTaskService(taskService);
    }

    @Override
    public void onInit(DO domainObject) {
        // A null input gets an EmptyBulkDTO, so the panel always holds an object. The cast is
        // unchecked, so nothing here verifies that EmptyBulkDTO fits DO.
        if (domainObject != null) {
            setObject(domainObject);
        }
        else {
            setObject((DO) new EmptyBulkDTO());
        }
    }

    @Override
    public IIcon getEntityIcon() {
        return BULK_ACTION_ICON;
    }


    // task service without workflow part; any workflow access fails
    private void initTaskService() {
        setTaskService(new AbstractTaskService<DomainObject>() {
            protected IBusinessProcessDefinition getBusinessProcessDefinition(IWorkflowObject workflowObject) {
                throw new InfrastructureException(new TranslatableLabel("WorkflowWizardBulkActionFormPanel is not " +
                        "allowed to use workflow part of AbstractTaskService", false));
            }

            @Override
            public String getTaskName() {
                throw new InfrastructureException(new TranslatableLabel("WorkflowWizardBulkActionFormPanel is not " +
                        "allowed to use workflow part of AbstractTaskService", false));
            }

            // Left empty, unlike the two methods above, so calling initTask succeeds.
            @Override
            public void initTask() {

            }
        });
    }
    @Override
    protected void initToolbarButtons() {
        // No standard buttons are added: the toolbar holds exactly the buttons created for the
        // bulk wizard, in the order ToolbarButtonUtil returns them.
        removeAllToolbarButtons();

        for (final IMToolbarButton curButton : ToolbarButtonUtil.createToolbarButtonsForBulkWizard(this)) {
            addToolbarButton(curButton);
        }
    }

    @Override
    public void onInstantiation(Set bulkObjects) {
        // Must be called before executeBulkAction so the processor holds the objects to handle.
        // The raw set is passed on as it is.
        bulkActionProcessor.setBulkObjects(bulkObjects);
    }

    @Override
    protected IMModalDialog createSaveChangesDialog() {
        final ConfirmationDialog confirmationDialog = new LoseChangesIfCloseWizardDialog();
        // Declining runs an EmptyCommand, so that button triggers no action.
        confirmationDialog.getDeclineButton().setOnClickCommand(new EmptyCommand());

        return confirmationDialog;
    }

    @Override
    public void executeBulkAction() {
        BulkActionResult bulkActionResult = bulkActionProcessor.process();
        // Both maps are checked independently, so a mixed run shows both messages; for example, 3
        // successes and 1 failure report 3 and 1. When both maps are empty, nothing is reported.
        if (bulkActionResult.getDomainObjectMessageMap().size() > 0) {
            //success
            FeedbackReporter.INSTANCE.info(new TranslatableLabel("message.bulkAction.success")
                    .setSubstitutor(new SimpleSubstitutor(bulkActionResult.getDomainObjectMessageMap().size())));
        }
        if (bulkActionResult.getDomainObjectExceptionMap().size() > 0) {
            //error
            FeedbackReporter.INSTANCE.error(new TranslatableLabel("validation.exception.bulkAction.wrongProcess")
                    .setSubstitutor(new SimpleSubstitutor(bulkActionResult.getDomainObjectExceptionMap().size())));
        }
    }

    // ************************
    // *** MAIN-GET/SET-METHODS
    // ************************
    public IBulkActionProcessor getBulkActionProcessor() {
        return bulkActionProcessor;
    }

    public BackgroundActionSchedulerService getBackgroundActionSchedulerService() {
        return backgroundActionSchedulerService;
    }

    public void setBackgroundActionSchedulerService(BackgroundActionSchedulerService backgroundActionSchedulerService) {
        this.backgroundActionSchedulerService = backgroundActionSchedulerService;
    }

    /**
     * Spring must set this, because onInstantiation and executeBulkAction dereference it.
     */
    @Required
    public void setBulkActionProcessor(IBulkActionProcessor bulkActionProcessor) {
        this.bulkActionProcessor = bulkActionProcessor;
    }


}
