/*
 * Renders an object divider captioned with translated object-information text, attached to the
 * wrapped component as a "caption" attribute.
 */
package com.dradenor.suite.view.controls.separator;

import com.dradenor.suite.view.controls.base.CControlImpl;
import com.dradenor.suite.view.wicket.components.common.WComponent;
import com.dradenor.suite.view.wicket.dojo.DojoType;
import com.dradenor.suite.view.wicket.dojo.attribute.base.BaseAttributeModifier;
import com.dradenor.suite.view.wicket.utils.WicketUtility;

import org.apache.wicket.Component;

/**
 * Object divider captioned for the object information.
 *
 */
public class CObjectInformationSeparatorImpl extends CControlImpl {


    /**
     * Standard constructor.
     *
     * @param wicketId the wicketId
     */
    public CObjectInformationSeparatorImpl(String wicketId) {
        // Uses the object-divider dojo type, unlike the page-separator type of the 360 view
        // separator, even though its caption key sits under pageSeparator.
        super(wicketId, DojoType.OBJECT_DIVIDER.getName());
    }


    /**
     * Internal use only.
     */
    public CObjectInformationSeparatorImpl() {
        this("control");
    }

    @Override
    protected Component createWrappedComponent(String wicketId) {
        WComponent wComponent = new WComponent(wicketId);
        // The translation is looked up each time a wrapped component is created.
        wComponent.add(new BaseAttributeModifier("caption", WicketUtility.getInstance().getTranslation("pageSeparator.objectInformation.caption")));
        return wComponent;
    }

}
