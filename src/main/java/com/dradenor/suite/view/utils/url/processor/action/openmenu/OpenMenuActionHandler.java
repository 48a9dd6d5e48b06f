package com.dradenor.suite.view.utils.url.processor.action.openmenu;

import com.dradenor.suite.view.model.components.menu.IClickableMenuItem;
import com.dradenor.suite.view.model.components.menu.IMenu;
import com.dradenor.suite.view.model.components.menu.IMenuItem;
import com.dradenor.suite.view.model.components.menu.ISubMenuItem;
import com.dradenor.suite.view.model.mainframe.IMMainFrame;
import com.dradenor.suite.view.model.mainframe.components.menu.mainmenu.MainClickableMenuItem;
import com.dradenor.suite.view.utils.url.processor.action.handler.BaseActionHandler;

import java.util.Map;

/**
 * Action handler for opening corresponding form by open menu action.
 */
public class OpenMenuActionHandler extends BaseActionHandler {

	/**
	 * Identifier of the action.
	 */
	private static final String ACTION_ID = "openMenu";

	/**
	 * Constructor.
	 */
	public OpenMenuActionHandler(){
		// ActionUrlProcessor registers this handler under the single id "openMenu".
		super(new String[] { ACTION_ID });
	}//OpenMenuActionHandler()

	/**
	 * Search for corresponding menu item.
	 * Search is recursive.
	 *
	 * @param name name of menu item to search.
	 * @param menu menu, containing menu items to search in.
	 * @return corresponding {@link IMenuItem}, NULL if no menu item found.
	 */
    protected IMenuItem findMenuItem(final String name, final IMenu menu) {
    	// The search is depth-first in menu order, so the first item whose bean name matches wins.
    	for (final IMenuItem menuItem : menu.getMenuItems()){
    		// Only MainClickableMenuItem exposes a bean name, so other clickable item types are
    		// never matched.
    		if (menuItem instanceof MainClickableMenuItem){
    			if (name.equals(((MainClickableMenuItem)menuItem).getBeanName())){
    				return menuItem;
    			}
			}else if (menuItem instanceof ISubMenuItem){ // perform recursive search in child menu items
				// Without this check, a miss inside a submenu would end the search early instead
				// of continuing with the next sibling.
				final IMenuItem requiredMenuItem = this.findMenuItem(name, (ISubMenuItem)menuItem);
				if (requiredMenuItem != null){
					return requiredMenuItem;
				}
			}
    	}
    	return null;
    }//findMenuItem()

    @Override
    public void execute(final Map<String, String[]> parameters, final IMMainFrame mainFrame) {
    	final String targetMenuItemName = this.extractActionProperty("name",parameters);
        if (targetMenuItemName != null) {
        	final IMenuItem targetMenuItem = findMenuItem(targetMenuItemName, mainFrame.getMenu());
        	// A matching item that is hidden or disabled is silently ignored, so a URL cannot
        	// trigger menu entries the user cannot click.
        	if ((targetMenuItem instanceof IClickableMenuItem) && targetMenuItem.isVisible() && targetMenuItem.isEnabled()){
                ((IClickableMenuItem)targetMenuItem).click();
            }
        }
    }//execute()

}//OpenMenuActionHandler
