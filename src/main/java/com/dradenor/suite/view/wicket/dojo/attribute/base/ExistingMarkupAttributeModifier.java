package com.dradenor.suite.view.wicket.dojo.attribute.base;

/**
 * Appender behavior to handle attributes that exist in the original markup -
 * e.g. style for the DIV elements.
 * 
 */
public class ExistingMarkupAttributeModifier extends BaseAttributeAppender<String> {

	protected static final String[] REFERENCING_ATTRIBUTE_NAMES = { "href", "src", "background" };

	public ExistingMarkupAttributeModifier(final String attributeName) {
		// Both the value and the separator are empty, so the appended result is mostly the text
		// already in the markup.
		super(attributeName, "", "");

		// Only href, src and background get the context path prefix. The name match ignores case,
		// and a null name throws NullPointerException.
		if (isReferencingAttribute(attributeName)) {
			addTransformation(new RelativePathPrefixTransformation());
		}
	}

	protected boolean isReferencingAttribute(final String attributeName) {
		for (String name : REFERENCING_ATTRIBUTE_NAMES) {
			if (attributeName.equalsIgnoreCase(name)) {
				return true;
			}
		}
		return false;
	}

}
