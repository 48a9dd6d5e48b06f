package com.dradenor.suite.frontend.model.mainframe.content.base.toolbarbuttons.formpanel;

import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.IToolbarButton;

/**
 * Hooks run around a toolbar button click, once before and once after, both given the clicked
 * button.
 */
public interface ToolbarButtonHandler {

    /**
     * Executed before toolbar button click.
     *
     * @param toolbarButton clicked toolbar button
     */
    void onBeforeToolbarButtonClick(IToolbarButton toolbarButton);

    /**
     * Executed after toolbar button click.
     *
     * @param toolbarButton clicked toolbar button
     */
    void onAfterToolbarButtonClick(IToolbarButton toolbarButton);

}
