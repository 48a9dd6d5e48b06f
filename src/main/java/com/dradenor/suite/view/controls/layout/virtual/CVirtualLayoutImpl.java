/*
 * Auto-controls container whose wrapped component renders only its body, so its controls appear
 * without an enclosing tag; the no-argument constructor uses the id "control".
 */
package com.dradenor.suite.view.controls.layout.virtual;

import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.layout.base.CAutoControlsContainerImpl;
import com.dradenor.suite.view.controls.layout.base.WControlsContainer;

public class CVirtualLayoutImpl<C extends CMControl> extends CAutoControlsContainerImpl<C> implements CMVirtualLayout<C> {

    public CVirtualLayoutImpl(String wicketId) {
        super(wicketId, null);
        ((WControlsContainer) getWrappedComponent()).setRenderBodyOnly(true);
    }

    public CVirtualLayoutImpl() {
        this("control");
    }
}
