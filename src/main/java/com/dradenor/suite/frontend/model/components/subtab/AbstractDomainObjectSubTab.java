package com.dradenor.suite.frontend.model.components.subtab;

import com.dradenor.suite.common.exception.business.BusinessException;
import com.dradenor.suite.common.exception.infrastructure.InappropriateUsageException;
import com.dradenor.suite.common.substitutor.SimpleSubstitutor;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.controls.select.open.OpenSelectedEntitiesCommand;
import com.dradenor.suite.frontend.controls.utils.ControlsPermissionUtil;
import com.dradenor.suite.frontend.model.mainframe.content.base.toolbarbuttons.subtab.ToolbarButtonSpecificSubTab;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.FormPanelNameStrategy;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.IDomainObjectFormPanel;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.IPermittedFormPanel;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.NewBasicEntityFormPanel;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.AdditionalInitializationAware;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.CopyHandler;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.InitHandler;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.OpenHandler;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.SaveHandler;
import com.dradenor.suite.frontend.utils.OpenableActionUtil;
import com.dradenor.suite.kernel.domain.DomainObjectUtil;
import com.dradenor.suite.kernel.domain.IBasicEntity;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.exception.business.PermissionDeniedDataAccessException;
import com.dradenor.suite.kernel.hibernate.datasource.IdEntity;
import com.dradenor.suite.kernel.object.IdClassPair;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.MasterDataLoader;
import com.dradenor.suite.kernel.transfer.object.IReference;
import com.dradenor.suite.kernel.util.StringUtil;
import com.dradenor.suite.kernel.workflow.IWorkflowTask;
import com.dradenor.suite.kernel.workflow.IWorkflowTaskDefinition;
import com.dradenor.suite.kernel.workflow.IWorkflowUtil;
import com.dradenor.suite.kernel.workflow.WorkflowTaskState;
import com.dradenor.suite.kernel.workflow.exception.WorkflowException;
import com.dradenor.suite.kernel.workflow.exception.WorkflowTaskNotFoundException;
import com.dradenor.suite.kernel.workflow.services.ITaskService;
import com.dradenor.suite.metadata.model.newapproach.util.MetadataUtil;
import com.dradenor.suite.modules.account.domain.PermissionLevel;
import com.dradenor.suite.modules.account.frontend.model.components.subtab.ICancelAwareBox;
import com.dradenor.suite.modules.account.services.IPermissionsMetadataService;
import com.dradenor.suite.modules.account.services.PermissionService;
import com.dradenor.suite.modules.workflow.frontend.model.mainframe.content.formpanel.WorkflowWizardDomainObjectFormPanel;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.command.IBoxButtonCommand;
import com.dradenor.suite.view.model.common.mode.BoxMode;
import com.dradenor.suite.view.model.components.feedback.reporter.FeedbackReporter;
import com.dradenor.suite.view.model.components.subtab.IMSubTab;
import com.dradenor.suite.view.model.components.subtab.SubTab;
import com.dradenor.suite.view.model.controls.button.base.Button;
import com.dradenor.suite.view.model.controls.button.base.IButton;
import com.dradenor.suite.view.model.controls.button.base.IMButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.CancelToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.IMToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.formpanel.IMFormPanel;
import com.dradenor.suite.view.model.mainframe.content.formpanel.IReferenceHolder;
import com.dradenor.suite.view.model.mainframe.content.modaldialog.message.notification.NotificationDialog;
import com.dradenor.suite.view.utils.captionmapper.ICaptionMapper;
import com.dradenor.suite.view.wicket.models.IValueHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Transactional;

/**
 * Abstract class for {@link IDomainObject} subtabs.
 */
