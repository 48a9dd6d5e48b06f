/*
 * Sets the action options chapter's state from the template and the action type. It is hidden when
 * the template is exactly a SpontaneousAssessmentTemplate and the action is QLF_CREATE_SERIES.
 * Otherwise it is active in edit mode and read-only in any other box mode. The state is evaluated
 * after the container is built and again after each ACTION change.
 */
package com.dradenor.suite.modules.qlf.frontend.model.components.postfunction.chapter;

import com.dradenor.suite.modules.postfunction.domain.PostFunctionActionType;
import com.dradenor.suite.modules.qlf.domain.process.template.SpontaneousAssessmentTemplate;
import com.dradenor.suite.postfunction.frontend.chapter.ActionOptionsChapter;
import com.dradenor.suite.postfunction.frontend.controller.ChangeType;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.model.common.mode.BoxMode;

public class QlfActionOptionsChapter extends ActionOptionsChapter {

	@Override
	public CMAutoControlsContainer createControlsContainer() {
		super.createControlsContainer();
		evaluateContainer();
		return container;
	}

	private void evaluateContainer() {
		// Comparing class names matches only the exact class, so subclasses of the template take
		// the else branch.
		if (SpontaneousAssessmentTemplate.class.getName().equals(
				sharedData.getTemplate().getClass().getName())
				&& PostFunctionActionType.QLF_CREATE_SERIES
						.equals(sharedData.getPostFunction().getActionType())) {
			container.setStateFixed(CControl.ControlState.INVISIBLE);
		} else {
			if (sharedData.getSubBox().getBoxMode().equals(BoxMode.EDIT)) {
				container.setStateFixed(CControl.ControlState.ACTIVE);
			} else {
				container.setStateFixed(CControl.ControlState.READONLY);
			}
		}
	}

	@Override
	public void onChange(ChangeType changeType) {
		super.onChange(changeType);
		// Only ACTION changes re-evaluate, since the action type is one of the two inputs to the
		// hidden check.
		if (changeType.equals(ChangeType.ACTION)) {
			evaluateContainer();
		}
	}
}
