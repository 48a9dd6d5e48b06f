package com.dradenor.suite.frontend.model.mainframe.content.base.toolbarbuttons.formpanel;

/**
 * Callbacks for the navigation, draft save and cancel buttons of a step-by-step wizard toolbar.
 */
public interface IDtoWizardToolbarButtonHandler {

    /**
     * Handles the next button click.
     */
    void onNextToolbarButtonClick();

    /**
     * Handles the previous button click.
     */
    void onPrevToolbarButtonClick();

    /**
     * Handles the draft save button click.
     */
    void onDraftSaveToolbarButtonClick();

    /**
     * Handles the cancel button click.
     */
    void onCancelToolbarButtonClick();
}
