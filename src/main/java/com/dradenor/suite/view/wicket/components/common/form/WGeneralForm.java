/*
 * Provides a Wicket form that records the component that submitted it on the outermost enclosing
 * form of its own type. It notifies registered lifecycle listeners around rendering, and collects
 * behaviour properties into a Dojo aggregator that is attached to the form tag. On submission,
 * handleMultiPart first clears the root form's submitting component, then accepts only POST web
 * requests, or other requests that carry a "_version_" parameter, before letting WEditable
 * children react. process then stores the submitting component on the root form before the default
 * processing runs.
 */
package com.dradenor.suite.view.wicket.components.common.form;

import com.dradenor.suite.view.wicket.components.common.IComponent;
import com.dradenor.suite.view.wicket.components.common.IComponentLifecycleListener;
import com.dradenor.suite.view.wicket.components.common.editable.WEditable;
import com.dradenor.suite.view.wicket.dojo.behavior.DojoPropertiesAggregator;
import com.dradenor.suite.view.wicket.dojo.behavior.IPropertiesAggregator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.wicket.Component;
import org.apache.wicket.Request;
import org.apache.wicket.behavior.IBehavior;
import org.apache.wicket.markup.ComponentTag;
import org.apache.wicket.markup.html.form.Form;
import org.apache.wicket.markup.html.form.FormComponent;
import org.apache.wicket.markup.html.form.IFormSubmittingComponent;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.Model;
import org.apache.wicket.protocol.http.WebRequest;

public class WGeneralForm<MO> extends Form<MO> implements IComponent {

    /**
     * Returned by getValidatorKeyPrefix, so subclasses can change the prefix by overriding that
     * getter instead of this constant.
     */
    public static final String VALIDATOR_KEY_PREFIX = "#VKP#";

    /**
     * Defaults to true and is only read and written through its accessors; nothing in this class
     * consults it.
     */
    private boolean validationRequired = true;
    /**
     * In practice only the root form's copy is meaningful, because nested forms write through
     * getRootForm().
     */
    private IFormSubmittingComponent submittingComponent;

    private final DojoPropertiesAggregator dojoPropertiesAggregator;

    private final List<IComponentLifecycleListener> lifecycleListeners = new ArrayList<>();

    public WGeneralForm(String wicketId, IModel<MO> model) {
        super(wicketId, model);

        // The aggregator skips the method, action and enctype attributes, which Wicket's Form
        // writes on the tag itself.
        dojoPropertiesAggregator = new DojoPropertiesAggregator()
                .ignoreProperties("method", "action", "enctype");
    }

    public WGeneralForm(String wicketId) {
        // Unchecked cast of a raw Model holding null, so the form starts with no model object.
        this(wicketId, (IModel<MO>) new Model());
    }

    @Override
    public Component add(final IBehavior... behavior) {
        // Superclass registration comes first so the behaviours are attached before the aggregator
        // reads their properties.
        super.add(behavior);
        dojoPropertiesAggregator.retrievePropertiesInfo(behavior);
        return this;
    }

    @Override
    public IComponent addLifecycleListener(IComponentLifecycleListener listener) {
        lifecycleListeners.add(listener);
        return this;
    }

    protected List<IComponentLifecycleListener> getLifecycleListeners() {
        // Read-only view; listeners can only be added through addLifecycleListener.
        return Collections.unmodifiableList(lifecycleListeners);
    }

    /**
     * Returning true makes Wicket run onBeforeRender even while the form is hidden, so listeners
     * are notified for invisible forms too.
     */
    protected boolean callOnBeforeRenderIfNotVisible() {
        return true;
    }

    @Override
    protected void onBeforeRender() {
        // Listeners run before super.onBeforeRender, so any state they change is in place when the
        // children are prepared for rendering.
        for (IComponentLifecycleListener lifecycleListener : getLifecycleListeners()) {
            lifecycleListener.onBeforeRendering();
        }

        super.onBeforeRender();
    }

    @Override
    protected void onAfterRender() {
        // Reversed order: the form finishes its own after-render work before the listeners are
        // told.
        super.onAfterRender();

        for (IComponentLifecycleListener lifecycleListener : getLifecycleListeners()) {
            lifecycleListener.onAfterRendering();
        }
    }

