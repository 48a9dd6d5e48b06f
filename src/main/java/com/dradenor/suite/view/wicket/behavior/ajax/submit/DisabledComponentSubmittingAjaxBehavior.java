/*
 * Variant of SubmittingAjaxBehavior that still emits its Ajax submit handler when the host
 * component is disabled. It implements Wicket's IIgnoreDisabledComponentBehavior, and
 * onComponentTag writes the event attribute directly.
 */
package com.dradenor.suite.view.wicket.behavior.ajax.submit;

import org.apache.wicket.behavior.IIgnoreDisabledComponentBehavior;
import org.apache.wicket.markup.ComponentTag;
import org.apache.wicket.markup.html.form.Form;

public class DisabledComponentSubmittingAjaxBehavior extends SubmittingAjaxBehavior implements IIgnoreDisabledComponentBehavior {

	/**
	 * This constructor internally invokes the
	 * {@link SubmittingAjaxBehavior#SubmittingAjaxBehavior(String, Form)} constructor.
	 */
	public DisabledComponentSubmittingAjaxBehavior(final String targetAttributeName, final Form submittedForm) {
		super(targetAttributeName, submittedForm);
	}

	/**
	 * This constructor internally invokes the
	 * {@link SubmittingAjaxBehavior#SubmittingAjaxBehavior(String)} constructor.
	 */
	public DisabledComponentSubmittingAjaxBehavior(final String targetAttributeName) {
		super(targetAttributeName);
	}

	/**
	 * Writes the event handler regardless of whether the component is enabled.
	 */
	protected void onComponentTag(final ComponentTag tag) {
		// The attribute name is the event, for example "onclick". The value is getEventHandler's
		// script, which still throws IllegalStateException if no form can be found.
		tag.put(getEvent(), getEventHandler());
	}
}
