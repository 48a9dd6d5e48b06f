/*
 * Shows a generic redirect notification with a fixed title, with no toolbar buttons and with any
 * audit subtab removed after the base subtab setup.
 */
package com.dradenor.suite.modules.qlf.frontend.model.mainframe.formpanel;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.NewBasicEntityFormPanel;
import com.dradenor.suite.modules.audit.newapproach.frontend.model.components.subtab.AuditSubTab;
import com.dradenor.suite.modules.qlf.domain.process.redirect.QLFGenericRedirect;
import com.dradenor.suite.view.model.components.subtab.IMSubTab;

public class GenericNotificationFormPanel extends NewBasicEntityFormPanel<QLFGenericRedirect> {

    public TranslatableLabel getTitle() {
        return new TranslatableLabel("formPanel.registration.genericNotification");
    }

    @Override
    protected void initToolbarButtons() {
        // We don't want to have any toolbar buttons
    }

    @Override
    protected void initSubTabs() {
        super.initSubTabs();
        // Both the container and its list may be null. Only the first AuditSubTab is removed, and
        // the loop stops at once so the list is not iterated again after it has been modified.
        if (getSubTabContainer() != null && getSubTabContainer().getSubTabs() != null) {
            for (IMSubTab subTab : getSubTabContainer().getSubTabs()) {
                if (subTab instanceof AuditSubTab) {
                    getSubTabContainer().removeSubTab(subTab);
                    break;
                }
            }
        }
    }

}
