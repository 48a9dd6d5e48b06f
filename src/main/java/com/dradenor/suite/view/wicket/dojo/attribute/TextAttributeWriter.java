/*
 * Pairs the attribute name "text" with a string value source, and BaseAttributeModifier does the
 * writing.
 */
package com.dradenor.suite.view.wicket.dojo.attribute;

import com.dradenor.suite.view.wicket.dojo.attribute.base.BaseAttributeModifier;
import com.dradenor.suite.view.wicket.models.IValueHolder;

import org.apache.wicket.model.IModel;

public class TextAttributeWriter extends BaseAttributeModifier<String>
{
// ------------------------------ FIELDS ------------------------------

    public static final String ATTRIBUTE = "text"; //$NON-NLS-1$

// --------------------------- CONSTRUCTORS ---------------------------

    public TextAttributeWriter(final IModel<String> valueModel)
    {
        // The overloads accept a Wicket model, an IValueHolder or a fixed string. Each passes
        // ATTRIBUTE with that source and nothing more.
        super(ATTRIBUTE, valueModel);
    }

    public TextAttributeWriter(final IValueHolder<String> valueHolder)
    {
        super(ATTRIBUTE, valueHolder);
    }

    public TextAttributeWriter(final String text)
    {
        super(ATTRIBUTE, text);
    }
}
