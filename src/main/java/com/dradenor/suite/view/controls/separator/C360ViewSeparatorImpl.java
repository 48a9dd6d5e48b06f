/*
 * Renders a page separator whose caption is translated text, attached to the wrapped component as
 * a "caption" attribute.
 */
package com.dradenor.suite.view.controls.separator;

import com.dradenor.suite.view.controls.base.CControlImpl;
import com.dradenor.suite.view.wicket.components.common.WComponent;
import com.dradenor.suite.view.wicket.dojo.DojoType;
import com.dradenor.suite.view.wicket.dojo.attribute.base.BaseAttributeModifier;
import com.dradenor.suite.view.wicket.utils.WicketUtility;

import org.apache.wicket.Component;

/**
 * Page separator captioned for the 360 view.
 *
 */
public class C360ViewSeparatorImpl extends CControlImpl {


    /**
     * Standard constructor.
     *
     * @param wicketId the wicketId
     */
    public C360ViewSeparatorImpl(String wicketId) {
        super(wicketId, DojoType.PAGE_SEPARATOR.getName());
    }


    /**
     * Internal use only.
     */
    public C360ViewSeparatorImpl() {
        // Defaults the wicket id to "control".
        this("control");
    }

    @Override
    protected Component createWrappedComponent(String wicketId) {
        WComponent wComponent = new WComponent(wicketId);
        // The caption key is looked up when the wrapped component is created, not when the
        // separator is constructed.
        wComponent.add(new BaseAttributeModifier("caption", WicketUtility.getInstance().getTranslation("pageSeparator.360view.caption")));
        return wComponent;
    }
}
