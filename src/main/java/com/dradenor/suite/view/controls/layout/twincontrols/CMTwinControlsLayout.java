package com.dradenor.suite.view.controls.layout.twincontrols;

import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;

/**
 * Layout holding at most two controls side by side, with an optional dividing label and a width
 * split.
 */
public interface CMTwinControlsLayout extends CMAutoControlsContainer<CMControl> {
    /**
     * How the controls can be splitted
     */
    public static enum PredefinedMode {
        ZIP,
        STREET,
        POBOX,
        INTEGER,

        /**
         * Default mode.
         */
        DEFAULT,
    }


    /**
     * Set text for dividing label.
     */
    CMTwinControlsLayout setDividingLabelKey(String key);

    /**
     * @return label identifier of dividing label.
     */
    String getDividingLabelKey();


    /**
     * @param widthPercent width of first control in percent, from 0 to 100.
     * {@code 100 - firstControlWidthPercent} will be set as width for second control.
     */
    CMTwinControlsLayout setFirstControlWidthPercent(int widthPercent);

    /**
     * @return width of first control in percent.
     */
    int getFirstControlWidthPercent();


    /**
     * Activates one of {@link PredefinedMode}'s predefined dividing modes.
     * @param mode - to be set
     */
    CMTwinControlsLayout activatePredefinedMode(PredefinedMode mode);

    /**
     * @return current predefined mode
     */
    PredefinedMode getCurrentPredefinedMode();

    /**
     * Deactivate predefined modes (do the work as {@link #activatePredefinedMode(PredefinedMode) activatePredefinedMode(PredefinedMode.DEFAULT)}).
     */
    CMTwinControlsLayout deactivateCurrentPredefinedMode();
}
