/*
 * Binds a wizard form panel to a workflow task service, which owns the domain object being edited.
 * The init, open and copy handlers start or open a task and then take the object from the service
 * before setting the lifecycle. Next and Save toolbar clicks trigger a draft save: registered
 * custom listeners are notified first, then, for multi-step services, the panel and its sub tabs
 * around the service's draftSave, whose error messages abort the click. A hard close with unsaved
 * changes selects the tab, shows a save-or-discard dialog and interrupts the close processor; the
 * dialog buttons set the suspend strategy or restart closing.
 */
package com.dradenor.suite.modules.workflow.frontend.model.mainframe.content.formpanel;

import com.google.common.base.Preconditions;
import com.dradenor.suite.common.exception.business.ValidationBusinessException;
import com.dradenor.suite.common.exception.infrastructure.InfrastructureException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.AdditionalInitializationAware;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.exception.ProcessorInterruptionException;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.wizard.BaseWizardDomainObjectFormPanel;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.MasterDataLoader;
import com.dradenor.suite.kernel.workflow.IWorkflowTask;
import com.dradenor.suite.kernel.workflow.services.IMultiStepTaskService;
import com.dradenor.suite.kernel.workflow.services.ITaskService;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.model.components.feedback.reporter.FeedbackReporter;
import com.dradenor.suite.view.model.components.subtab.IMSubTab;
import com.dradenor.suite.view.model.controls.button.base.IButton;
import com.dradenor.suite.view.model.controls.button.base.IMButton;
import com.dradenor.suite.view.model.controls.button.base.InvalidatableButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.IToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.NextToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.SaveToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.formpanel.FormPanelLifecycle;
import com.dradenor.suite.view.model.mainframe.content.formpanel.wizard.DraftSaveType;
import com.dradenor.suite.view.model.mainframe.content.formpanel.wizard.DraftSaveTypeUtil;
import com.dradenor.suite.view.model.mainframe.content.modaldialog.IMModalDialog;
import com.dradenor.suite.view.model.mainframe.content.modaldialog.message.confirmation.ConfirmationDialog;
import com.dradenor.suite.view.wicket.utils.validators.base.IInvalidatableAction;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Required;
import org.springframework.transaction.annotation.Transactional;

/**
 * @param <DO> domain object class
 * @param <TS> task service class
 */
