/*
 * Activities sub-tab used inside a spontaneous task. It starts expanded, holds the task service
 * injected through setTaskService, and on finish drives that service through deletion, graph
 * reassociation and option completion.
 */
package com.dradenor.suite.modules.meacontrolling.frontend.model.components.subtab.wizard;

import com.dradenor.suite.frontend.model.components.subtab.AbstractDomainObjectSubTab;
import com.dradenor.suite.frontend.model.components.subtab.ISpontaneousSubTab;
import com.dradenor.suite.kernel.workflow.services.ITaskService;
import com.dradenor.suite.modules.meacontrolling.domain.MctMeasure;
import com.dradenor.suite.modules.meacontrolling.frontend.model.components.subtab.MctMeasureActivitiesSubTab;
import com.dradenor.suite.modules.meacontrolling.services.GraphReassociator;
import com.dradenor.suite.modules.meacontrolling.services.OptionTaskService;
import com.dradenor.suite.modules.meacontrolling.services.impl.taskservices.MctMeasureOptionActivitiesServiceImpl;

public class MctSpontaneousMeasureActivitiesManageSubTab extends MctMeasureActivitiesSubTab implements ISpontaneousSubTab<MctMeasure> {

	/**
	 * Null until setTaskService is called. processFinish needs it to be an
	 * MctMeasureOptionActivitiesServiceImpl that also implements GraphReassociator and
	 * OptionTaskService.
	 */
	protected ITaskService<MctMeasure>	taskService;

	public MctSpontaneousMeasureActivitiesManageSubTab() {
		super();
		setExpanded(true);
		setContentInitialization(AbstractDomainObjectSubTab.ContentInitialization.ON_AFTER_FORM_PANEL_INITIALIZATION);
	}

	@Override
	public void onAfterOpenTask() {
	}

	@Override
	public ITaskService<MctMeasure> getTaskService() {
		return taskService;
	}

	public void setTaskService(ITaskService<MctMeasure> taskService) {
		this.taskService = taskService;
	}

	/**
	 * Order matters: the pending deletions are handed over before the graph is reassociated and
	 * the option completed. The local list is cleared only afterwards, so an exception in any step
	 * leaves it intact.
	 */
	@Override
	public void processFinish() {
		((MctMeasureOptionActivitiesServiceImpl) (Object) getTaskService()).setActivitiesToDelete(activitiesToDelete);
		((GraphReassociator) getTaskService()).reassociateTaskGraph();
		((OptionTaskService) getTaskService()).completeOption();
		activitiesToDelete.clear();
	}
}
