/*
 * Binds the attribute name "regExp" to a string value source. The constructors only forward to
 * BaseAttributeModifier.
 */
package com.dradenor.suite.view.wicket.dojo.attribute;

import com.dradenor.suite.view.wicket.dojo.attribute.base.BaseAttributeModifier;
import com.dradenor.suite.view.wicket.models.IValueHolder;

import org.apache.wicket.model.IModel;

public class RegExpAttributeWriter extends BaseAttributeModifier<String>
{
// ------------------------------ FIELDS ------------------------------

    public static final String ATTRIBUTE = "regExp"; //$NON-NLS-1$

// --------------------------- CONSTRUCTORS ---------------------------

    public RegExpAttributeWriter(final IModel<String> valueModel)
    {
        // The pattern string can come from a Wicket model, an IValueHolder or a fixed value, and
        // all three forms use the same ATTRIBUTE constant.
        super(ATTRIBUTE, valueModel);
    }

    public RegExpAttributeWriter(final IValueHolder<String> valueHolder)
    {
        super(ATTRIBUTE, valueHolder);
    }

    public RegExpAttributeWriter(final String value)
    {
        super(ATTRIBUTE, value);
    }
}
