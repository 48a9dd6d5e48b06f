/*
 * Pairs the tag attribute name "caption" with a string value source. The class adds no behaviour
 * of its own, so the writing itself is done by BaseAttributeModifier.
 */
package com.dradenor.suite.view.wicket.dojo.attribute;

import com.dradenor.suite.view.wicket.dojo.attribute.base.BaseAttributeModifier;
import com.dradenor.suite.view.wicket.models.IValueHolder;

import org.apache.wicket.model.IModel;

public class CaptionAttributeWriter extends BaseAttributeModifier<String>
{
// ------------------------------ FIELDS ------------------------------

    public static final String ATTRIBUTE = "caption"; //$NON-NLS-1$

// --------------------------- CONSTRUCTORS ---------------------------

    public CaptionAttributeWriter(final IModel<String> valueModel)
    {
        // The three constructors differ only in where the string comes from: a Wicket model, an
        // IValueHolder or a fixed string. Each passes the same ATTRIBUTE constant.
        super(ATTRIBUTE, valueModel);
    }

    public CaptionAttributeWriter(final IValueHolder<String> valueHolder)
    {
        super(ATTRIBUTE, valueHolder);
    }

    public CaptionAttributeWriter(final String value)
    {
        super(ATTRIBUTE, value);
    }
}
