/*
 * A sub-tab box that loads its referenced object through a pluggable IBoxPersistenceHandler,
 * builds its controls and switches between view and edit modes. Expanding the box, opening it or
 * initialising it all lead to processInitialization. The `inited` flag decides whether that call
 * loads the object or only rebuilds controls. In edit mode the form panel's box-related toolbar
 * buttons are wrapped so that a click returns the box to view mode. Boxes that also implement
 * IDtoSpontaneousBoxHandler get an edit button tied to a workflow task and the participate-task
 * permission.
 */
package com.dradenor.suite.frontend.model.components.subtab;

import com.dradenor.suite.common.exception.infrastructure.InappropriateUsageException;
import com.dradenor.suite.common.substitutor.SimpleSubstitutor;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.controls.select.open.OpenSelectedEntitiesCommand;
import com.dradenor.suite.frontend.controls.utils.ControlsPermissionUtil;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.DtoNewBasicEntityFormPanel;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.IDtoDomainObjectFormPanel;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.IPermittedFormPanel;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.handler.IBoxPersistenceHandler;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.handler.box.ICancelHandler;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.handler.box.IInitHandler;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.handler.box.IOpenHandler;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.handler.box.ISaveHandler;
import com.dradenor.suite.kernel.domain.IBasicEntity;
import com.dradenor.suite.kernel.domain.utils.AccountPresentationUtil;
import com.dradenor.suite.kernel.exception.business.PermissionDeniedDataAccessException;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.transfer.object.IReference;
import com.dradenor.suite.kernel.workflow.IWorkflowTask;
import com.dradenor.suite.kernel.workflow.IWorkflowTaskDefinition;
import com.dradenor.suite.kernel.workflow.IWorkflowUtil;
import com.dradenor.suite.kernel.workflow.WorkflowTaskState;
import com.dradenor.suite.kernel.workflow.exception.WorkflowTaskNotFoundException;
import com.dradenor.suite.metadata.model.newapproach.util.MetadataUtil;
import com.dradenor.suite.modules.account.domain.PermissionLevel;
import com.dradenor.suite.modules.account.services.IPermissionsMetadataService;
import com.dradenor.suite.modules.account.services.PermissionService;
import com.dradenor.suite.view.controls.base.command.IBoxButtonCommand;
import com.dradenor.suite.view.model.common.mode.BoxMode;
import com.dradenor.suite.view.model.components.subtab.IDtoBox;
import com.dradenor.suite.view.model.components.subtab.IMSubTab;
import com.dradenor.suite.view.model.components.subtab.SubTab;
import com.dradenor.suite.view.model.controls.button.base.Button;
import com.dradenor.suite.view.model.controls.button.base.IButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.CancelToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.IMToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.formpanel.FormPanelLifecycle;
import com.dradenor.suite.view.model.mainframe.content.formpanel.IMFormPanel;
import com.dradenor.suite.view.model.mainframe.content.formpanel.IMReferenceHolder;
import com.dradenor.suite.view.model.mainframe.content.modaldialog.message.notification.NotificationDialog;
import com.dradenor.suite.view.wicket.models.IValueHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Transactional;

