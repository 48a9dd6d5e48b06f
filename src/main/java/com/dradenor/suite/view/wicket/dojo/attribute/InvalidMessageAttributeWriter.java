/*
 * Binds the attribute name "invalidMessage" to a string value source, with every constructor
 * delegating to BaseAttributeModifier.
 */
package com.dradenor.suite.view.wicket.dojo.attribute;

import com.dradenor.suite.view.wicket.dojo.attribute.base.BaseAttributeModifier;
import com.dradenor.suite.view.wicket.models.IValueHolder;

import org.apache.wicket.model.IModel;

public class InvalidMessageAttributeWriter extends BaseAttributeModifier<String>
{
// ------------------------------ FIELDS ------------------------------

    public static final String ATTRIBUTE = "invalidMessage"; //$NON-NLS-1$

// --------------------------- CONSTRUCTORS ---------------------------

    public InvalidMessageAttributeWriter(final IModel<String> valueModel)
    {
        // The message can come from a Wicket model, an IValueHolder or a fixed string, and all
        // three forms reach the base with the same ATTRIBUTE name.
        super(ATTRIBUTE, valueModel);
    }

    public InvalidMessageAttributeWriter(final IValueHolder<String> valueHolder)
    {
        super(ATTRIBUTE, valueHolder);
    }

    public InvalidMessageAttributeWriter(final String value)
    {
        super(ATTRIBUTE, value);
    }
}
