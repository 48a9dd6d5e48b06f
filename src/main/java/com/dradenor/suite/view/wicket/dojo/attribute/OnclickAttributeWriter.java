package com.dradenor.suite.view.wicket.dojo.attribute;

import com.dradenor.suite.view.wicket.dojo.attribute.base.BaseAttributeModifier;
import com.dradenor.suite.view.wicket.models.IValueHolder;

import org.apache.wicket.model.IModel;

/**
 * Writes the "onClick" attribute, whose value is JavaScript code and is written without markup
 * escaping.
 */
public class OnclickAttributeWriter extends BaseAttributeModifier<String>
{
// ------------------------------ FIELDS ------------------------------

    public static final String ATTRIBUTE = "onClick"; //$NON-NLS-1$

// --------------------------- CONSTRUCTORS ---------------------------

    public OnclickAttributeWriter(final IModel<String> valueModel)
    {
        super(ATTRIBUTE, valueModel);
        // Escaping is turned off because the value is script code; every constructor must repeat
        // this call, since the base constructor does not make it.
        setShouldReplaceEscapeMarkupCharacters(false);
    }

    public OnclickAttributeWriter(final IValueHolder<String> valueHolder)
    {
        super(ATTRIBUTE, valueHolder);
        // Same as the model constructor: the script value is written without markup escaping.
        setShouldReplaceEscapeMarkupCharacters(false);
    }

    public OnclickAttributeWriter(final String value)
    {
        super(ATTRIBUTE, value);
        // Same as the other constructors: the script value is written without markup escaping.
        setShouldReplaceEscapeMarkupCharacters(false);
    }
// --------------------- GETTER / SETTER METHODS ---------------------

    /**
     * Verify if the value of the attribute should be set default inside quotation marks or not
     * <p/>
     * Some attribute values consists of declarative JavaScript code which should not be embedded in quotation marks (for example
     * "onclick" or "onload" attributes).
     * <p/>
     * This method has been adapted to return <code>true</code>, since the attribute "onclick" should not be embedded inside
     * quotation marks.
     *
     * @return true
     */
    @Override
    public boolean isValueAFunction()
    {
        // Together with disabled escaping, this makes the value be written as code rather than as
        // quoted text.
        return true;
    }
}
