/*
 * Submits a form through Ajax when a markup event fires, then refreshes the components that an
 * action descriptor names. getEventHandler builds a wicketSubmitFormById call for the form given
 * in the constructor or found above the component. onEvent processes the root form and dispatches
 * to onSubmit or onError. Both pass the descriptor's component references to
 * handleRelatedComponents, which resolves them into the Ajax target or falls back to re-rendering
 * the root form. By default there is no descriptor, so errors re-render the root form and success
 * adds nothing.
 */
package com.dradenor.suite.view.wicket.behavior.ajax.submit;

import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.view.exception.handler.ExceptionHandler;
import com.dradenor.suite.view.exception.handler.IExceptionHandler;
import com.dradenor.suite.view.model.common.action.descriptor.IActionDescriptor;
import com.dradenor.suite.view.model.components.common.reference.DialogReference;
import com.dradenor.suite.view.model.components.common.reference.GridPanelBoxesReference;
import com.dradenor.suite.view.model.components.common.reference.GridPanelFilterBoxReference;
import com.dradenor.suite.view.model.components.common.reference.GridPanelSearchBoxReference;
import com.dradenor.suite.view.model.components.common.reference.IViewComponentReference;
import com.dradenor.suite.view.model.components.common.reference.PageReference;
import com.dradenor.suite.view.wicket.application.request.target.ajax.SRMAjaxRequestTarget;
import com.dradenor.suite.view.wicket.behavior.IAttributeWriter;
import com.dradenor.suite.view.wicket.page.base.WBasePage;
import com.dradenor.suite.view.wicket.utils.components.resolver.IViewComponentResolver;
import com.dradenor.suite.view.wicket.utils.components.resolver.ViewComponentResolver;

import java.util.Arrays;
import java.util.List;

import org.apache.wicket.Component;
import org.apache.wicket.Page;
import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.ajax.form.AjaxFormSubmitBehavior;
import org.apache.wicket.markup.html.form.Form;
import org.apache.wicket.markup.html.form.IFormSubmittingComponent;
import org.apache.wicket.util.string.AppendingStringBuffer;

public class SubmittingAjaxBehavior extends AjaxFormSubmitBehavior implements IAttributeWriter {

	/**
	 * A static logger shared by all instances, and also handed to the fallback ExceptionHandler.
	 */
	protected static Logger logger = Log.getLogger(SubmittingAjaxBehavior.class);

	/**
	 * Reported by isAttributeIsolated; it stays false until setAttributeIsolated changes it.
	 */
	private boolean isolated;

	/**
	 * An explicit form, or null, in which case getActualForm searches the component's hierarchy.
	 */
	private Form submittedForm;

	/**
	 * Each behavior instance has its own resolver, reached through getComponentResolver so that
	 * subclasses can substitute another.
	 */
	private final IViewComponentResolver componentResolver = new ViewComponentResolver();

	public SubmittingAjaxBehavior(final String targetAttributeName, final Form submittedForm) {
		super(targetAttributeName);
		this.submittedForm = submittedForm;
	}

	public SubmittingAjaxBehavior(final String targetAttributeName) {
		this(targetAttributeName, null);
	}

	/**
	 * @see com.dradenor.suite.view.wicket.behavior.IAttributeWriter#getAttributeName()
	 */
	@Override
	public final String getAttributeName() {
		// The attribute name is the event name given to the constructor.
		return getEvent();
	}

	/**
	 * Returns this so the call can be chained right after construction.
	 */
	public SubmittingAjaxBehavior setAttributeIsolated(final boolean isolated) {
		this.isolated = isolated;

		return this;
	}

	/**
	 * @see com.dradenor.suite.view.wicket.behavior.IAttributeWriter#isAttributeIsolated()
	 */
	@Override
	public boolean isAttributeIsolated() {
		return isolated;
	}

	/**
	 * @see com.dradenor.suite.view.wicket.behavior.IAttributeWriter#isValueAFunction()
	 */
	@Override
	public boolean isValueAFunction() {
		return true;
	}

	/**
	 * Subclasses return false to drop the trailing "return false;" from the handler.
	 */
	protected boolean shouldAppendReturnFalseToCallbackScript() {
		return true;
	}

	/**
	 * Throws IllegalStateException when no form was given and findForm returns null. The handler,
	 * submit, refresh and precondition paths all call this and fail in the same way.
	 */
	protected Form getActualForm() {
		if (submittedForm != null) {
			return submittedForm;
		}
		Form form = findForm();
		if (form == null) {
			throw new IllegalStateException(
					"form was not specified in the constructor and cannot be found in the hierarchy of the component this behavior is attached to");
		}
		return form;
	}

	@Override
	protected CharSequence getEventHandler() {
		final Form form = getActualForm();
		final String formId = form.getMarkupId();
		final CharSequence url = getCallbackUrl();

		// For form id "f1" and a button named "save", this starts as wicketSubmitFormById('f1',
		// '<callback url>', 'save' and generateCallbackScript completes the call.
		AppendingStringBuffer call = new AppendingStringBuffer("wicketSubmitFormById('").append(formId).append("', '")
				.append(url).append("', ");

		// Only submitting components send their input name, which tells the server which button
		// submitted; any other component sends null.
		if (getComponent() instanceof IFormSubmittingComponent) {
			String inputName = ((IFormSubmittingComponent) getComponent()).getInputName();
			call.append("'").append(inputName).append("' ");
		} else {
			call.append("null");
		}

		// throw away any trailing semicolons
		String eventHandler = generateCallbackScript(call).toString();
		while (eventHandler.endsWith(";")) {
			eventHandler = eventHandler.substring(0, eventHandler.length() - 1);
		}
		eventHandler += ";";
		if (shouldAppendReturnFalseToCallbackScript()) {
			eventHandler += " return false;";
		}

		return eventHandler;
	}

