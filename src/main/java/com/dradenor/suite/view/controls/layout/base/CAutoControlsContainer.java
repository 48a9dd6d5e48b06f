package com.dradenor.suite.view.controls.layout.base;

import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.model.components.controlcontainer.IControlContainer;

import java.util.List;

/**
 * <p/>
 * A container of controls which can be bound automatically to a domain object.
 * <p/>
 */
public interface CAutoControlsContainer<C extends CControl> extends CControl<List<C>>, IControlContainer {
	/**
	 * List of the available controls
	 * @return controls contained in this auto control container
	 */
	public List<C> getControls();
}
