/*
 * Extends the hard fact grid so that its toolbar gains a test calculation button, inserted after
 * the open button, which opens the test calculation form panel.
 */
package com.dradenor.suite.modules.hardfact.frontend.model.mainframe.content.gridpanel;

import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.model.mainframe.content.gridpanel.NewBasicEntityGridPanel;
import com.dradenor.suite.modules.hardfact.domain.HardFact;
import com.dradenor.suite.modules.hardfact.frontend.model.mainframe.content.base.toolbarbuttons.TestCalculationToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.OpenToolbarButton;

public class HardfactPoolGridPanel extends NewBasicEntityGridPanel<HardFact> {

	@Override
	protected void initToolbarButtons() {
		// The base toolbar setup runs first, and the new button is then placed relative to
		// OpenToolbarButton.
		super.initToolbarButtons();

		addToolbarButtonAfter(new TestCalculationToolbarButton(new ICommand() {
			@Override
			public void execute() {
				// On click, creates an init processor for the main frame and has it process the
				// form panel identified by this key.
				processorFactory.createInitProcessor(getMainFrame())
						.process("hfTestCalculationFormPanel");
			}
		}), OpenToolbarButton.class);

	}
}
