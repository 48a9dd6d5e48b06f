/*
 * Sub-tab for task parameters that shows only an informational chapter labelled with the
 * no-parameters key. After a save it hands parameter persistence to the task's parameter
 * configurer, if it has one.
 */
package com.dradenor.suite.modules.scheduler.frontend.model.components.subtab;

import com.dradenor.suite.frontend.model.components.subtab.AbstractDomainObjectSubTab;
import com.dradenor.suite.modules.scheduler.domain.ScheduledTask;
import com.dradenor.suite.modules.scheduler.domain.configuration.IScheduledTask;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.layout.chapter.CChapterImpl;
import com.dradenor.suite.view.controls.layout.chapter.CMChapter;
import com.dradenor.suite.view.controls.layout.singlecolumn.CMSingleColumnLayout;
import com.dradenor.suite.view.controls.layout.singlecolumn.CSingleColumnLayoutImpl;

/**
 * Scheduled Task tab in the scheduler.
 *
 */
public class ScheduledTaskParametersSubTab extends AbstractDomainObjectSubTab<ScheduledTask> {

	@Override
	protected void initControlContainer() {
		final CMSingleColumnLayout<CMControl> controlsContainer = new CSingleColumnLayoutImpl();
		setControlContainer(controlsContainer);
		final CMChapter<CMControl> informationChapter = new CChapterImpl();
		informationChapter.setLabelKey("formPanel.scheduler.noparameters");
		controlsContainer.addControl(informationChapter);
	}

	@Override
	public void onSelect() {
		initControlContainer();
	}

	@Override
	public void onAfterSave() {
		// Tasks without a configurer are skipped; otherwise the task is passed as IScheduledTask,
		// so the cast depends on ScheduledTask implementing that interface.
		if (this.getObject().getParametsConfigurer() != null) {
			this.getObject().getParametsConfigurer().saveParameters((IScheduledTask) this.getObject());
		}

	}
}
