/*
 * Defines the two parts of a form modal, a filters area and a grid; it is Serializable because
 * Wicket stores models with the page.
 */
package com.dradenor.suite.view.wicket.mainframe.content.formpanel.modal.content;

import com.dradenor.suite.view.model.components.grid.IGrid;
import com.dradenor.suite.view.wicket.mainframe.content.formpanel.modal.content.filter.IFiltersArea;

import java.io.Serializable;

public interface IFormModalContent extends Serializable {

    IFiltersArea getFiltersArea();

    IGrid getGrid();
}
