/*
 * A controls container component that keeps a custom layout name and reports that same name as its
 * variation. Apart from that it behaves like its parent.
 */
package com.dradenor.suite.view.controls.layout.custom;

import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.layout.base.WControlsContainer;

import java.util.List;

import org.apache.wicket.MarkupContainer;
import org.apache.wicket.model.IModel;

public class WCustomLayout<C extends CControl> extends WControlsContainer<C> {

    /**
     * Stays null until set, so the getter and getVariation return null until then.
     */
    private String customLayoutName;

    public WCustomLayout(String wicketId, IModel<List<C>> model) {
        super(wicketId, model);
    }


    /**
     * The variation is the custom layout name itself, so changing the name also changes the
     * variation.
     */
    public String getVariation() {
        return getCustomLayoutName();
    }

    /**
     * Only calls the parent, so the internal components are the same as in WControlsContainer.
     */
    @Override
    protected void addInternalComponents(MarkupContainer container) {
        super.addInternalComponents(container);
    }

    public WCustomLayout setCustomLayoutName(String customLayoutName) {
        this.customLayoutName = customLayoutName;
        return this;
    }

    public String getCustomLayoutName() {
        return customLayoutName;
    }
}
