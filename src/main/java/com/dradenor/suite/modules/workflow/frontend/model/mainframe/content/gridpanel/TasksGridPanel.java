/*
 * Lists workflow tasks in a grid. On open, each selected row becomes a workflow task, the current
 * user must hold PARTICIPATETASK on the process's domain object for that task definition, and then
 * the task's form panel is opened through an OpenWorkflowProcessor. The injected workflow module
 * name picks the facade service. The first refresh call is swallowed, the first opened tab is
 * selected, and the selection is cleared at the end. Subclasses can replace the processor, through
 * createOpenWorkflowProcessor, and the object whose permissions are checked, through
 * getProtectedObjectToCheck.
 */
package com.dradenor.suite.modules.workflow.frontend.model.mainframe.content.gridpanel;

import com.dradenor.suite.common.App;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.IDomainObjectFormPanel;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.OpenWorkflowProcessor;
import com.dradenor.suite.frontend.model.mainframe.content.gridpanel.NewDomainObjectGridPanel;
import com.dradenor.suite.kernel.dao.newapproach.DAO;
import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.exception.business.PermissionDeniedDataAccessException;
import com.dradenor.suite.kernel.hibernate.datasource.IdEntity;
import com.dradenor.suite.kernel.object.IdClassPair;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.workflow.IWorkflowFacadeService;
import com.dradenor.suite.kernel.workflow.IWorkflowTaskDefinition;
import com.dradenor.suite.kernel.workflow.IWorkflowUtil;
import com.dradenor.suite.kernel.workflow.WorkflowFacadeServiceFactory;
import com.dradenor.suite.kernel.workflow.WorkflowTaskIdentity;
import com.dradenor.suite.kernel.workflow.exception.WorkflowException;
import com.dradenor.suite.kernel.workflow.task.IOpenableWorkflowTask;
import com.dradenor.suite.modules.account.domain.PermissionLevel;
import com.dradenor.suite.view.model.components.grid.IMGridRow;
import com.dradenor.suite.view.model.components.grid.datasource.DSGrid;
import com.dradenor.suite.view.model.components.tab.IMTab;
import com.dradenor.suite.view.model.components.tab.IMTabContainer;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.ExportToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.ToolbarSeparator;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Required;

public class TasksGridPanel extends NewDomainObjectGridPanel {

	/**
	 * Key handed to the facade factory on every lookup, so it must be set before any row is
	 * opened.
	 */
	private String workflowModule;
	@Autowired
	protected App app;
	@Autowired
	protected WorkflowFacadeServiceFactory workflowFacadeServiceFactory;
	@Autowired
	protected IWorkflowUtil workflowUtil;

	@Required
	public void setWorkflowModule(String workflowModule) {
		this.workflowModule = workflowModule;
	}

	@Override
	protected void initToolbarButtons() {
		super.initToolbarButtons();
		addToolbarButtonAfter(new ToolbarSeparator(),ExportToolbarButton.class );
	}

	/**
	 * Starts true and is cleared by the first refresh call; nothing sets it back, so only the very
	 * first call is skipped.
	 */
	private boolean isBlockedForFirstTimeInitialization = true;

	@Override
	public void refresh() {
		if (isBlockedForFirstTimeInitialization)
			isBlockedForFirstTimeInitialization = false;
		else
			processRefresh();
	}

	/**
	 * The row's object is cast to IdEntity, and its id as a string builds the
	 * WorkflowTaskIdentity. An index at or past the selection size returns null.
	 */
	protected IOpenableWorkflowTask getSelectedWorkflowTaskAt(int i) {
		IWorkflowFacadeService wfs = workflowFacadeServiceFactory
				.getWorkflowFacadeService(workflowModule);
		assert wfs != null;
		if (i >= getGrid().getSelectedRows().size())
			return null;
		IOpenableWorkflowTask workflowTask = wfs
				.findWorkflowTask(new WorkflowTaskIdentity(String
						.valueOf(((IdEntity) ((IMGridRow) getGrid().getSelectedRows().get(i))
								.getObject()).getId())));
		return workflowTask;
	}

