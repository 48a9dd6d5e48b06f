/*
 * Grid panel for managing assessments that keeps the inherited workflow grid setup and then
 * registers one more cell representer, driven by TemplateCellAspectsEvaluator.
 */
package com.dradenor.suite.modules.qlf.frontend.model.mainframe.gridpanel;

import com.dradenor.suite.frontend.model.mainframe.content.gridpanel.WorkflowBasicEntityManageGridPanel;
import com.dradenor.suite.modules.qlf.domain.process.assessment.Assessment;
import com.dradenor.suite.modules.qlf.frontend.model.representation.TemplateCellAspectsEvaluator;
import com.dradenor.suite.view.model.components.grid.representation.representer.CellRepresenter;

public class ManageAssessmentGridPanel extends WorkflowBasicEntityManageGridPanel<Assessment> {

	@Override
	protected void onAfterInit() {
		// Inherited setup runs first, so this representer is appended after whatever the base
		// registers.
		super.onAfterInit();
		getGrid().getRepresentersRegistry().add(
				new CellRepresenter(
						new TemplateCellAspectsEvaluator()));
	}

}
