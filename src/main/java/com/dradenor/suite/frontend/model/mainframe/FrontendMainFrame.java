/*
 * Sets up the frontend main frame's event queue and tab container. The queue gets a resolver that
 * fires events at once while this frame is the current main frame and holds them until asked for
 * otherwise, plus the shared event bus taken from the Spring context. The tab container gets a
 * listener that keeps the menu's selection in step with the selected tab. It finds the tab's
 * content panel, reads its navigation context name, looks up the clickable menu item whose bean
 * name matches by a recursive menu search, and selects it; a null tab clears the menu selection.
 */
package com.dradenor.suite.frontend.model.mainframe;

import com.dradenor.suite.common.notification.EventFiringMoment;
import com.dradenor.suite.common.notification.EventQueue;
import com.dradenor.suite.common.notification.ICrossApplicationsEventBus;
import com.dradenor.suite.common.notification.IEvent;
import com.dradenor.suite.common.notification.resolver.IEventResolver;
import com.dradenor.suite.common.util.CommonUtil;
import com.dradenor.suite.view.model.components.menu.IMMenu;
import com.dradenor.suite.view.model.components.menu.IMMenuItem;
import com.dradenor.suite.view.model.components.menu.ISubMenuItem;
import com.dradenor.suite.view.model.components.menu.ITitledMenuItem;
import com.dradenor.suite.view.model.components.tab.GridTab;
import com.dradenor.suite.view.model.components.tab.IMTab;
import com.dradenor.suite.view.model.components.tab.IMTabContainer;
import com.dradenor.suite.view.model.components.tab.IMTabListener;
import com.dradenor.suite.view.model.components.tab.TabContainer;
import com.dradenor.suite.view.model.mainframe.AbstractMainFrame;
import com.dradenor.suite.view.model.mainframe.components.menu.mainmenu.MainClickableMenuItem;
import com.dradenor.suite.view.model.mainframe.content.base.IMContentPanel;
import com.dradenor.suite.view.utils.ViewUtility;

import org.springframework.context.ApplicationContext;

public abstract class FrontendMainFrame extends AbstractMainFrame
{
    protected void createEventQueue()
    {
        ApplicationContext ctx = CommonUtil.getCtx();
        // The cross-application bus is a single bean looked up by type, so the context must hold
        // exactly one matching bean or the lookup fails.
        ICrossApplicationsEventBus eventBusMap = ctx.getBean(ICrossApplicationsEventBus.class);
        //create an event queue which will resolve events'
        //notification moments on the basis of the thread they are fired in
        eventQueue = new EventQueue(new ThreadDependentEventResolver(), eventBusMap);
    }

    protected IMTabContainer createTabContainer()
    {
        IMTabContainer tabContainer = new TabContainer(this);
        // Subclasses may register more listeners on the container this method returns, so this
        // menu sync runs alongside them.
        tabContainer.registerTabListener(new IMTabListener()
        {
            public void onSelectTab(IMTab selectedTab)
            {
                // A null selected tab clears the menu selection, so no item stays highlighted when
                // no tab is shown.
                if (selectedTab != null)
                {
                    IMContentPanel selectedPanel;

                    // A grid tab's content is its grid panel; any other tab is represented by the
                    // first of its form panels.
                    if (selectedTab instanceof GridTab)
                    {
                        selectedPanel = ((GridTab) selectedTab).getGridPanel();
                    }
                    else
                    {
                        selectedPanel = (IMContentPanel) selectedTab.getFormPanels().peekFirst();
                    }

                    assert selectedPanel != null;
                    String associatedMenuItemName = selectedPanel.getNavigationContextName();

                    //if there is associated menu item name with selected tab
                    if (associatedMenuItemName != null && !associatedMenuItemName.isEmpty())
                    {
                        IMMenu menu = (IMMenu)getMenu();
                        IMMenuItem associatedMenuItem = findMenuItem(menu,
                                associatedMenuItemName);
                        // When no item carries the name, the menu selection is left unchanged.
                        if (associatedMenuItem != null)
                        {
                            //set corresponding menu item as selected
                            menu.setSelectedMenuItem((ITitledMenuItem) associatedMenuItem);
                        }
                    }
                }
                else
                {
                    ((IMMenu) getMenu()).setSelectedMenuItem(null);
                }
            }
        });
        return tabContainer;
    }

    /**
     * Depth-first search in menu order: each item is checked as a clickable with a matching bean
     * name before its submenu is searched, and the first hit wins. The name must be non-null; the
     * only caller passes a non-empty one. Returns null when nothing matches.
     */
    private IMMenuItem findMenuItem(IMMenu menu, final String menuItemName)
    {
        for (IMMenuItem curMenuItem : menu.getMenuItems())
        {
            if (curMenuItem instanceof MainClickableMenuItem &&
                    menuItemName.equals(((MainClickableMenuItem) curMenuItem).getBeanName()))
            {
                return curMenuItem;
            }
            if (curMenuItem instanceof ISubMenuItem)
            {
                // A submenu item is cast to IMMenu here so its own items can be walked with the
                // same method.
                IMMenuItem subMenuItem = findMenuItem((IMMenu) curMenuItem, menuItemName);
                if (subMenuItem != null)
                {
                    return subMenuItem;
                }
            }
        }
        return null;
    }
    //----------------------------------------------------------------------------------------------
    //
    // Event resolver
    //
    //----------------------------------------------------------------------------------------------
    protected class ThreadDependentEventResolver implements IEventResolver
    {
        public EventFiringMoment resolveFiringMoment(IEvent evt)
        {
            // The event itself is not inspected. The only test is whether this frame is the one
            // ViewUtility reports as current.
            return FrontendMainFrame.this.equals(ViewUtility.getCurrentMainFrame()) ?
                    EventFiringMoment.INSTANTLY : EventFiringMoment.ON_DEMAND;
        }
    }
}
