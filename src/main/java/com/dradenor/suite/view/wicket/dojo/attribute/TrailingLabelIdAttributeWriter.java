/*
 * Writes the attribute "trailingTextId", as the ATTRIBUTE constant spells it, from a string value
 * source. Every constructor forwards to BaseAttributeModifier.
 */
package com.dradenor.suite.view.wicket.dojo.attribute;

import com.dradenor.suite.view.wicket.dojo.attribute.base.BaseAttributeModifier;
import com.dradenor.suite.view.wicket.models.IValueHolder;

import org.apache.wicket.model.IModel;

public class TrailingLabelIdAttributeWriter extends BaseAttributeModifier<String>
{
// ------------------------------ FIELDS ------------------------------

    public static final String ATTRIBUTE = "trailingTextId"; //$NON-NLS-1$

// --------------------------- CONSTRUCTORS ---------------------------

    public TrailingLabelIdAttributeWriter(final IModel<String> valueModel)
    {
        // Apart from whether the id comes from a Wicket model, an IValueHolder or a fixed string,
        // the constructors are identical. Each uses the ATTRIBUTE constant for the name.
        super(ATTRIBUTE, valueModel);
    }

    public TrailingLabelIdAttributeWriter(final IValueHolder<String> valueHolder)
    {
        super(ATTRIBUTE, valueHolder);
    }

    public TrailingLabelIdAttributeWriter(final String text)
    {
        super(ATTRIBUTE, text);
    }
}
