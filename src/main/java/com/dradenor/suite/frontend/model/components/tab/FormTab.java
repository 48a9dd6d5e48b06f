/*
 * A tab holding DTO-based form panels. Closing it runs each panel's DTO close processor and then
 * reactivates the selected tab's grid panel. Clicking it activates the head form panel first and
 * then does the same grid reactivation.
 */
package com.dradenor.suite.frontend.model.components.tab;

import com.dradenor.suite.common.util.stl.Queue;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.IDtoDomainObjectFormPanel;
import com.dradenor.suite.frontend.model.mainframe.content.gridpanel.NewDomainObjectGridPanel;
import com.dradenor.suite.view.model.components.tab.GridTab;
import com.dradenor.suite.view.model.components.tab.Tab;

import java.util.Iterator;

public class FormTab extends Tab {

    @Override
    public Queue<? extends IDtoDomainObjectFormPanel> getFormPanels() {
        // Unchecked cast that holds only if every panel in the parent's queue implements
        // IDtoDomainObjectFormPanel.
        return (Queue<? extends IDtoDomainObjectFormPanel>) super.getFormPanels();
    }

    @Override
    public void close() {
        Iterator<? extends IDtoDomainObjectFormPanel> iterator = getFormPanels().iterator();

        while (iterator.hasNext()) {
            IDtoDomainObjectFormPanel curFormPanel = iterator.next();
            curFormPanel.getProcessorFactory().createDtoCloseProcessor().process(curFormPanel, true);
        }

        // Runs only after every panel has been passed to its close processor, so the grid check
        // uses the selection left after closing.
        activateGridPanel();
    }

    protected void onClick() {
        getFormPanels().peek().processActivate();
        activateGridPanel();
    }

    private void activateGridPanel() {
        if (getTabContainer().getSelectedTab() instanceof GridTab) {
            GridTab gridTab = (GridTab) getTabContainer().getSelectedTab();
            // isAssignableFrom also matches subclasses of NewDomainObjectGridPanel; when the
            // selected tab is not a GridTab, or has another panel type, nothing is activated.
            if (gridTab != null && gridTab.getGridPanel() != null && NewDomainObjectGridPanel.class.isAssignableFrom(gridTab.getGridPanel().getClass())) {
                ((NewDomainObjectGridPanel) gridTab.getGridPanel()).processActivate();
            }
        }
    }
}
