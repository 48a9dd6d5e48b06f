/*
 * Form panel for an Aggregation entity that also holds a hard fact grid panel, exposed through a
 * plain getter and setter.
 */
package com.dradenor.suite.modules.hardfact.frontend.model.mainframe.content.formpanel;

import com.dradenor.suite.frontend.model.mainframe.content.formpanel.NewBasicEntityFormPanel;
import com.dradenor.suite.frontend.model.mainframe.content.gridpanel.NewDomainObjectGridPanel;
import com.dradenor.suite.modules.hardfact.domain.Aggregation;

public class TestCalculationFormPanel extends NewBasicEntityFormPanel<Aggregation> {

	/**
	 * Stays null until setHardFactGridPanel is called; nothing in this class creates it.
	 */
	private NewDomainObjectGridPanel hardFactGridPanel;


	public NewDomainObjectGridPanel getHardFactGridPanel() {
		return hardFactGridPanel;
	}

	public void setHardFactGridPanel(NewDomainObjectGridPanel hardFactGridPanel) {
		this.hardFactGridPanel = hardFactGridPanel;
	}

}
