/*
 * Form panel for action template entities that hides the copy button and can receive a changed
 * flag through the changeable-panel contract.
 */
package com.dradenor.suite.modules.meacontrolling.frontend.model.mainframe.content.formpanel;

import com.dradenor.suite.frontend.model.mainframe.content.formpanel.NewBasicEntityFormPanel;
import com.dradenor.suite.modules.meacontrolling.domain.MctActionTemplate;

public class MctActionTemplateFormPanel extends NewBasicEntityFormPanel<MctActionTemplate>
		implements ChangeableFormPanel {

	@Override
	protected boolean isCopyButtonVisible() {
		return false;
	}

	@Override
	public void setChanged(boolean changeFlag) {
		
	}

}