public abstract class AbstractDomainObjectSubTab<DO extends IDomainObject> extends SubTab
		implements
		InitHandler<DO>, OpenHandler, SaveHandler, CopyHandler, ToolbarButtonSpecificSubTab, IReferenceHolder<DO> {

	/** Label of the workflow task. */
	private String taskLabel;

	/** Current workflow task definition. */
	private IWorkflowTaskDefinition wtd;

	/** Caption mapper for caption mapped items. */
	private ICaptionMapper captionMapper;

	/** Specifies form panel title. */
	private String formPanelTitle;

	/** Instance of {@link ControlsPermissionUtil}. */
	@Autowired
	protected ControlsPermissionUtil controlsPermissionUtil;
	/** {@link PermissionService} instance. */
	@Resource(name = "permissionService")
	protected PermissionService permissionService;
	/** {@link IPermissionsMetadataService} instance. */
	@Autowired
	protected IPermissionsMetadataService permissionsMetadataService;

	/** {@link IWorkflowUtil} instance. */
	@Autowired
	private IWorkflowUtil workflowUtil;

	/**
	 * Sets {@link #controlsPermissionUtil}.
	 *
	 * @param controlsPermissionUtil
	 *            {@link #controlsPermissionUtil}
	 */
	public void setControlsPermissionUtil(final ControlsPermissionUtil controlsPermissionUtil) {
		this.controlsPermissionUtil = controlsPermissionUtil;
	}

	/**
	 * Constructor.
	 *
	 * @param title
	 *            tab title .
	 */
	public AbstractDomainObjectSubTab(final TranslatableLabel title) {
		super(title);

	}

	public PermissionService getPermissionService() {
        return permissionService;
    }

    /** Specifies when contents of subtab should be initialized. */
	private ContentInitialization contentInitialization = ContentInitialization.ON_AFTER_FORM_PANEL_INITIALIZATION;

	/**
	 * Class constructor.
	 */
	public AbstractDomainObjectSubTab() {
	}

	/**
	 * Specifies when contents of subtab should be initialized.
	 *
	 * @return Specifies when should contents of subtab initialized.
	 */
	public ContentInitialization getContentInitialization() {
		return contentInitialization;
	}

	/**
	 * Specifies when contents of subtab should be initialized.
	 *
	 * @param contentInitialization
	 *            Specifies when should contents of subtab initialized.
	 */
	public void setContentInitialization(final ContentInitialization contentInitialization) {
		this.contentInitialization = contentInitialization;
	}

	/** Specifies how subtab is used. */
	private SubTabUsage subTabUsage = SubTabUsage.DEFAULT;

	@Override
	public SubTabUsage getSubTabUsage() {
		return subTabUsage;
	}

	@Override
	public void setSubTabUsage(final SubTabUsage subTabUsage) {
		this.subTabUsage = subTabUsage;
	}

	@Override
	public void onBeforeOpen() {
	}

	@Override
	@Transactional(readOnly = true)
	public void onOpen(final Long id) {
		// Only subtabs implementing AdditionalInitializationAware get master data; the loader is
		// looked up by the runtime class of the current form object, not by the given id.
		if (this instanceof AdditionalInitializationAware) {
			Loader loader = getFormPanel().getNServiceRegister().getService(getObject().getClass(), Loader.class);
			if (loader instanceof MasterDataLoader) {
				((MasterDataLoader) loader).loadMasterData(getObject());
			}
		}
	}

	@Override
	@Transactional(readOnly = true)
	public void onOpen(final IDomainObject domainObject) {
		// Only the id is forwarded; the master-data load works on the form panel's current object,
		// so the given domain object itself is not read here.
		this.onOpen(domainObject.getId());
	}

	@Override
	public void onAfterOpen() {
		// In manual mode with a collapsed subtab, initialization is deferred into a one-shot
		// expand command that clears itself after running, so the controls are built at most once
		// per open.
		if (ContentInitialization.ON_MANUAL_SUB_TAB_ACTIVATION.equals(contentInitialization) && !isExpanded()) {
			setOnExpandCommand(new ICommand() {

				@Override
				public void execute() {
					initControlContainer();

					updateControlsMode();

					processControlsVisibilityAccordingToPermissions();

					setOnExpandCommand(null);
				}
			});
		} else if ((ContentInitialization.ON_AFTER_FORM_PANEL_INITIALIZATION.equals(contentInitialization) || isExpanded()) && (!isLocked() || isUnlockable()) && isVisible()) {
			initControlContainer();
		}

		// The readonly state of the form panel is pushed down to the controls after any eager
		// initialization, so a readonly form never shows editable fields in this subtab.
		if (getSubTabContainer().getFormPanel().getState() == CControl.ControlState.READONLY && getControlContainer() != null) {
			getControlContainer().setControlsState(CControl.ControlState.READONLY);
		}

		// Mode and permission processing run even when the container was not built yet; the
		// deferred expand command repeats them once the controls exist.
		updateControlsMode();

		processControlsVisibilityAccordingToPermissions();

		// A subtab without data is collapsed after opening, which in manual mode keeps the
		// deferred initialization pending.
		if (!isContainData()) {
			setExpanded(false);
		}
	}

	@Override
	public void onOpenError(final RuntimeException ex) {
	}

	/**
	 * Method is used in subclasses for further permission checks.
	 *
	 * @return {@link IDomainObject} instance
	 */
	protected IDomainObject getRelatedObject() {
		return getObject();
	}

	/**
	 * Process permission checks for control container controls.
	 */
	protected void processControlsVisibilityAccordingToPermissions() {
		// IPermittedFormPanels are handling control visibility according to
		// appropriate view permissions in the superclass
		if (!(getFormPanel() instanceof IPermittedFormPanel)) {
			// Permission-aware form panels already handle view permissions themselves, so
			// visibility is applied here only for other panels, but the edit button is always
			// checked.
			controlsPermissionUtil.processControlsVisibilityAccordingToPermissions(getControlContainer(), getRelatedObject());
		}
		processEditButtonVisibilityAccordingToPermissions();
	}

	/**
	 * Process permission checks for edit button.
	 */
	protected void processEditButtonVisibilityAccordingToPermissions() {
		// Edit rights only ever disable the button here; this method never re-enables it, so
		// enabling stays with setBoxMode.
		if (!(getFormPanel() instanceof IPermittedFormPanel)) {
			IMButton editButton = (IMButton) getEditButton();
			if (editButton != null) {
				boolean objectMarkDeleted = false;
				IDomainObjectFormPanel panel = getFormPanel();
				if (panel instanceof NewBasicEntityFormPanel) {
					NewBasicEntityFormPanel pane = (NewBasicEntityFormPanel) panel;
					// A form object that is deleted or only marked deleted counts the same and
					// disables editing.
					objectMarkDeleted = pane.isFormObjectMarkedDeleted() || pane.isFormObjectDeleted();
				}
				if (!isShowEditButtonPermitted() || objectMarkDeleted) {
					editButton.setEnabled(false);
				}
			}
		}
	}

	private void initWorkflowTaskIfSpontaneousSubTab() {
		if (this instanceof ISpontaneousSubTab) {
			final ISpontaneousSubTab spontaneousSubTab = (ISpontaneousSubTab) this;
			IWorkflowTask workflowTask = spontaneousSubTab.getTaskService().getWorkflowTask();
			// A cached task is reused unless it is missing or in a finished, aborted or canceled
			// state; only then is a fresh lookup made, and the result, possibly null, replaces the
			// cached one.
			if (workflowTask == null || workflowTask.getTaskState() == WorkflowTaskState.FINISHED || workflowTask.getTaskState() == WorkflowTaskState.ABORTED || workflowTask.getTaskState() == WorkflowTaskState.CANCELED) {
				workflowTask = workflowUtil.findWorkflowTaskIfExist(spontaneousSubTab.getTaskService().getWorkflowFacadeService(), getObject().toIdClassPair(),
						spontaneousSubTab.getTaskService().getTaskName());
				spontaneousSubTab.getTaskService().setWorkflowTask(workflowTask);
			}
		}
	}

	@Override
	public IButton getEditButton() {
		// Only spontaneous subtabs get a workflow-driven edit button; a new button instance is
		// built on every call.
		if (this instanceof ISpontaneousSubTab) {
			// redirect edit button only to the spontaneous subtab
			Button result = new Button(getTaskLabel(), new ICommand() {

				@Override
				public void execute() {
					// Editing is refused while any other subtab of the same container is in EDIT
					// mode, so at most one box is edited at a time.
					for (IMSubTab subTab : getSubTabContainer().getSubTabs()) {
						if (subTab != AbstractDomainObjectSubTab.this && subTab.getBoxMode().equals(BoxMode.EDIT)) {
							getPanel().getMainFrame().showModalDialog(new NotificationDialog("modalDialog.boxmode.finishEditing.title", "modalDialog.boxmode.finishEditing.message"));
							return;
						}
					}

					// The task is refreshed before use because the cached one may have been
					// finished or canceled since the button was rendered.
					initWorkflowTaskIfSpontaneousSubTab();

					IWorkflowTask workflowTask = ((ISpontaneousSubTab) AbstractDomainObjectSubTab.this).getTaskService().getWorkflowTask();
					if (workflowTask == null) {
						throw new WorkflowTaskNotFoundException();
					}

					// check rights for new task for marked as new object detail
					// object
					IWorkflowTaskDefinition wtd = getWorkflowTaskDefinition();
					// Participation rights are checked against the task definition for this object
					// before the task is opened; a denial throws with the login, the permission
					// level and the object type name as substitution values.
					if (!getPermissionService().isAuthorizedFor(CurrentUser.get(), PermissionLevel.PARTICIPATETASK, getObject().toIdClassPair(), wtd)) {
						throw new PermissionDeniedDataAccessException(
								new TranslatableLabel("exception.business.permissionDenied").setSubstitutor(new SimpleSubstitutor(new Object[] {CurrentUser.get().getLogin(), PermissionLevel.PARTICIPATETASK,
										permissionsMetadataService.findObjectType(getObject().getClass(), CurrentUser.get().isExternal()).getName()})));
					}

					// If opening the task fails with a business exception, edit mode is cancelled
					// first and the same exception is then rethrown to the caller.
					try {
						((ISpontaneousSubTab) AbstractDomainObjectSubTab.this).getTaskService().openTask(workflowTask, getObject());
					} catch (BusinessException e) {
						// close all what is in edit mode if task can't be
						// opened
						performCancelAction();

						// rethrow exception
						throw e;
					}
					((ISpontaneousSubTab) AbstractDomainObjectSubTab.this).onAfterOpenTask();

					// EDIT mode is switched on only after the task was opened and the after-open
					// hook ran.
					setBoxMode(BoxMode.EDIT);
				}
			}, false) {

				// Visibility calls the task lookup on every render, so a task that becomes
				// available or finishes is reflected without reopening the form.
				@Override
				public boolean isVisible() {
					// show edit button at first if enabled
					if (isShowEditButton()) {
						// check if there is for this subtab any workflow task
						initWorkflowTaskIfSpontaneousSubTab();
						IWorkflowTask workflowTask = ((ISpontaneousSubTab) AbstractDomainObjectSubTab.this).getTaskService().getWorkflowTask();
						return (workflowTask != null);
					} else {
						// This branch always returns false, because isShowEditButton() was false
						// to reach it.
						return isShowEditButton();
					}
				}

				@Override
				public boolean isEnabled() {
					// show edit button initially if enabled
					if (super.isEnabled()) {
						// check if there is for this subtab any workflow task
						initWorkflowTaskIfSpontaneousSubTab();
						IWorkflowTask workflowTask = ((ISpontaneousSubTab) AbstractDomainObjectSubTab.this).getTaskService().getWorkflowTask();
						if (workflowTask == null) {
							return false;
						}

						// and after a workflow task we have participation
						// permissions
						IWorkflowTaskDefinition wtd = getWorkflowTaskDefinition();
						return (getPermissionService().isAuthorizedFor(CurrentUser.get(), PermissionLevel.PARTICIPATETASK, getObject().toIdClassPair(), wtd));
					} else {
						return super.isEnabled();
					}
				}
			};
			return result;

		} else {
			return super.getEditButton();
		}
	}

	/**
	 * Getter method gets the current {@link IWorkflowTaskDefinition}.
	 *
	 * @return current {@link IWorkflowTaskDefinition}
	 */
	private IWorkflowTaskDefinition getWorkflowTaskDefinition() {
		// The definition is cached until performCancelAction clears it after a task was closed;
		// this method assumes the subtab is an ISpontaneousSubTab.
		if (this.wtd == null) {
			ITaskService taskService = ((ISpontaneousSubTab) AbstractDomainObjectSubTab.this).getTaskService();
			this.wtd = workflowUtil.findWorkflowTaskDefinition(taskService.getWorkflowFacadeService(), getObject().toIdClassPair(), taskService.getTaskName());
		}
		return this.wtd;
	}

	/**
	 * Getter method gets the current task label.
	 *
	 * @return task label
	 */
	private String getTaskLabel() {
		ITaskService taskService = ((ISpontaneousSubTab) AbstractDomainObjectSubTab.this).getTaskService();
		// The label is computed once and then cached; a blank label counts as not yet set. The
		// current task's label is preferred over the definition's.
		if (StringUtil.isNullOrBlank(this.taskLabel)) {
			if (taskService.getWorkflowTask() != null) {
				this.taskLabel = taskService.getWorkflowTask().getTaskLabel();
			} else {
				this.taskLabel = getWorkflowTaskDefinition().getTaskLabel();
			}
		}
		return this.taskLabel;
	}

	/**
	 * Checks if the edit button has appropriate permissions.
	 *
	 * @return <code>true</code> if edit button is permitted in view mode.
	 */
	protected boolean isShowEditButtonPermitted() {
		// The object is unwrapped so that the permission metadata sees the real entity class.
		IDomainObject unwrappedObject = (IDomainObject) DomainObjectUtil.unwrap(getRelatedObject());
		// Classes without a protected object type are always editable; otherwise either EDIT or
		// PARTICIPATETASK on the object is enough.
		return !permissionsMetadataService.isProtectedObjectTypePresentForClass(unwrappedObject.getClass()) || //
				(permissionService.isAuthorizedFor(CurrentUser.get(), PermissionLevel.EDIT, unwrappedObject.toIdClassPair()) //
				|| permissionService.isAuthorizedFor(CurrentUser.get(), PermissionLevel.PARTICIPATETASK, unwrappedObject.toIdClassPair()));
	}

	@Override
	public void onBeforeInit() {
	}

	@Override
	public void onAfterInit() {
		if (ContentInitialization.ON_MANUAL_SUB_TAB_ACTIVATION.equals(contentInitialization) && !isExpanded()) {
			setOnExpandCommand(new ICommand() {

				@Override
				public void execute() {
					initControlContainer();

					updateControlsMode();

					// New objects skip permission processing because they have no stored identity
					// to check rights against.
					if (!getObject().isNew()) {
						processControlsVisibilityAccordingToPermissions();
					}

					setOnExpandCommand(null);
				}
			});
		} else if ((ContentInitialization.ON_AFTER_FORM_PANEL_INITIALIZATION.equals(contentInitialization) || isExpanded()) && (!isLocked() || isUnlockable()) && isVisible()) {
			initControlContainer();
		}

		updateControlsMode();

		if (!getObject().isNew()) {
			processControlsVisibilityAccordingToPermissions();
		}
	}

	@Override
	public void onInit(final DO domainObject) {
	}

	@Override
	public void onInitError(final RuntimeException ex) {
	}

	@Override
	public void onBeforeCopy() {
	}

	@Override
	public void onAfterCopy() {
		// After copying, only the controls and their mode are set up; permissions are not applied.
		if (ContentInitialization.ON_MANUAL_SUB_TAB_ACTIVATION.equals(contentInitialization) && !isExpanded()) {
			setOnExpandCommand(new ICommand() {

				@Override
				public void execute() {
					initControlContainer();
					updateControlsMode();
					setOnExpandCommand(null);
				}
			});
		} else if ((ContentInitialization.ON_AFTER_FORM_PANEL_INITIALIZATION.equals(contentInitialization) || isExpanded()) && (!isLocked() || isUnlockable()) && isVisible()) {
			initControlContainer();
		}

		updateControlsMode();
	}

	@Override
	public void onCopy(final Long id) {
	}

	@Override
	public void onCopyError(final RuntimeException ex) {
	}

	@Override
	public void onBeforeSave() {
	}

	@Override
	public void onSave() {
		// The first save of a copy turns the form panel out of copy mode, so later cancels reload
		// the saved object instead of closing the panel.
		if (getSubTabContainer().getFormPanel().isCopy()) {
			getFormPanel().setCopy(false);
		}
	}

	@Override
	public void onAfterSave() {
	}

	@Override
	public void onSaveError(final RuntimeException ex) {
	}

	@Override
	public void onActivate() {
		// Manual-mode subtabs are built on activation only when visible and unlocked; unlike the
		// open path, being unlockable is not enough here.
		if (!isLocked() && isVisible() && ContentInitialization.ON_MANUAL_SUB_TAB_ACTIVATION.equals(contentInitialization)) {
			initControlContainer();
		}
	}

	@Override
	public SubTab setBoxMode(final BoxMode boxMode) {
		super.setBoxMode(boxMode);
		if (getSubTabContainer() != null) {

			// Every sibling's edit button is refreshed, not only this one's, because entering or
			// leaving EDIT in one box decides whether the others may edit.
			for (IMSubTab subTab : getSubTabContainer().getSubTabs()) {
				IMButton editButton = (IMButton) subTab.getEditButton();
				if (editButton != null) {
					IMFormPanel panel = getPanel();
					boolean objectNotMarkDeleted = true;
					boolean objectNotDeleted = true;
					if (panel instanceof NewBasicEntityFormPanel) {
						NewBasicEntityFormPanel pane = (NewBasicEntityFormPanel) panel;
						objectNotMarkDeleted = !pane.isFormObjectMarkedDeleted();
						objectNotDeleted = !pane.isFormObjectDeleted();
					}
					// An edit button is enabled only in VIEW mode, outside a wizard, and when the
					// form object is neither deleted nor marked deleted; the permission check that
					// follows may then disable it again.
					editButton.setEnabled(boxMode.equals(BoxMode.VIEW) && !isPlacedOnWizard() && objectNotMarkDeleted && objectNotDeleted);

					if (subTab instanceof AbstractDomainObjectSubTab) {
						// handle of invisibility of edit button cased by to low level of permissions
						((AbstractDomainObjectSubTab) subTab).processEditButtonVisibilityAccordingToPermissions();
					}
				}
			}

			updateControlsMode();
		}

		// Permissions are skipped for new objects and when the controls have not been built yet.
		if (getControlContainer() != null && !getObject().isNew()) {
			processControlsVisibilityAccordingToPermissions();
		}

		return this;
	}

	@Override
	public List<IButton> getButtons() {
		// In EDIT mode the subtab shows the form panel's box-related toolbar buttons plus a cancel
		// button instead of its normal buttons.
		if (BoxMode.EDIT.equals(getBoxMode())) {
			return createBoxButtons();
		} else {
			return super.getButtons();
		}
	}

	/**
	 * Creates box buttons.
	 *
	 * @return create box buttons.
	 */
	protected List<IButton> createBoxButtons() {
		List<IButton> boxRelatedButtons = new ArrayList<IButton>();

		for (IMToolbarButton toolbarButton : getSubTabContainer().getFormPanel().getToolbarButtons()) {
			if (toolbarButton.isBoxRelated()) {
				ICommand originalClickCommand = toolbarButton.getOnClickCommand();

				// An existing wrapper is unwrapped first, so repeated calls do not nest wrappers
				// around the same command.
				if (originalClickCommand instanceof OriginalClickCommand) {
					originalClickCommand = ((OriginalClickCommand) originalClickCommand).getOriginalCommand();
				}

				toolbarButton.setOnClickCommand(new OriginalClickCommand(originalClickCommand) {

					@Override
					protected void executeAfter() {
						// do not switch the box mode if you are in a wizard
						if (!(getFormPanel() instanceof WorkflowWizardDomainObjectFormPanel)) {
							// switch the box mode if IBoxButtonCommand of
							// original command returns true (or if dowanCast to
							// IBoxButtonCommand is not possible)
							if (!(getOriginalCommand() instanceof IBoxButtonCommand) || ((IBoxButtonCommand) getOriginalCommand()).isSwitchBoxModeOnClick()) {
								// switch the box mode by default
								setBoxMode(BoxMode.VIEW);
							}
						}
					}

					@Override
					protected void executeBefore() {
					}
				});

				// The toolbar buttons themselves are shared with the form panel; their click
				// command is replaced in place, not on a copy.
				boxRelatedButtons.add(toolbarButton);

			}
		}

		// A wizard gets no cancel button.
		if (!isPlacedOnWizard()) {
			boxRelatedButtons.add(new CancelToolbarButton(new ICommand() {

				@Override
				public void execute() {
					performCancelAction();
				}
			}));
		}

		return boxRelatedButtons;
	}

	/**
	 * Implementation of canceling actions. Subclasses can override that method to provide their own behaviour.
	 */
	protected void performCancelAction() {
		// Cancelling a copy closes the whole form panel, because there is no stored object to
		// reload.
		if (getFormPanel().isCopy()) {
			getFormPanel().getProcessorFactory().createCloseProcessor().process(getFormPanel(), getFormPanel(), false);
			return;
		}
		IMSubTab editingBox = getFormPanel().getEditingBox();
		// close workflow task (return task on assigned person)
		if (editingBox != null && editingBox instanceof ISpontaneousSubTab) {
			try {
				((ISpontaneousSubTab) editingBox).getTaskService().closeTask();
				((ISpontaneousSubTab) editingBox).getTaskService().setWorkflowTask(null);
				this.wtd = null;
			} catch (WorkflowException workflowException) {
				((ISpontaneousSubTab) editingBox).getTaskService().setWorkflowTask(null);
			}
		}

		// VIEW mode is restored before reloading so that the refreshed subtabs rebuild in view
		// state.
		setBoxMode(BoxMode.VIEW);

		if (!getObject().isNew()) {
			if (getFormPanel().getNServiceRegister() != null) {
				Loader loader = getFormPanel().getLoader();

				// The object is reloaded by id to throw away unsaved edits; the new instance
				// replaces the form panel's object.
				DO object = (DO) loader.load(getObject().getId());

				if (this instanceof AdditionalInitializationAware && loader instanceof MasterDataLoader) {
					((MasterDataLoader) loader).loadMasterData(object);
				}

				((IDomainObjectFormPanel) getFormPanel()).setObject((IReference) object);

				getFormPanel().onAfterOpen();

				// Every sibling goes through its after-open logic again against the reloaded
				// object, and cancel-aware boxes are notified as well.
				for (IMSubTab box : getSubTabContainer().getSubTabs()) {
					if (box instanceof AbstractDomainObjectSubTab) {
						((AbstractDomainObjectSubTab) box).onAfterOpen();
					}
					if (box instanceof ICancelAwareBox) {
						((ICancelAwareBox) box).onCancel();
					}
				}
			} else {
				throw new InappropriateUsageException(
						new TranslatableLabel("nServiceRegister can't be null, used form bean:" + getFormPanel().getBeanName(), false));
			}
		} else {
			// An unsaved new object has nothing to revert to, so cancelling closes the form panel.
			getFormPanel().getProcessorFactory().createCloseProcessor().process(getFormPanel(), getFormPanel(), false);
		}
	}

	/**
	 * Initialize control container.
	 */
	protected abstract void initControlContainer();

	/**
	 * Setter for {@link #captionMapper}.
	 *
	 * @param captionMapper
	 *            {@link #captionMapper}
	 */
	public void setCaptionMapper(final ICaptionMapper captionMapper) {
		this.captionMapper = captionMapper;
	}

	/**
	 * Getter for {@link #captionMapper}.
	 *
	 * @return {@link #captionMapper}
	 */
	public ICaptionMapper getCaptionMapper() {
		return captionMapper;
	}

	/**
	 * Get {@link IDomainObject} edited in this {@link AbstractDomainObjectSubTab}.
	 *
	 * @return {@link IDomainObject} edited in this {@link AbstractDomainObjectSubTab}
	 */
	@Override
	public DO getObject() {
		assert (getFormPanel() != null);
		return getFormPanel().getObject();
	}

	/**
	 * Set object for this {@link AbstractDomainObjectSubTab}.
	 *
	 * @param object
	 *            {@link IDomainObject} to edit
	 */
	protected void setObject(final DO object) {
		IDomainObjectFormPanel formPanel = this.getFormPanel();
		assert (formPanel != null);
		formPanel.setObject((IReference) object);
	}

	/**
	 * {@link #getFormPanel()} in the correct type.
	 *
	 * @return {@link #getFormPanel()}
	 */
	protected IDomainObjectFormPanel<DO> getFormPanel() {
		return (IDomainObjectFormPanel) getSubTabContainer().getFormPanel();
	}

	/**
	 * Getter for specified form panel title.
	 *
	 * @return title of form panel
	 */
	public String getFormPanelTitle() {
		return formPanelTitle;
	}

	/**
	 * Setter for form panel title.
	 *
	 * @param formPanelTitle
	 *            specified form panel title
	 */
	public void setFormPanelTitle(final String formPanelTitle) {
		this.formPanelTitle = formPanelTitle;
	}

	/**
	 * Get formatted label for the entity of the edited object.
	 *
	 * @param format
	 *            label containing %s for entity name
	 * @return formatted label
	 */
	public String getEntityFormattedLabel(final String format) {
		// The format must contain one %s; for example "Edit %s" with entity name "Order" gives
		// "Edit Order".
		return String.format(format, getObject().getEntityName());
	}

	/**
	 * Opens referenced domain object of given entity {@code entity} in next free tab.
	 * <p>
	 * It uses the standard form panel name strategy.
	 *
	 * @param entity
	 *            referenced domain object, not null
	 * @param <W>
	 *            referenced domain object, not null
	 */
	protected <W extends IBasicEntity> void openAndEditReferencedDomainObjectInNextTab(final W entity) {
		assert (entity != null);

		openAndEditReferencedDomainObjectInNextTab(entity, null);
	}

	/**
	 * Opens referenced domain object of given entity {@code entity} in next free tab.
	 * <p>
	 * It opens a form panel with given specific name {@code specificFormPanelName}.
	 *
	 * @param entity
	 *            referenced domain object, not null
	 * @param specificFormPanelName
	 *            specific form panel name, may be <code>null</code> if standard strategy should be used
	 * @param <W>
	 *            referenced domain object, not null
	 */
	protected <W extends IBasicEntity> void openAndEditReferencedDomainObjectInNextTab(final W entity, final String specificFormPanelName) {
		assert (entity != null);
		// The command returns this subtab's form panel, so the new tab opens from the current form
		// panel's context.
		OpenSelectedEntitiesCommand<W> openCmd = new OpenSelectedEntitiesCommand<W>(new IValueHolder<List<W>>() {

			@Override
			public List<W> getValue() {
				return Arrays.asList(entity);
			}

		}, specificFormPanelName) {

			@Override
			public IMFormPanel getFormPanel() {
				return AbstractDomainObjectSubTab.this.getFormPanel();
			}

		};

		openCmd.execute();
	}

	/**
	 * Opens referenced domain object of given entity {@code IdClassPair} in next free tab (based on metadata name).
	 *
	 * @param idClassPair
	 *            referenced domain object, not null
	 */
	protected void openObject(final IdClassPair idClassPair) {
		// The form panel name is derived from the static metadata entity of the pair's class.
		openObject(idClassPair, FormPanelNameStrategy.getFormPanelName(MetadataUtil.getStaticEntityByClass(idClassPair.getClazz()).getName()));
	}

	/**
	 * Opens referenced domain object of given entity {@code IdClassPair} in next free tab, if the current user may view it.
	 *
	 * @param idClassPair
	 *            referenced domain object, not null
	 * @param formPanelName
	 *            name of the form panel to open
	 */
	protected void openObject(final IdClassPair idClassPair, String formPanelName) {
		// Opening requires VIEWALL on the target; otherwise an error dialog is shown and nothing
		// is opened.
		if (getPermissionService().isAuthorizedFor(CurrentUser.get(), PermissionLevel.VIEWALL, idClassPair)) {
			OpenableActionUtil.openObject(getFormPanel(), formPanelName, idClassPair);
		} else {
			FeedbackReporter.INSTANCE.errorOnDialog(new TranslatableLabel("object.open.permissions.insufficient"));
		}
	}

	/**
	 * Opens referenced domain object of given entity {@code IdEntity} in next free tab (based on entity name).
	 *
	 * @param idEntity
	 *            referenced domain object, not null
	 */
	protected void openObject(final IdEntity idEntity) {
		openObject(idEntity, FormPanelNameStrategy.getFormPanelName(idEntity.getEntityName()));
	}

	/**
	 * Opens referenced domain object of given entity {@code IdEntity} in next free tab.
	 *
	 * @param idEntity
	 *            referenced domain object, not null
	 * @param formPanelName
	 *            name of the form panel to open
	 */
	protected void openObject(final IdEntity idEntity, String formPanelName) {
		openObject(idEntity.toIdClassPair(), formPanelName);
	}

	/**
	 * Subtab initialization type.
	 */
	public static enum ContentInitialization {
		/**
		 * Content will be initialized during form panel initialization.
		 */
		ON_AFTER_FORM_PANEL_INITIALIZATION,

		/**
		 * Content will be initialized on subtab activation.
		 */
		ON_MANUAL_SUB_TAB_ACTIVATION;
	}
}
