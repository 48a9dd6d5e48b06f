/*
 * Box that lists, once it is first expanded, the executed workflow tasks and the notifications
 * sent for the form panel's object. It builds a single-column layout with two sections, each
 * holding either a data-source grid or a placeholder message. The task list comes from the form
 * panel's workflow facade service, and the notification list comes from notificationService, which
 * is set through a setter rather than injected and must be set before expansion. The notifications
 * grid appears only with VIEWASSIGNED permission on Notification, and the whole container is
 * invisible without VIEWWORKFLOWDATA permission on the box's object. Account cells in the
 * notifications grid are reformatted by a cell evaluator.
 */
package com.dradenor.suite.frontend.model.mainframe.content.formpanel.wizard.subtab;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.common.util.ITransformation;
import com.dradenor.suite.datasource.IDataSource;
import com.dradenor.suite.frontend.model.components.subtab.DtoAbstractInjectedBox;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.OpenProcessor;
import com.dradenor.suite.kernel.domain.utils.AccountPresentationUtil;
import com.dradenor.suite.kernel.notification.domain.Notification;
import com.dradenor.suite.kernel.notification.services.impl.NotificationServiceImpl;
import com.dradenor.suite.kernel.object.datasource.ObjectDataConverter;
import com.dradenor.suite.kernel.object.datasource.ObjectDataSource;
import com.dradenor.suite.kernel.object.datasource.column.PropertyDataSourceColumn;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.security.configuration.IAccountConfigurer;
import com.dradenor.suite.kernel.workflow.IWorkflowFacadeService;
import com.dradenor.suite.kernel.workflow.IWorkflowObject;
import com.dradenor.suite.kernel.workflow.task.IExecutedWorkflowTask;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.account.domain.PermissionLevel;
import com.dradenor.suite.modules.account.permission.HiddenLabel;
import com.dradenor.suite.modules.account.services.AccountService;
import com.dradenor.suite.modules.workflow.frontend.model.components.subtab.IWorkflowInformationFormPanel;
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
import com.dradenor.suite.view.model.components.grid.GridHandler;
import com.dradenor.suite.view.model.components.grid.IGrid;
import com.dradenor.suite.view.model.components.grid.IMGrid;
import com.dradenor.suite.view.model.components.grid.IMGridRow;
import com.dradenor.suite.view.model.components.grid.datasource.DSGrid;
import com.dradenor.suite.view.model.components.grid.datasource.DefaultDSGridColumn;
import com.dradenor.suite.view.model.components.grid.datasource.IDSGridColumn;
import com.dradenor.suite.view.model.components.grid.representation.aspect.evaluator.ICellAspectsEvaluator;
import com.dradenor.suite.view.model.components.grid.representation.aspect.store.IMAspectsStore;
import com.dradenor.suite.view.model.components.grid.representation.aspect.transformative.TransformativeAspect;
import com.dradenor.suite.view.model.components.grid.representation.data.ICellData;
import com.dradenor.suite.view.model.components.grid.representation.representer.CellRepresenter;
import com.dradenor.suite.view.utils.captionmapper.PrefixCaptionMapper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.annotation.Resource;

import org.apache.wicket.model.Model;

public class DtoWorkflowExecutedTasksBox extends DtoAbstractInjectedBox {

	private final String HIDDEN_LABEL = HiddenLabel.getHiddenTranslation();

	@Resource(name = "accountService")
	protected AccountService accountService;

	//----------------------------------------------------------------------------------------------------
	//FIELDS -----------------------------------------------------------------------------------------------
	//----------------------------------------------------------------------------------------------------
	protected String[] VISIBLE_TASK_COLUMNS = new String[]{"taskName", "endedBy", "dueDate", "endedDate", "duration", "taskStatus", "taskComment"};
	protected String[] VISIBLE_NOTIFICATION_COLUMNS = new String[]{"template.title", "account", "timeGenerated"};
	
