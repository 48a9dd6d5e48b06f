/*
 * Routes events to per-destination listener holders and decides for each event whether to deliver
 * it now or keep it pending. The queue registers itself with the cross-application bus when it is
 * constructed. An incoming event is looked up by its destination, given a firing moment by the
 * resolver, and then delivered or scheduled. Pending events go out only when
 * deliverAllPendingEvents is called. Every public method is synchronized on the queue, so
 * subscription changes, flushing and incoming events run one at a time.
 */
package com.dradenor.suite.common.notification;

import com.dradenor.suite.common.notification.resolver.IEventResolver;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class EventQueue implements IEventQueue {

    private ICrossApplicationsEventBus crossApplicationsEventBus;
    private Map<IEventDestination, ApplicationListenersAndEvents> eventRoutingMap = new HashMap<>();
    private IEventResolver eventResolver;

    public EventQueue(IEventResolver eventResolver, ICrossApplicationsEventBus crossApplicationsEventBus) {
        this.eventResolver = eventResolver;
        this.crossApplicationsEventBus = crossApplicationsEventBus;
        this.crossApplicationsEventBus.register(this);
    }

    @Override
    public synchronized void subscribe(IEventDestination destination, IListener listener) {
        assert destination != null;
        assert listener != null;
        ApplicationListenersAndEvents listenersAndEvents = eventRoutingMap.get(destination);
        // Holders are created lazily on the first subscription and stay in the map after their
        // last listener leaves.
        if (listenersAndEvents == null) {
            listenersAndEvents = new ApplicationListenersAndEvents();
            eventRoutingMap.put(destination, listenersAndEvents);
        }
        listenersAndEvents.addListener(listener);
    }

    @Override
    public synchronized void unsubscribe(IEventDestination destination, IListener listener) {
        assert destination != null;
        assert listener != null;
        final ApplicationListenersAndEvents listenersAndEvents = eventRoutingMap.get(destination);
        if (listenersAndEvents != null) {
            listenersAndEvents.removeListener(listener);
        }
    }

    @Override
    public synchronized void unsubscribe(IListener listener) {
        Set<IEventDestination> filters = new HashSet<>(eventRoutingMap.keySet());
        for (IEventDestination filter : filters) {
            unsubscribe(filter, listener);
        }
    }

    /**
     * Deliver all scheduled events in the order they were scheduled and remove them from the pending list
     */
    @Override
    public synchronized void deliverAllPendingEvents() {
        for (final ApplicationListenersAndEvents curListenersAndEvents : eventRoutingMap.values()) {
            final List<IEvent> events = curListenersAndEvents.getEvents();
            for (IEvent curEvent : events) {
                // Each event is removed only after delivery to that destination's listeners; if a
                // listener throws, that event and the ones after it stay pending.
                curListenersAndEvents.deliverEventWithinApplication(curEvent);
                curListenersAndEvents.removePendingEvent(curEvent);
            }
        }
    }

    @Override
    public synchronized void processIncomingEvent(IEvent event) {
        final ApplicationListenersAndEvents listenersAndEvents = eventRoutingMap.get(event.getDestination());
        if (listenersAndEvents == null) {
            return;
        }
        final EventFiringMoment firingMoment = eventResolver.resolveFiringMoment(event);
        // ON_DEMAND events wait for the next flush, INSTANTLY events go out at once, and NEVER,
        // like any other value, is dropped; a null firing moment makes the switch throw
        // NullPointerException.
        switch (firingMoment) {
            case ON_DEMAND: {
                listenersAndEvents.schedulePendingEvent(event);
                break;
            }
            case INSTANTLY: {
                listenersAndEvents.deliverEventWithinApplication(event);
                break;
            }
        }
    }
}