	@Override
	protected void onOpen(boolean copy) {
		assert getMainFrame().getTabContainer() != null;
		// With a null selection the method returns early, so no tab is selected and nothing is
		// cleared.
		if (getGrid().getSelectedRows() == null)
			return;
		// pair and formPair are overwritten for each row, so they always describe the task
		// currently being opened.
		IdClassPair pair = null;
		IdClassPair formPair;
		IMTab firstTab = null;

		IMTabContainer tabContainer = getMainFrame().getTabContainer();

		if (getGrid().getSelectedRows() != null
				&& getGrid().getSelectedRows().size() > 0) {

			// Rows whose lookup gives null are skipped without notice.
			for (int i = 0; i < getGrid().getSelectedRows().size(); i++) {
				IOpenableWorkflowTask workflowTask = getSelectedWorkflowTaskAt(i);
				if (workflowTask != null) {
					pair = workflowTask.getBusinessProcessInstance()
							.getWorkflowIdClassPair();

					String formPanelName = workflowTask
							.getFormPanelBeanName();
					assert formPanelName != null
							&& formPanelName.trim().length() > 0;
					IWorkflowFacadeService wfs = workflowFacadeServiceFactory
							.getWorkflowFacadeService(workflowModule);
					assert wfs != null;
					// The task definition is located from the process pair and the task name, and
					// it narrows the permission check below.
					IWorkflowTaskDefinition wtd = workflowUtil
							.findWorkflowTaskDefinition(wfs, pair,
									workflowTask.getTaskName());
					// Each opened task loads its process's domain object through a DAO built for
					// that object's class.
					DAO dao = DAOImpl.createDAO(pair.getClazz());
					IDomainObject flowDomainObject = dao.load(pair.getId());
					// The check runs against whatever the hook returns for the loaded object. A
					// denial throws and stops the remaining rows, while panels opened for earlier
					// rows stay open.
					if (!permissionService.isAuthorizedFor(CurrentUser.get(),
							PermissionLevel.PARTICIPATETASK,
							getProtectedObjectToCheck(flowDomainObject)
									.toIdClassPair(), wtd)) {
						// The exception names the object type looked up for the hook's object
						// class and the user's external flag.
						throw new PermissionDeniedDataAccessException(
								permissionsMetadataService
										.findObjectType(
												getProtectedObjectToCheck(
														flowDomainObject)
														.getClass(),
												CurrentUser.get().isExternal())
										.getName(),
								new PermissionLevel[] { PermissionLevel.PARTICIPATETASK });
					}

					// The task's own object pair supplies the id that the processor opens, which
					// is separate from the process pair checked above.
					formPair = workflowTask.getObject();
					assert formPair != null;
					ICommand refreshCommand = new ICommand() {
						@Override
						public void execute() {
							processRefresh();
						}
					};
					
					// This check follows the permission check, so an unauthorised user gets the
					// permission error even when the panel bean is missing.
					if (!app.getContext().containsBean(formPanelName)) {
						throw new WorkflowException(new TranslatableLabel(
								"workflowException.panelNotFound"));
					}

					IDomainObjectFormPanel domainObjectFormPanel = null;
					// Goes through the overridable hook, so subclasses can supply another
					// processor.
					OpenWorkflowProcessor openWorkflowProcessor = createOpenWorkflowProcessor(formPanelName);
					domainObjectFormPanel = openWorkflowProcessor
							.processNewApproach(formPair.getId(), formPanelName,
									workflowTask);
					// Only the first non-null panel's tab is kept. For rows A, B and C where A
					// yields no panel, B's tab is selected.
					if (firstTab == null && domainObjectFormPanel != null)
						firstTab = domainObjectFormPanel.getTab();
				}
			}
		}
		
		if (firstTab != null) {
			tabContainer.setSelectedTab(firstTab);
		}

		// This is reached only when every row opened without an exception.
		getGrid().clearSelectedRows();
	}

	/**
	 * The default ignores formPanelName and builds the processor from the main frame alone.
	 */
	protected OpenWorkflowProcessor createOpenWorkflowProcessor(
			String formPanelName) {
		return processorFactory.createOpenWorkflowProcessor(getMainFrame());
	}

	/*
	  Expecting line as 1234567890 or 1234567890L
	 */
	public boolean isLongOrInteger(String number){
		// trim is used only for this blank check, so " 12" gets past it but then fails the pattern
		// below.
		if (number == null || number.trim().length()==0)
			return false;
		String _number = number.toLowerCase();
		// Lower-casing lets "123L" match. Signs, decimals and inner spaces return false, and there
		// is no check that the digits fit in a long.
		return _number.matches("^\\d+l?$");
	}

	@Override
	public boolean isGridOutOfDate() {
		// Hard-wired to true, so the grid is treated as stale every time it is asked.
		return true;
	}

	/*
	 * Tasks are not always bound to protected objects; subclasses may
	 * override this to return the object whose permissions are checked
	 * before a task is opened.
	 */
	protected IDomainObject getProtectedObjectToCheck(IDomainObject o) {
		// By default the permission check targets the process's domain object itself.
		return o;
	}

	@Override
	public void postConstruct() {
		super.postConstruct();
		// Other grid types are left unchanged.
		if (getGrid() instanceof DSGrid){
			((DSGrid)getGrid()).setRowLimitationNeeded(false);
		}
	}
}