public abstract class DtoAbstractDomainObjectBox<R extends IReference> extends SubTab
        implements IInitHandler, IOpenHandler, ISaveHandler, ICancelHandler, IMReferenceHolder<R>, IDtoBox {

    /**
     * Loaded reference, taken from the persistence handler's result in processInitialization; null
     * until the first load while expanded.
     */
    private R object;

    /**
     * Must be set before the first initialization, because processInitialization dereferences it
     * without a null check.
     */
    private IBoxPersistenceHandler<R> persistenceHandler;

    /**
     * Set once the object has been loaded while the box was expanded; handleCancel clears it so
     * the next open loads the object again.
     */
    private boolean inited = false;

    @Autowired
    protected ControlsPermissionUtil controlsPermissionUtil;

    @Resource(name = "permissionService")
    private PermissionService permissionService;

    @Autowired
    private IPermissionsMetadataService permissionsMetadataService;
    
    @Autowired
    private IWorkflowUtil workflowUtil;
    
    @Resource(name = "accountPresentationUtil")
    private AccountPresentationUtil accountPresentationUtil;

    public DtoAbstractDomainObjectBox(TranslatableLabel title) {
        super(title);
        // The expand command runs at most once because it replaces itself with null. A form in the
        // EDIT_NEW lifecycle initialises a fresh object; any other lifecycle opens the existing
        // one.
        setOnExpandCommand(new ICommand() {
            @Override
            public void execute() {
                processInitialization(getFormPanel().getLifecycle() == FormPanelLifecycle.EDIT_NEW);
                setOnExpandCommand(null);
            }
        });
    }

    public DtoAbstractDomainObjectBox() {
        // Same one-shot expand command as the titled constructor.
        setOnExpandCommand(new ICommand() {
            @Override
            public void execute() {
                processInitialization(getFormPanel().getLifecycle() == FormPanelLifecycle.EDIT_NEW);
                setOnExpandCommand(null);
            }
        });
    }

    /**
     * Loads only while expanded: on a collapsed box the first branch does nothing and `inited`
     * stays false, so a later expand or open retries. processNew chooses handler.onInit; otherwise
     * handler.onOpen gets the id of the form panel's object, not the id of this box's object.
     */
    private void processInitialization(boolean processNew) {
        if (!inited) {
            IReference objectReference = null;
            if (isExpanded()) {
                if (processNew) {
                    objectReference = persistenceHandler.onInit();
                } else {
                    objectReference = persistenceHandler.onOpen(getFormPanel().getObject().getId());
                }
                // Unchecked cast: the handler returns a plain IReference, which is stored as R.
                setObject((R) objectReference);
                // Controls are built only when the box is visible and either not locked or
                // unlockable.
                if (!isLocked() || isUnlockable()) {
                    if (isVisible()){
                        initControlContainer();
                    }
                }
                updateControlsMode();
                // Permission processing applies only to existing objects; for a new object, a box
                // whose isContainData returns false is collapsed again.
                if (getFormPanel().getLifecycle() != FormPanelLifecycle.EDIT_NEW) {
                    processControlsVisibilityAccordingToPermissions();
                } else if(!isContainData()){
                    setExpanded(false);
                }
                // Reached only inside the expanded branch.
                inited = true;
            }
        } else {
            // After the first load no data is fetched; controls are rebuilt and refreshed only
            // when the box is unlocked and visible.
            if (!isLocked() && isVisible()) {
                initControlContainer();
                // Permission processing needs an existing control container, and again applies
                // only outside EDIT_NEW.
                if(getControlContainer() != null && getFormPanel().getLifecycle() != FormPanelLifecycle.EDIT_NEW) {
                    processControlsVisibilityAccordingToPermissions();
                }
                updateControlsMode();
            }
        }
    }

    public PermissionService getPermissionService() {
        return permissionService;
    }

    /**
     * Returns getRelatedObject after the reload, so subclasses that override it control the
     * result.
     */
    public final R handleOpen(Long id) {
        onOpen(id);
        return getRelatedObject();
    }

    /**
     * The base version ignores id; processInitialization reads the id from the form panel's
     * object.
     */
    @Transactional(readOnly = true)
    public void onOpen(Long id) {
        processInitialization(false);
    }

    /**
     * Passes null because the base onInit ignores its argument.
     */
    public final void handleInit() {
        onInit(null);
    }

    /**
     * processInitialization(true) makes the handler's onInit supply the object.
     */
    public void onInit(R object) {
        processInitialization(true);
    }

    /**
     * Hook used by handleOpen, handleSave and isEditButtonEnabled. By default it returns the
     * loaded object.
     */
    protected R getRelatedObject() {
        return getObject();
    }

    protected void processControlsVisibilityAccordingToPermissions() {
        if (!(getFormPanel() instanceof IPermittedFormPanel)) {
        }
    }

    /**
     * Returns true when the form panel is an IPermittedFormPanel or no object is loaded. Otherwise
     * the button is disabled if the form object is marked deleted. It is also disabled if the
     * object type is protected and the user has neither EDIT nor PARTICIPATETASK on the class.
     * Example: protected type, user holds only PARTICIPATETASK, so the combined flag is false and
     * the button stays enabled.
     */
    protected boolean isEditButtonEnabled() {

        IReference reference = getRelatedObject();

        if (!(getFormPanel() instanceof IPermittedFormPanel) && (reference != null)) {
            // Despite its name, this flag is true when editing is denied.
            boolean isShowEditButtonPermitted = permissionsMetadataService
                    .isProtectedObjectTypePresentForClass(reference.getReferenceClass())
                    && !getPermissionService().isAuthorizedFor(CurrentUser.get(), PermissionLevel.EDIT,
                            reference.getReferenceClass())
                    && !getPermissionService().isAuthorizedFor(CurrentUser.get(), PermissionLevel.PARTICIPATETASK,
                            reference.getReferenceClass());

            boolean objectMarkDeleted = false;
            // Only DtoNewBasicEntityFormPanel can report a deleted-marked object; other panels
            // leave the flag false.
            if (getFormPanel() instanceof DtoNewBasicEntityFormPanel) {
                objectMarkDeleted = ((DtoNewBasicEntityFormPanel) getFormPanel()).isFormObjectMarkedDeleted();
            }

            return !isShowEditButtonPermitted && !objectMarkDeleted;
        }
        return true;
    }
    
    
    /**
     * Keeps the cached workflow task current. It looks up the task again only when none is cached
     * or the cached one is FINISHED, ABORTED or CANCELED. The lookup uses this object's id-class
     * pair and the handler's task name. Its result is stored even when null.
     */
    private void initWorkflowTaskIfSpontaneousBox(){
        if (this instanceof IDtoSpontaneousBoxHandler) {
            IDtoSpontaneousBoxHandler spontaneousBoxHandler = (IDtoSpontaneousBoxHandler) this;
            
            IWorkflowTask workflowTask = spontaneousBoxHandler.getWorkflowTask();
            if(workflowTask == null 
                    || workflowTask.getTaskState()==WorkflowTaskState.FINISHED 
                    || workflowTask.getTaskState()==WorkflowTaskState.ABORTED
                    || workflowTask.getTaskState()==WorkflowTaskState.CANCELED){
                
                workflowTask = workflowUtil.findWorkflowTaskIfExist(spontaneousBoxHandler.getWorkflowFacadeService(), getObject().toIdClassPair(), spontaneousBoxHandler.getWorkflowTaskName());
                spontaneousBoxHandler.setWorkflowTask(workflowTask);
            }
        }
    }

    @Override
    public IButton getEditButton() {
        // For spontaneous boxes the button label comes from the workflow task. A null task after
        // the lookup leaves the label null, and the button then stays hidden.
        if (this instanceof IDtoSpontaneousBoxHandler) {
            
            // Refreshes the cached task before its label is read.
            initWorkflowTaskIfSpontaneousBox();
            
            IWorkflowTask foundTask = ((IDtoSpontaneousBoxHandler) this).getWorkflowTask();
            return new Button(foundTask != null ? foundTask.getTaskLabel() : null, new ICommand() {
                @Override
                public void execute() {

                    // checking if edition for any box is active
                    for (IMSubTab sT : getSubTabContainer().getSubTabs()) {
                        if (sT != DtoAbstractDomainObjectBox.this && sT.getBoxMode().equals(BoxMode.EDIT)) {
                            getPanel().getMainFrame().showModalDialog(new NotificationDialog(
                                    "modalDialog.boxmode.finishEditing.title", "modalDialog.boxmode.finishEditing.message"));
                            return;
                        }
                    }
                    
                    IWorkflowTask workflowTask  = ((IDtoSpontaneousBoxHandler) DtoAbstractDomainObjectBox.this).getWorkflowTask();
                    // The task can be null at click time if the lookup found none.
                    if(workflowTask == null ){
                        throw new WorkflowTaskNotFoundException();
                    }
                    // The task definition is resolved from the process instance's workflow pair
                    // and the task name. The permission check then uses this object together with
                    // that definition.
                    IWorkflowTaskDefinition wtd = workflowUtil.findWorkflowTaskDefinition(((IDtoSpontaneousBoxHandler)DtoAbstractDomainObjectBox.this).getWorkflowFacadeService(), workflowTask.getBusinessProcessInstance().getWorkflowIdClassPair(), workflowTask.getTaskName());

                    boolean hasPermission = getPermissionService().isAuthorizedFor(CurrentUser.get(),
                            PermissionLevel.PARTICIPATETASK, getObject().toIdClassPair(), wtd);

                    if (!hasPermission) {
                        // The message is filled with the user's login, the PARTICIPATETASK level
                        // and the name of the object's protected type.
                        throw new PermissionDeniedDataAccessException(
                                new TranslatableLabel("exception.business.permissionDenied").setSubstitutor(
                                        new SimpleSubstitutor(new Object[]{CurrentUser.get().getLogin(),
                                    PermissionLevel.PARTICIPATETASK,
                                    permissionsMetadataService.findObjectType(DtoAbstractDomainObjectBox.this.getObject().getClass(),
                                            CurrentUser.get().isExternal()).getName()})));
                    }

                    ((IDtoSpontaneousBoxHandler) DtoAbstractDomainObjectBox.this).handleEdit();

                    // Switches to edit mode only after handleEdit has run, so a failing handleEdit
                    // leaves the box in view mode.
                    getFormPanel().switchBoxMode(DtoAbstractDomainObjectBox.this, BoxMode.EDIT);
                }
            }, false) {
                @Override
                public boolean isVisible() {
                    
                    // Visible only when the box allows an edit button and a workflow task exists
                    // after the lookup.
                    if( DtoAbstractDomainObjectBox.this.isShowEditButton() ){
                            initWorkflowTaskIfSpontaneousBox();
                            IWorkflowTask workflowTask = ((IDtoSpontaneousBoxHandler) DtoAbstractDomainObjectBox.this).getWorkflowTask();
                            if(workflowTask !=null ){
                                return true;
                            }else{
                                return false;
                            }
                    }else{
                        return false;
                    }
                }
                @Override
                public boolean isEnabled() {
                    // Each call repeats the task lookup, the definition lookup and the permission
                    // check. The button is enabled only when base enablement holds, a task exists
                    // and the user may participate in it for this object.
                    if (super.isEnabled()) {
                        initWorkflowTaskIfSpontaneousBox();
                        IWorkflowTask workflowTask  = ((IDtoSpontaneousBoxHandler) DtoAbstractDomainObjectBox.this).getWorkflowTask();
                        if(workflowTask == null ){
                            return false;
                        }
                        IWorkflowTaskDefinition wtd = workflowUtil.findWorkflowTaskDefinition(((IDtoSpontaneousBoxHandler)DtoAbstractDomainObjectBox.this).getWorkflowFacadeService(), workflowTask.getBusinessProcessInstance().getWorkflowIdClassPair(), workflowTask.getTaskName());
                        
                        boolean hasPermission = DtoAbstractDomainObjectBox.this.getPermissionService().isAuthorizedFor(CurrentUser.get(),
                                PermissionLevel.PARTICIPATETASK, DtoAbstractDomainObjectBox.this.getObject().toIdClassPair(), wtd);

                        return hasPermission;
                        
                    }

                    return false;
                }
            };
        }

        // Boxes without a workflow handler use the inherited edit button.
        return super.getEditButton();
    }

    /**
     * The order matters: the handler cancels first, then clearing `inited` lets handleOpen reload
     * the object. The reload happens only if the box is expanded.
     */
    public final void handleCancel() {
        onCancel();
        inited = false;
        handleOpen(getObject().getId());
    }

    public void onCancel() {
        getPersistenceHandler().onCancel();
    }

    public final R handleSave() {
        onSave();
        return getRelatedObject();
    }

    /**
     * The lifecycle decides the save path: EDIT_NEW saves the current object as new, any other
     * lifecycle saves it as existing.
     */
    public void onSave() {
        if (getFormPanel().getLifecycle() == FormPanelLifecycle.EDIT_NEW) {
            getPersistenceHandler().onSaveNew(getObject());
        } else {
            getPersistenceHandler().onSaveExisting(getObject());
        }
    }

    /**
     * Edit button for boxes without a workflow task. It refuses to enter edit mode while another
     * box is editing, and it is enabled only if isEditButtonEnabled agrees.
     */
    protected IButton createEditButton() {
        return new Button("button.boxmode.edit", new ICommand() {
            @Override
            public void execute() {

                // checking if edition for any box is active
                for (IMSubTab sT : getSubTabContainer().getSubTabs()) {
                    if (sT != DtoAbstractDomainObjectBox.this && sT.getBoxMode().equals(BoxMode.EDIT)) {
                        getPanel().getMainFrame().showModalDialog(new NotificationDialog(
                                "modalDialog.boxmode.finishEditing.title", "modalDialog.boxmode.finishEditing.message"));
                        return;
                    }
                }

                getFormPanel().switchBoxMode(DtoAbstractDomainObjectBox.this, BoxMode.EDIT);
            }
        }, false) {
            @Override
            public boolean isEnabled() {
                return super.isEnabled() && DtoAbstractDomainObjectBox.this.isEditButtonEnabled();
            }
        };
    }

    /**
     * Before the first load this loads the object; after it, it only rebuilds and refreshes the
     * controls.
     */
    public void onEdit() {
        processInitialization(getFormPanel().getLifecycle() == FormPanelLifecycle.EDIT_NEW);
    }

    /**
     * Boxes reject activation; any call throws.
     */
    public void onActivate() {
        throw new InappropriateUsageException(new TranslatableLabel("onActivate is not supported", false));
    }

    /**
     * Boxes reject selection; any call throws.
     */
    public void onSelect() {
        throw new InappropriateUsageException(new TranslatableLabel("onSelect is not supported", false));
    }

    @Override
    public List<IButton> getButtons() {
        // In edit mode the inherited buttons are replaced by the box-related toolbar buttons and a
        // cancel button.
        if (BoxMode.EDIT.equals(getBoxMode())) {
            return createBoxButtons();
        }

        return super.getButtons();
    }

    /**
     * Mutates the form panel's own toolbar buttons by replacing their click commands, so the
     * wrapping is visible wherever those buttons are used.
     */
    protected List<IButton> createBoxButtons() {
        List<IButton> boxRelatedButtons = new ArrayList<IButton>();
        for (IMToolbarButton toolbarButton : getSubTabContainer().getFormPanel().getToolbarButtons()) {
            if (toolbarButton.isBoxRelated()) {
                ICommand originalClickCommand = toolbarButton.getOnClickCommand();
                // Unwrapping an earlier wrapper keeps repeated calls from nesting wrappers: each
                // call wraps the innermost command exactly once.
                if (originalClickCommand instanceof OriginalClickCommand) {
                    originalClickCommand = ((OriginalClickCommand) originalClickCommand).getOriginalCommand();
                }
                toolbarButton.setOnClickCommand(new OriginalClickCommand(originalClickCommand) {

                    @Override
                    protected void executeBefore() {
                    }

                    @Override
                    protected void executeAfter() {
                        // Switches back to view mode after the click unless the command is an
                        // IBoxButtonCommand that declines the switch.
                        if ((!(getOriginalCommand() instanceof IBoxButtonCommand))
                                || ((IBoxButtonCommand) getOriginalCommand()).isSwitchBoxModeOnClick()) {
                            DtoAbstractDomainObjectBox.this.getFormPanel().switchBoxMode(DtoAbstractDomainObjectBox.this, BoxMode.VIEW);
                            DtoAbstractDomainObjectBox.this.updateControlsMode();
                        }
                    }
                });
                boxRelatedButtons.add(toolbarButton);
            }
        }
        // Wizards get no cancel button. Elsewhere cancel runs the form panel's DTO cancel
        // processor on the whole panel.
        if (!isPlacedOnWizard()) {
            boxRelatedButtons.add(new CancelToolbarButton(new ICommand() {
                @Override
                public void execute() {
                    getFormPanel().getProcessorFactory()
                            .createDtoCancelProcessor().process(getFormPanel());
                }
            }));
        }
        return boxRelatedButtons;
    }

    /**
     * stringToFormat takes the entity name as its single format argument. For example, "Edit %s"
     * for an entity named Order gives "Edit Order". Needs a loaded object.
     */
    public String getEntityFormattedLabel(String stringToFormat) {
        return String.format(stringToFormat, MetadataUtil.getStaticEntityByClass(getObject().getReferenceClass()).getName());
    }

    /**
     * Must be called before the first initialization; subclass constructors such as the injected
     * box do this.
     */
    public void setPersistenceHandler(IBoxPersistenceHandler<R> persistenceHandler) {
        this.persistenceHandler = persistenceHandler;
    }

    public IBoxPersistenceHandler<R> getPersistenceHandler() {
        return persistenceHandler;
    }

    public R getObject() {
        return object;
    }

    public void setObject(R object) {
        this.object = object;
    }

    /**
     * Builds the box's controls; processInitialization calls it only for visible boxes.
     */
    protected abstract void initControlContainer();

    @SuppressWarnings("unchecked")
	protected IDtoDomainObjectFormPanel<R> getFormPanel() {
        return (IDtoDomainObjectFormPanel<R>) getSubTabContainer().getFormPanel();
    }

    /**
     * Opens and edits referenced domain object in the next tab
     *
     * @param entity
     */
    protected <W extends IBasicEntity> void openAndEditReferencedDomainObjectInNextTab(final W entity) {
        // The assertion is checked only when assertions are enabled.
        assert entity != null;
        // Null panel name is passed on to OpenSelectedEntitiesCommand.
        openAndEditReferencedDomainObjectInNextTab(entity, null);
    }

    /**
     * Opens and edits referenced domain object in the next tab
     *
     * @param entity
     * @param panelName
     */
    protected <W extends IBasicEntity> void openAndEditReferencedDomainObjectInNextTab(final W entity,
            String panelName) {
        assert entity != null;
        // Wraps the single entity in a one-element list and ties the command to this box's form
        // panel, then runs it at once.
        new OpenSelectedEntitiesCommand<W>(new IValueHolder<List<W>>() {

            @Override
            public List<W> getValue() {
                return Arrays.asList(entity);
            }
        }, panelName) {
            @Override
            public IMFormPanel getFormPanel() {
                return DtoAbstractDomainObjectBox.this.getFormPanel();
            }
        }.execute();
    }
}
