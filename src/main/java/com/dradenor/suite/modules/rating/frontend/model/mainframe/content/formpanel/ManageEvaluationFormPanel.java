/*
 * Configures an evaluation form panel for the process business view, with copying enabled and the
 * seria-create button shown only while isParfOfSeria returns false.
 */
package com.dradenor.suite.modules.rating.frontend.model.mainframe.content.formpanel;

import com.dradenor.suite.frontend.model.mainframe.content.formpanel.BusinessViewEntityFormPanel;

public class ManageEvaluationFormPanel extends AbstractEvaluationFormPanel {

	public BusinessViewEntityFormPanel.BusinessView getBusinessView() {
		return BusinessViewEntityFormPanel.BusinessView.PROCESS;
	}

	protected boolean isCopyButtonEnabled() {
		return true;
	}

	@Override
	public boolean isSeriaCreateButtonVisible() {
		return !isParfOfSeria();
	}

	/**
	 * False when no object is loaded, so the series button can show before loading.
	 */
	public boolean isParfOfSeria() {
		// Checks the object for null before calling getSeria, so an unloaded panel returns false
		// instead of failing.
		if (getObject() != null) {
			if (getObject().getSeria() != null) {
				return true;
			}
		}
		return false;
	}

}
