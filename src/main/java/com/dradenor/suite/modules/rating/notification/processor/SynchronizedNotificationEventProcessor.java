/*
 * Defers notification events raised inside a transaction until that transaction commits, or
 * processes them at once when no deferral is active. The shared state is an event list bound to
 * the current thread under RESOURCE_KEY. enterSynchronizedMode binds this list and registers a
 * completion callback, process appends events to it, and the callback unbinds it. After a commit,
 * the callback hands the whole list to one background EventProcessor task. enterSynchronizedMode
 * must run inside an active transaction, before the process calls, for those events to be
 * deferred.
 */
package com.dradenor.suite.modules.rating.notification.processor;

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
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.support.TransactionSynchronizationAdapter;
import org.springframework.transaction.support.TransactionSynchronizationManager;

/**
 * Notification event processor with a synchronized mode. While synchronized
 * mode is active, notification events are collected into an internal collection 
 * (which is bound as resource to the transaction synchronization manager), and are processed
 * only after the transaction has been committed, in a separate thread, each event 
 * in its own transaction.
 * Events are processed directly if synchronized mode isn't started. 
 */
public class SynchronizedNotificationEventProcessor {
    /**
     * The presence of this key among the current thread's resources is what marks synchronized
     * mode as on, for both process and the completion callback.
     */
    private static final String RESOURCE_KEY = "NotificationEventList";
    private static final Logger logger = Log.getLogger(
                    SynchronizedNotificationEventProcessor.class);
    
    /**
     * Used for direct processing and also passed to each background EventProcessor.
     */
    @Autowired
    @Qualifier(value = "notificationEventProcessor")
    protected NotificationEventProcessor notificationEventProcessor;
    @Autowired
    private AuthenticationRunner authenticationRunner;
    @Autowired
    private TaskThreadExecutor taskThreadExecutor;
    
    /**
     * Starts Synchronized Mode: initialize collection and add it to TransactionSynchronizationManager
     * as a bound resource for current transaction. Also register TransactionSynchronization
     * which will fire events after transaction completion.
     */
    public void enterSynchronizedMode() {
        logger.debug("begin enterSynchronizedMode() method");
        // Without an actual transaction nothing is bound, so later process calls on this thread
        // run immediately.
        if(TransactionSynchronizationManager.isActualTransactionActive()) {
            // This guard lets repeated calls in one transaction do nothing. Spring's bindResource
            // throws IllegalStateException for a key that is already bound, and the guard also
            // avoids registering a second callback.
            if(!TransactionSynchronizationManager.hasResource(RESOURCE_KEY)) {
                logger.debug("Create event list resource. Synchronized Mode has started");
                TransactionSynchronizationManager.bindResource(RESOURCE_KEY, new ArrayList<Event>());
                TransactionSynchronizationManager.registerSynchronization(
                                new TransactionSynchronizationAdapter() {
                                    @Override
                                    public void afterCompletion(int status) {
                                        logger.debug("After transaction completion, status = {}", status);
                                        // The list is unbound on every completion, committed or
                                        // not. Otherwise later process calls on this thread would
                                        // keep adding to a list that nothing drains.
                                        if(TransactionSynchronizationManager.hasResource(RESOURCE_KEY)) {
                                            ArrayList<Event> eventList = (ArrayList<Event>) TransactionSynchronizationManager.
                                                            unbindResource(RESOURCE_KEY);
                                            // Any status other than STATUS_COMMITTED discards the
                                            // collected events.
                                            if(status == STATUS_COMMITTED) {
                                                logger.debug("{} event(s) will be proceeded", eventList.size());
                                                if(!eventList.isEmpty()) {
                                                    // The list is already unbound, so no further events
                                                    // can be added while the task iterates it.
                                                    // Processing runs on the executor, after this
                                                    // thread's transaction has ended.
                                                    taskThreadExecutor.submit(
                                                                    new EventProcessor(authenticationRunner, 
                                                                              notificationEventProcessor, 
                                                                              eventList), 
                                                              "SynchronizedNotificationEventProcessor");
                                                }
                                            } else {
                                                logger.warn("Transaction has been rolled back, {} event(s) will be ignored", 
                                                                eventList.size());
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
    
    /**
     * Process event. If synchronized mode is started, event will be added to internal 
     * event list; otherwise processes the event immediately.
     */
    public void process(Event event) {
        logger.debug("Process event: {}", event.getName());
        // The mode is read from thread-bound state rather than from a field, so one shared
        // instance can serve concurrent transactions independently.
        if(TransactionSynchronizationManager.hasResource(RESOURCE_KEY)) {
            logger.debug("Event will be added to event list");
            ((ArrayList<Event>) TransactionSynchronizationManager.getResource(
                            RESOURCE_KEY)).add(event);
        } else {
            logger.debug("Event will be processed directly");
            notificationEventProcessor.process(event);
        }
    }
    
    /**
     * Static nested class, so the task keeps no reference to the outer processor and holds only
     * the collaborators it is given.
     */
    static class EventProcessor implements Runnable {
        NotificationEventProcessor notificationEventProcessor;
        private AuthenticationRunner authenticationRunner;
        private ArrayList<Event> events;
        
        private EventProcessor(AuthenticationRunner authenticationRunner, 
                        NotificationEventProcessor notificationEventProcessor,
                        ArrayList<Event> events) {
            this.authenticationRunner = authenticationRunner;
            this.notificationEventProcessor = notificationEventProcessor;
            this.events = events;
        }
        
        @Override
        public void run() {
            // Events are handled in the order they were added. Each one has its own try block, so
            // a failing event is logged and the remaining events still run.
            for(Event event : events) {
                try {
                    internalProcess(event);
                } catch(Exception ex) {
                    logger.warn("Notification processing error", ex);
                }
            }
        }
        
        @Transactional
        private void internalProcess(final Event event) {
            // Each event is processed under the system identity via runAsSystem, rather than under
            // whatever identity the worker thread carries. The parameter is final so the anonymous
            // command can capture it.
            authenticationRunner.runAsSystem(new ICommand() {
                @Override
                public void execute() {
                    notificationEventProcessor.process(event);
                }
            });
        }
    }
}
