/*
 * Pairs the attribute name "entityClass" with a string value source, and BaseAttributeModifier
 * performs the write.
 */
package com.dradenor.suite.view.wicket.dojo.attribute;

import com.dradenor.suite.view.wicket.dojo.attribute.base.BaseAttributeModifier;
import com.dradenor.suite.view.wicket.models.IValueHolder;

import org.apache.wicket.model.IModel;

public class EntityClassAttributeWriter extends BaseAttributeModifier<String>
{
// ------------------------------ FIELDS ------------------------------

    public static final String ATTRIBUTE = "entityClass"; //$NON-NLS-1$

// --------------------------- CONSTRUCTORS ---------------------------

    public EntityClassAttributeWriter(final IModel<String> valueModel)
    {
        // The three overloads accept a Wicket model, an IValueHolder or a fixed string. Otherwise
        // they are identical, each passing ATTRIBUTE together with the source.
        super(ATTRIBUTE, valueModel);
    }

    public EntityClassAttributeWriter(final IValueHolder<String> valueHolder)
    {
        super(ATTRIBUTE, valueHolder);
    }

    public EntityClassAttributeWriter(final String value)
    {
        super(ATTRIBUTE, value);
    }
}
