package com.dradenor.suite.modules.rest.v1.resource.service;

import com.google.common.base.Function;
import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.model.mainframe.MainFrame;
import com.dradenor.suite.kernel.security.AuthenticationRunner;
import com.dradenor.suite.modules.rest.v1.resource.dto.MenuItemDto;
import com.dradenor.suite.view.model.components.menu.IMMenuItem;
import com.dradenor.suite.view.model.components.menu.IMenu;
import com.dradenor.suite.view.model.components.menu.IMenuItem;
import com.dradenor.suite.view.model.components.menu.SubMenuItem;
import com.dradenor.suite.view.model.components.menu.TitledMenuItem;
import com.dradenor.suite.view.model.mainframe.IMainFrame;
import com.dradenor.suite.view.model.mainframe.components.menu.mainmenu.MainClickableMenuItem;
import com.dradenor.suite.view.model.mainframe.components.menu.mainmenu.MainSubMenuItem;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * REST service for retrieving menu data of application for view.
 */
public class MenuRestService
{
    /** Main frame, from which menu data is extracting. */
    private IMainFrame mainFrame;
    
    /** List of menu items for view for particular user. */
    private List<MenuItemDto> menuItemDtos = new ArrayList<>();
    
    @Autowired
    private AuthenticationRunner authenticationRunner;
   
    /**
     * Constructor of rest service with users main frame instance.
     * @param mainFrame - main frame instance.
     */
    public MenuRestService(IMainFrame mainFrame)
    {
        this.mainFrame = mainFrame;
    }

    /** Constructor without parameters. */
    public MenuRestService()
    {
        // Without an injected frame, each instance works on its own new MainFrame.
        mainFrame = new MainFrame();
    }
   
    /**
     * Retrieves menu for login.
     * @param login - login to retrieve menu for.
     * @return menu for user with passed login param.
     */
    public List<MenuItemDto> getMenu(String login)
    {
        // The menu is built while running as the given login. The command hands its result back
        // through the menuItemDtos field, which is then returned.
        authenticationRunner.runAs(new ICommand()
        {
            @Override
            public void execute()
            {
                IMenu menu = mainFrame.updateMenu();
                List<? extends IMenuItem> menuItems = filterMenuItemsFromClickablAndInvisibleMenuItems(menu.getMenuItems());
                // Lists.transform returns a lazy view. transformMenuItem runs each time an element
                // is read, which is after runAs has returned, so any IllegalArgumentException
                // shows up on access rather than here.
                menuItemDtos = Lists.transform(menuItems, new Function<IMenuItem, MenuItemDto>()
                {
                    @Nullable
                    @Override
                    public MenuItemDto apply(IMenuItem menuItem)
                    {
                        return transformMenuItem(menuItem);
                    }
                });
            }
        }, login);        
        
        return menuItemDtos;
    }

    /**
     * Transforms application menu item to menu item DTO.
     * @param menuItem - menu item to transform.
     * @return transformed menu item DTO object.
     */
    MenuItemDto transformMenuItem(IMenuItem menuItem)
    {
        MenuItemDto menuItemDto = new MenuItemDto();
        String beanName = null;
        // Only MainSubMenuItem and MainClickableMenuItem supply a bean name, and it becomes the
        // DTO id. Any other type, or a null bean name, ends in the exception below.
        if (menuItem instanceof MainSubMenuItem)
        {
            beanName = ((MainSubMenuItem) menuItem).getBeanName();
        }
        
        if (menuItem instanceof MainClickableMenuItem)
        {
            beanName = ((MainClickableMenuItem) menuItem).getBeanName();
        }

        if (beanName == null)
        {
            throw new IllegalArgumentException("Illegal type of sub menu item was passed. Menu item should be " +
                    "instance of MainSubMenuItem or MainClickableMenuItem.");
        }
        menuItemDto.setId(beanName);        
        // Accepted items are cast to TitledMenuItem for the title. An item that is not one throws
        // ClassCastException.
        menuItemDto.setTranslation(((TitledMenuItem)menuItem).getTitle().getTranslation());

        if (menuItem instanceof MainSubMenuItem)
        {
            final List<IMMenuItem> innerMenuItems = ((MainSubMenuItem) menuItem).getMenuItems();
            // Children are converted recursively in their original order. An invisible child is
            // dropped together with its whole subtree.
            for (int i = 0; i < innerMenuItems.size(); i++)
            {
                final IMMenuItem currentMenuItem = innerMenuItems.get(i);
                if (currentMenuItem.isVisible())
                {
                    menuItemDto.addMenuItem(transformMenuItem(currentMenuItem));
                }
            }
            return menuItemDto;
        }
        return menuItemDto;
    }
     
    /**
     * Filter menu items from clickable elements, and elements, which invisible.
     * @param menuItems - menu items.
     * @return menu items, which can be shown on view.
     */
    List<? extends IMenuItem> filterMenuItemsFromClickablAndInvisibleMenuItems(List<? extends IMenuItem> menuItems)
    {
        return Lists.newArrayList(Iterables.filter(menuItems, new Predicate<IMenuItem>()
        {
            @Override
            public boolean apply(IMenuItem menuItem)
            {
                // At top level only visible SubMenuItem entries are kept, so top-level clickable
                // items never reach the view. The result is a new list, separate from the menu's
                // own list.
                if (!(menuItem instanceof SubMenuItem) || !menuItem.isVisible())
                {
                    return false;
                }
                return true;
            }
        }));
    }

    public void setAuthenticationRunner(AuthenticationRunner authenticationRunner)
    {
        this.authenticationRunner = authenticationRunner;
    }
}
