/*
 * Modifiable counterpart of CAutoControlsContainer, whose add and remove methods return the
 * container so calls can be chained.
 */
package com.dradenor.suite.view.controls.layout.base;

import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.model.components.controlcontainer.IMControlContainer;

import java.util.List;

/**
 * A modifiable version of CAutoControlsContainer
 * <p/>
 */
public interface CMAutoControlsContainer<C extends CMControl> extends CMControl<List<C>>, CAutoControlsContainer<C>,
		IMControlContainer {
	/**
	 * CAutoControlsContainerImpl rejects a control that is already contained by throwing
	 * InappropriateUsageException.
	 */
	CMAutoControlsContainer<C> addControl(final C controlObject);

	CMAutoControlsContainer<C> addControls(final List<C> controlObjectsList);

	CMAutoControlsContainer<C> removeControl(final C controlObject);

	CMAutoControlsContainer<C> removeAllControls();
}
