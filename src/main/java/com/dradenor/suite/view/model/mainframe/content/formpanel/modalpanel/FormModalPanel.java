/*
 * Form modal panel whose content is whatever control container is set on it; that container is
 * linked back to this panel as its parent.
 */
package com.dradenor.suite.view.model.mainframe.content.formpanel.modalpanel;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.view.model.components.controlcontainer.IMControlContainer;

public class FormModalPanel extends AbstractFormModalPanel {

	private IMControlContainer controlsContainer;


	protected FormModalPanel() {
		 super();
	}

	protected FormModalPanel(TranslatableLabel title, String moduleName) {
		super(title, moduleName);
	}

	@Override
	public void setControlContainer(IMControlContainer controlContainer) {
		// Unlinks the old container first; passing null throws a NullPointerException.
		if (controlsContainer != null) {
			controlsContainer.setParentObject(null);
		}

		controlsContainer = controlContainer;
		controlsContainer.setParentObject(this);
	}

	@Override
	public IMControlContainer getControlContainer() {
		return controlsContainer;
	}
}
