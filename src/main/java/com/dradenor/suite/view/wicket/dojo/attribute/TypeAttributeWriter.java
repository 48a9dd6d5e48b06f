/*
 * Pairs the tag's "type" attribute with a string value source, and BaseAttributeModifier performs
 * the write.
 */
package com.dradenor.suite.view.wicket.dojo.attribute;

import com.dradenor.suite.view.wicket.dojo.attribute.base.BaseAttributeModifier;
import com.dradenor.suite.view.wicket.models.IValueHolder;

import org.apache.wicket.model.IModel;

public class TypeAttributeWriter extends BaseAttributeModifier<String>
{
// ------------------------------ FIELDS ------------------------------

    public static final String ATTRIBUTE = "type"; //$NON-NLS-1$

// --------------------------- CONSTRUCTORS ---------------------------

    public TypeAttributeWriter(final IModel<String> valueModel)
    {
        // The three overloads differ only in the value source (a Wicket model, an IValueHolder or
        // a fixed string). Each passes the same ATTRIBUTE constant.
        super(ATTRIBUTE, valueModel);
    }

    public TypeAttributeWriter(final IValueHolder<String> valueHolder)
    {
        super(ATTRIBUTE, valueHolder);
    }

    public TypeAttributeWriter(final String value)
    {
        super(ATTRIBUTE, value);
    }
}
