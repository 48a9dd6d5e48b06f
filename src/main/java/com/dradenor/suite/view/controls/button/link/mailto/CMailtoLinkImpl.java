/*
 * Renders the email address held in the control's model as a plain anchor tag. The constructor
 * attaches an href modifier that reads the model each time it is evaluated. The component built by
 * createWrappedComponent writes the translated caption as the tag body. Both href and body are
 * therefore computed at render time, so later model or caption changes show up without rebuilding
 * the component.
 */
package com.dradenor.suite.view.controls.button.link.mailto;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.view.controls.base.CControlImpl;
import com.dradenor.suite.view.wicket.components.common.WComponent;
import com.dradenor.suite.view.wicket.dojo.attribute.base.BaseAttributeModifier;
import com.dradenor.suite.view.wicket.models.IValueHolder;
import com.dradenor.suite.view.wicket.utils.WicketUtility;

import org.apache.wicket.markup.ComponentTag;
import org.apache.wicket.markup.MarkupStream;
import org.apache.wicket.util.string.Strings;

/**
 * Simple implementation of CMailtoLink without Dojo.
 */
public class CMailtoLinkImpl extends CControlImpl<String, WComponent<String>> implements CMailtoLink {

	/**
	 * Defaults to a new empty label, so getCaption() returns a non-null value until setCaption is
	 * given null.
	 */
	private TranslatableLabel caption = new TranslatableLabel();

	public CMailtoLinkImpl(final String wicketId) {
		// The base control is handed a null Dojo type name.
		super(wicketId, null);

		getWrappedComponent().add(new BaseAttributeModifier("href", new IValueHolder<String>() {

			@Override
			public String getValue() {
				final String emailAddress = getObjectFromModel();
				return (Strings.isEmpty(emailAddress)) ? "VA_REMOVE" : "mailto:" + emailAddress;
			}

		}));
	}

	public CMailtoLinkImpl() {
		this("control");
	}

	@Override
	protected WComponent<String> createWrappedComponent(final String wicketId) {
		final WComponent<String> result = new WComponent<String>(wicketId) {

			@Override
			protected void onComponentTagBody(final MarkupStream markupStream, final ComponentTag openTag) {
				// The current caption is translated on each render, and markup characters are
				// escaped so they appear as text.
				replaceComponentTagBody(markupStream, openTag,
						WicketUtility.replaceEscapeMarkupCharacters(getCaption().getTranslation()));
			}
		};

		// Rendered as an anchor, the element that gives the href attribute its link meaning.
		result.setTagName("a");

		return result;
	}

	@Override
	public CMailtoLink setCaption(final TranslatableLabel caption) {
		// The caption is only read when the body renders, so setting it after construction still
		// takes effect.
		this.caption = caption;
		return this;
	}

	@Override
	public TranslatableLabel getCaption() {
		return caption;
	}

}