	/**
	 * A null or blank value falls back to the prefix "tableColumn." in getCaptionKey.
	 */
	private String captionKey;
	/**
	 * Not set by injection; getSentNotifications throws NullPointerException if this is still null
	 * when the box is expanded.
	 */
	protected NotificationServiceImpl notificationService;
	
	//identifies the anonymous account
	@Resource(name = "anonymousAccountConfigurer")
    private IAccountConfigurer anonymousAccountConfigurer;
	
	@Resource(name = "accountPresentationUtil")
	private AccountPresentationUtil accountPresentationUtil;
	
	//----------------------------------------------------------------------------------------------------
	// INITIALIZATION -----------------------------------------------------------------------------------------------
	//----------------------------------------------------------------------------------------------------
	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	protected void initControlContainer() {
		CMAutoControlsContainer<CMControl> controlsContainer = (CMAutoControlsContainer) new CSingleColumnLayoutImpl();
		setControlContainer(controlsContainer);
		
		CTransparentLayoutImpl tasksContainer = new CTransparentLayoutImpl();
		tasksContainer.setLabelKey("wizard.subtab.executedTasks.table");
		
		// Queries the facade for executed tasks; getTasksGrid runs the same query again to fill
		// the grid.
		if (getWorkflowProcessInstanceWrappers().size() > 0) {
			CGrid tasksGrid = new CGridImpl();
			tasksGrid.setCaption(new TranslatableLabel("subtab.worflowExecutedTasks.label.tasks"));
			tasksContainer.addControl(tasksGrid);
			
			// Built once and captured, so the anonymous model always returns this same grid
			// instance.
			final IGrid gridModel = getTasksGrid(tasksGrid);
			tasksGrid.setModel(new Model<IGrid>() {

				@Override
				public IGrid getObject() {
					return gridModel;
				}
				
			});
		} else {
			// With no executed tasks, a message is shown, followed by an empty text and an empty
			// label, as in the notifications placeholder.
			CText textControl = new CTextImpl();
			textControl.setObjectToModel(new TranslatableLabel("subtab.worflowExecutedTasks.label.noTasks"));
			tasksContainer.addControl(textControl);
			tasksContainer.addControl(new CTextImpl());
			tasksContainer.addControl(new CLabelImpl());
		}
		
		CTransparentLayoutImpl notificationsContainer = new CTransparentLayoutImpl();
		notificationsContainer.setLabelKey("wizard.subtab.executedTasks.notificationsTable");
		
		// Checked once while the container is built; a permission change after expansion does not
		// rebuild this section.
		final boolean viewPermNotification = getPermissionService().isAuthorizedFor(CurrentUser.get(), PermissionLevel.VIEWASSIGNED, Notification.class);
		
		// The notification query runs before the permission test, so it is executed even for users
		// who then see the no-permission message.
		if (getSentNotifications().size() > 0 && viewPermNotification) {

			CGrid cNotificationsGrid = new CGridImpl();
			cNotificationsGrid.setCaption(new TranslatableLabel("subtab.worflowSentNotifications.label.notifications"));
			notificationsContainer.addControl(cNotificationsGrid);
			
			final IMGrid gridModel = getNotificationsGrid();
			// Only cells in the "account.login" column are transformed, and only when the cell
			// object is an Account. An account whose login equals the anonymous configurer's user
			// name shows its person's email, or an empty string if it has no person. Any other
			// account goes through getAccountAsString, and non-Account cells keep their initial
			// text.
			gridModel.getRepresentersRegistry().add(new CellRepresenter(new ICellAspectsEvaluator() {
				
                @Override
                public void evaluate(final ICellData analyzableObject, IMAspectsStore targetStore) {
                    if ("account.login".equals(analyzableObject.getColumn().getColumnIdentifier())) {
                        targetStore.add(new TransformativeAspect(new ITransformation() {
                            @Override
                            public String transform(String initialData) {
                                if (analyzableObject.getCell().getObject() != null && analyzableObject.getCell().getObject() instanceof Account) {
                                    Account account = (Account)analyzableObject.getCell().getObject();
                                    if (account != null && account.getLogin().equals(anonymousAccountConfigurer.getUserName())) {
                                		return (account.getPerson() != null ? account.getPerson().getEmail() : "");
                                    } else {
                                        return getAccountPresentationUtil().getAccountAsString(account); 
                                    }
                                } else {
                                    return initialData;
                                }
                            }
                        }));
                    }
                }
            }));
			
			cNotificationsGrid.setModel(new Model<IGrid>() {

				@Override
				public IGrid getObject() {
					return gridModel;
				}
				
			});
		} else {
			CText textControl = new CTextImpl();
			String label = "subtab.worflowSentNotifications.label.noNotifications";
			// Lack of permission takes priority: a user with notifications but without
			// VIEWASSIGNED sees the no-permission message rather than the list.
			if(!viewPermNotification) {
				label = "subtab.worflowSentNotifications.label.noPermNotifications";
			}
			textControl.setObjectToModel(new TranslatableLabel(label));
			notificationsContainer.addControl(textControl);
			notificationsContainer.addControl(new CTextImpl());
			notificationsContainer.addControl(new CLabelImpl());
		}
		
		controlsContainer.addControl(tasksContainer);
		controlsContainer.addControl(notificationsContainer);
		// Evaluated for each box mode: the container is INVISIBLE unless the current user has
		// VIEWWORKFLOWDATA on this box's object, otherwise the default mapping decides.
		controlsContainer.setStateEvaluator(new MappingStateEvaluator() {

			@Override
			public CControl.ControlState evaluate(BoxMode mode) {
				if (!DtoWorkflowExecutedTasksBox.this.getPermissionService().isAuthorizedFor(
						CurrentUser.get(), PermissionLevel.VIEWWORKFLOWDATA,
						DtoWorkflowExecutedTasksBox.this.getObject().toIdClassPair())) {
					return CControl.ControlState.INVISIBLE;
				}
				return super.evaluate(mode);
			}
		});
	}
	
