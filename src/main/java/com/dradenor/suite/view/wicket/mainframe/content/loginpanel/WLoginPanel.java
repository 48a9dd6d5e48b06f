/*
 * Renders a login content panel that hides its title and data area and shows only a feedback area.
 * The feedback area covers six message levels. MAIL, LOGOUT and TIMEOUT each get their own filter
 * and their own CSS classes on their feedback panel. The other levels use the base filter and a
 * fixed class value.
 */
package com.dradenor.suite.view.wicket.mainframe.content.loginpanel;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.view.model.components.feedback.message.FeedbackMessageLevel;
import com.dradenor.suite.view.wicket.components.common.WHiddenComponent;
import com.dradenor.suite.view.wicket.dojo.attribute.ClassAttributeWriter;
import com.dradenor.suite.view.wicket.mainframe.components.feedback.WNewFeedback;
import com.dradenor.suite.view.wicket.mainframe.content.base.WBaseContentPanel;
import com.dradenor.suite.view.wicket.models.IValueHolder;

import java.util.Arrays;

import org.apache.wicket.Component;
import org.apache.wicket.feedback.FeedbackMessage;
import org.apache.wicket.feedback.IFeedbackMessageFilter;

@SuppressWarnings("serial")
public class WLoginPanel extends WBaseContentPanel {
    public WLoginPanel(final String wicketId) {
	super(wicketId);
	// Wicket then outputs only this panel's children, not its own wrapping tag.
	setRenderBodyOnly(true);
    }

    @Override
    protected Component createTitle(final String wicketId) {
	// The title slot is hidden, which fits getTitle returning an empty label.
	return new WHiddenComponent(wicketId);
    }

    @Override
    protected Component createFeedback(final String wicketId) {
	// One feedback panel is built per listed level, and each one passes through getMessageFilter
	// and createFeedbackPanel below.
	return new WNewFeedback(wicketId, Arrays.asList(FeedbackMessageLevel.INFO, FeedbackMessageLevel.WARNING,
		FeedbackMessageLevel.ERROR, FeedbackMessageLevel.LOGOUT, FeedbackMessageLevel.TIMEOUT, FeedbackMessageLevel.MAIL)) {
	    @Override
	    protected IFeedbackMessageFilter getMessageFilter(FeedbackMessageLevel messageLevel) {
		switch (messageLevel) {
		case MAIL:
		    return new IFeedbackMessageFilter() {
			public boolean accept(FeedbackMessage message) {
			    // A message must match this level's code and carry non-null text, so a MAIL-level
			    // message without text is not shown. LOGOUT and TIMEOUT below follow the same
			    // rule.
			    if (message.getLevel() == FeedbackMessageLevel.MAIL.getCode() && message.getMessage() != null) {
				return true;
			    } else {
				return false;
			    }
			}
		    };
		case LOGOUT:
		    return new IFeedbackMessageFilter() {
			public boolean accept(FeedbackMessage message) {
			    if (message.getLevel() == FeedbackMessageLevel.LOGOUT.getCode() && message.getMessage() != null) {
				return true;
			    } else {
				return false;
			    }
			}
		    };
		case TIMEOUT:
		    return new IFeedbackMessageFilter() {
			public boolean accept(FeedbackMessage message) {
			    if (message.getLevel() == FeedbackMessageLevel.TIMEOUT.getCode() && message.getMessage() != null) {
				return true;
			    } else {
				return false;
			    }
			}
		    };
		default:
		    // INFO, WARNING and ERROR keep the base class's filter.
		    return super.getMessageFilter(messageLevel);
		}
	    }

	    @Override
	    protected WFeedbackPanel createFeedbackPanel(String wicketId, final FeedbackMessageLevel messageLevel) {
		WFeedbackPanel feedbackPanel = super.createFeedbackPanel(wicketId, messageLevel);
		// The class value is computed in getValue, from the level captured when this panel was
		// created, rather than fixed at construction.
		feedbackPanel.add((new ClassAttributeWriter(new IValueHolder<String>() {
		    public String getValue() {
			switch (messageLevel) {
			case MAIL:
			    return "messagePaneMail messageGreen";
			case LOGOUT:
			    return "messagePaneLogged messageGreen";
			case TIMEOUT:
			    return "messagePaneSession messageGreen";
			default:
			    // This is the shared value for INFO, WARNING and ERROR panels.
			    return "VA_REMOVE";
			}
		    }
		})));
		return feedbackPanel;
	    }
	};
    }

    @Override
    protected Component createDataArea(String wicketId) {
	// The data area is hidden, so the feedback area is the only visible content.
	return new WHiddenComponent(wicketId);
    }

    @Override
    public TranslatableLabel getTitle() {
	// The title is an empty label, with no translation key.
	return new TranslatableLabel();
    }
}
