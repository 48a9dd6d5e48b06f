/*
 * Form panel showing the running workflow process of a measure. The shown object comes from the
 * injected task service when that service holds one, and from the panel otherwise. The same object
 * drives both the title and the workflow task lookup. The workflow facade is fetched from the
 * factory on each call using the configured module name, so both setters must run before any
 * lookup. onInit starts the task service's task and marks the panel as new, while onOpen marks it
 * as editing an existing object. Participants entered on the spontaneous-participants subtab are
 * exposed to callers.
 */
package com.dradenor.suite.modules.meacontrolling.frontend.model.mainframe.content.formpanel;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.AbstractSimpleProcessViewFormPanel;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.workflow.IWorkflowFacadeService;
import com.dradenor.suite.kernel.workflow.IWorkflowTask;
import com.dradenor.suite.kernel.workflow.WorkflowFacadeServiceFactory;
import com.dradenor.suite.modules.meacontrolling.domain.MctMeasure;
import com.dradenor.suite.modules.meacontrolling.frontend.model.components.subtab.wizard.MctSpontaneousMeasureParticipantsSubTab;
import com.dradenor.suite.modules.meacontrolling.services.impl.taskservices.MctMeasureManageServiceImpl;
import com.dradenor.suite.modules.participant.decomposed.service.IParticipantStoreStatefulService;
import com.dradenor.suite.modules.workflow.frontend.model.components.subtab.IWorkflowInformationFormPanel;
import com.dradenor.suite.modules.workflow.frontend.model.mainframe.content.formpanel.IWorkflowPanel;
import com.dradenor.suite.view.model.components.subtab.IMSubTab;
import com.dradenor.suite.view.model.mainframe.content.formpanel.FormPanelLifecycle;

import java.util.Collection;

import org.springframework.beans.factory.annotation.Required;

public class MctMeasureProcessView<DO extends MctMeasure> extends AbstractSimpleProcessViewFormPanel<DO> implements IWorkflowInformationFormPanel, IWorkflowPanel<DO, MctMeasureManageServiceImpl<DO>> {

	private WorkflowFacadeServiceFactory workflowFacadeServiceFactory;
	/**
	 * Public, and also injected through setTaskService; getObject dereferences it, so it must be
	 * set before the panel shows any object.
	 */
	public MctMeasureManageServiceImpl taskService;
	private String workflowModuleName;
	
	public MctMeasureProcessView() {
		this.setTitle(new TranslatableLabel("formPanel.mctMeasure.process.view.title"));
	}
	
	@Override
	public TranslatableLabel getTitle() {
		// Without a name the title is the code alone; for example, code M-1 with name Audit gives
		// "M-1, Audit".
		String title = getObject().getName() == null ? getObject().getCode() :getObject().getCode() + ", " + getObject().getName();
		return new TranslatableLabel(title, false);
	}
	
	@Override
	public IWorkflowFacadeService getWorkflowFacadeService() {
		// Resolved anew on every call; getWorkflowTask calls it twice.
		return this.workflowFacadeServiceFactory.getWorkflowFacadeService(this.workflowModuleName);
	}
	
	@Required
	public void setWorkflowFacadeServiceFactory(WorkflowFacadeServiceFactory workflowFacadeServiceFactory) {
		this.workflowFacadeServiceFactory = workflowFacadeServiceFactory;
	}
	
	@Required
	public void setWorkflowModuleName(String name) {
		this.workflowModuleName = name;
	}

	@Override
	public IWorkflowTask getWorkflowTask() {
		IWorkflowTask workflowTask = null;
		Collection<IWorkflowTask> workflowTaskSet = null;
		
		final IDomainObject domainObject = getObject();
	    if (domainObject != null) {
	      // Tasks are matched by the task service's task name within the process instance that
	      // belongs to this object.
	      workflowTaskSet = getWorkflowFacadeService().findWorkflowTasksByName(getWorkflowFacadeService().getBusinessProcessInstance(domainObject.toIdClassPair()), getTaskService().getTaskName());
	    }

	    // Only an unambiguous match is returned; zero or several matching tasks, or a missing
	    // object, give null.
	    if (workflowTaskSet != null && workflowTaskSet.size() == 1) {
	      workflowTask = workflowTaskSet.iterator().next();
	    }
	    
	    return workflowTask;
	}

	@Override
	public MctMeasureManageServiceImpl getTaskService() {
		return taskService;
	}

	@Required
	public void setTaskService(MctMeasureManageServiceImpl manageServiceImpl) {
		this.taskService = manageServiceImpl;
	}
	
	/**
	 * Use task object instead
	 */
	@Override
	public DO getObject() {
		// The unchecked cast assumes that the task service's object is of type DO.
		DO taskObject = (DO) taskService.getDomainObject();
		return taskObject != null ? taskObject : super.getObject();
	}
	
	 /**
	 * Initialize service
	 */
	@Override
	public void onInit(DO domainObject) {
		// The task is initialised before the lifecycle switches to new-object editing.
		this.taskService.initTask();
		this.setLifecycle(FormPanelLifecycle.EDIT_NEW);
	}
	
	@Override
	public void onOpen(final Long id) {
		super.onOpen(id);
		this.setLifecycle(FormPanelLifecycle.EDIT_EXISTING);
	}
	
	
	protected boolean isPrintButtonVisible() {
		return false;
	}
	
	@Override
	protected boolean isCopyButtonVisible() {
		return false;
	}
	
	/**
	 * Returns given participants for measure from measure spontaneous participants tab
	 * 
	 * @return {@link IParticipantStoreStatefulService}
	 */
	public IParticipantStoreStatefulService getParticipantsStatefulService() {
		// Returns the store of the first matching subtab, or null when no subtab is the
		// spontaneous-participants one.
		for (IMSubTab subtab : getSubTabContainer().getSubTabs()) {
			if (subtab instanceof MctSpontaneousMeasureParticipantsSubTab) {
				return ((MctSpontaneousMeasureParticipantsSubTab)subtab).getParticipantStoreService();
			}
		}
		
		return null;
	}
	
}
