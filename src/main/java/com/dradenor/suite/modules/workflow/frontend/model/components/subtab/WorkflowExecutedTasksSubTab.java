/*
 * Builds the executed-tasks subtab of a workflow wizard: a tasks grid and a sent-notifications
 * grid, each replaced by a message when there is nothing to show. initControlContainer rebuilds
 * both sections from scratch each time it runs, and onActivate and onAfterSave both call it. Task
 * rows come from the form panel's workflow facade service, and notification rows from the injected
 * notification service. Both are wrapped into beans whose property names match the column arrays.
 * A state evaluator hides the whole container from users without workflow-data view permission on
 * the subtab's object.
 */
package com.dradenor.suite.modules.workflow.frontend.model.components.subtab;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.datasource.IDataSource;
import com.dradenor.suite.frontend.model.components.subtab.AbstractDomainObjectSubTab;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.OpenProcessor;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.wizard.subtab.AbstractWizardSubTab;
import com.dradenor.suite.kernel.domain.DomainObject;
import com.dradenor.suite.kernel.domain.utils.AccountPresentationUtil;
import com.dradenor.suite.kernel.notification.domain.Notification;
import com.dradenor.suite.kernel.notification.services.impl.NotificationServiceImpl;
import com.dradenor.suite.kernel.object.IdClassPair;
import com.dradenor.suite.kernel.object.datasource.ObjectDataConverter;
import com.dradenor.suite.kernel.object.datasource.ObjectDataSource;
import com.dradenor.suite.kernel.object.datasource.column.PropertyDataSourceColumn;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.security.configuration.IAccountConfigurer;
import com.dradenor.suite.kernel.util.LanguageUtil;
import com.dradenor.suite.kernel.workflow.IWorkflowFacadeService;
import com.dradenor.suite.kernel.workflow.IWorkflowObject;
import com.dradenor.suite.kernel.workflow.task.IExecutedWorkflowTask;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.account.domain.PermissionLevel;
import com.dradenor.suite.modules.account.permission.HiddenLabel;
import com.dradenor.suite.modules.account.services.AccountService;
import com.dradenor.suite.modules.account.services.PermissionService;
import com.dradenor.suite.modules.notification.frontend.model.SentNotificationWrapper;
import com.dradenor.suite.modules.workflow.frontend.model.mainframe.content.gridpanel.ExecutedTaskWrapper;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.base.evaluator.MappingStateEvaluator;
import com.dradenor.suite.view.controls.grid.CGrid;
import com.dradenor.suite.view.controls.grid.CGridImpl;
import com.dradenor.suite.view.controls.label.CLabelImpl;
import com.dradenor.suite.view.controls.label.text.CText;
import com.dradenor.suite.view.controls.label.text.CTextImpl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.singlecolumn.CSingleColumnLayoutImpl;
import com.dradenor.suite.view.controls.layout.transparent.CTransparentLayoutImpl;
import com.dradenor.suite.view.model.common.mode.BoxMode;
import com.dradenor.suite.view.model.components.common.reference.ControlReference;
import com.dradenor.suite.view.model.components.common.reference.IViewComponentReference;
import com.dradenor.suite.view.model.components.grid.GridHandler;
import com.dradenor.suite.view.model.components.grid.IGrid;
import com.dradenor.suite.view.model.components.grid.IMGrid;
import com.dradenor.suite.view.model.components.grid.IMGridRow;
import com.dradenor.suite.view.model.components.grid.datasource.DSGrid;
import com.dradenor.suite.view.model.components.grid.datasource.DefaultDSGridColumn;
import com.dradenor.suite.view.model.components.grid.datasource.IDSGridColumn;
import com.dradenor.suite.view.utils.captionmapper.PrefixCaptionMapper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

/**
 * UI subTab, that contains grid with the list of already executed tasks belonging to this workflow.
 *
 */
public class WorkflowExecutedTasksSubTab extends AbstractWizardSubTab<DomainObject> {

    /**
     * permanent attribute "Hidden label"
     */
    private final String HIDDEN_LABEL = HiddenLabel.getHiddenTranslation();
	
