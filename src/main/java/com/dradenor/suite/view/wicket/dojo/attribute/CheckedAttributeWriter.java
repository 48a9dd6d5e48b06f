/*
 * Writes the "checked" attribute from a Boolean source even though the class is typed on String.
 * Because of that mismatch, every constructor converts its input before handing it to the base.
 */
package com.dradenor.suite.view.wicket.dojo.attribute;

import com.dradenor.suite.view.wicket.dojo.attribute.base.BaseAttributeModifier;
import com.dradenor.suite.view.wicket.models.IValueHolder;

import org.apache.wicket.model.IModel;

public class CheckedAttributeWriter extends BaseAttributeModifier<String>
{
// ------------------------------ FIELDS ------------------------------

    public static final String ATTRIBUTE = "checked"; //$NON-NLS-1$


// --------------------------- CONSTRUCTORS ---------------------------

    public CheckedAttributeWriter(final IModel<Boolean> valueModel)
    {
        // removeAttributeIfFalseAdapter must be a static helper reachable from the base, since
        // Java allows no instance call inside a super argument. It turns the Boolean model, holder
        // or value into what the String-typed superclass takes.
        super(ATTRIBUTE, removeAttributeIfFalseAdapter(valueModel));
    }

    public CheckedAttributeWriter(final IValueHolder<Boolean> valueHolder)
    {
        super(ATTRIBUTE, removeAttributeIfFalseAdapter(valueHolder));
    }

    public CheckedAttributeWriter(final Boolean value)
    {
        super(ATTRIBUTE, removeAttributeIfFalseAdapter(value));
    }
}
