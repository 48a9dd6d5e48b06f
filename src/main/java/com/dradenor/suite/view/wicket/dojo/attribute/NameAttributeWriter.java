/*
 * Pairs the tag's "name" attribute with a string value source, and BaseAttributeModifier performs
 * the write.
 */
package com.dradenor.suite.view.wicket.dojo.attribute;

import com.dradenor.suite.view.wicket.dojo.attribute.base.BaseAttributeModifier;
import com.dradenor.suite.view.wicket.models.IValueHolder;

import org.apache.wicket.model.IModel;

public class NameAttributeWriter extends BaseAttributeModifier<String>
{
// ------------------------------ FIELDS ------------------------------

    public static final String ATTRIBUTE = "name"; //$NON-NLS-1$

// --------------------------- CONSTRUCTORS ---------------------------

    public NameAttributeWriter(final IModel<String> valueModel)
    {
        // The three overloads differ only in taking a Wicket model, an IValueHolder or a fixed
        // string. The attribute name is the same constant in each.
        super(ATTRIBUTE, valueModel);
    }

    public NameAttributeWriter(final IValueHolder<String> valueHolder)
    {
        super(ATTRIBUTE, valueHolder);
    }

    public NameAttributeWriter(final String value)
    {
        super(ATTRIBUTE, value);
    }
}
