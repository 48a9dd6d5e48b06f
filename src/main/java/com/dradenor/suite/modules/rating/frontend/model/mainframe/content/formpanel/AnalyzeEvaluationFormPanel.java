/*
 * Result view of a rating: it reports the RESULT business view and hides the copy button, and its
 * false series answer hides the template button.
 */
package com.dradenor.suite.modules.rating.frontend.model.mainframe.content.formpanel;

import com.dradenor.suite.frontend.model.mainframe.content.formpanel.BusinessViewEntityFormPanel;

public class AnalyzeEvaluationFormPanel extends AbstractEvaluationFormPanel {

	public BusinessViewEntityFormPanel.BusinessView getBusinessView() {
		return BusinessViewEntityFormPanel.BusinessView.RESULT;
	}

	@Override
	protected boolean isCopyButtonVisible() {
		return false;
	}

	@Override
	public boolean isSeriaCreateButtonVisible() {
		return false;
	}
}
