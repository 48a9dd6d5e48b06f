/*
 * Opens a workflow task on a freshly created form panel and then runs the panel's init handlers.
 * The panel is created first. The task is opened through the panel's own task service. If opening
 * the task throws a WorkflowException, the new tab is removed and the previously selected tab is
 * restored. After that, handlers receive before-init, init and after-init in that order. The panel
 * is then subscribed to domain-object events for its reference class. Any RuntimeException in that
 * second phase is reported to the handlers through onInitError and rethrown.
 */
package com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.shortsession;

import com.dradenor.suite.frontend.model.mainframe.content.formpanel.IDomainObjectFormPanel;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.InitHandler;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.InitWorkflowProcessor;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.ProcessorFactory;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.shortsession.processornotifier.ProcessorHandlerNotifier;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.hibernate.event.RoutingRulesUtil;
import com.dradenor.suite.kernel.transfer.object.IReference;
import com.dradenor.suite.kernel.workflow.IWorkflowTask;
import com.dradenor.suite.kernel.workflow.exception.WorkflowException;
import com.dradenor.suite.modules.workflow.frontend.model.mainframe.content.formpanel.IWorkflowPanel;
import com.dradenor.suite.view.model.components.tab.IMTab;
import com.dradenor.suite.view.model.mainframe.IMMainFrame;

import org.springframework.beans.factory.annotation.Configurable;

@Configurable
public class InitWorkflowProcessorImpl<PH extends InitHandler> extends InitProcessorImpl<PH> implements
    InitWorkflowProcessor {

    public InitWorkflowProcessorImpl(ProcessorFactory processorFactory, IMMainFrame mainFrame) {
        super(processorFactory, mainFrame);
    }

    @Override
    public IDomainObjectFormPanel processNewApproach(final IDomainObject object, String formPanelName,
        IWorkflowTask task) {
        assert formPanelName != null;

        // Captured before createFormPanel, which can change the selected tab, so the old selection
        // can be put back if opening the task fails.
        IMTab prevSelectedTab = getMainFrame().getTabContainer().getSelectedTab();
        final IDomainObjectFormPanel formPanel = createFormPanel(formPanelName, object, null, null);
        // Only panels implementing IWorkflowPanel expose the task service that the following cast
        // relies on.
        assert formPanel instanceof IWorkflowPanel;

        try {
            ((IWorkflowPanel) formPanel).getTaskService().openTask(task, object);
        } catch (final WorkflowException ex) {
            // A task failure only undoes the tab. Handlers have not been notified yet, so
            // onInitError is not sent for this case.
            getMainFrame().getTabContainer().removeTab(formPanel.getTab());
            getMainFrame().getTabContainer().setSelectedTab(prevSelectedTab);
            throw ex;
        }

        // Each notify call applies one command to the panel's handlers, so the three phases run in
        // strict sequence.
        try {
            ProcessorHandlerNotifier<PH> handlerNotifier = new ProcessorHandlerNotifier<>(this);

            handlerNotifier.notify(formPanel,
                new IProcessorCommand<PH>() {
                    @Override
                    public void execute(PH processorHandler) {
                        processorHandler.onBeforeInit();
                    }
                }
            );

            handlerNotifier.notify(formPanel,
                new IProcessorCommand<PH>() {
                    @Override
                    public void execute(PH processorHandler) {
                        // The domain object must also implement IReference. Otherwise the cast
                        // throws ClassCastException, which the catch below reports through
                        // onInitError.
                        processorHandler.onInit((IReference) object);
                    }
                }
            );

            handlerNotifier.notify(formPanel,
                new IProcessorCommand<PH>() {
                    @Override
                    public void execute(PH processorHandler) {
                        processorHandler.onAfterInit();
                    }
                }
            );

            // The subscription happens only after all three init phases succeed, so a panel whose
            // init failed is never subscribed.
            Class objectReferenceClass = formPanel.getObject().getReferenceClass();
            formPanel.getMainFrame().getEventQueue().subscribe(
                RoutingRulesUtil.getDestinationForDomainObjectEvent(objectReferenceClass), formPanel);

            return formPanel;
        } catch (final RuntimeException ex) {
            new ProcessorHandlerNotifier<>(this).notify(formPanel,
                new IProcessorCommand<PH>() {
                    @Override
                    public void execute(PH processorHandler) {
                        processorHandler.onInitError(ex);
                    }
                }
            );

            throw ex;
        }
    }

}
