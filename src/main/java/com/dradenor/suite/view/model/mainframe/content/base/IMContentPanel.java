/*
 * Adds mutators to the read-only content panel; the add, remove and setLogotype methods return the
 * panel so calls can be chained.
 */
package com.dradenor.suite.view.model.mainframe.content.base;

import com.dradenor.suite.view.model.mainframe.IMMainFrame;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.IMToolbarButton;

import java.util.List;

/**
 * Common properties for all panels displayed on the main frame.
 * 
 */
public interface IMContentPanel extends IContentPanel, IMPanel {

    /**
     * Narrows the element type so callers get modifiable toolbar buttons.
     */
    @Override
    List<? extends IMToolbarButton> getToolbarButtons();

    void setToolbarButtons(List<IMToolbarButton> buttons);

    IMContentPanel addToolbarButton(IMToolbarButton button);

    IMContentPanel removeToolbarButton(IMToolbarButton button);

    IMContentPanel removeAllToolbarButtons();

    IMContentPanel setLogotype(String logotype);

    /**
     * The close button built by AbstractContentPanel reaches the selected tab through this frame,
     * so the frame must be set before that button is clicked.
     */
    IMMainFrame getMainFrame();

    void setMainFrame(IMMainFrame mainFrame);

    /**
     * Return context name of the panel.
     */
    String getNavigationContextName();
}
