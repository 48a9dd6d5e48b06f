package com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.shortsession;

import com.dradenor.suite.frontend.model.mainframe.content.formpanel.IDomainObjectFormPanel;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.CopyHandler;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.CopyProcessor;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.ProcessorFactory;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.exception.ProcessorInterruptionException;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.shortsession.processornotifier.ProcessorHandlerNotifier;
import com.dradenor.suite.kernel.hibernate.event.RoutingRulesUtil;
import com.dradenor.suite.kernel.object.IdClassPair;
import com.dradenor.suite.kernel.validation.validator.ExistObjectValidator;
import com.dradenor.suite.view.model.components.tab.IMTab;
import com.dradenor.suite.view.model.mainframe.IMMainFrame;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;

/**
 * This implementation of a {@linkplain com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.CopyProcessor}.
 * </p>
 *
 * 
 *<p/>
 * @param <PH> value type, which extends {@linkplain com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.ProcessorHandler}
 */
@Configurable
public class CopyProcessorImpl<PH extends CopyHandler> extends CreatingProcessorImpl<PH> implements CopyProcessor {
    /**
     * Existing object validator.
     */
    @Autowired
    private ExistObjectValidator existObjectValidator;

    /**
     * Constructor.
     *
     * @param processorFactory factory
     * @param mainFrame        mainframe object
     */
    public CopyProcessorImpl(final ProcessorFactory processorFactory, final IMMainFrame mainFrame) {
        super(processorFactory, mainFrame);
    }

    /**
     * Processe a {@param processorHandler} to run copy process.
     * This processor does not have a target tab for the new form panel.
     *
     * @param idClassPair  domain object identity
     * @param formPanelName the name of form panel
     */
    @Override
    public IDomainObjectFormPanel process(final IdClassPair idClassPair, final String formPanelName) {
        // A null tab is passed because this overload has no target tab.
        return this.process(idClassPair, formPanelName, null);
    }

    /**
     * Processe a {@param processorHandler} to run copy process.
     *
     * @param idClassPair  domain object identity
     * @param formPanelName the name of form panel
     * @param selectedTab tab to attach the form panel
     */
    public IDomainObjectFormPanel process(final IdClassPair idClassPair, final String formPanelName, final IMTab selectedTab) {
        // The source object is validated before any panel is created, so invalid input creates
        // nothing.
        existObjectValidator.validate(idClassPair);
        assert formPanelName != null;
        // The panel is created from the source object's id before the handlers run. If a later
        // step fails, the panel has already been created.
        final IDomainObjectFormPanel formPanel = createFormPanel(formPanelName, idClassPair.getId(), selectedTab, null);
        // The copy flag is set before any handler is notified, so handlers can already see that
        // this is a copy.
        formPanel.setCopy(true);
        try {
            ProcessorHandlerNotifier handlerNotifier = new ProcessorHandlerNotifier<PH>(this);
            //copy
            handlerNotifier.notify(formPanel, new IProcessorCommand<PH>() {
                @Override
                public void execute(PH processorHandler) {
                    processorHandler.onBeforeCopy();
                }
            });
            handlerNotifier.notify(formPanel, new IProcessorCommand<PH>() {
                @Override
                public void execute(PH processorHandler) {
                    processorHandler.onCopy(idClassPair.getId());
                }
            });
            handlerNotifier.notify(formPanel, new IProcessorCommand<PH>() {
                @Override
                public void execute(PH processorHandler) {
                    processorHandler.onAfterCopy();
                }
            });
            //subscribe
            formPanel.getMainFrame().getEventQueue().subscribe(RoutingRulesUtil.getDestinationForDomainObjectEvent(formPanel.getObject().getReferenceClass()), formPanel);
        } catch (ProcessorInterruptionException e) {
            //do nothing
        } catch (final RuntimeException ex) {
            new ProcessorHandlerNotifier<PH>(this).notify(formPanel, new IProcessorCommand<PH>() {
                @Override
                public void execute(PH processorHandler) {
                    processorHandler.onCopyError(ex);
                }
            });
            throw ex;
        }
        return formPanel;
    }

    /**
     * This setter allows the validator to be supplied without Spring injection.
     */
    public void setExistObjectValidator(final ExistObjectValidator existObjectValidator) {
        this.existObjectValidator = existObjectValidator;
    }
}
