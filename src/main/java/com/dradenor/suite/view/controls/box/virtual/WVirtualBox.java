package com.dradenor.suite.view.controls.box.virtual;

import com.dradenor.suite.view.controls.layout.WMarkupAdapter;
import com.dradenor.suite.view.model.components.box.virtual.IVirtualBox;

import org.apache.wicket.Component;

/**
 * VirtualBox wrapped component implementation.
 *
 */
public class WVirtualBox extends WMarkupAdapter<IVirtualBox> {
    /**
     * Constructor of a box.
     * 
     * @param adaptingWicketId wicket id that will appear in the html file
     * @param adaptableComponent what gets adapted
     */
    public WVirtualBox(final String adaptingWicketId, final Component adaptableComponent) {
        super(adaptingWicketId, adaptableComponent);
    }

    /**
     * Visibility is taken from the model on each render, not from the component's own flag.
     */
    @Override
    public boolean isVisible() {
        return this.getBox().isVisible();
    }

    /**
     * Gets the model object for it as a strongly typed IVirtualBox.
     *
     * @return the model of type IVirtualBox
     */
    protected final IVirtualBox getBox() {
        return (IVirtualBox) this.getDefaultModelObject();
    }
}
