/*
 * Implements the CSeparator control with no dojo type and no label: the label attribute name is
 * null and both label setters throw UnsupportedException, so a caller cannot attach a label.
 */
package com.dradenor.suite.view.controls.separator;

import com.dradenor.suite.common.exception.infrastructure.UnsupportedException;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.CControlImpl;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.wicket.components.common.WComponent;

/**
 * Separator control without label.
 *
 */
public class CSeparatorImpl extends CControlImpl implements CSeparator {


    /**
     * Constructor.
     *
     * @param wicketId the wicket id
     */
    public CSeparatorImpl(String wicketId) {
        // Passes null as the dojo type, unlike the other separators in this package.
        super(wicketId, null);
    }


    /**
     * Internal use only.
     */
    public CSeparatorImpl() {
        this("control");
    }


    @Override
    protected String getLabelAttributeName() {
        return null;
    }


    @Override
    protected WComponent createWrappedComponent(String wicketId) {
        return new WComponent(wicketId);
    }


    /**
     * Throws instead of ignoring the key, so any caller that sets a label on this separator fails
     * at once.
     */
    @Override
    public CMControl setLabelKey(String labelKey) {
        throw new UnsupportedException();
    }


    @Override
    public CMControl setLabelPlacement(CControl.LabelPlacement labelPlacement) {
        throw new UnsupportedException();
    }

}
