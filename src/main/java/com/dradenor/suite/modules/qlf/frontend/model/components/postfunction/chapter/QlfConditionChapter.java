/*
 * Hides the condition chapter when the template's type uses the Approval workflow, and otherwise
 * keeps whatever state the superclass set.
 */
package com.dradenor.suite.modules.qlf.frontend.model.components.postfunction.chapter;

import com.dradenor.suite.modules.qlf.domain.process.AbstractInquiry;
import com.dradenor.suite.modules.qlf.domain.process.approval.enums.WorkflowValue;
import com.dradenor.suite.postfunction.frontend.chapter.ConditionChapter;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;

public class QlfConditionChapter extends ConditionChapter {

	@Override
	public CMAutoControlsContainer createControlsContainer() {
		super.createControlsContainer();
		evaluateContainer();
		return container;
	}

	private void evaluateContainer() {
		// The cast requires the shared template to be an AbstractInquiry. The check runs only
		// once, when the container is created.
		if (WorkflowValue.Approval.equals(((AbstractInquiry) sharedData.getTemplate()).getType().getWorkflow())) {
			container.setStateFixed(CControl.ControlState.INVISIBLE);
		}
	}
}
