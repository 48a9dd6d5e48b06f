/*
 * Defers notification events until the surrounding Spring transaction finishes.
 * enterSynchronizedMode binds a list to the current thread's transaction under RESOURCE_KEY and
 * registers a callback; process then appends events to that list while it is bound, or passes them
 * straight to the kernel notificationEventProcessor when it is not. On commit the callback hands
 * the collected list to taskThreadExecutor, which processes it on another thread through
 * authenticationRunner.runAsSystem; on rollback the list is discarded. Callers must enter
 * synchronized mode before calling process for deferral to happen.
 */
package com.dradenor.suite.modules.meacontrolling.notification.process;

import com.dradenor.suite.common.threads.TaskThreadExecutor;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.kernel.notification.NotificationEventProcessor;
import com.dradenor.suite.kernel.notification.event.Event;
import com.dradenor.suite.kernel.security.AuthenticationRunner;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;

import java.util.ArrayList;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.transaction.support.TransactionSynchronizationAdapter;
import org.springframework.transaction.support.TransactionSynchronizationManager;

public class MctSynchronizedNotificationEventProcessor {

    private static final String RESOURCE_KEY = "ClaNotificationEventList";

    final static Logger logger = Log.getLogger(MctSynchronizedNotificationEventProcessor.class);

    @Autowired
    @Qualifier("notificationEventProcessor")
    protected NotificationEventProcessor notificationEventProcessor;
    @Autowired
    private AuthenticationRunner authenticationRunner;
    @Autowired
    private TaskThreadExecutor taskThreadExecutor;

    public void enterSynchronizedMode() {
        logger.debug("begin enterSynchronizedMode() method");

        // Without an active transaction nothing is bound, so later process calls dispatch
        // immediately on the calling thread.
        if (TransactionSynchronizationManager.isActualTransactionActive()) {
            // The hasResource check keeps one list and one callback per transaction, so a second
            // call adds neither.
            if (!TransactionSynchronizationManager.hasResource(RESOURCE_KEY)) {
                logger.debug("Create event list resource. Synchronized Mode has started");
                TransactionSynchronizationManager.bindResource(RESOURCE_KEY, new ArrayList<Event>());
                TransactionSynchronizationManager.registerSynchronization(new TransactionSynchronizationAdapter() {
                    @SuppressWarnings("unchecked")
                    @Override
                    public void afterCompletion(int status) {
                        logger.debug("After transaction completion, status = {}", status);
                        // The list is unbound whenever it is still present, so the thread keeps no
                        // stale list for a later transaction.
                        if (TransactionSynchronizationManager.hasResource(RESOURCE_KEY)) {
                            ArrayList<Event> eventList = (ArrayList<Event>) TransactionSynchronizationManager.unbindResource(RESOURCE_KEY);
                            // Only a committed transaction sends its events; any other status,
                            // such as rolled back or unknown, discards them.
                            if (STATUS_COMMITTED == status) {
                                logger.debug("{} event(s) will be proceeded", eventList.size());
                                // An empty list submits no task to the executor.
                                if (!eventList.isEmpty()) {
                                    taskThreadExecutor.submit(new EventProcessor(authenticationRunner, notificationEventProcessor, eventList), "MctSynchronizedNotificationEventProcessor->");
                                }
                            } else {
                                logger.warn("Transaction has been rolled back, {} event(s) will be ignored", eventList.size());
                            }
                        }
                    }

                });
            } else {
                logger.debug("Event list resource is present. Synchronized Mode has been started already");
            }
        } else {
            logger.warn("Active transaction is absent. Synchronized Mode hasn't started");
        }
    }

    @SuppressWarnings("unchecked")
    public void process(Event event) {
        logger.debug("Process event: {}", event.getName());
        // Whether the event is deferred depends only on whether the list is bound on this thread,
        // not on a fresh transaction check.
        if (TransactionSynchronizationManager.hasResource(RESOURCE_KEY)) {
            logger.debug("Event will be added to event list");
            ((ArrayList<Event>) TransactionSynchronizationManager.getResource(RESOURCE_KEY)).add(event);
        } else {
            logger.debug("Event will be processed directly");
            notificationEventProcessor.process(event);
        }
    }

    /**
     * Runnable carrying one committed transaction's events to a worker thread, holding its own
     * references to the collaborators it needs there.
     */
    static class EventProcessor implements Runnable {
        private AuthenticationRunner authenticationRunner;
        NotificationEventProcessor notificationEventProcessor;
        ArrayList<Event> events;

        private EventProcessor(AuthenticationRunner authenticationRunner,
                               NotificationEventProcessor notificationEventProcessor,
                               ArrayList<Event> events) {
            this.authenticationRunner = authenticationRunner;
            this.notificationEventProcessor = notificationEventProcessor;
            this.events = events;
        }

        @Override
        public void run() {
            authenticationRunner.runAsSystem(new ICommand() {
                @Override
                public void execute() {
                    for (Event event : events) {
                        // Each event is guarded separately, so a failing one is logged and the
                        // rest are still processed in list order.
                        try {
                            notificationEventProcessor.process(event);
                        } catch (Exception ex) {
                            logger.error("Notification processing error", ex);
                        }
                    }
                }
            });
        }
    }

}
