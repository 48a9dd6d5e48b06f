/*
 * Lists workflow tasks in a grid and, on open, turns each selected row into a workflow task and
 * opens the task's form panel through a DTO open processor. The injected workflow module name
 * picks the facade service used for every task lookup. The first refresh call is swallowed and
 * later ones reload. After opening, the first tab produced is brought to the front and the grid
 * selection is cleared. Once construction finishes, row limitation is switched off for DSGrid
 * grids, and the grid always reports itself as out of date.
 */
package com.dradenor.suite.modules.workflow.frontend.model.mainframe.content.gridpanel;

import com.dradenor.suite.common.App;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.dto.DtoIOpenProcessor;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.open.TaskOpenObjectIdentity;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.wizard.DtoBaseWorkflowWizardDomainObjectFormPanelImpl;
import com.dradenor.suite.frontend.model.mainframe.content.gridpanel.NewDomainObjectGridPanel;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.hibernate.datasource.IdEntity;
import com.dradenor.suite.kernel.workflow.IWorkflowFacadeService;
import com.dradenor.suite.kernel.workflow.WorkflowFacadeServiceFactory;
import com.dradenor.suite.kernel.workflow.WorkflowTaskIdentity;
import com.dradenor.suite.kernel.workflow.exception.WorkflowException;
import com.dradenor.suite.kernel.workflow.task.IOpenableWorkflowTask;
import com.dradenor.suite.view.model.components.grid.IMGridRow;
import com.dradenor.suite.view.model.components.grid.datasource.DSGrid;
import com.dradenor.suite.view.model.components.tab.IMTab;
import com.dradenor.suite.view.model.components.tab.IMTabContainer;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.ExportToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.ToolbarSeparator;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Required;

public class DtoTasksGridPanel extends NewDomainObjectGridPanel {

	/**
	 * Key handed to the facade factory on every lookup, so it must be set before any row is
	 * opened.
	 */
	private String workflowModule;
	@Autowired
	protected App app;
	@Autowired
	protected WorkflowFacadeServiceFactory workflowFacadeServiceFactory;

	@Required
	public void setWorkflowModule(String workflowModule) {
		this.workflowModule = workflowModule;
	}

	@Override
	protected void initToolbarButtons() {
		super.initToolbarButtons();
		// The separator is placed after the export button, which the superclass call has already
		// added.
		addToolbarButtonAfter(new ToolbarSeparator(),ExportToolbarButton.class );
	}

	/**
	 * Starts true and is cleared by the first refresh call; nothing sets it back.
	 */
	private boolean isBlockedForFirstTimeInitialization = true;

	@Override
	public void refresh() {
		// The first call only clears the flag, so two refresh calls in a row produce a single
		// reload.
		if (isBlockedForFirstTimeInitialization)
			isBlockedForFirstTimeInitialization = false;
		else
			processRefresh();
	}

	/**
	 * The row's object is cast to IdEntity, and its id is turned into a string to build the
	 * WorkflowTaskIdentity. The facade service is fetched again on each call.
	 */
	protected IOpenableWorkflowTask getSelectedWorkflowTaskAt(int i) {
		IWorkflowFacadeService wfs = workflowFacadeServiceFactory
				.getWorkflowFacadeService(workflowModule);
		assert wfs != null;
		// An index at or past the selection size returns null instead of reading the list.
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
		IMTab firstTab = null;

		IMTabContainer tabContainer = getMainFrame().getTabContainer();

		if (getGrid().getSelectedRows() != null
				&& getGrid().getSelectedRows().size() > 0) {

			// Rows whose lookup gives null are skipped without notice.
			for (int i = 0; i < getGrid().getSelectedRows().size(); i++) {
				IOpenableWorkflowTask workflowTask = getSelectedWorkflowTaskAt(i);
				if (workflowTask != null) {

					String formPanelName = workflowTask
							.getFormPanelBeanName();
					assert formPanelName != null
							&& formPanelName.trim().length() > 0;
					// A missing bean throws and stops the loop. Panels already opened for earlier
					// rows stay open, and the selection is left uncleared.
					if (!app.getContext().containsBean(formPanelName)) {
						throw new WorkflowException(new TranslatableLabel(
								"workflowException.panelNotFound"));
					}

					// A new processor is created for each task.
					DtoIOpenProcessor dtoOpenProcessor = processorFactory
							.createDtoOpenProcessor(getMainFrame());

					// The result must be a DtoBaseWorkflowWizardDomainObjectFormPanelImpl; any
					// other panel type fails the cast.
					DtoBaseWorkflowWizardDomainObjectFormPanelImpl workflowWizardDomainObjectFormPanel = (DtoBaseWorkflowWizardDomainObjectFormPanelImpl) dtoOpenProcessor
							.process(new TaskOpenObjectIdentity(workflowTask),
									formPanelName);
					// Only the first non-null panel's tab is kept. For rows A, B and C where A
					// yields no panel, B's tab is selected.
					if (firstTab == null && workflowWizardDomainObjectFormPanel != null)
						firstTab = workflowWizardDomainObjectFormPanel.getTab();
				}
			}
		}
		
		if (firstTab != null) {
			tabContainer.setSelectedTab(firstTab);
		}

		// This is reached only when every row opened without an exception.
		getGrid().clearSelectedRows();
	}

	/*
	  Expecting line as 1234567890 or 1234567890L
	 */
	public boolean isLongOrInteger(String number){
		// trim is used only for this blank check, so " 12" gets past it but then fails the pattern
		// below.
		if (number == null || number.trim().length()==0)
			return false;
		// Lower-casing lets both "L" and "l" match the suffix. For example, "123L" becomes "123l"
		// and returns true.
		String _number = number.toLowerCase();
		// Only digits followed by an optional l are accepted, so "-5" and "1.0" return false.
		// There is no length check, so a digit string too large for a long still returns true.
		return _number.matches("^\\d+l?$");
	}

	@Override
	public boolean isGridOutOfDate() {
		// Hard-wired to true, so the grid is treated as stale every time it is asked.
		return true;
	}

	/*
	 * Tasks are not always bound to protected objects; subclasses may
	 * override this to return the object whose permissions are checked.
	 */
	protected IDomainObject getProtectedObjectToCheck(IDomainObject o) {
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
