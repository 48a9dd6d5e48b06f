/*
 * Narrows the open processor to wizard form panels. Each override calls the inherited logic
 * unchanged and casts the result to IMWizardDomainObjectFormPanel, so callers get the wizard type
 * without casting it themselves.
 */
package com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.shortsession;

import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.OpenHandler;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.ProcessorFactory;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.wizard.IMWizardDomainObjectFormPanel;
import com.dradenor.suite.kernel.object.IdClassPair;
import com.dradenor.suite.view.model.components.tab.IMTab;
import com.dradenor.suite.view.model.mainframe.IMMainFrame;

import java.util.Set;

public class OpenWizardProcessorImpl<PH extends OpenHandler>
        extends OpenProcessorImpl<PH>{
    // Constructors

    public OpenWizardProcessorImpl(ProcessorFactory processorFactory, IMMainFrame mainFrame) {
        super(processorFactory, mainFrame);
    }


    // Public / Protected

    @Override
    public IMWizardDomainObjectFormPanel process(IdClassPair idClassPair, String formPanelName) {
        // The cast throws ClassCastException when the panel produced for formPanelName is not a
        // wizard panel; otherwise the behaviour is the parent's.
        return (IMWizardDomainObjectFormPanel) super.process(idClassPair, formPanelName);
    }

    @Override
    public IMWizardDomainObjectFormPanel process(IdClassPair idClassPair, String formPanelName, IMTab selectedTab) {
        return (IMWizardDomainObjectFormPanel) super.process(idClassPair, formPanelName, selectedTab);
    }

    @Override
    protected IMWizardDomainObjectFormPanel createFormPanel(String beanName,
                                                            Object domainObjectId,
                                                            IMTab selectedTab,
                                                            Set bulkDomainObjectIds) {
        // The creation hook gets the same narrowing. A null result passes the cast unchanged, and
        // any non-wizard panel fails here rather than later at the caller.
        return (IMWizardDomainObjectFormPanel) super.createFormPanel(beanName, domainObjectId, selectedTab, bulkDomainObjectIds);
    }
}
