package com.dradenor.suite.kernel.services.newapproach.impl;

import com.dradenor.suite.common.exception.infrastructure.InfrastructureException;
import com.dradenor.suite.common.notification.ICrossApplicationsEventBus;
import com.dradenor.suite.common.notification.IEvent;
import com.dradenor.suite.common.notification.IEventQueue;

import java.util.HashSet;
import java.util.WeakHashMap;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.transaction.support.TransactionSynchronizationAdapter;
import org.springframework.transaction.support.TransactionSynchronizationManager;

/**
 * This is event bus for cross applications (ui or other services that will register to listen events).<br/>
 * Every published event is sent to all registered applications.
 */
public class CrossApplicationsEventBusImpl implements ICrossApplicationsEventBus {
    /**
     * This map will contains all registered applications for events listening.
     * Applications are keys, values - are not used for now.
     * Keys are held weakly, so an application that is no longer referenced drops out of the map.
     */
    protected final WeakHashMap<IEventQueue, EventQueueStats> applications = new WeakHashMap<IEventQueue, EventQueueStats>();

    /**
     * Registers an application as event listener.
     *
     * @see #unRegister(IEventQueue)
     */
    public void register(IEventQueue app) {
        // The containment check and put share one lock so two concurrent registrations of the same
        // queue cannot both succeed.
        synchronized (applications) {
            //throw exception if this application is already registered
            if (applications.containsKey(app))
                throw new InfrastructureException("Application has already been registered as event listener");
            // The value is a placeholder; only key presence matters.
            applications.put(app, new EventQueueStats());
        }
    }

    /**
     * Removes an application from event listeners.
     *
     * @see #register(IEventQueue)
     */
    public void unRegister(IEventQueue app) {
        synchronized (applications) {
            applications.remove(app);
        }
    }

    /**
     * Spring related method.
     */
    public void init() {
    }

    /**
     * Sends the event to every registered application; inside a transaction only once it has
     * committed, so an application that reloads on the event (a grid) reads the change it tells of.
     */
    @Override
    public void publishEvent(final IEvent event) {
        if (TransactionSynchronizationManager.isActualTransactionActive()) {
            TransactionSynchronizationManager.registerSynchronization(new TransactionSynchronizationAdapter() {
                @Override
                public void afterCommit() {
                    sendEvent(event);
                }
            });
        } else {
            sendEvent(event);
        }
    }

    private void sendEvent(IEvent event) {
        // The keys are copied under the lock and delivered outside it, so a slow or re-entrant
        // listener cannot block register or unRegister, and changes during delivery do not affect
        // this pass.
        HashSet<IEventQueue> currentApps = null;
        synchronized (applications) {
            currentApps = new HashSet<IEventQueue>(applications.keySet());
        }

        if (!CollectionUtils.isEmpty(currentApps)) {
            for (IEventQueue currentApp : currentApps) {
                // An exception thrown by one queue stops delivery to the remaining queues in the
                // snapshot and propagates to the publisher.
                currentApp.processIncomingEvent(event);
            }
        }
    }

    /**
     * Just empty class for now.
     */
    private static class EventQueueStats {
    }
}
