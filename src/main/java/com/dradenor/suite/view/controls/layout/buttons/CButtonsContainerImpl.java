/*
 * Container for buttons. It renders them through a WControlsContainer, tags the rendered element
 * with a dradenorAttachPoint="buttons" attribute, and hides that wrapper on each render whenever
 * the container holds no buttons.
 */
package com.dradenor.suite.view.controls.layout.buttons;

import com.dradenor.suite.view.controls.button.base.CBaseButton;
import com.dradenor.suite.view.controls.layout.base.CAutoControlsContainerImpl;
import com.dradenor.suite.view.controls.layout.base.WControlsContainer;
import com.dradenor.suite.view.wicket.dojo.attribute.base.BaseAttributeModifier;

/**
 * Component representing container for buttons.
 */
public class CButtonsContainerImpl<B extends CBaseButton> extends CAutoControlsContainerImpl<B> implements CMButtonsContainer<B> {

    public CButtonsContainerImpl(String id) {
        super(id, null);
        getWrappedComponent().add(new BaseAttributeModifier("dradenorAttachPoint", "buttons").setShouldReplaceEscapeMarkupCharacters(false));
    }

    public CButtonsContainerImpl() {
        // The default id "control" equals WControlsContainer.MARKUP_CONTROL_ID, which that
        // container asserts for every component it places in a repeater item.
        this("control");
    }
    /////////////////////////////Overriden methods///////////////////
    
    @Override
	protected WControlsContainer<B> createWrappedComponent(String wIcketId) {
		return new WControlsContainer<B>(wIcketId, new ControlsContainerModel()) {
			@Override
			public boolean isVisible() {
				return !CButtonsContainerImpl.this.getControls().isEmpty();
			}
		};
	}

}
