/*
 * Main-menu item that shows grid panels in tabs. On click it switches to an open GridTab whose
 * panel's navigation context name equals this item's Spring bean name. Otherwise it asks the panel
 * factory for a panel, initializes it and adds it to the main frame's tab container as a new
 * GridTab. Initializing gives the panel its main frame, refreshes it, and subscribes it on the
 * frame's event queue to events for each domain object class it reports.
 */
package com.dradenor.suite.view.model.mainframe.components.menu.mainmenu;

import com.dradenor.suite.common.notification.IEventQueue;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.CommonUtil;
import com.dradenor.suite.kernel.hibernate.event.RoutingRulesUtil;
import com.dradenor.suite.kernel.services.newapproach.NServiceRegister;
import com.dradenor.suite.view.model.components.tab.GridTab;
import com.dradenor.suite.view.model.components.tab.IMTab;
import com.dradenor.suite.view.model.components.tab.IMTabContainer;
import com.dradenor.suite.view.model.mainframe.content.gridpanel.IMGridPanel;

import java.util.Collection;
import java.util.Iterator;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Predicate;
import org.apache.commons.collections.functors.AndPredicate;
import org.apache.commons.collections.functors.InstanceofPredicate;

public class GridPanelClickableMenuItem extends MainClickableMenuItem<IMGridPanel> {

    protected GridPanelClickableMenuItem(TranslatableLabel title) {
        super(title);
    }

    protected GridPanelClickableMenuItem(TranslatableLabel title, IMenuPanelFactory menuPanelFactory) {
        super(title, menuPanelFactory);
    }

    @Override
    protected void initOpeningPanel(IMGridPanel openingPanel) {
        // The base class sets the main frame first, so the panel already has its frame when it
        // refreshes and when the event queue is read from the menu's frame below.
        super.initOpeningPanel(openingPanel);
        openingPanel.refresh();
        IEventQueue eventQueue = getMenu().getMainFrame().getEventQueue();
        // One subscription is made per class. A panel reporting two domain classes is registered
        // for both event destinations, and it is the same panel object each time.
        Iterator dnodeClassIter = openingPanel.getDomainObjectClasses().iterator();
        while (dnodeClassIter.hasNext()) {
            Class cur = (Class) dnodeClassIter.next();
            eventQueue.subscribe(RoutingRulesUtil.getDestinationForDomainObjectEvent(cur), openingPanel);
        }
    }

    @Override
    public void click() {
        IMTabContainer tabContainer = getMenu().getMainFrame().getTabContainer();
        assert tabContainer != null;

        if (getMenu() == null || getMenu().getMainFrame() == null) {
            if (tabContainer.getSelectedTab() instanceof GridTab) {
                GridTab gridTab = (GridTab) tabContainer.getSelectedTab();
                if (gridTab != null && gridTab.getGridPanel().isGridOutOfDate()) {
                    gridTab.getGridPanel().refresh();
                }
            }
        } else {
            // Searches the open tabs for a grid already showing this item's content, so repeated
            // clicks do not stack duplicate tabs.
            if (tabContainer.getTabs() != null) {
                Collection selectedTestTabs = CollectionUtils.select(tabContainer.getTabs(),
                        new AndPredicate(new InstanceofPredicate(GridTab.class), new Predicate() {
                            public boolean evaluate(Object object) {
                                IMGridPanel gridPanel = ((GridTab) object).getGridPanel();
                                // Matching compares the panel's navigation context name with this
                                // item's bean name, so the bean name must be set for any existing
                                // tab to match.
                                return gridPanel.getNavigationContextName().equals(getBeanName());
                            }
                        }));

                if (selectedTestTabs != null && !selectedTestTabs.isEmpty()) {
                    ((IMTab) selectedTestTabs.iterator().next()).click();
                    // The base click runs on both paths; returning here skips only building a new
                    // tab.
                    super.click();
                    // tab with the same content is already opened, switching to it
                    return;
                }
            }

            // Each click without a matching tab builds a fresh panel through getOpeningPanel,
            // which also runs initOpeningPanel.
            GridTab gTab = new GridTab();
            gTab.setGridPanel(getOpeningPanel());

            tabContainer.addTab(gTab);
        }
        super.click();
    }


    /**
     * Looks up the bean named nServiceRegister on the context returned by CommonUtil.getCtx() and
     * casts it.
     */
    protected NServiceRegister getNServiceRegister() {
        return ((NServiceRegister) CommonUtil.getCtx().getBean("nServiceRegister"));
    }
}
