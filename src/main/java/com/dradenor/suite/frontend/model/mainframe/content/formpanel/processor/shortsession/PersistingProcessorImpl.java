/*
 * Serves as an abstract base for processors whose notifier collects exceptions instead of handling
 * each one where it occurs. The nested notifier installs an exception executor that wraps each
 * RuntimeException, together with its sub-tab group, into a ProcessorNotificationException. After
 * the inherited notify pass finishes, it throws a single PersistingProcessorException carrying
 * everything gathered.
 */
package com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.shortsession;

import com.dradenor.suite.frontend.model.mainframe.content.formpanel.IDomainObjectFormPanel;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.ProcessorFactory;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.ProcessorHandler;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.exception.ProcessorNotificationException;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.shortsession.processornotifier.IExceptionExecutor;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.shortsession.processornotifier.ProcessorHandlerNotifier;
import com.dradenor.suite.view.model.components.subtab.ISubTabGroup;

import java.util.ArrayList;
import java.util.List;

// Класс реализует механизм процессоров с нотификацией форм и выбрасыванием собранных exception в конце
public abstract class PersistingProcessorImpl<PH extends ProcessorHandler>
        extends AbstractProcessorImpl<PH> {

    // Constructors

    public PersistingProcessorImpl(ProcessorFactory processorFactory) {
        super(processorFactory);
    }


    // Protected Static Classes / Interfaces / etc

    protected static class PersistingProcessorException extends RuntimeException {
        /**
         * This holds the notifier's own list, not a copy, so later additions to that list show up
         * here too.
         */
        List<ProcessorNotificationException> exceptions;

        /**
         * The constructor is private, so only code within PersistingProcessorImpl, such as the
         * notifier below, can raise this exception.
         */
        private PersistingProcessorException(List<ProcessorNotificationException> exceptions) {
            this.exceptions = exceptions;
        }

        public List<ProcessorNotificationException> getExceptions() {
            return exceptions;
        }
    }

    protected static class PersistingProcessorHandlerNotifier
            extends ProcessorHandlerNotifier {
        // Fields

        List<ProcessorNotificationException> exceptions = new ArrayList<ProcessorNotificationException>();


        // Public Constructors

        public PersistingProcessorHandlerNotifier(AbstractProcessorImpl processor) {
            super(processor);
            // The executor is installed in the constructor so it is in place before any notify
            // call. It only records each failure and does not rethrow, which lets the whole notify
            // pass finish.
            setExceptionExecutor(new IExceptionExecutor() {
                @Override
                public void executeException(RuntimeException ex, ISubTabGroup subTabGroup) {
                    exceptions.add(new ProcessorNotificationException(ex, subTabGroup));
                }
            });
        }

        @Override
        public void notify(IDomainObjectFormPanel aFormPanel, IProcessorCommand aProcessorCommand) {
            super.notify(aFormPanel, aProcessorCommand);
            // The list is never cleared. Once anything has been recorded, every later notify on
            // the same notifier throws again with the earlier entries included.
            if (!exceptions.isEmpty()) {
                throw new PersistingProcessorException(exceptions);
            }
        }
    }
}
