/*
 * Writes the "selected" attribute from a Boolean source. The base is typed on String, so each
 * constructor passes its input through removeAttributeIfFalseAdapter.
 */
package com.dradenor.suite.view.wicket.dojo.attribute;

import com.dradenor.suite.view.wicket.dojo.attribute.base.BaseAttributeModifier;
import com.dradenor.suite.view.wicket.models.IValueHolder;

import org.apache.wicket.model.IModel;

public class SelectedAttributeWriter extends BaseAttributeModifier<String>
{
// ------------------------------ FIELDS ------------------------------

    public static final String ATTRIBUTE = "selected"; //$NON-NLS-1$

// --------------------------- CONSTRUCTORS ---------------------------

    public SelectedAttributeWriter(final IModel<Boolean> valueModel)
    {
        // The adapter call has to be static because it runs inside super(...). Each of the three
        // overloads uses the form of the helper that matches its source type.
        super(ATTRIBUTE, removeAttributeIfFalseAdapter(valueModel));
    }

    public SelectedAttributeWriter(final IValueHolder<Boolean> valueHolder)
    {
        super(ATTRIBUTE, removeAttributeIfFalseAdapter(valueHolder));
    }

    public SelectedAttributeWriter(final Boolean value)
    {
        super(ATTRIBUTE, removeAttributeIfFalseAdapter(value));
    }
}
