/*
 * Writes the attribute "trailingText", as the ATTRIBUTE constant spells it, from a string value
 * source. All writing is delegated to BaseAttributeModifier.
 */
package com.dradenor.suite.view.wicket.dojo.attribute;

import com.dradenor.suite.view.wicket.dojo.attribute.base.BaseAttributeModifier;
import com.dradenor.suite.view.wicket.models.IValueHolder;

import org.apache.wicket.model.IModel;

public class TrailingLabelAttributeWriter extends BaseAttributeModifier<String>
{
// ------------------------------ FIELDS ------------------------------

    public static final String ATTRIBUTE = "trailingText"; //$NON-NLS-1$

// --------------------------- CONSTRUCTORS ---------------------------

    public TrailingLabelAttributeWriter(final IModel<String> valueModel)
    {
        // The three overloads take a Wicket model, an IValueHolder or a fixed string. Each passes
        // that source with the ATTRIBUTE constant, so the written attribute name comes only from
        // that constant.
        super(ATTRIBUTE, valueModel);
    }

    public TrailingLabelAttributeWriter(final IValueHolder<String> valueHolder)
    {
        super(ATTRIBUTE, valueHolder);
    }

    public TrailingLabelAttributeWriter(final String text)
    {
        super(ATTRIBUTE, text);
    }
}
