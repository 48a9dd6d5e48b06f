/*
 * A toolbar menu for a grid footer. Its items are built by WGridBottomMenuItemFactory, and an item
 * is shown only when the base menu's filter accepts it and the current control state allows it:
 * ACTIVE shows every item, READONLY shows only items available in read-only mode, and DISABLED,
 * INACTIVE and INVISIBLE show none. The state is read from the holder on each check, so it follows
 * later changes to the state.
 */
package com.dradenor.suite.view.wicket.components.grid.footer.menu;

import com.dradenor.suite.common.exception.infrastructure.UnsupportedException;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.model.components.menu.IMenu;
import com.dradenor.suite.view.model.components.menu.IMenuItem;
import com.dradenor.suite.view.wicket.dojo.DojoType;
import com.dradenor.suite.view.wicket.mainframe.components.menu.WMenu;
import com.dradenor.suite.view.wicket.mainframe.components.menu.item.factory.IWMenuItemFactory;
import com.dradenor.suite.view.wicket.models.IValueHolder;

import org.apache.wicket.model.IModel;

public class WGridBottomMenu extends WMenu<IMenu> {

    /**
     * Supplies the control state at each applicability check, not once at construction.
     */
    private IValueHolder<CControl.ControlState> stateHolder;
    
    public WGridBottomMenu(String wicketId, IModel<IMenu> model, final IValueHolder<CControl.ControlState> stateHolder) {
        super(wicketId, DojoType.TOOLBAR.getName(), model);
        
        setStateHolder(stateHolder);
    }

    @Override
    protected IWMenuItemFactory createMenuItemFactory() {
        return new WGridBottomMenuItemFactory(); 
    }

    @Override
    protected boolean isApplicableMenuItem(IMenuItem menuItem) {
        // The base check runs first, so the state check is skipped for items the base menu already
        // rejects.
        if(super.isApplicableMenuItem(menuItem) && checkForApplicable(menuItem)) {
            return true;
        }
        
        return false;
    }

    public IValueHolder<CControl.ControlState> getStateHolder() {
        return stateHolder;
    }

    public void setStateHolder(IValueHolder<CControl.ControlState> stateHolder) {
        this.stateHolder = stateHolder;
    }
    
    private boolean checkForApplicable(IMenuItem menuItem){
        // A null holder throws NullPointerException, and so does a null state value, because
        // switching on a null enum throws.
        switch (getStateHolder().getValue()) {
            case ACTIVE:
                return true;
            case READONLY:
                return menuItem.isAvailableInReadonlyMode();
            case DISABLED:
            case INACTIVE:
            case INVISIBLE:
                return false;
            default:
                break;
        }
        
        // Reached only for a state constant not listed above, which fails rather than showing or
        // hiding the item.
        throw new UnsupportedException();
    }
}
