/*
 * Runs one processor command on every part of a form panel that matches the processor's handler
 * class. It checks the panel itself first, then the sub-tabs of the main group, then the sub-tabs
 * of each additional group. Each of these two phases has its own try block, and failures go to the
 * exception strategy along with the group involved. With the default strategy, an exception
 * rethrows out of notify, so no later group is processed. A strategy that swallows the exception
 * lets the remaining additional groups still run.
 */
package com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.shortsession.processornotifier;

import com.dradenor.suite.frontend.model.mainframe.content.formpanel.IDomainObjectFormPanel;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.ProcessorHandler;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.shortsession.AbstractProcessorImpl;
import com.dradenor.suite.view.model.components.subtab.IMSubTab;
import com.dradenor.suite.view.model.components.subtab.ISubTabGroup;
import com.dradenor.suite.view.model.components.subtab.SubTabGroup;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ProcessorHandlerNotifier<PH extends ProcessorHandler> {

    /**
     * Starts as the rethrowing default. The setter below never lets it become null.
     */
    private IExceptionExecutor exceptionExecutor = new DefaultExceptionExecutor();
    private AbstractProcessorImpl<PH> processor;

    public ProcessorHandlerNotifier(AbstractProcessorImpl processor) {
        assert processor != null;
        this.processor = processor;
    }

    public void setExceptionExecutor(IExceptionExecutor exceptionExecutor) {
        // Passing null restores the rethrowing default rather than leaving no handler.
        this.exceptionExecutor = exceptionExecutor != null ? exceptionExecutor : new DefaultExceptionExecutor();
    }

    public void notify(IDomainObjectFormPanel formPanel, AbstractProcessorImpl.IProcessorCommand processorCommand) {
        assert processorCommand != null;
        try {
            // The panel itself counts as a target when its class is the handler class or a subtype
            // of it.
            if (processor.getProcessorHandlerClass().isAssignableFrom(formPanel.getClass())) {
                processorCommand.execute(formPanel);
            }
            for (IMSubTab curSubTab : (List<IMSubTab>) (List) formPanel.getSubTabContainer().getSubTabs()) {
                // Main-group membership is tested by identity here, while the additional groups
                // below are compared with equals.
                if (formPanel.getMainSubTabGroup() == curSubTab.getSubTabGroup()) {
                    if (processor.getProcessorHandlerClass().isAssignableFrom(curSubTab.getClass())) {
                        processorCommand.execute(curSubTab);
                    }
                }
            }
        } catch (RuntimeException e) {
            // Only the main group is reported here, even when the failing target was the panel
            // itself.
            this.exceptionExecutor.executeException(e, formPanel.getMainSubTabGroup());
        }
        //process additional sub tab groups (if it's available in formPanel)
        final Set<ISubTabGroup> additionalSubTabGroups = new HashSet<>();
        for (IMSubTab curSubTab : (List<IMSubTab>) (List) formPanel.getSubTabContainer().getSubTabs()) {
            // Groups that are null, that are not SubTabGroup instances, or that equal the main
            // group are left out.
            if (curSubTab.getSubTabGroup() != null && curSubTab.getSubTabGroup() instanceof SubTabGroup) {
                if (!curSubTab.getSubTabGroup().equals(formPanel.getMainSubTabGroup())) {
                    additionalSubTabGroups.add(curSubTab.getSubTabGroup());
                }
            }
        }
        for (ISubTabGroup curSubTabGroup : additionalSubTabGroups) {
            try {
                for (IMSubTab curSubTab : (List<IMSubTab>) (List) formPanel.getSubTabContainer().getSubTabs()) {
                    if (curSubTabGroup.equals(curSubTab.getSubTabGroup())) {
                        if (processor.getProcessorHandlerClass().isAssignableFrom(curSubTab.getClass())) {
                            processorCommand.execute(curSubTab);
                        }
                    }
                }
            } catch (RuntimeException e) {
                // Each group gets its own handler call, so a failure is tied to the group in which
                // it happened.
                this.exceptionExecutor.executeException(e, curSubTabGroup);
            }
        }
    }

}
