/*
 * Grid whose selected rows open in a form panel named by bean name.
 */
package com.dradenor.suite.frontend.controls.select.open;

import com.dradenor.suite.view.controls.grid.CGrid;

public interface COpenableGrid extends CGrid {

    public void setFormPanelToOpenBeanName(String name);

}
