/*
 * Form panel for type entities that hides the copy button and lets callers mark it as changed
 * through the changeable-panel contract.
 */
package com.dradenor.suite.modules.meacontrolling.frontend.model.mainframe.content.formpanel;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.NewBasicEntityFormPanel;
import com.dradenor.suite.modules.meacontrolling.domain.MctType;

public class MctTypeFormPanel<MT extends MctType> extends NewBasicEntityFormPanel<MT> implements ChangeableFormPanel {
	/**
	 * Constructor.
	 */
	public MctTypeFormPanel() {
		this.setTitle(new TranslatableLabel("formPanel.mctType.title"));
	}

	/**
	 * Set changed state of form panel.
	 */
	@Override
	public void setChanged(boolean changeFlag) {
		// Stored in the inherited modelStateChangedImplicitly field, which is shared with the base
		// panel.
		modelStateChangedImplicitly = changeFlag;
	}
	
	protected boolean isCopyButtonVisible() {
		return false;
	}

}
