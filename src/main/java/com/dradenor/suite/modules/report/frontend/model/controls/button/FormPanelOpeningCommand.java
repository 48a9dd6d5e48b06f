/*
 * Command that opens a form panel. On each execute it asks the factory for an init processor bound
 * to the main frame and passes it the panel name; all three values come from the constructor.
 */
package com.dradenor.suite.modules.report.frontend.model.controls.button;

import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.InitProcessor;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.ProcessorFactory;
import com.dradenor.suite.view.model.mainframe.IMMainFrame;

public class FormPanelOpeningCommand
				implements ICommand {

	private ProcessorFactory processorFactory;

	private IMMainFrame mainFrame;

	private String formPanelName;

	public FormPanelOpeningCommand(ProcessorFactory processorFactory, IMMainFrame mainFrame, String formPanelName) {
		this.processorFactory = processorFactory;
		this.mainFrame = mainFrame;
		this.formPanelName = formPanelName;
	}

	@Override
	public void execute() {
		// A null factory, main frame or panel name makes execute do nothing instead of throwing.
		if(processorFactory != null
				&& mainFrame != null
				&& formPanelName != null) {

			// A new init processor is created on every execute call rather than kept in a field.
			InitProcessor initProcessor =
							processorFactory.createInitProcessor(mainFrame);

			initProcessor.process(formPanelName);
		}
	}

}