	@Override
	protected void onEvent(final AjaxRequestTarget target) {
		// This call sits outside the try, so a missing form propagates as IllegalStateException
		// instead of reaching the exception handler.
		final Form form = getActualForm();
		try {
			// Processing starts at the root form, so nested forms are processed with it.
			final Form rootForm = form.getRootForm();
			rootForm.onFormSubmitted();

			// When the form reports that it was not submitted, neither onSubmit nor onError runs.
			if (form.isSubmitted()) {
				if (form.hasError()) {
					onError(target);
				} else {
					onSubmit(target);

					// onSubmit can itself put errors on the form, and in that case onError runs
					// after it.
					if (form.hasError()) {
						onError(target);
					}
				}
			}
		} catch (Throwable t) {
			// Any throwable from processing, onSubmit or onError goes to the page's handler, after
			// which onError runs.
			getExceptionHandler().handle(t);
			onError(target);
		}
	}

	protected void onSubmit(final AjaxRequestTarget target) {
		final IActionDescriptor actionDescriptor = getActionDescriptor();
		if (actionDescriptor != null) {
			handleRelatedComponents(actionDescriptor.getRelatedComponentsOnSuccess(), target);
		}
	}

	protected void onError(final AjaxRequestTarget target) {
		final IActionDescriptor actionDescriptor = getActionDescriptor();
		if (actionDescriptor == null) {
			refreshPage(target);
		} else {
			handleRelatedComponents(actionDescriptor.getRelatedComponentsOnError(), target);
		}
	}

	/**
	 * Adds the root form to the target, so the whole root form and every form nested in it are
	 * re-rendered.
	 */
	protected void refreshPage(final AjaxRequestTarget target) {
		final Form form = getActualForm();
		final Form rootForm = form.getRootForm();
		target.addComponent(rootForm);
	}

	/**
	 * Subclasses override this. A null result makes onError refresh the root form and makes
	 * onSubmit do nothing.
	 */
	protected IActionDescriptor getActionDescriptor() {
		return null;
	}

	/**
	 * On a WBasePage this returns the main frame's handler; otherwise each call creates a new
	 * ExceptionHandler around the shared logger.
	 */
	protected IExceptionHandler getExceptionHandler() {
		IExceptionHandler result;

		final Page page = getComponent().getPage();
		if (page instanceof WBasePage) {
			result = ((WBasePage) page).getCurrentFrame().getMainFrame().getExceptionHandler();
		} else {
			result = new ExceptionHandler(logger);
		}

		return result;
	}

	protected IViewComponentResolver getComponentResolver() {
		return componentResolver;
	}

	/**
	 * References are handled in order. A PageReference or an unresolvable reference refreshes the
	 * root form and stops the loop, so later entries are skipped while components added earlier
	 * stay in the target.
	 */
	protected void handleRelatedComponents(final List<IViewComponentReference> relatedComponents,
			final AjaxRequestTarget requestTarget) {
		for (final IViewComponentReference componentReference : relatedComponents) {
			if (componentReference instanceof PageReference) {
				refreshPage(requestTarget);
				break;
			}

			if (componentReference instanceof DialogReference) {
				// A dialog's nested references are handled recursively, and a break inside that
				// call ends only the nested loop before the outer loop continues. On an
				// SRMAjaxRequestTarget,
				// setAutomaticallyReloadDisplayingDialogContentAllowed(false) is called first.
				final List<IViewComponentReference> dialogComponents = ((DialogReference) componentReference)
						.getComponents();

				if (!dialogComponents.isEmpty()) {
					if (requestTarget instanceof SRMAjaxRequestTarget) {
						((SRMAjaxRequestTarget) requestTarget).setAutomaticallyReloadDisplayingDialogContentAllowed(false);
					}

					handleRelatedComponents(dialogComponents, requestTarget);
				}

				continue;
			}

			// Expands into a search box reference and a filter box reference, which are handled
			// recursively.
			if (componentReference instanceof GridPanelBoxesReference) {
				handleRelatedComponents(Arrays.<IViewComponentReference>asList(new GridPanelSearchBoxReference(),
						new GridPanelFilterBoxReference()), requestTarget);
			} else {
				final Component resolvedComponent = getComponentResolver().resolve(componentReference);

				if (resolvedComponent == null) {
					// the related component cannot be resolved, so the complete page is refreshed
					refreshPage(requestTarget);
					break;
				}

				requestTarget.addComponent(resolvedComponent);
			}
		}
	}

	protected final void handleRelatedComponents(final IViewComponentReference relatedComponent,
			final AjaxRequestTarget requestTarget) {
		// Wraps a single reference in a one-element list.
		handleRelatedComponents(Arrays.<IViewComponentReference>asList(relatedComponent), requestTarget);
	}

	protected CharSequence getPreconditionScript() {
		// The script requires Wicket.$$ to pass for both this element and the form element, as in
		// "return Wicket.$$(this)&&Wicket.$$('f1')".
		return new StringBuilder("return Wicket.$$(this)&&Wicket.$$('").append(getActualForm().getMarkupId()).append("')")
				.toString();
	}
}