    /**
     * @return validator key prefix
     */
    public String getValidatorKeyPrefix() {
        return VALIDATOR_KEY_PREFIX;
    }

    @Override
    protected boolean handleMultiPart() {
        // Clears any submitter left from an earlier request before this one is examined.
        getRootForm().setSubmittingComponent(null);
        if (super.handleMultiPart()) {
            final Request request = getRequest();
            if (request instanceof WebRequest) {
                WebRequest webRequest = (WebRequest) request;
                // A GET or any other non-POST web request makes this return false, and the hook
                // below is not called.
                if (!"post".equalsIgnoreCase(webRequest.getHttpServletRequest().getMethod())) {
                    return false;
                }
            } else if (request.getParameter("_version_") == null) {
                return false;
            }
            onBeforeFormSubmissionProcessing();
            return true;
        }
        return false;
    }

    @Override
    public void process(IFormSubmittingComponent submittingComponent) {
        getRootForm().setSubmittingComponent(submittingComponent);
        super.process(submittingComponent);
    }

    /**
     * Get the root form. If the form is nested inside a another form (or
     * several levels deep), then this method will return the outer most form.
     * If this form is not nested in another form, then this form is returned.
     *
     * @return root form
     */
    public WGeneralForm<?> getRootForm() {
        // Walks up through ancestors of type WGeneralForm only; plain Form ancestors are passed
        // over. Example: inner inside middle inside outer yields middle, then outer, then null, so
        // outer is returned.
        WGeneralForm<?> parentForm = this;
        WGeneralForm<?> resultForm;
        do {
            resultForm = parentForm;
            parentForm = (WGeneralForm<?>) resultForm.findParent(WGeneralForm.class);
        } while (parentForm != null);

        return resultForm;
    }

    /**
     * Called before default form submission processing.
     */
    protected void onBeforeFormSubmissionProcessing() {
        // The post-order visit reaches nested components before their parents.
        visitFormComponentsPostOrder(new FormComponent.AbstractVisitor() {
            @Override
            protected void onFormComponent(FormComponent<?> formComponent) {
                if (formComponent instanceof WEditable) {
                    ((WEditable) formComponent).onFormSubmitted();
                }
            }
        });
    }

    public final String getHiddenInputId() {
        // Public, final access to Form's protected getHiddenFieldId.
        return getHiddenFieldId();
    }

    protected void convertInput() {
        visitFormComponentsPostOrder(new FormComponent.AbstractVisitor() {
            @Override
            protected void onFormComponent(FormComponent<?> formComponent) {
                // The check applies to the form that owns each component, not to the component
                // itself, so components of a disabled or hidden nested form are skipped.
                if (formComponent instanceof WEditable) {
                    final Form<?> form = formComponent.getForm();
                    if (form.isEnabled() && form.isEnableAllowed() && form.isVisibleInHierarchy()) {
                        ((WEditable) formComponent).convertInput();
                    }
                }
            }
        });
    }

    public boolean isValidationRequired() {
        return validationRequired;
    }

    public void setValidationRequired(boolean validationRequired) {
        this.validationRequired = validationRequired;
    }

    /**
     * Intentionally does nothing for forms.
     */
    @Override
    public void setActive(boolean active) {
    }

    @Override
    protected final void onComponentTag(final ComponentTag tag) {
        super.onComponentTag(tag);

        // Runs after super.onComponentTag so the attributes already on the tag can be split into
        // the aggregator before it is added as a tag behaviour.
        dojoPropertiesAggregator.splitExistingProperties(tag);
        tag.addBehavior(dojoPropertiesAggregator);
    }

    public final IPropertiesAggregator getPropertiesAggregator() {
        return dojoPropertiesAggregator;
    }

	/**
	 * Accepts null; handleMultiPart relies on this to reset the value.
	 */
	public void setSubmittingComponent(IFormSubmittingComponent submittingComponent) {
		this.submittingComponent = submittingComponent;
	}

	public final IFormSubmittingComponent getSubmittingComponent() {
		return submittingComponent;
	}
}
