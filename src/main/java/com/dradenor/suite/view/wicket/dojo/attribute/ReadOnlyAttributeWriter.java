/*
 * Writes the "readOnly" attribute from a Boolean source. Because the base is typed on String, each
 * constructor adapts the Boolean first.
 */
package com.dradenor.suite.view.wicket.dojo.attribute;

import com.dradenor.suite.view.wicket.dojo.attribute.base.BaseAttributeModifier;
import com.dradenor.suite.view.wicket.models.IValueHolder;

import org.apache.wicket.model.IModel;

public class ReadOnlyAttributeWriter extends BaseAttributeModifier<String>
{
// ------------------------------ FIELDS ------------------------------

    public static final String ATTRIBUTE = "readOnly"; //$NON-NLS-1$


// --------------------------- CONSTRUCTORS ---------------------------

    public ReadOnlyAttributeWriter(final IModel<Boolean> valueModel)
    {
        // removeAttributeIfFalseAdapter is called inside super(...), so it must be static. The
        // model, holder and plain Boolean forms each go through their matching form of the helper.
        super(ATTRIBUTE, removeAttributeIfFalseAdapter(valueModel));
    }

    public ReadOnlyAttributeWriter(final IValueHolder<Boolean> valueHolder)
    {
        super(ATTRIBUTE, removeAttributeIfFalseAdapter(valueHolder));
    }

    public ReadOnlyAttributeWriter(final Boolean value)
    {
        super(ATTRIBUTE, removeAttributeIfFalseAdapter(value));
    }
}
