/*
 * Control whose model is a plain String, which it publishes unchanged as the dojo "text" attribute
 * of a bare WComponent. By default it uses the wiki-text dojo type.
 */
package com.dradenor.suite.view.controls.label.text.wiki;

import com.dradenor.suite.view.controls.base.CControlImpl;
import com.dradenor.suite.view.wicket.components.common.WComponent;
import com.dradenor.suite.view.wicket.dojo.DojoType;
import com.dradenor.suite.view.wicket.dojo.attribute.TextAttributeWriter;
import com.dradenor.suite.view.wicket.models.IValueHolder;

public class CWikiTextImpl extends CControlImpl<String, WComponent<String>> implements CWikiText {
	protected CWikiTextImpl(final String wicketId, final String dojoType) {
		super(wicketId, dojoType);

		// add necessary dojo attribute "text"
		getWrappedComponent().add(
				new TextAttributeWriter(
						new IValueHolder<String>() {
							@Override
							public String getValue() {
								// The model is read on every attribute write, so the attribute
								// follows the current value rather than the value at construction.
								return getObjectFromModel();
							}
						})
		);
	}

	public CWikiTextImpl(final String wicketId) {
		this(wicketId, DojoType.WIKI_TEXT.getName());
	}

	public CWikiTextImpl() {
		this("control");
	}

	@Override
	protected WComponent<String> createWrappedComponent(final String wicketId) {
		// Unlike CTextImpl, this method assigns no default model object.
		return new WComponent<String>(wicketId);
	}
}