	@Resource(name = "permissionService")
	protected PermissionService permissionService;
	@SuppressWarnings("unused")
	@Resource(name = "accountService")
	protected AccountService accountService;
	/**
	 * Its user name is compared with each notification account's login to recognise the anonymous
	 * account when picking a recipient.
	 */
	@Resource(name = "anonymousAccountConfigurer")
	private IAccountConfigurer anonymousAccountConfigurer;
	@Resource(name = "accountPresentationUtil")
	private AccountPresentationUtil accountPresentationUtil;

	/**
	 * Fields, that are visible in grid in this tab for executed and previous tasks column.
	 */
	protected String[] VISIBLE_TASK_COLUMNS = new String[] { "taskName", "endedBy", "dueDate", "endedDate", "duration", "taskStatus", "taskComment" };

	/**
	 * Fields, that are visible in the grid of sent notifications
	 */
	protected String[] VISIBLE_NOTIFICATION_COLUMNS = new String[] { "emailType", "recipient", "sentOn" };

	/**
	 * Identification key for captions in grid for this subtab.
	 */
	private String captionKey;
	/**
	 * Not injected by annotation; it must be set through setNotificationService before
	 * getSentNotifications runs, because that method calls it directly.
	 */
	protected NotificationServiceImpl notificationService;

	/**
	 * Content is built only on manual subtab activation, so the grids are first filled when
	 * onActivate calls initControlContainer, not when the subtab is constructed.
	 */
	public WorkflowExecutedTasksSubTab() {
		super(new TranslatableLabel("wizard.subtab.executedTasks.title"),
				"formPanel.wizard.executedTasksSubTab.executedTasksChapter", "subtab.worflowExecutedTasks.label");
		// The subtab starts collapsed.
		setExpanded(false);
		setContentInitialization(AbstractDomainObjectSubTab.ContentInitialization.ON_MANUAL_SUB_TAB_ACTIVATION);
	}

	/**
	 * Rebuilds the content of this subtab after a successful save.
	 */
	@Override
	public void onAfterSave() {
		super.onAfterSave();
		// Rebuilding re-queries the tasks and notifications, so the grids include rows produced by
		// the save.
		initControlContainer();
	}

	@Override
	public void onActivate() {
		super.onActivate();
		// Each activation replaces the previous control container with a new one.
		initControlContainer();
	}

