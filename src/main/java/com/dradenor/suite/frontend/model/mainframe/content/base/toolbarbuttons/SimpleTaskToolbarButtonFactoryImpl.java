/*
 * Picks the toolbar buttons for a simple task form panel from the usage of its active sub tab.
 * Both the next-steps usage and the step usage get one close button. They differ only in the last
 * flag passed to the parent's close-button builder. Any other usage gets an empty list.
 */
package com.dradenor.suite.frontend.model.mainframe.content.base.toolbarbuttons;

import com.dradenor.suite.frontend.model.components.subtab.AbstractDomainObjectSubTab;
import com.dradenor.suite.frontend.model.mainframe.content.base.toolbarbuttons.formpanel.ToolbarButtonHandler;
import com.dradenor.suite.frontend.model.mainframe.content.base.toolbarbuttons.subtab.ToolbarButtonSpecificSubTab;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.IDomainObjectFormPanel;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.IMToolbarButton;

import java.util.Arrays;
import java.util.Collection;

public class SimpleTaskToolbarButtonFactoryImpl extends AbstractToolbarButtonFactoryImpl {

    @Override
    public <T extends IDomainObjectFormPanel> Collection<IMToolbarButton> createToolbarButton(T formPanel, boolean transactional) {
        assert formPanel != null;

        // The active sub tab must be a domain-object sub tab, since the cast fails otherwise.
        AbstractDomainObjectSubTab activeSubTab = (AbstractDomainObjectSubTab) getActiveSubTab(formPanel);
        if (activeSubTab.getSubTabUsage().equals(ToolbarButtonSpecificSubTab.SubTabUsage.NEXT_STEPS)) {
            // The form panel serves as its own handler when it implements the handler interface;
            // otherwise null is passed.
            return Arrays.asList(createCloseToolbarButton(formPanel instanceof ToolbarButtonHandler ? (ToolbarButtonHandler) formPanel : null, formPanel, false));
        } else if (activeSubTab.getSubTabUsage().equals(ToolbarButtonSpecificSubTab.SubTabUsage.STEP)) {
            return Arrays.asList(createCloseToolbarButton(formPanel instanceof ToolbarButtonHandler ? (ToolbarButtonHandler) formPanel : null, formPanel, true));
        }

        return Arrays.asList();
    }
}