	//constructor
	public DtoWorkflowExecutedTasksBox() {
		super(new TranslatableLabel("wizard.subtab.executedTasks.title"));
		// Starts collapsed with no content. The first expand builds the container, updates control
		// modes, applies permission visibility, and then clears the command so later expands do
		// not rebuild. The container must exist before the mode and visibility steps run.
		setExpanded(false);
		setOnExpandCommand(new ICommand() {
			
			@Override
			public void execute() {
				initControlContainer();
				updateControlsMode();
				processControlsVisibilityAccordingToPermissions();
				setOnExpandCommand(null);
			}
		});
	}	
	
	//----------------------------------------------------------------------------------------------------
	// LOCAL -----------------------------------------------------------------------------------------------
	//----------------------------------------------------------------------------------------------------
	@Deprecated
	protected IGrid getTasksGrid(CGrid tasksGrid) {
		// Data is read from the wrappers through the visible task columns, and the given tasks
		// grid control is registered as the component related to a successful double-click.
		DSGrid grid = new DSGrid(false, null, createObjectDataSource(getWorkflowProcessInstanceWrappers(), VISIBLE_TASK_COLUMNS));
        grid.setGridHandler(new GridHandler().setDoubleClickRelatedComponentsOnSuccess(new ControlReference((CControl)tasksGrid)));
        // With the default caption key, the caption prefix is "tableColumn.executedTask.".
        grid.setCaptionMapper(new PrefixCaptionMapper(getCaptionKey() + "executedTask."));
        
        List<IDSGridColumn> visibleGridColumns = new ArrayList<IDSGridColumn>();
        
        for (String column : VISIBLE_TASK_COLUMNS) {
            visibleGridColumns.add(new DefaultDSGridColumn(column, new PropertyDataSourceColumn(column)));
        }
        grid.setVisibleColumns(visibleGridColumns);

        // Loads the data source into the grid before it is returned, so callers get a filled grid.
        grid.refresh();
        return grid;
	}
	
