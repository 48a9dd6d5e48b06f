/*
 * Feeds a string value source into BaseAttributeAppender for the HTML "class" attribute, always
 * with the same separator. It does not use the plain modifier base that the sibling writers use.
 */
package com.dradenor.suite.view.wicket.dojo.attribute;

import com.dradenor.suite.view.wicket.dojo.attribute.base.BaseAttributeAppender;
import com.dradenor.suite.view.wicket.models.IValueHolder;

import org.apache.wicket.model.IModel;

public class ClassAttributeWriter extends BaseAttributeAppender<String>
{
// ------------------------------ FIELDS ------------------------------

    public static final String ATTRIBUTE = "class"; //$NON-NLS-1$

    /**
     * A single space, the character HTML uses between class names in a class list. All three
     * constructors give the appender this same delimiter.
     */
    public static final String VALUES_SEPARATOR = " "; //$NON-NLS-1$

// --------------------------- CONSTRUCTORS ---------------------------

    public ClassAttributeWriter(final IModel<String> valueModel)
    {
        super(ATTRIBUTE, valueModel, VALUES_SEPARATOR);
    }

    public ClassAttributeWriter(final IValueHolder<String> valueHolder)
    {
        super(ATTRIBUTE, valueHolder, VALUES_SEPARATOR);
    }

    public ClassAttributeWriter(final String value)
    {
        super(ATTRIBUTE, value, VALUES_SEPARATOR);
    }
}
