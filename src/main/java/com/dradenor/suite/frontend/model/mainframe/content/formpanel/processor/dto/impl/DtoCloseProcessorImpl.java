/*
 * Closes a DTO form panel and, when its tab then holds no more panels, closes the tab as well. The
 * panel's own close handling runs first. If that throws ProcessorInterruptionException, the tab
 * queue and tab container are left untouched and the exception is swallowed, so the panel stays
 * open.
 */
package com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.dto.impl;

import com.dradenor.suite.common.exception.business.BusinessException;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.IDtoDomainObjectFormPanel;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.CloseHandler;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.ProcessorFactory;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.dto.DtoICloseProcessor;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.exception.ProcessorInterruptionException;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.shortsession.AbstractProcessorImpl;
import com.dradenor.suite.view.model.components.tab.IMTab;

import org.springframework.beans.factory.annotation.Configurable;

@Configurable
public class DtoCloseProcessorImpl<PH extends CloseHandler> extends AbstractProcessorImpl<PH> implements DtoICloseProcessor {

    public DtoCloseProcessorImpl(final ProcessorFactory processorFactory) {
        super(processorFactory);
    }

    @Override
    public <T extends IDtoDomainObjectFormPanel> void process(final T openFormPanel, boolean forceclose) {
        // Precondition only checked when assertions are enabled; without them a null panel fails
        // with NullPointerException on the first call.
        assert openFormPanel != null;

        try {
            //close the panel itself
            openFormPanel.handleClose(forceclose);
            
            // remove the form panel from tab
            final IMTab tab = openFormPanel.getTab();
            // Removes the head of the tab's panel queue; this must come after handleClose so that
            // an interrupted close leaves the queue intact.
            tab.getFormPanels().poll();
            // close the tab
            if(tab.getFormPanels().isEmpty()){
                openFormPanel.getMainFrame().getTabContainer().onCloseTab(openFormPanel.getTab());
            }
        } catch (ProcessorInterruptionException e) {
            // some boxes was interrupted the processor
        } catch (BusinessException e) {
            throw e;
        }

    }

}
