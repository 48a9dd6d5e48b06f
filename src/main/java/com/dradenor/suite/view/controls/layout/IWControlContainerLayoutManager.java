package com.dradenor.suite.view.controls.layout;

import com.dradenor.suite.view.model.components.controlcontainer.IControlContainer;

import java.io.Serializable;

import org.apache.wicket.Component;

/**
 * Super interface for LayoutManagers of controls containers
 * <p/>
 */
public interface IWControlContainerLayoutManager extends Serializable {
	/**
	 * Method which will create the wicket component for the given IControlContainer.
	 *
	 * @param adaptingWicketId           wicket id of the new wrapping component
	 * @param adaptableControlsContainer adaptable IControlContainer type object which is
	 *                                   adopted by wrapping wicket component
	 * @return created instance of wrapping wicket component
	 */
	Component createControlContainer(String adaptingWicketId, IControlContainer adaptableControlsContainer);
}
