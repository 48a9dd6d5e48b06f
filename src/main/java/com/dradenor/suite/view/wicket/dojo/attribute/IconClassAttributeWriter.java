/*
 * Binds the attribute name "iconClass" to a string value source. The constructors only forward to
 * BaseAttributeModifier, which does the writing.
 */
package com.dradenor.suite.view.wicket.dojo.attribute;

import com.dradenor.suite.view.wicket.dojo.attribute.base.BaseAttributeModifier;
import com.dradenor.suite.view.wicket.models.IValueHolder;

import org.apache.wicket.model.IModel;

public class IconClassAttributeWriter extends BaseAttributeModifier<String>
{
// ------------------------------ FIELDS ------------------------------

    public static final String ATTRIBUTE = "iconClass"; //$NON-NLS-1$

// --------------------------- CONSTRUCTORS ---------------------------

    public IconClassAttributeWriter(final IModel<String> valueModel)
    {
        super(ATTRIBUTE, valueModel);
    }

    public IconClassAttributeWriter(final IValueHolder<String> valueHolder)
    {
        super(ATTRIBUTE, valueHolder);
    }

    public IconClassAttributeWriter(final String text)
    {
        // The fixed-string form names its parameter text, but it is handled the same way as the
        // value parameter in the sibling writers.
        super(ATTRIBUTE, text);
    }
}
