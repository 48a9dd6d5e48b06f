/*
 * Pairs the tag's "id" attribute with a string value source, leaving all writing to
 * BaseAttributeModifier.
 */
package com.dradenor.suite.view.wicket.dojo.attribute;

import com.dradenor.suite.view.wicket.dojo.attribute.base.BaseAttributeModifier;
import com.dradenor.suite.view.wicket.models.IValueHolder;

import org.apache.wicket.model.IModel;

public class IdAttributeWriter extends BaseAttributeModifier<String>
{
// ------------------------------ FIELDS ------------------------------

    public static final String ATTRIBUTE = "id"; //$NON-NLS-1$

// --------------------------- CONSTRUCTORS ---------------------------

    public IdAttributeWriter(final IModel<String> valueModel)
    {
        // Each constructor passes the same ATTRIBUTE constant. The overloads differ only in
        // whether the id comes from a Wicket model, an IValueHolder or a fixed string.
        super(ATTRIBUTE, valueModel);
    }

    public IdAttributeWriter(final IValueHolder<String> valueHolder)
    {
        super(ATTRIBUTE, valueHolder);
    }

    public IdAttributeWriter(final String value)
    {
        super(ATTRIBUTE, value);
    }
}
