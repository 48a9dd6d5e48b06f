/*
 * Toolbar button with the report icon whose click opens a named form panel through a
 * FormPanelOpeningCommand built from the given processor factory, main frame and panel name.
 */
package com.dradenor.suite.modules.report.frontend.model.controls.button;

import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.ProcessorFactory;
import com.dradenor.suite.view.model.controls.button.base.Button;
import com.dradenor.suite.view.model.mainframe.IMMainFrame;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.IToolbarButton;

public class CreateReportButton extends
							Button<IToolbarButton.ToolbarIcon> {

	public CreateReportButton(ProcessorFactory processorFactory,
								IMMainFrame mainFrame,
								String formPanelName) {
		// The command keeps the three arguments it gets here, so a button for a different panel
		// needs a new instance.
		super("toolbar.button.create.report", new FormPanelOpeningCommand(processorFactory, mainFrame, formPanelName), false);
		setIcon(IToolbarButton.ToolbarIcon.REPORT);
	}

}
