/*
 * Binds the attribute name "color" to a string from a Wicket model, an IValueHolder or a fixed
 * value. All of the writing is left to BaseAttributeModifier.
 */
package com.dradenor.suite.view.wicket.dojo.attribute;

import com.dradenor.suite.view.wicket.dojo.attribute.base.BaseAttributeModifier;
import com.dradenor.suite.view.wicket.models.IValueHolder;

import org.apache.wicket.model.IModel;

public class ColorAttributeWriter extends BaseAttributeModifier<String>
{
// ------------------------------ FIELDS ------------------------------

    public static final String ATTRIBUTE = "color"; //$NON-NLS-1$

// --------------------------- CONSTRUCTORS ---------------------------

    public ColorAttributeWriter(final IModel<String> valueModel)
    {
        // Every overload passes the same ATTRIBUTE constant, so the only thing that varies between
        // them is the value source.
        super(ATTRIBUTE, valueModel);
    }

    public ColorAttributeWriter(final IValueHolder<String> valueHolder)
    {
        super(ATTRIBUTE, valueHolder);
    }

    public ColorAttributeWriter(final String value)
    {
        super(ATTRIBUTE, value);
    }
}
