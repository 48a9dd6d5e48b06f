/*
 * Main-frame form that submits itself over Ajax on an "ajaxAction" event and redraws itself after
 * the submit, whether it succeeds or fails.
 */
package com.dradenor.suite.view.wicket.mainframe.form;

import com.dradenor.suite.view.model.mainframe.IMainFrame;
import com.dradenor.suite.view.wicket.behavior.ajax.submit.SubmittingAjaxBehavior;
import com.dradenor.suite.view.wicket.mainframe.form.base.WForm;

import org.apache.wicket.ajax.AjaxRequestTarget;

public class WMainForm extends WForm {

	public WMainForm(final String id, final IMainFrame mainFrame) {
		super(id, mainFrame);
		// The event handler is only the callback URL, so client code calls it directly. Both
		// onSubmit and onError add the actual form to the target, so it is re-rendered either way.
		add(new SubmittingAjaxBehavior("ajaxAction", this) {

			@Override
			protected CharSequence getEventHandler() {
				return getCallbackUrl();
			}

			@Override
			protected void onSubmit(final AjaxRequestTarget target) {
				target.addComponent(getActualForm());
			}

			@Override
			protected void onError(final AjaxRequestTarget target) {
				target.addComponent(getActualForm());
			}
		});
		// Asks the properties aggregator to ignore the behavior's event name.
		getPropertiesAggregator().ignoreProperties("ajaxAction");
	}
	
	/**
	 * Returns true without validating or updating models when no button submitted the form.
	 */
	@Override
	public boolean process() {
		// Without a submitting button there is nothing to process
		return findSubmittingButton() == null ? true : super.process();
	}
}
