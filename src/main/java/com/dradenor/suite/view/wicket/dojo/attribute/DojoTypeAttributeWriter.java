package com.dradenor.suite.view.wicket.dojo.attribute;

import com.dradenor.suite.view.wicket.dojo.attribute.base.BaseAttributeModifier;
import com.dradenor.suite.view.wicket.models.IValueHolder;

import org.apache.wicket.model.IModel;

/**
 * Writes the "data-dojo-type" attribute to a tag.
 */
public class DojoTypeAttributeWriter extends BaseAttributeModifier<String>
{
// ------------------------------ FIELDS ------------------------------

    public static final String ATTRIBUTE = "data-dojo-type"; //$NON-NLS-1$


// --------------------------- CONSTRUCTORS ---------------------------

    public DojoTypeAttributeWriter(final IModel<String> valueModel)
    {
        // All three constructors use the same attribute name; isAttributeIsolated below keeps this
        // attribute apart from other modifiers.
        super(ATTRIBUTE, valueModel);
    }

    public DojoTypeAttributeWriter(final IValueHolder<String> valueHolder)
    {
        super(ATTRIBUTE, valueHolder);
    }

    public DojoTypeAttributeWriter(final String value)
    {
        super(ATTRIBUTE, value);
    }
// --------------------- GETTER / SETTER METHODS ---------------------

    /**
     * The "data-dojo-type" attribute is written by this attributeModifier on its own,
     * not mixed with other attributeModifiers.
     *
     * @return true
     */
    @Override
    public boolean isAttributeIsolated()
    {
        // Returning false would let this attribute be combined with the output of other modifiers.
        return true;
    }
}