	protected IMGrid getNotificationsGrid() {
		// After the default double-click handling, the row's Notification is opened in
		// "notificationFormPanel" through the form panel's open processor; the row object is cast
		// to Notification.
		DSGrid grid = new DSGrid(false, null, createObjectDataSource(getSentNotifications(), VISIBLE_NOTIFICATION_COLUMNS)) {
            @Override
                public void onRowDblClick(IMGridRow row) {
                    super.onRowDblClick(row);
                    OpenProcessor openProcessor = getFormPanel().getProcessorFactory().createOpenProcessor(
                        getFormPanel().getMainFrame());
                    openProcessor.process(((Notification)row.getObject()).toIdClassPair(), "notificationFormPanel");
                }
            };
            
        grid.setCaptionMapper(new PrefixCaptionMapper(getCaptionKey() + "sentNotifications."));
        
        List<IDSGridColumn> visibleGridColumns = new ArrayList<IDSGridColumn>();
        
        for (String column : VISIBLE_NOTIFICATION_COLUMNS) {
        	String columnIdentifier = column;
        	// The "account" column gets the identifier "account.login" but still reads the
        	// "account" property, so the cell holds the Account object that the evaluator in
        	// initControlContainer matches by that identifier.
        	if ("account".equals(column)) { 
        		columnIdentifier += ".login";
        	}
        	
            visibleGridColumns.add(new DefaultDSGridColumn(columnIdentifier, new PropertyDataSourceColumn(column)));
        }
        grid.setVisibleColumns(visibleGridColumns);

        grid.refresh();
        
        return grid;
	}
	
	protected Collection<Notification> getSentNotifications() {
		// Looks up notifications by the id and class pair of the form panel's object, not of this
		// box's own object.
		return notificationService.findNotificationsSentForObject(getFormPanel().getObject().toIdClassPair());
	}
	
	protected IDataSource createObjectDataSource(Collection<? extends Object> objects, String[] columns) {
		// Converts each object into a row holding the values of the given column paths.
		return new ObjectDataSource(ObjectDataConverter.createObjectData(objects, columns));
	}
	
	protected List<ExecutedTaskWrapper> getWorkflowProcessInstanceWrappers() {
		// The assertions are checked only when assertions are enabled; without them a form panel
		// that is not an IWorkflowInformationFormPanel fails at the cast below with
		// ClassCastException.
		assert getFormPanel() instanceof IWorkflowInformationFormPanel;
		assert getFormPanel().getObject() instanceof IWorkflowObject;
        
		// A new list is built on every call, with each executed task wrapped together with the
		// account presentation helper.
		List<ExecutedTaskWrapper> listWrappers = new ArrayList<ExecutedTaskWrapper>();
        IWorkflowFacadeService workflowFacadeService = ((IWorkflowInformationFormPanel)getFormPanel()).getWorkflowFacadeService();
        for (IExecutedWorkflowTask workflowTask : workflowFacadeService.getExecutedTasks(getFormPanel().getObject().toIdClassPair())){
            listWrappers.add(new ExecutedTaskWrapper(workflowTask, getAccountPresentationUtil()));
        }

		return listWrappers;
	}
	
	//----------------------------------------------------------------------------------------------------
	// GETTERS/SETTERS -----------------------------------------------------------------------------------------------
	//----------------------------------------------------------------------------------------------------
	public String getCaptionKey() {
		// Null, empty or whitespace-only keys all give "tableColumn."; any other value is returned
		// untrimmed, so " x." stays " x.".
		if(captionKey == null || captionKey.trim().length() == 0) {
			return "tableColumn.";
		}
		return captionKey;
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
