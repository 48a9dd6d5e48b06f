/*
 * Defines what a filters area provides: a container of filter controls and the button that applies
 * them. It is Serializable so it can live in a model.
 */
package com.dradenor.suite.view.wicket.mainframe.content.formpanel.modal.content.filter;

import com.dradenor.suite.view.model.components.controlcontainer.IControlContainer;
import com.dradenor.suite.view.model.controls.button.base.IButton;

import java.io.Serializable;

public interface IFiltersArea extends Serializable {

    IControlContainer getFilterControlsContainer();

    IButton getFilterButton();

}
