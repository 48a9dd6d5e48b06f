/*
 * Pairs the attribute name "captionId" with a string value source, and every constructor forwards
 * to BaseAttributeModifier, which does the writing.
 */
package com.dradenor.suite.view.wicket.dojo.attribute;

import com.dradenor.suite.view.wicket.dojo.attribute.base.BaseAttributeModifier;
import com.dradenor.suite.view.wicket.models.IValueHolder;

import org.apache.wicket.model.IModel;

public class CaptionIdAttributeWriter extends BaseAttributeModifier<String>
{
// ------------------------------ FIELDS ------------------------------

    public static final String ATTRIBUTE = "captionId"; //$NON-NLS-1$

// --------------------------- CONSTRUCTORS ---------------------------

    public CaptionIdAttributeWriter(final IModel<String> valueModel)
    {
        // The overloads differ only in the source of the string (a Wicket model, an IValueHolder
        // or a fixed value). The ATTRIBUTE constant is the same in all three.
        super(ATTRIBUTE, valueModel);
    }

    public CaptionIdAttributeWriter(final IValueHolder<String> valueHolder)
    {
        super(ATTRIBUTE, valueHolder);
    }

    public CaptionIdAttributeWriter(final String value)
    {
        super(ATTRIBUTE, value);
    }
}
