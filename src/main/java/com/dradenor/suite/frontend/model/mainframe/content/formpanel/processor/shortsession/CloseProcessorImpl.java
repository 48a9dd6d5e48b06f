package com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.shortsession;

import com.dradenor.suite.common.exception.business.BusinessException;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.IDomainObjectFormPanel;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.CloseHandler;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.CloseProcessor;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.ProcessorFactory;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.exception.ProcessorInterruptionException;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.shortsession.processornotifier.ProcessorHandlerNotifier;
import com.dradenor.suite.kernel.workflow.exception.WorkflowException;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.modules.workflow.frontend.model.mainframe.content.formpanel.IWorkflowPanel;
import com.dradenor.suite.view.model.components.tab.IMTab;

/**
 * This implementation of a {@linkplain com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.CloseProcessor}.
 * </p>
 *
 *<p/>
 * @param <PH> value type, which extends {@linkplain com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.ProcessorHandler}
 */
public class CloseProcessorImpl<PH extends CloseHandler> extends AbstractProcessorImpl<PH> implements CloseProcessor {
    /**
     * Logger
     */
    private Logger logger = Log.getLogger(CloseProcessorImpl.class);

    /**
     * Constructor.
     *
     * @param processorFactory factory
     */
    public CloseProcessorImpl(final ProcessorFactory processorFactory) {
        super(processorFactory);
    }

    /**
     * Processe a {@param processorHandler} to run close process.
     *
     * @param formPanel     form panel of the processor handler
     * @param saveIfChanged save changed or not
     * @param <T>           form type
     */
    @Override
    public <T extends IDomainObjectFormPanel> void process(T formPanel, CloseHandler processorHandler, boolean saveIfChanged) {
        process(formPanel, processorHandler, saveIfChanged, true);
    }

    /**
     * Processe a {@param processorHandler} to run close process.
     *
     * @param formPanel            form panel of the processor handler
     * @param saveIfChanged        save changed or not
     * @param autoSwitchToPrevTab  auto set previous tab
     * @param <T>                  form type
     */
    @Override
    public <T extends IDomainObjectFormPanel> void process(T formPanel, CloseHandler processorHandler, boolean saveIfChanged, boolean autoSwitchToPrevTab) {
        assert formPanel != null;
        assert processorHandler != null;
        // The tab container's current setting is saved so that the finally block can restore it
        // whatever happens below.
        boolean prevAutoSwitchState = formPanel.getMainFrame().getTabContainer().isAutoSwitchToPreviousTabOnClose();
        try {
            ProcessorHandlerNotifier handlerNotifier = new ProcessorHandlerNotifier<PH>(this);
            //process
            handlerNotifier.notify(formPanel, new IProcessorCommand<PH>() {
                @Override
                public void execute(PH processorHandler) {
                    processorHandler.onBeforeClose();
                }
            });
            handlerNotifier.notify(formPanel, new IProcessorCommand<PH>() {
                @Override
                public void execute(PH processorHandler) {
                    processorHandler.onClose(saveIfChanged);
                }
            });
            handlerNotifier.notify(formPanel, new IProcessorCommand<PH>() {
                @Override
                public void execute(PH processorHandler) {
                    processorHandler.onAfterClose();
                }
            });
            // A workflow exception while closing the task is only logged, so the panel still
            // closes.
            if (formPanel instanceof IWorkflowPanel) {
                try {
                    ((IWorkflowPanel) formPanel).getTaskService().closeTask();
                } catch (WorkflowException workflowException) {
                    logger.warn("Close task ignored because of exception", workflowException);
                }
            }
            //unsubscribe, pop from queue and delete hidden panels, delete the tab and set previous tab as selected
            formPanel.getMainFrame().getEventQueue().unsubscribe(formPanel);
            // The requested auto-switch mode is set only for the onCloseTab call below. The
            // finally block then restores the previous value.
            formPanel.getMainFrame().getTabContainer().setAutoSwitchToPreviousTabOnClose(autoSwitchToPrevTab);
            final IMTab tab = formPanel.getTab();
            // This removes the head of the tab's panel queue. The tab itself is closed only when
            // no panels remain.
            tab.getFormPanels().poll();
            if (tab.getFormPanels().isEmpty()) {
                formPanel.getMainFrame().getTabContainer().onCloseTab(formPanel.getTab());
            }
            // The optional close command runs last, after the panel has left its tab.
            if(formPanel.getCloseCommand() != null){
                formPanel.getCloseCommand().execute();
            }
        } catch (ProcessorInterruptionException e) {
            //do nothing
        } catch (BusinessException ex) {
            // Handlers are told about the error before it is rethrown to the caller.
            new ProcessorHandlerNotifier<PH>(this).notify(formPanel, new IProcessorCommand<PH>() {
                @Override
                public void execute(PH processorHandler) {
                    processorHandler.onCloseError(ex);
                }
            });
            throw ex;
        } finally {
            // Runs on success, on interruption and on error, so the container's auto-switch
            // setting never leaks past this call.
            formPanel.getMainFrame().getTabContainer().setAutoSwitchToPreviousTabOnClose(prevAutoSwitchState);
        }
    }
}
