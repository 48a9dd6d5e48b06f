/*
 * Supplies the status display for the measure's process-management sub tab. It builds a status
 * field whose model reads the status of the sub tab's current measure, and shows the values
 * through the shared enum renderer.
 */
package com.dradenor.suite.modules.meacontrolling.frontend.model.components.subtab;

import com.dradenor.suite.modules.meacontrolling.domain.MctMeasure;
import com.dradenor.suite.modules.meacontrolling.domain.MctMeasureStatus;
import com.dradenor.suite.modules.workflow.frontend.model.components.subtab.ManageProcessSubTab;
import com.dradenor.suite.view.controls.base.selectable.renderer.EnumValueRenderer;
import com.dradenor.suite.view.controls.base.selectable.renderer.IOptionRenderer;
import com.dradenor.suite.view.controls.status.CStatusField;
import com.dradenor.suite.view.controls.status.CStatusFieldImpl;

import org.apache.wicket.model.Model;

public class MctMeasureManageProcessSubTab extends ManageProcessSubTab<MctMeasure> {
	@Override
	protected CStatusField createStatusControl() {
		CStatusField<MctMeasureStatus> statusControl = new CStatusFieldImpl();

		// The anonymous model fetches the status on each getObject call. The field therefore
		// follows whatever measure the sub tab holds when it is read, not a value captured here.
		statusControl.setModel(new Model<MctMeasureStatus>() {
			@Override
			public MctMeasureStatus getObject() {
				return MctMeasureManageProcessSubTab.this.getObject().getStatus();
			}
		});

		statusControl.setValueRenderer((IOptionRenderer) EnumValueRenderer.get());

		return statusControl;
	}
}
