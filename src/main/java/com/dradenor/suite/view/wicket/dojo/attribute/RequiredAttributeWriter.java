/*
 * Writes the "required" attribute from a Boolean source through a String-typed base, which is why
 * every constructor adapts its argument before calling super.
 */
package com.dradenor.suite.view.wicket.dojo.attribute;

import com.dradenor.suite.view.wicket.dojo.attribute.base.BaseAttributeModifier;
import com.dradenor.suite.view.wicket.models.IValueHolder;

import org.apache.wicket.model.IModel;

public class RequiredAttributeWriter extends BaseAttributeModifier<String>
{
// ------------------------------ FIELDS ------------------------------

    public static final String ATTRIBUTE = "required"; //$NON-NLS-1$


// --------------------------- CONSTRUCTORS ---------------------------

    public RequiredAttributeWriter(final IModel<Boolean> valueModel)
    {
        // As with the other Boolean writers in this package, removeAttributeIfFalseAdapter is a
        // static helper that converts the model, holder or plain Boolean into what the base takes.
        super(ATTRIBUTE, removeAttributeIfFalseAdapter(valueModel));
    }

    public RequiredAttributeWriter(final IValueHolder<Boolean> valueHolder)
    {
        super(ATTRIBUTE, removeAttributeIfFalseAdapter(valueHolder));
    }

    public RequiredAttributeWriter(final Boolean value)
    {
        super(ATTRIBUTE, removeAttributeIfFalseAdapter(value));
    }
}