	/**
	 * create control container for this grid and initialize grid.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public void initControlContainer() {
		final CMAutoControlsContainer<CMControl> controlsContainer = (CMAutoControlsContainer<CMControl>) new CSingleColumnLayoutImpl();
		// The new container is installed before it is filled, replacing any container from an
		// earlier build.
		setControlContainer(controlsContainer);

		final CTransparentLayoutImpl tasksContainer = new CTransparentLayoutImpl();
		tasksContainer.setLabelKey("wizard.subtab.executedTasks.table");

		// The task list is fetched here only to test for emptiness; getTasksGrid fetches it again
		// to build the data source.
		if (getWorkflowProcessInstanceWrappers().size() > 0) {

			final CGrid tasksGrid = new CGridImpl();
			tasksGrid.setCaption(new TranslatableLabel("subtab.worflowExecutedTasks.label.tasks"));
			tasksContainer.addControl(tasksGrid);

			final IGrid gridModel = getTasksGrid(tasksGrid);
			tasksGrid.setObjectToModel(gridModel);
		} else {
			final CText textControl = new CTextImpl();
			textControl.setObjectToModel(new TranslatableLabel("subtab.worflowExecutedTasks.label.noTasks"));
			tasksContainer.addControl(textControl);
			// In the empty case the message text is followed by two empty controls; the
			// notifications branch below uses the same three-control layout.
			tasksContainer.addControl(new CTextImpl());
			tasksContainer.addControl(new CLabelImpl());
		}

		final CTransparentLayoutImpl notificationsContainer = new CTransparentLayoutImpl();
		notificationsContainer.setLabelKey("wizard.subtab.executedTasks.notificationsTable");
		// Viewing notifications needs VIEWALL on the Notification class, checked once per rebuild
		// and not per notification.
		boolean viewPermNotification = getPermissionService().isAuthorizedFor(CurrentUser.get(), PermissionLevel.VIEWALL, Notification.class);
		// The notification query runs before the permission test. A user without permission gets
		// the "no permission" message rather than the grid, even when notifications exist.
		if (getSentNotifications().size() > 0 && viewPermNotification) {
			final CGrid cNotificationsGrid = new CGridImpl();
			cNotificationsGrid.setCaption(new TranslatableLabel("subtab.worflowSentNotifications.label.notifications"));
			notificationsContainer.addControl(cNotificationsGrid);

			final IMGrid gridModel = getNotificationsGrid();
			cNotificationsGrid.setObjectToModel(gridModel);
		} else {
			final CText textControl = new CTextImpl();
			String label = "subtab.worflowSentNotifications.label.noNotifications";
			if (!viewPermNotification) {
				label = "subtab.worflowSentNotifications.label.noPermNotifications";
			}
			textControl.setObjectToModel(new TranslatableLabel(label));
			notificationsContainer.addControl(textControl);
			notificationsContainer.addControl(new CTextImpl());
			notificationsContainer.addControl(new CLabelImpl());
		}

		controlsContainer.addControl(tasksContainer);
		controlsContainer.addControl(notificationsContainer);

		// The evaluator runs again on each evaluate call, so the VIEWWORKFLOWDATA check on this
		// subtab's object applies every time the container's state is evaluated. If the check
		// passes, the default mapping result is used.
		controlsContainer.setStateEvaluator(new MappingStateEvaluator() {
			@Override
			public CControl.ControlState evaluate(BoxMode mode) {
				if (!permissionService.isAuthorizedFor(CurrentUser.get(), PermissionLevel.VIEWWORKFLOWDATA, WorkflowExecutedTasksSubTab.this.getObject().toIdClassPair())) {
					return CControl.ControlState.INVISIBLE;
				}
				return super.evaluate(mode);
			}
		});
	}

	/**
	 * returns grid with the list of tasks.
	 */
	@Deprecated
	protected IGrid getTasksGrid(CGrid tasksGrid) {
		// The same VISIBLE_TASK_COLUMNS array selects the properties copied into the data source
		// and, below, the visible columns. A name must be present there and readable on
		// ExecutedTaskWrapper to appear as a column.
		final DSGrid grid = new DSGrid(false, null, createObjectDataSource(getWorkflowProcessInstanceWrappers(), VISIBLE_TASK_COLUMNS));
		// The tasks grid control itself is registered as the related component for a successful
		// double click.
		grid.setGridHandler(
				new GridHandler().setDoubleClickRelatedComponentsOnSuccess(new IViewComponentReference[] { new ControlReference((CControl) tasksGrid) }));
		// With no caption key set, the prefix becomes "tableColumn.executedTask.".
		grid.setCaptionMapper(new PrefixCaptionMapper(getCaptionKey() + "executedTask."));
		final List<IDSGridColumn> visibleGridColumns = new ArrayList<IDSGridColumn>();
		for (String column : VISIBLE_TASK_COLUMNS) {
			visibleGridColumns.add(new DefaultDSGridColumn(column, new PropertyDataSourceColumn(column)));
		}
		grid.setVisibleColumns(visibleGridColumns);
		// The grid is refreshed only after its visible columns are set.
		grid.refresh();

		return grid;
	}

	/**
	 * returns grid with list of sent notifications; a double click opens the notification.
	 */
	protected IMGrid getNotificationsGrid() {
		// The anonymous subclass keeps the default double-click handling, then opens the clicked
		// notification in "notificationFormPanel" on the form panel's main frame. The cast is
		// valid because the rows are built from SentNotificationWrapper objects.
		final DSGrid grid = new DSGrid(false, null, createObjectDataSource(getSentNotificationsWrappers(), VISIBLE_NOTIFICATION_COLUMNS)) {
			@Override
			public void onRowDblClick(IMGridRow row) {
				super.onRowDblClick(row);
				final OpenProcessor openProcessor = WorkflowExecutedTasksSubTab.this.getFormPanel().getProcessorFactory()
						.createOpenProcessor(WorkflowExecutedTasksSubTab.this.getFormPanel().getMainFrame());
				openProcessor.process(((SentNotificationWrapper) row.getObject()).getIdClassPair(), "notificationFormPanel");
			}
		};
		// With no caption key set, the prefix becomes "tableColumn.sentNotifications.".
		grid.setCaptionMapper(new PrefixCaptionMapper(getCaptionKey() + "sentNotifications."));
		final List<IDSGridColumn> visibleGridColumns = new ArrayList<IDSGridColumn>();
		for (String column : VISIBLE_NOTIFICATION_COLUMNS) {
			visibleGridColumns.add(new DefaultDSGridColumn(column, new PropertyDataSourceColumn(column)));
		}
		grid.setVisibleColumns(visibleGridColumns);
		grid.refresh();

		return grid;
	}

