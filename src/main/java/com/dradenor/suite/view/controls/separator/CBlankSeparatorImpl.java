/*
 * Provides a separator control with the blank-separator dojo type and no caption; its wrapped
 * component is a plain WComponent with no attribute modifiers.
 */
package com.dradenor.suite.view.controls.separator;

import com.dradenor.suite.view.controls.base.CControlImpl;
import com.dradenor.suite.view.wicket.components.common.WComponent;
import com.dradenor.suite.view.wicket.dojo.DojoType;

import org.apache.wicket.Component;

/**
 * Blank separator without caption.
 *
 */
public class CBlankSeparatorImpl extends CControlImpl {


    /**
     * Standard constructor.
     *
     * @param wicketId the wicketId
     */
    public CBlankSeparatorImpl(String wicketId) {
        super(wicketId, DojoType.BLANK_SEPARATOR.getName());
    }


    /**
     * Internal use only.
     */
    public CBlankSeparatorImpl() {
        this("control");
    }

    @Override
    protected Component createWrappedComponent(String wicketId) {
        // No caption attribute is added, unlike the captioned separators in this package.
        return new WComponent(wicketId);
    }

}
