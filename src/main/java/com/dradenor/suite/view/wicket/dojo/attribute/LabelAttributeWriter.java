/*
 * Pairs the attribute name "label" with a string value source. The class itself holds no logic,
 * because BaseAttributeModifier does the writing.
 */
package com.dradenor.suite.view.wicket.dojo.attribute;

import com.dradenor.suite.view.wicket.dojo.attribute.base.BaseAttributeModifier;
import com.dradenor.suite.view.wicket.models.IValueHolder;

import org.apache.wicket.model.IModel;

public class LabelAttributeWriter extends BaseAttributeModifier<String>
{
// ------------------------------ FIELDS ------------------------------

    public static final String ATTRIBUTE = "label"; //$NON-NLS-1$

// --------------------------- CONSTRUCTORS ---------------------------

    public LabelAttributeWriter(final IModel<String> valueModel)
    {
        // The overloads accept a Wicket model, an IValueHolder or a fixed string. Each one passes
        // ATTRIBUTE unchanged to the base.
        super(ATTRIBUTE, valueModel);
    }

    public LabelAttributeWriter(final IValueHolder<String> valueHolder)
    {
        super(ATTRIBUTE, valueHolder);
    }

    public LabelAttributeWriter(final String text)
    {
        super(ATTRIBUTE, text);
    }
}