public abstract class WorkflowWizardDomainObjectFormPanel<DO extends IDomainObject, TS extends ITaskService<DO>> extends
        BaseWizardDomainObjectFormPanel<DO> implements IWorkflowPanel<DO, TS> {

    ///////////////////////////////////////////////////////////////////////////
    // constructors
    ///////////////////////////////////////////////////////////////////////////

    public WorkflowWizardDomainObjectFormPanel(final String caption) {
        super(new TranslatableLabel(caption));
    }


    /**
     * sparser constructor.
     */
    public WorkflowWizardDomainObjectFormPanel() {
    }


    /**
     * constructor.
     *
     * @param caption caption
     */
    public WorkflowWizardDomainObjectFormPanel(final TranslatableLabel caption) {
        super(caption);
    }


    ///////////////////////////////////////////////////////////////////////////
    // additional properties
    ///////////////////////////////////////////////////////////////////////////

    /**
     * workflow task of the task service.
     */
    @Override
    public IWorkflowTask getWorkflowTask() {
        // Delegates to the injected service, so calling this before setTaskService throws a
        // NullPointerException.
        return getTaskService().getWorkflowTask();
    }


    /**
     * task service getter.
     *
     * @return task service
     */
    @Override
    public TS getTaskService() {
        return taskService;
    }


    /**
     * task service setter.
     *
     * @param taskService task service
     */
    @Required
    public void setTaskService(final TS taskService) {
        // Declared required to the Spring container; every task-related handler below dereferences
        // this field.
        this.taskService = taskService;
    }

    ///////////////////////////////////////////////////////////////////////////
    // event handlers
    ///////////////////////////////////////////////////////////////////////////

    @Transactional(readOnly = true)
    @Override
    public void onCopy(Long copiedFrom) {
        // The base copy runs first, so the reload below can replace whatever object it set.
        super.onCopy(copiedFrom);

        // Only panels that implement AdditionalInitializationAware reload the source with master
        // data; other panels keep the object the base copy produced.
        if (this instanceof AdditionalInitializationAware) {
            assert getNServiceRegister() != null;

            // The loader is resolved by domain object class; if it is not a MasterDataLoader, the
            // object is left unchanged.
            final Loader loader = getNServiceRegister().getService(getDomainObjectClass(), Loader.class);

            if (loader instanceof MasterDataLoader) {
                // Loads the source entity by id, fills in its master data, and edits a copy, so
                // the loaded instance itself is never bound to the form.
                setObject(((MasterDataLoader) loader).loadMasterData(loader.load(copiedFrom)).copy());
            }
        }

        // The copy is registered with the task service through openTask, with null as the first
        // argument, so later draft saves work on it.
        getTaskService().openTask(null, getObject());

        setLifecycle(FormPanelLifecycle.EDIT_NEW);
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void onInit(DO object) {
        // Null starts an empty task, a new object starts a task for that transient object, and a
        // persisted object opens its existing task.
        if (object == null) {
            getTaskService().initTask();

        } else if (object.isNew()) {
            getTaskService().initTaskForTransientObject(object);

        } else {
            getTaskService().openTask(null, object);
        }

        // The panel shows the object held by the service after initialization, not the argument,
        // so any replacement made by the service wins.
        setObject(getTaskService().getDomainObject());
        setLifecycle(FormPanelLifecycle.EDIT_NEW);
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void onOpen(Long entityId) {
        // The entityId is not used; the service must already hold the entity to be shown.
        setObject(getTaskService().getDomainObject());
        setLifecycle(FormPanelLifecycle.EDIT_EXISTING);
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isChanged() {
        // Returns true as soon as any sub tab's control container reports a change; sub tabs
        // without a container are skipped, and a null sub tab list yields false.
        if (getSubTabContainer().getSubTabs() != null) {
            for (final IMSubTab curSubTab : getSubTabContainer().getSubTabs()) {
                if (curSubTab.getControlContainer() != null && curSubTab.getControlContainer().isChanged()) {
                    return true;
                }
            }
        }

        return false;
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void onBeforeToolbarButtonClick(IToolbarButton ctrlToolbarButton) {
        super.onBeforeToolbarButtonClick(ctrlToolbarButton);

        // Only Next and Save trigger a draft save, and only after the base handler has run; the
        // button is mapped to a DraftSaveType first.
        if (ctrlToolbarButton instanceof NextToolbarButton || ctrlToolbarButton instanceof SaveToolbarButton) {
            onDraftSave(DraftSaveTypeUtil.resolveTypeForButton(ctrlToolbarButton));
        }
    }


    public void onLockStatusSuspendToolbarButtonClick() {
        // Switches the task to SUSPENDLOCK; the close dialogs below use SUSPENDUNLOCK instead.
        getTaskService().setSuspendStrategy(ITaskService.SuspendStrategy.SUSPENDLOCK);
    }


    protected void checkErrors(List<String> draftSaveErrorMsgs) {
        // An empty list returns normally; otherwise every message is reported as an error not tied
        // to any control, and one ValidationBusinessException with an empty label stops the
        // caller.
        if (!draftSaveErrorMsgs.isEmpty()) {

            for (String curMsg : draftSaveErrorMsgs) {
                FeedbackReporter.INSTANCE.error(new TranslatableLabel(curMsg), new CControl[0]);
            }

            throw new ValidationBusinessException(new TranslatableLabel());
        }
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void onAfterToolbarButtonClick(IToolbarButton ctrlToolbarButton) {
        super.onAfterToolbarButtonClick(ctrlToolbarButton);
        // Changed status is reset only for the two buttons that ran a draft save in
        // onBeforeToolbarButtonClick.
        if (ctrlToolbarButton instanceof NextToolbarButton || ctrlToolbarButton instanceof SaveToolbarButton) {
            resetChangedStatus();
        }
    }


    @Override
    public void onDraftSave(DraftSaveType type) {
        // Order is custom before-listeners, then (multi-step service and not a classic next-step
        // panel) panel and sub tab before-events, service draftSave, error check and after-events,
        // then custom after-listeners. If checkErrors throws, neither the after-events nor the
        // custom after-listeners run.
        fireBeforeDraftSaveEventForCustomListeners(true, type);

        if (getTaskService() instanceof IMultiStepTaskService && !(this instanceof IClassicWizardNextStepFormPanel)) {
            fireBeforeDraftSaveEvent(type);
            checkErrors(((IMultiStepTaskService) getTaskService()).draftSave());
            fireAfterDraftSaveEvent(type);
        }

        fireBeforeDraftSaveEventForCustomListeners(false, type);
    }


    /**
     * Despite its name, this method fires onAfterDraftSave when before is false.
     */
    private void fireBeforeDraftSaveEventForCustomListeners(boolean before, DraftSaveType type) {
        // iterate over a copy because a new DraftSaveListener can be added during processing
        // of another DraftSaveListener
        List<IDraftSaveListener> cpyListeners = new ArrayList<IDraftSaveListener>(listenersOnDraftSave);

        for (IDraftSaveListener curListener : cpyListeners) {
            if (before) {
                curListener.onBeforeDraftSave(type);
            } else {
                curListener.onAfterDraftSave(type);
            }
        }
    }


    /**
     * The panel itself is notified before its sub tabs, which are notified in container order;
     * unlike isChanged, a null sub tab list is not guarded here.
     */
    protected void fireBeforeDraftSaveEvent(DraftSaveType type) {
        if (this instanceof IDraftSaveListener) {
            ((IDraftSaveListener) this).onBeforeDraftSave(type);
        }

        for (IMSubTab curSubTab : getSubTabContainer().getSubTabs()) {
            if (curSubTab instanceof IDraftSaveListener) {
                ((IDraftSaveListener) curSubTab).onBeforeDraftSave(type);
            }
        }
    }


    /**
     * Same order as the before-event: the panel first, then each listening sub tab.
     */
    protected void fireAfterDraftSaveEvent(DraftSaveType type) {
        if (this instanceof IDraftSaveListener) {
            ((IDraftSaveListener) this).onAfterDraftSave(type);
        }

        for (IMSubTab curSubTab : getSubTabContainer().getSubTabs()) {
            if (curSubTab instanceof IDraftSaveListener) {
                ((IDraftSaveListener) curSubTab).onAfterDraftSave(type);
            }
        }
    }


    @Override
    public void onClose(boolean shouldCloseHard) {
        // A soft close passes without any unsaved-changes check.
        if (!shouldCloseHard) {
            return;
        }

        if (isChanged() && !isFormObjectDeleted()) {

            // The owning tab is brought to the front so that the dialog appears over the panel it
            // concerns.
            if (getTab() != getMainFrame().getTabContainer().getSelectedTab()) {
                getMainFrame().getTabContainer().setSelectedTab(getTab());
            }

            getMainFrame().showModalDialog(createSaveChangesDialog());
            // Throwing stops the running close processor; closing resumes only through the
            // dialog's buttons.
            throw new ProcessorInterruptionException();
        }
    }


    protected IMModalDialog createSaveChangesDialog() {
        // saving is only offered if the editing box has a visible and enabled invalidatable button
        boolean saveButtonsExist = true;

        final IMSubTab editingBox = getEditingBox();
        if (editingBox == null || editingBox.getButtons() == null) {
            saveButtonsExist = false;
        } else {
            boolean invalidatableButtonExistsAndVisibleAndEnabled = false;
            for (IButton curButton : editingBox.getButtons()) {
                if (curButton instanceof IInvalidatableAction && curButton.isVisible() && curButton.isEnabled()) {
                    invalidatableButtonExistsAndVisibleAndEnabled = true;
                    break;
                }
            }

            if (!invalidatableButtonExistsAndVisibleAndEnabled) {
                saveButtonsExist = false;

            }
        }

        // Example: a visible, enabled invalidatable button gives the save dialog that ignores
        // required fields, while a missing editing box or a null button list gives the
        // discard-only dialog.
        if (saveButtonsExist) {
            return new SaveChangesBeforeCloseWorkflowWizardIgnoringRequiredFieldsDialog();
        } else {
            return new LoseChangesIfCloseWizardDialog();
        }
    }


    public void addDraftSaveListener(IDraftSaveListener draftSaveListener) {
        // Duplicates are detected with List.contains, so listeners that are equal by equals count
        // as one and the second registration throws.
        Preconditions.checkNotNull(draftSaveListener);

        if (listenersOnDraftSave.contains(draftSaveListener)) {
            throw new InfrastructureException("duplicate DraftSaveListener registration");
        }

        listenersOnDraftSave.add(draftSaveListener);
    }


    public void removeDraftSaveListener(IDraftSaveListener draftSaveListener) {
        Preconditions.checkNotNull(draftSaveListener);

        // Removing a listener that was never registered leaves the list unchanged and does not
        // throw.
        listenersOnDraftSave.remove(draftSaveListener);
    }


    ///////////////////////////////////////////////////////////////////////////
    // helper classes
    ///////////////////////////////////////////////////////////////////////////

    public class SaveChangesBeforeCloseWorkflowWizardDialog
            extends SaveChangesBeforeCloseDialog {

        /**
         * Closing this dialog sets SUSPENDUNLOCK on the task before the dialog's own close
         * handling.
         */
        public SaveChangesBeforeCloseWorkflowWizardDialog() {
            super();

            getCloseButton().setOnClickCommand(new ICommand() {
                @Override
                public void execute() {
                    getTaskService().setSuspendStrategy(ITaskService.SuspendStrategy.SUSPENDUNLOCK);
                }
            });
        }

        @Override
        protected void doSave() {
            // Saving from the dialog runs the full draft save sequence with the UNKNOWN type, so
            // validation errors surface as in a toolbar save.
            onDraftSave(DraftSaveType.UNKNOWN);
        }
    }

    public class SaveChangesBeforeCloseWorkflowWizardIgnoringRequiredFieldsDialog
            extends SaveChangesBeforeCloseWorkflowWizardDialog {

        public SaveChangesBeforeCloseWorkflowWizardIgnoringRequiredFieldsDialog() {
            super();
        }


        /**
         * The approve button is an InvalidatableButton with the YES id, the kind of button this
         * dialog is offered for.
         */
        protected IMButton createApproveButton() {
            return new InvalidatableButton("button.yes").setId(IButton.Id.YES);
        }
    }

    public class LoseChangesIfCloseWizardDialog extends ConfirmationDialog {

        public LoseChangesIfCloseWizardDialog() {
            super(new TranslatableLabel("message.saveChange.title"),
                    new TranslatableLabel("dialog.loseChanges.message"));

            // Approving skips form processing on submit and reruns the close processor on this
            // panel with false as its last argument.
            getApproveButton().setShouldProcessFormOnSubmit(false).setOnClickCommand(new ICommand() {
                @Override
                public void execute() {
                    getProcessorFactory().createCloseProcessor().process(WorkflowWizardDomainObjectFormPanel.this, WorkflowWizardDomainObjectFormPanel.this, false);
                }
            });

            getDeclineButton().setOnClickCommand(new ICommand() {
                @Override
                public void execute() {
                    // Declining sets SUSPENDUNLOCK on the task, the same as the close button of
                    // the save dialog.
                    getTaskService().setSuspendStrategy(ITaskService.SuspendStrategy.SUSPENDUNLOCK);
                }
            });
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // instance data
    ///////////////////////////////////////////////////////////////////////////

    /**
     * task service.
     */
    protected TS taskService;

    /**
     * Custom draft save listeners in registration order; they are notified from a copy, so
     * registering during a notification takes effect from the next draft save.
     */
    protected List<IDraftSaveListener> listenersOnDraftSave = new ArrayList<IDraftSaveListener>();

}
