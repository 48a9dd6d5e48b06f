/*
 * Builds a single-column sub-tab for editing which scheduled tasks depend on the current one,
 * split into tasks to run after a success and tasks to run after a failure. Each list is a
 * multi-select backed by its own grid that shows only the task name. Each multi-select writes
 * straight into a collection property of the edited task through a property model.
 */
package com.dradenor.suite.modules.scheduler.frontend.model.components.subtab;

import com.dradenor.suite.frontend.controls.select.multi.CEntityMultiSelect;
import com.dradenor.suite.frontend.model.components.subtab.AbstractDomainObjectSubTab;
import com.dradenor.suite.modules.scheduler.domain.ScheduledTask;
import com.dradenor.suite.modules.scheduler.frontend.controls.select.multi.CScheduledTaskMultiSelectImpl;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.layout.singlecolumn.CMSingleColumnLayout;
import com.dradenor.suite.view.controls.layout.singlecolumn.CSingleColumnLayoutImpl;
import com.dradenor.suite.view.model.components.grid.simple.SimpleCollectionGrid;
import com.dradenor.suite.view.utils.captionmapper.PrefixCaptionMapper;

import org.apache.wicket.model.PropertyModel;

/**
 * Tab with dependent entries from the schedule
 *
 */
public class ScheduledTaskDependantTasksSubTab extends AbstractDomainObjectSubTab<ScheduledTask> {

	/**
	 * Only the task name is shown as a column in both dependant-task grids.
	 */
	private static final String[] VISIBLE_COLUMNS = { "name" };

	@Override
	protected void initControlContainer() {
		final CMSingleColumnLayout<CMControl> controlsContainer = new CSingleColumnLayoutImpl();
		setControlContainer(controlsContainer);

		// Each multi-select gets its own grid instance, built with the same visible columns and
		// caption prefix.
		final SimpleCollectionGrid<ScheduledTask> successDependantJobCollectionGrid =
			new SimpleCollectionGrid(VISIBLE_COLUMNS, new PrefixCaptionMapper("formPanel.scheduler.dependantTask."));

		final CEntityMultiSelect<ScheduledTask> successMultiSelect = new CScheduledTaskMultiSelectImpl(successDependantJobCollectionGrid);
		successMultiSelect.setLabelKey("formPanel.scheduler.successDependantTask");
		// The property model reads and writes successDependantTasks on the object held when the
		// tab is built, so selections change that collection directly.
		successMultiSelect.setModel(new PropertyModel(getObject(), "successDependantTasks"));
		controlsContainer.addControl(successMultiSelect);

		final SimpleCollectionGrid<ScheduledTask> failedDependantJobCollectionGrid =
			new SimpleCollectionGrid(VISIBLE_COLUMNS, new PrefixCaptionMapper("formPanel.scheduler.dependantTask."));

		final CEntityMultiSelect<ScheduledTask> failedMultiSelect = new CScheduledTaskMultiSelectImpl(failedDependantJobCollectionGrid);
		failedMultiSelect.setLabelKey("formPanel.scheduler.failedDependantTask");
		// Same wiring as the success list, but bound to failureDependantTasks.
		failedMultiSelect.setModel(new PropertyModel(getObject(), "failureDependantTasks"));
		controlsContainer.addControl(failedMultiSelect);

	}

}
