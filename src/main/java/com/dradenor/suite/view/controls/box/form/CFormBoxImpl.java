/*
 * Form box control over a sub-tab model. Unlike the filter, grid and report boxes, it passes no
 * Dojo type and adds no attribute writers.
 */
package com.dradenor.suite.view.controls.box.form;

import com.dradenor.suite.view.controls.box.CBoxImpl;
import com.dradenor.suite.view.model.components.subtab.ISubTab;

/**
 * Form box control implementation.
 *
 */
public class CFormBoxImpl extends CBoxImpl<ISubTab> implements CFormBox {
    public CFormBoxImpl(final String wicketId) {
        super(wicketId);
    }

    /**
     * Defaults the Wicket id to "control".
     */
    public CFormBoxImpl() {
        this("control");
    }
}
