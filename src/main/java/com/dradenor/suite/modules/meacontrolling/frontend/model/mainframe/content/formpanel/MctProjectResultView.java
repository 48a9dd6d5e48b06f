/*
 * Follow-up form panel for projects that sets the project title label and hides the copy button.
 */
package com.dradenor.suite.modules.meacontrolling.frontend.model.mainframe.content.formpanel;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.BasicEntityFormPanelWithFollowup;
import com.dradenor.suite.modules.meacontrolling.domain.MctProject;

public class MctProjectResultView<MP extends MctProject> extends BasicEntityFormPanelWithFollowup<MP>{

	public MctProjectResultView() {
		this.setTitle(new TranslatableLabel("formPanel.mctProject.title"));
	}
	
	/**
	 * Copying is never offered from this panel.
	 */
	@Override
	protected boolean isCopyButtonVisible() {
		return false;
	}

}
