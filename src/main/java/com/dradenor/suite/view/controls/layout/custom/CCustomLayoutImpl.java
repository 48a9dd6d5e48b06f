/*
 * A controls container that renders with the chapter Dojo type but wraps its children in a
 * WCustomLayout. The custom layout name is stored on that wrapped component, so both the getter
 * and the setter pass through it.
 */
package com.dradenor.suite.view.controls.layout.custom;

import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.layout.base.CAutoControlsContainerImpl;
import com.dradenor.suite.view.wicket.dojo.DojoType;

public class CCustomLayoutImpl extends CAutoControlsContainerImpl<CMControl> implements CMCustomLayout<CMControl>{

    public CCustomLayoutImpl(String wicketId) {
        super(wicketId, DojoType.CHAPTER.getName());
    }

    public CCustomLayoutImpl() {
        this("control");
    }

    /**
     * Creating a WCustomLayout here is what makes the casts in the name accessors below hold.
     */
    @Override
    protected WCustomLayout<CMControl> createWrappedComponent(String wicketId) {
        return new WCustomLayout<CMControl>(wicketId, new ControlsContainerModel());
    }

    /**
     * Stores the name on the wrapped component rather than on this control, then returns this so
     * calls can be chained.
     */
    @Override
    public CMCustomLayout<CMControl> setCustomLayoutName(String customLayoutName) {
        ((WCustomLayout)getWrappedComponent()).setCustomLayoutName(customLayoutName);
        return this;
    }

    @Override
    public String getCustomLayoutName() {
        return ((WCustomLayout)getWrappedComponent()).getCustomLayoutName();
    }
}
