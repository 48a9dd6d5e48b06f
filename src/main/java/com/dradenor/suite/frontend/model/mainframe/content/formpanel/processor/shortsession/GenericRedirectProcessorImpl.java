/*
 * Runs a redirect for a form panel as three handler phases in order: before, the redirect itself
 * with the given IGenericRedirect, and after. Each phase goes to a ProcessorHandlerNotifier built
 * for this processor, together with the form panel and a command that calls one handler method. A
 * ProcessorInterruptionException ends the sequence quietly, while a BusinessException from any
 * phase skips the remaining phases, runs the error phase and is rethrown.
 */
package com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.shortsession;

import com.dradenor.suite.common.exception.business.BusinessException;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.IDomainObjectFormPanel;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.CloseHandler;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.GenericRedirectHandler;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.GenericRedirectProcessor;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.IGenericRedirect;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.ProcessorFactory;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.exception.ProcessorInterruptionException;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.shortsession.processornotifier.ProcessorHandlerNotifier;

/**
 * Процессор перенаправления.
 */
public class GenericRedirectProcessorImpl<PH extends GenericRedirectHandler> extends AbstractProcessorImpl<PH>
        implements GenericRedirectProcessor {

    public GenericRedirectProcessorImpl(final ProcessorFactory processorFactory) {
        super(processorFactory);
    }

    @Override
    public <T extends IDomainObjectFormPanel> void process(final T formPanel, final CloseHandler processorHandler,
            final IGenericRedirect redirect) {

        assert formPanel != null;
        assert processorHandler != null;

        try {

            // One notifier serves all three phases; the error path builds its own because this
            // variable is out of scope in the catch block.
            final ProcessorHandlerNotifier<PH> handlerNotifier = new ProcessorHandlerNotifier<PH>(this);

            handlerNotifier.notify(formPanel, new IProcessorCommand<PH>() {

                @Override
                public void execute(final PH processorHandler) {
                    processorHandler.onBeforeGenericRedirect();
                }
            });

            handlerNotifier.notify(formPanel, new IProcessorCommand<PH>() {

                @Override
                public void execute(final PH processorHandler) {
                    // The redirect object is captured from the method argument and handed
                    // unchanged to each handler.
                    processorHandler.onGenericRedirect(redirect);
                }
            });

            handlerNotifier.notify(formPanel, new IProcessorCommand<PH>() {

                @Override
                public void execute(final PH processorHandler) {
                    processorHandler.onAfterGenericRedirect();
                }
            });
        } catch (ProcessorInterruptionException ex) {
            // Обработка прервана
        } catch (BusinessException ex) {

            // The error phase runs before the rethrow so handlers react first; exceptions other
            // than the two caught types propagate without it.
            new ProcessorHandlerNotifier<PH>(this).notify(formPanel, new IProcessorCommand<PH>() {

                @Override
                public void execute(final PH processorHandler) {
                    processorHandler.onGenericRedirectError(ex);
                }
            });

            throw ex;
        }
    }
}
