package com.dradenor.suite.view.controls.layout.chapter;

import com.dradenor.suite.view.controls.base.CMControl;

/**
 * Implementation of the chapter that should have wide columns for all its controls.
 */

public class CWideChapterImpl extends CChapterImpl {

    /**
     * Element constructor
     *
     * @param id wicket id
     */
    public CWideChapterImpl(final String id) {
        super(id);
    }

    public CWideChapterImpl() {
        this("control");
    }

    @Override
    protected void applyControlViewMode(CMControl targetControl, ControlViewMode viewMode) {
        // The requested mode is ignored, so every control gets the wide view, including those
        // added with AUTO.
        super.applyControlViewMode(targetControl, ControlViewMode.WIDE);
    }
}
