package com.dradenor.suite.view.wicket.dojo.attribute;

import com.dradenor.suite.view.wicket.dojo.attribute.base.BaseAttributeModifier;
import com.dradenor.suite.view.wicket.models.IValueHolder;

import org.apache.wicket.model.IModel;

/**
 * Writes the "dradenorRole" attribute to a tag from a model, a value holder or a fixed string.
 */
public class DradenorRoleAttributeWriter extends BaseAttributeModifier<String>
{
// ------------------------------ FIELDS ------------------------------

    public static final String ATTRIBUTE = "dradenorRole"; //$NON-NLS-1$

// --------------------------- CONSTRUCTORS ---------------------------

    public DradenorRoleAttributeWriter(final IModel<String> valueModel)
    {
        super(ATTRIBUTE, valueModel);
    }

    public DradenorRoleAttributeWriter(final IValueHolder<String> valueHolder)
    {
        super(ATTRIBUTE, valueHolder);
    }

    public DradenorRoleAttributeWriter(final String value)
    {
        super(ATTRIBUTE, value);
    }
}
