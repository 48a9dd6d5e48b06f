/*
 * Base panel that starts with an empty model and notifies registered lifecycle listeners around
 * rendering. Listeners run in the order they were added, before the superclass's before-render
 * work and after its after-render work. addLifecycleListener returns the component, so calls can
 * be chained.
 */
package com.dradenor.suite.view.wicket.components.common;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.wicket.model.Model;

public class WComponent<MO> extends WOptionalMarkupPanel<MO> implements IComponent {

    private final List<IComponentLifecycleListener> lifecycleListeners = new ArrayList<IComponentLifecycleListener>();

    protected WComponent(final String id, final boolean hasAssociatedMarkup) {
        // An empty Model is set first; WActions, for example, replaces it with setDefaultModel.
        super(id, new Model(), hasAssociatedMarkup);
    }

    public WComponent(final String id) {
        super(id, new Model());
    }

    protected boolean callOnBeforeRenderIfNotVisible() {
        return true;
    }

    @Override
    protected void onBeforeRender() {
        // Listeners run before the superclass, so any state they change is in place before
        // children render.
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
    public IComponent addLifecycleListener(final IComponentLifecycleListener lifecycleListener) {
        lifecycleListeners.add(lifecycleListener);
        return this;
    }

    protected List<IComponentLifecycleListener> getLifecycleListeners() {
        // A read-only view, so listeners can be added only through addLifecycleListener.
        return Collections.unmodifiableList(lifecycleListeners);
    }

    @Override
    public void setActive(boolean active) {
    }

}
