/*
 * Binds the attribute name "textId" to a string value source, with all constructors forwarding to
 * BaseAttributeModifier.
 */
package com.dradenor.suite.view.wicket.dojo.attribute;

import com.dradenor.suite.view.wicket.dojo.attribute.base.BaseAttributeModifier;
import com.dradenor.suite.view.wicket.models.IValueHolder;

import org.apache.wicket.model.IModel;

public class TextIdAttributeWriter extends BaseAttributeModifier<String>
{
// ------------------------------ FIELDS ------------------------------

    public static final String ATTRIBUTE = "textId"; //$NON-NLS-1$

// --------------------------- CONSTRUCTORS ---------------------------

    public TextIdAttributeWriter(final IModel<String> valueModel)
    {
        // Only the type of the value source differs between the three constructors (model, holder
        // or fixed text). The attribute name is the same in each.
        super(ATTRIBUTE, valueModel);
    }

    public TextIdAttributeWriter(final IValueHolder<String> valueHolder)
    {
        super(ATTRIBUTE, valueHolder);
    }

    public TextIdAttributeWriter(final String text)
    {
        super(ATTRIBUTE, text);
    }
}
