/*
 * Binds the attribute name "labelId" to a string value source and forwards every constructor to
 * BaseAttributeModifier.
 */
package com.dradenor.suite.view.wicket.dojo.attribute;

import com.dradenor.suite.view.wicket.dojo.attribute.base.BaseAttributeModifier;
import com.dradenor.suite.view.wicket.models.IValueHolder;

import org.apache.wicket.model.IModel;

public class LabelIdAttributeWriter extends BaseAttributeModifier<String>
{
// ------------------------------ FIELDS ------------------------------

    public static final String ATTRIBUTE = "labelId"; //$NON-NLS-1$

// --------------------------- CONSTRUCTORS ---------------------------

    public LabelIdAttributeWriter(final IModel<String> valueModel)
    {
        // Apart from the type of the value source (model, holder or fixed text), the three
        // constructors are identical.
        super(ATTRIBUTE, valueModel);
    }

    public LabelIdAttributeWriter(final IValueHolder<String> valueHolder)
    {
        super(ATTRIBUTE, valueHolder);
    }

    public LabelIdAttributeWriter(final String text)
    {
        super(ATTRIBUTE, text);
    }
}
