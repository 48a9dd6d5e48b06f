/*
 * Configures a form panel for report templates. It titles the panel from the
 * "formPanel.report.templates" translation key and shows no toolbar buttons. Once the parent has
 * built the sub-tabs, it removes the first audit sub-tab. Every call to onInit hands the parent a
 * newly created Report in place of the entity it received.
 */
package com.dradenor.suite.modules.report.frontend.model.mainframe.content.formpanel;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.NewBasicEntityFormPanel;
import com.dradenor.suite.kernel.domain.IBasicEntity;
import com.dradenor.suite.modules.audit.newapproach.frontend.model.components.subtab.AuditSubTab;
import com.dradenor.suite.modules.report.domain.process.Report;
import com.dradenor.suite.view.model.components.subtab.IMSubTab;

import java.util.Iterator;

public class ReportTemplatesFormPanel extends NewBasicEntityFormPanel {
    
    /**
     * {@inheritDoc}
     */
    @Override
    public TranslatableLabel getTitle() {
        return new TranslatableLabel("formPanel.report.templates");
    }
    
    /**
     * No toolbar buttons are shown for report templates.
     */
    @Override
    protected void initToolbarButtons() {
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    protected void initSubTabs() {
        // The parent must fill the sub-tab container first; the removal below only finds tabs that
        // already exist.
        super.initSubTabs();
        if (getSubTabContainer() != null && getSubTabContainer().getSubTabs() != null) {
            for (final IMSubTab subTab : getSubTabContainer().getSubTabs()) {
                if (subTab instanceof AuditSubTab) {
                    // only the first AuditSubTab instance in the
                    // container is removed
                    getSubTabContainer().removeSubTab(subTab);
                    // Stopping right after the removal keeps any later audit sub-tabs and ends the
                    // loop over the collection that was just changed.
                    break;
                }
            }
        }
    }
    
    /**
     * {@inheritDoc}
     * 
     * @see com.dradenor.suite.frontend.model.mainframe.content.formpanel.NewBasicEntityFormPanel#onInit(com.dradenor.suite.kernel.domain.IBasicEntity)
     */
    @Override
    public void onInit(IBasicEntity iDomainObject) {
        // The passed entity is ignored, so the form always starts from an empty Report.
        super.onInit(new Report());
    }
    
}
