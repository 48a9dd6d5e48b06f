/*
 * A tab holding domain-object form panels. Closing it runs each panel's close processor and then
 * reactivates the grid panel of whichever tab is selected. Clicking it activates the head form
 * panel and does the same grid reactivation.
 */
package com.dradenor.suite.frontend.model.components.tab;

import com.dradenor.suite.common.util.stl.Queue;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.IDomainObjectFormPanel;
import com.dradenor.suite.frontend.model.mainframe.content.gridpanel.NewDomainObjectGridPanel;
import com.dradenor.suite.view.model.components.tab.GridTab;
import com.dradenor.suite.view.model.components.tab.Tab;

import java.util.Iterator;

@Deprecated
public class DomainObjectTab extends Tab {

    @Override
    public Queue<? extends IDomainObjectFormPanel> getFormPanels() {
        // Unchecked cast that holds only if every panel placed in the parent's queue implements
        // IDomainObjectFormPanel.
        return (Queue<? extends IDomainObjectFormPanel>) super.getFormPanels();
    }

    @Override
    public void close() {
        Iterator<? extends IDomainObjectFormPanel> iterator = getFormPanels().iterator();

        while (iterator.hasNext()) {
            IDomainObjectFormPanel curFormPanel = iterator.next();
            curFormPanel.getProcessorFactory().createCloseProcessor().process(curFormPanel, curFormPanel, true);
        }

        // Runs after all panels are processed, so it sees the tab container's selection as it
        // stands once closing is done.
        activateGridPanel();


    }

    protected void onClick() {
        getFormPanels().peek().processActivate();
        activateGridPanel();
    }

    private void activateGridPanel() {
        if (getTabContainer().getSelectedTab() instanceof GridTab) {
            GridTab gridTab = (GridTab) getTabContainer().getSelectedTab();
            // isAssignableFrom also accepts subclasses of NewDomainObjectGridPanel; a selected tab
            // with any other grid panel type is left untouched.
            if (gridTab != null && gridTab.getGridPanel() != null && NewDomainObjectGridPanel.class.isAssignableFrom(gridTab.getGridPanel().getClass())) {
                ((NewDomainObjectGridPanel) gridTab.getGridPanel()).processActivate();
            }
        }
    }
}
