/*
 * Abstract error page that shows a translated title and subject, an optional message from the page
 * parameters and a link to the application home page, and sends an HTTP status chosen by the
 * subclass. The status is kept in a field and applied when the response is configured. The page is
 * marked as unversioned and as an error page.
 */
package com.dradenor.suite.view.wicket.page.error;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.view.wicket.utils.WicketUtility;

import org.apache.wicket.Component;
import org.apache.wicket.PageParameters;
import org.apache.wicket.markup.ComponentTag;
import org.apache.wicket.markup.MarkupStream;
import org.apache.wicket.markup.html.WebPage;
import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.markup.html.link.BookmarkablePageLink;
import org.apache.wicket.model.Model;

public abstract class WErrorPage extends WebPage {
	/**
	 * HTTP status code supplied by the subclass, such as 400.
	 */
	private final int responseStatus;

	protected WErrorPage(final TranslatableLabel title, int responseStatus, PageParameters parameters) {
		super(parameters);
		this.responseStatus = responseStatus;

		// Title and subject read the same label, and their models translate it at render time, not
		// at construction.
		add(createTitleComponent("title", title));
		add(createSubjectComponent("subject", title));
		add(createMessageComponent("message"));
		add(createHomePageLink("homePageLink"));
	}

	protected Component createTitleComponent(String wicketId, final TranslatableLabel title) {
		return new Label(wicketId, new Model<String>() {

			@Override
			public String getObject() {
				return title.getTranslation();
			}

		});
	}

	protected Component createSubjectComponent(String wicketId, final TranslatableLabel subject) {
		return new Label(wicketId, new Model<String>() {

			@Override
			public String getObject() {
				return subject.getTranslation();
			}

		});
	}

	protected Component createMessageComponent(String wicketId) {
		return new Label(wicketId, new Model<String>() {

			@Override
			public String getObject() {
				PageParameters pageParameters = getPageParameters();
				// If there are no parameters or no message key, the label is empty.
				if (pageParameters != null && pageParameters.containsKey("message")) {
					return pageParameters.getString("message");
				} else {
					return "";
				}
			}

		});
	}

	protected Component createHomePageLink(String wicketId) {
		final TranslatableLabel text = new TranslatableLabel("page.error.homePageLink.text");
		return new BookmarkablePageLink<Void>(wicketId, getApplication().getHomePage()) {
			@Override
			protected void onComponentTagBody(MarkupStream markupStream, ComponentTag openTag) {
				// The translated link text is escaped for markup before it replaces the link's tag
				// body.
				replaceComponentTagBody(markupStream, openTag,  WicketUtility.replaceEscapeMarkupCharacters(text.getTranslation()));
			}
		};
	}

	@Override
	protected void configureResponse() {
		super.configureResponse();
		// Set after the superclass has configured the response, so this status is the one sent.
		getWebRequestCycle().getWebResponse().getHttpServletResponse().setStatus(responseStatus);
	}

	@Override
	public boolean isVersioned() {
		return false;
	}

	@Override
	public boolean isErrorPage() {
		return true;
	}
}