	/**
	 * Creates and returns a list of {@link SentNotificationWrapper} models of sent notifications.
	 * 
	 * @return List of SentNotificationWrappers
	 */
	private List<SentNotificationWrapper> getSentNotificationsWrappers() {
		Collection<Notification> notifications = getSentNotifications();

		final List<SentNotificationWrapper> sentNotificationWrappers = new ArrayList<SentNotificationWrapper>();

		for (Notification notification : notifications) {
			final IdClassPair idClassPair = notification.toIdClassPair();
			// The template title is translated into the current UI language once, when the wrapper
			// is built.
			final String emailType = notification.getTemplate().getTitle().getTranslation(LanguageUtil.getInstance().getCurrentLanguage());
			final Date sentOn = notification.getTimeGenerated();
			// The recipient is chosen in three cases. With no account, it is the raw to-address.
			// For the anonymous account, it is the person's email, or the to-address when the
			// account has no person. For any other account, it is the presentation string.
			String recipient = null;
			Account account = notification.getAccount();
			if (account != null) {
				if (account.getLogin().equals(this.anonymousAccountConfigurer.getUserName())) {
					recipient = account.getPerson() != null ? account.getPerson().getEmail() : notification.getToAddress();
				} else {
					recipient = getAccountPresentationUtil().getAccountAsString(account);
				}
			} else {
				recipient = notification.getToAddress();
			}
			sentNotificationWrappers.add(new SentNotificationWrapper(idClassPair, emailType, recipient, sentOn));
		}
		return sentNotificationWrappers;
	}

	/**
	 * Get list of all sent notifications for current domain object
	 * 
	 * @return list of sent notifications
	 */
	protected Collection<Notification> getSentNotifications() {
		// Uses the form panel's object to identify the workflow whose notifications are listed.
		return notificationService.findNotificationsSentForObject(getFormPanel().getObject().toIdClassPair());
	}

	/**
	 * creates data source for the grid.
	 */
	@Deprecated
	protected IDataSource createObjectDataSource(Collection<? extends Object> objects, String[] columns) {
		// Builds the grid data from only the named properties of each object.
		return new ObjectDataSource(ObjectDataConverter.createObjectData(objects, columns));
	}

	/**
	 * Gets the list of finished tasks data.
	 */
	protected List<ExecutedTaskWrapper> getWorkflowProcessInstanceWrappers() {
		// These asserts run only when assertions are enabled. Otherwise a form panel of another
		// type fails at the cast below with a ClassCastException.
		assert getFormPanel() instanceof IWorkflowInformationFormPanel;
		assert getFormPanel().getObject() instanceof IWorkflowObject;
		final List<ExecutedTaskWrapper> listWrappers = new ArrayList<>();
		final IWorkflowFacadeService workflowFacadeService = ((IWorkflowInformationFormPanel) getFormPanel()).getWorkflowFacadeService();

		// Suspended and unlocked tasks are listed with executed ones. Each is wrapped together
		// with the account presentation helper so that user columns can be rendered as text.
		for (IExecutedWorkflowTask workflowTask : workflowFacadeService.getExecutedAndSuspendedAndUnlockedTasks(getFormPanel().getObject().toIdClassPair())) {
			listWrappers.add(new ExecutedTaskWrapper(workflowTask, getAccountPresentationUtil()));
		}

		return listWrappers;
	}

	/**
	 * returns key for caption of the grid
	 */
	public String getCaptionKey() {
		// A null or blank key falls back to "tableColumn.". A custom key is concatenated directly,
		// so "wf" yields captions under "wfexecutedTask.", and a key usually needs its own
		// trailing dot.
		if (captionKey == null || captionKey.trim().length() == 0) {
			return "tableColumn.";
		} else {
			return captionKey;
		}
	}

	public void setCaptionKey(String captionKey) {
		this.captionKey = captionKey;
	}

	public void setNotificationService(NotificationServiceImpl notificationService) {
		this.notificationService = notificationService;
	}

	public AccountPresentationUtil getAccountPresentationUtil() {
		return accountPresentationUtil;
	}
}
