/*
 * Contract for a grid toolbar button that receives its main frame and grid through setters and
 * reacts to clicks in onClick.
 */
package com.dradenor.suite.frontend.modules;

import com.dradenor.suite.view.model.components.grid.IGrid;
import com.dradenor.suite.view.model.mainframe.IMMainFrame;

public interface IGridToolbarButton {

    public void setMainFrame(IMMainFrame mainFrame);
    public void setGrid(IGrid grid);
    public void onClick();
}
