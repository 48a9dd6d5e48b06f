/*
 * Provides a read-only wizard panel where a user accepts or declines the approve step of an
 * assessment workflow. The accept, decline, task-name and step methods all go through the panel's
 * task service to reach the current approve step. On opening, the panel builds its sub tabs
 * dynamically from a release-wizard configuration in view mode, then runs the inherited open
 * handling, then locks every control to read-only. The workflow facade service is looked up by
 * module name, so both the factory and the module name must be injected before that lookup is
 * used.
 */
package com.dradenor.suite.modules.qlf.frontend.model.mainframe.formpanel.wizards;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.frontend.controls.utils.ControlsPermissionUtil;
import com.dradenor.suite.frontend.model.mainframe.content.base.toolbarbuttons.subtab.ToolbarButtonSpecificSubTab;
import com.dradenor.suite.kernel.workflow.IWorkflowFacadeService;
import com.dradenor.suite.kernel.workflow.WorkflowFacadeServiceFactory;
import com.dradenor.suite.modules.qlf.domain.process.ApproveStep;
import com.dradenor.suite.modules.qlf.domain.process.assessment.Assessment;
import com.dradenor.suite.modules.qlf.domain.process.contribution.interfaces.IAbstractResponderContribution;
import com.dradenor.suite.modules.qlf.domain.process.interfaces.IInquiry;
import com.dradenor.suite.modules.qlf.frontend.model.controllers.DynamicSubTabsController;
import com.dradenor.suite.modules.qlf.frontend.model.controllers.FormPanelConfiguration;
import com.dradenor.suite.modules.qlf.services.impl.ApproveStepTaskService;
import com.dradenor.suite.modules.qlf.services.interfaces.AnswerService;
import com.dradenor.suite.modules.qlf.services.interfaces.ContributionService;
import com.dradenor.suite.modules.workflow.frontend.model.mainframe.content.formpanel.WorkflowWizardDomainObjectFormPanel;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.model.common.mode.BoxMode;

import java.util.Collection;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.transaction.annotation.Transactional;

public class WizardApproveAssessmentFormPanel<A extends Assessment> extends WorkflowWizardDomainObjectFormPanel<A, ApproveStepTaskService<A>> implements EvaluatingSummaryInfoFormPanel {

	private WorkflowFacadeServiceFactory workflowFacadeServiceFactory;
	private String workflowModuleName;
	@Autowired
	private AnswerService answerService;
	@Autowired
	private ContributionService contributionService;
	private Collection<IAbstractResponderContribution> contributions;
	@Autowired
	private ControlsPermissionUtil controlsPermissionUtil;

	public WizardApproveAssessmentFormPanel() {
		super();
	}

	public WizardApproveAssessmentFormPanel(TranslatableLabel title) {
		super(title);
	}

	/**
	 * Runs the task service's accept inside a Spring transaction, so whatever that call writes is
	 * committed or rolled back as one unit.
	 */
	@Transactional
	public void accept() {
		getTaskService().accept();
	}

	/**
	 * Declines through the task service under the same transactional boundary as accept.
	 */
	@Transactional
	public void decline() {
		getTaskService().decline();
	}

	/**
	 * Returns the approve step's title in the current translation, so it depends on the task
	 * service already holding an approve step.
	 */
	public String getTaskName() {
		return getTaskService().getApproveStep().getTitle().getTranslation();
	}

	public ApproveStep getStep() {
		return getTaskService().getApproveStep();
	}

	/**
	 * Spring's required check makes configuration fail if this property is not set; the name is
	 * the key passed to the facade factory.
	 */
	@Required
	public void setWorkflowModuleName(String workflowModuleName) {
		this.workflowModuleName = workflowModuleName;
	}

	@Required
	public void setWorkflowFacadeServiceFactory(WorkflowFacadeServiceFactory workflowFacadeServiceFactory) {
		this.workflowFacadeServiceFactory = workflowFacadeServiceFactory;
	}

	/**
	 * Resolves the facade on every call rather than caching it, using the module name set at
	 * configuration; both setters must have run first.
	 */
	public IWorkflowFacadeService getWorkflowFacadeService() {
		return workflowFacadeServiceFactory.getWorkflowFacadeService(workflowModuleName);
	}

	@Override
	public void onAfterOpen() {
		// Sub tabs are built before the inherited open handling, so that handling already sees the
		// dynamically added tabs.
		DynamicSubTabsController controller = new DynamicSubTabsController<>(this, buildFormPanelConfiguration());
		controller.processDynamicSubTabs();
		super.onAfterOpen();
		// Read-only is set after the superclass call, so it is the last state applied and replaces
		// any state chosen while opening.
		setState(CControl.ControlState.READONLY);
	}

	private FormPanelConfiguration buildFormPanelConfiguration() {
		FormPanelConfiguration formPanelConfiguration = new FormPanelConfiguration();
		formPanelConfiguration.setSubTabGroup(getMainSubTabGroup());
		formPanelConfiguration.setFormType(FormPanelConfiguration.FormType.RELEASE_WIZARD);
		formPanelConfiguration.setSubTabContainer(getSubTabContainer());
		// The panel's object must implement IInquiry; any other assessment type makes this cast
		// throw a ClassCastException.
		formPanelConfiguration.setDomainObject((IInquiry) getObject());
		// Release-wizard form type with default sub tab usage and view box mode tells the
		// controller to build display-only tabs for this wizard.
		formPanelConfiguration.setSubTabUsage(ToolbarButtonSpecificSubTab.SubTabUsage.DEFAULT);
		formPanelConfiguration.setBoxMode(BoxMode.VIEW);
		return formPanelConfiguration;
	}

}
