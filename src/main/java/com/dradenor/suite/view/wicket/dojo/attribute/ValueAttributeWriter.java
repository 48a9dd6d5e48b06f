/*
 * Writes the "value" attribute from a source of any type ValueType. Unlike most of the string
 * writers, each constructor also passes false to setShouldReplaceEscapeMarkupCharacters once the
 * base is built.
 */
package com.dradenor.suite.view.wicket.dojo.attribute;

import com.dradenor.suite.view.wicket.dojo.attribute.base.BaseAttributeModifier;
import com.dradenor.suite.view.wicket.models.IValueHolder;

import org.apache.wicket.model.IModel;

/**
 * The type parameter is passed straight through to BaseAttributeModifier, so the value keeps its
 * own type rather than being turned into a String here.
 */
public class ValueAttributeWriter<ValueType> extends BaseAttributeModifier<ValueType>
{
// ------------------------------ FIELDS ------------------------------

    public static final String ATTRIBUTE = "value"; //$NON-NLS-1$

// --------------------------- CONSTRUCTORS ---------------------------

    public ValueAttributeWriter(final IModel<ValueType> valueModel)
    {
        super(ATTRIBUTE, valueModel);
        // This call has to follow super, because Java requires the superclass constructor to run
        // first. It is repeated in all three constructors, so any new overload must repeat it to
        // behave the same way.
        setShouldReplaceEscapeMarkupCharacters(false);
    }

    public ValueAttributeWriter(final IValueHolder<ValueType> valueHolder)
    {
        super(ATTRIBUTE, valueHolder);
        setShouldReplaceEscapeMarkupCharacters(false);
    }

    public ValueAttributeWriter(final ValueType value)
    {
        super(ATTRIBUTE, value);
        setShouldReplaceEscapeMarkupCharacters(false);
    }
}
