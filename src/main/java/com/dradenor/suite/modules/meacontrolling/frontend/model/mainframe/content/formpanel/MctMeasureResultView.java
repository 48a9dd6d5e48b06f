/*
 * Follow-up form panel presenting a measure as a result view: it sets the measure title label,
 * hides the copy and print buttons, and reports the RESULT business view.
 */
package com.dradenor.suite.modules.meacontrolling.frontend.model.mainframe.content.formpanel;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.BasicEntityFormPanelWithFollowup;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.BusinessViewEntityFormPanel;
import com.dradenor.suite.modules.meacontrolling.domain.MctMeasure;

public class MctMeasureResultView<MM extends MctMeasure> extends BasicEntityFormPanelWithFollowup<MM>{
	
	public MctMeasureResultView() {
		this.setTitle(new TranslatableLabel("formPanel.mctMeasure.title"));
	}
	
	@Override
	protected boolean isCopyButtonVisible() {
		return false;
	}
	
	@Override
	protected boolean isPrintButtonVisible() {
		return false;
	}
	
	/**
	 * Always the result view, whatever state the shown measure is in.
	 */
	public BusinessViewEntityFormPanel.BusinessView getBusinessView() {
		return BusinessViewEntityFormPanel.BusinessView.RESULT;
	}

}
