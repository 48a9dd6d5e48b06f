/*
 * Toolbar control that fixes its model to IMToolbar and renders through a WToolbar that it builds
 * for the wicket id it is given. With no argument, the id is "control".
 */
package com.dradenor.suite.modules.rating.frontend.controls.criterion.container.button;

import com.dradenor.suite.view.controls.base.CControlImpl;
import com.dradenor.suite.view.model.mainframe.content.base.toolbar.IMToolbar;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.IMToolbarButton;
import com.dradenor.suite.view.wicket.mainframe.content.base.toolbar.WToolbar;

public class CEVAButtonsContainerImpl extends CControlImpl<IMToolbar, WToolbar<IMToolbarButton, IMToolbar>> implements CMEVAButtonsContainer {

    public CEVAButtonsContainerImpl(String wicketId) {
        // The second superclass argument is passed as null.
        super(wicketId, null);
    }

    public CEVAButtonsContainerImpl() {
        this("control");
    }
    
    @Override
    protected WToolbar<IMToolbarButton, IMToolbar> createWrappedComponent(String wicketId) {
        // Each call builds a new toolbar component for the id supplied by the base class.
        return new WToolbar<IMToolbarButton, IMToolbar>(wicketId);
    }
    
}
