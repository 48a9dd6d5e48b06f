/*
 * Binds a submit link to an IButton held as its model object. Submitting calls the button's click,
 * and the button decides whether default form processing runs. Like the form, it notifies
 * lifecycle listeners before and after rendering, and setActive maps directly to the enabled
 * state.
 */
package com.dradenor.suite.view.wicket.components.common.submitable;

import com.dradenor.suite.view.model.controls.button.base.IButton;
import com.dradenor.suite.view.wicket.components.common.IComponent;
import com.dradenor.suite.view.wicket.components.common.IComponentLifecycleListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.wicket.model.Model;

/**
 * Component specific for button type submitting
 *
 * @param <B> possible button model type
 */
public class WSubmitting<B extends IButton> extends WOptionalMarkupSubmitter<B> implements IComponent {

    private final List<IComponentLifecycleListener> lifecycleListeners = new ArrayList<>();

    protected WSubmitting(String wicketId, boolean hasAssociatedMarkup) {
        // Starts with an empty Model; getButton returns null until the button is set as the
        // default model object, and handleSubmit and getDefaultFormProcessing both need it set.
        super(wicketId, new Model(), hasAssociatedMarkup);
    }

    public WSubmitting(String wicketId) {
        this(wicketId, false);
    }

    @Override
    protected boolean callOnBeforeRenderIfNotVisible() {
        // Lets listeners run in onBeforeRender even while the component is hidden.
        return true;
    }

    @Override
    protected void onBeforeRender() {
        for (IComponentLifecycleListener lifecycleListener : getLifecycleListeners()) {
            lifecycleListener.onBeforeRendering();
        }

        super.onBeforeRender();
    }

    @Override
    protected void onAfterRender() {
        super.onAfterRender();

        for (IComponentLifecycleListener lifecycleListener : getLifecycleListeners()) {
            lifecycleListener.onAfterRendering();
        }
    }

    @Override
    protected void handleSubmit() {
        getButton().click();
    }

    @Override
    public boolean getDefaultFormProcessing() {
        // Wicket asks this during submission; when the button answers false, onSubmit runs without
        // the form being validated or updating its models.
        return getButton().shouldProcessFormOnSubmit();
    }

    public final B getButton() {
        // Unchecked cast of whatever default model object is set.
        return (B) getDefaultModelObject();
    }

    @Override
    public IComponent addLifecycleListener(IComponentLifecycleListener listener) {
        lifecycleListeners.add(listener);
        return this;
    }

    protected List<IComponentLifecycleListener> getLifecycleListeners() {
        return Collections.unmodifiableList(lifecycleListeners);
    }

    @Override
    public void setActive(boolean active) {
        // Active maps to enabled, so an inactive button also ignores submits through onSubmit.
        setEnabled(active);
    }
}
