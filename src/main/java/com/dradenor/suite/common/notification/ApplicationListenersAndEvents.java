/*
 * Holds the listeners and pending events of one event destination on behalf of EventQueue.
 * Listeners sit in a weak map together with per-listener call statistics. An event is either
 * delivered at once to every listener whose generic event type accepts it, or parked in a pending
 * list until the queue delivers and removes it. The listener map and the pending list are each
 * locked on their own monitor.
 */
package com.dradenor.suite.common.notification;

import com.dradenor.suite.common.exception.infrastructure.InfrastructureException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import org.springframework.aop.support.AopUtils;
import org.springframework.core.GenericTypeResolver;

/**
 * Stores listeneres and events for only one application
 */
class ApplicationListenersAndEvents {

    /**
     * With weak keys, a listener that nothing else references can be garbage-collected and drop
     * out of the map without being removed; keys are compared with equals and hashCode.
     */
    protected final WeakHashMap<IListener, ListenerInfo> applicationListeners = new WeakHashMap<>();

    private final List<IEvent> pendingEvents = new ArrayList<>();

    void addListener(IListener listener) {
        synchronized (applicationListeners) {
            if (applicationListeners.containsKey(listener)) {
                throw new InfrastructureException("duplicated listener has been registered");
            }
            applicationListeners.put(listener, new ListenerInfo());
        }
    }

    void removeListener(IListener listener) {
        synchronized (applicationListeners) {
            applicationListeners.remove(listener);
        }
    }

    /**
     * Send the event directly to all listeners of the supported type
     * This is suitable for {@link EventFiringMoment#INSTANTLY EventFiringMoment.INSTANTLY} events
     */
    void deliverEventWithinApplication(IEvent event) {
        Class<? extends IEvent> eventType = (Class<? extends IEvent>) event.getClass();
        // Matching listeners are copied out under the map lock and called afterwards, so a
        // listener that subscribes or unsubscribes during its callback does not change a map that
        // is being iterated; calls follow HashMap order, not registration order.
        Map<IListener, ListenerInfo> foundListeners = new HashMap<>();
        synchronized (applicationListeners) {
            final Set<IListener> allListeners = applicationListeners.keySet();
            for (IListener listener : allListeners) {
                if (supportsEventType(listener, eventType)) {
                    foundListeners.put(listener, applicationListeners.get(listener));
                }
            }
        }
        for (Map.Entry<IListener, ListenerInfo> entry : foundListeners.entrySet()) {
            IListener listener = entry.getKey();
            // Each call runs under the listener's own monitor, so two deliveries through this
            // class never run the same listener at the same time.
            synchronized (listener) {
                listener.onApplicationEvent(event);
                entry.getValue().touch();
            }
        }
        foundListeners.clear();
    }

    // Checks whether the listener's generic event type (also behind an AOP proxy) accepts the given event type
    private boolean supportsEventType(IListener listener, Class<? extends IEvent> eventType) {
        if (listener == null) {
            return false;
        }
        Class typeArg = GenericTypeResolver.resolveTypeArgument(listener.getClass(), IListener.class);
        // A listener declared as IListener<FooEvent> accepts FooEvent and its subclasses. If the
        // type is unresolved or is just IEvent, the class behind an AOP proxy is tried. A type
        // that stays unresolved accepts every event.
        if ((typeArg == null) || typeArg.equals(IEvent.class)) {
            Class targetClass = AopUtils.getTargetClass(listener);
            if (targetClass != listener.getClass()) {
                typeArg = GenericTypeResolver.resolveTypeArgument(targetClass, IListener.class);
            }
        }
        if ((typeArg != null) && !typeArg.isAssignableFrom(eventType)) {
            return false;
        }
        return true;
    }

    List<IEvent> getEvents() {
        // Returns a copy, so callers can remove delivered events while iterating over it.
        return Collections.unmodifiableList(new ArrayList<IEvent>(pendingEvents));
    }

    /**
     * Save scheduled event in memory. This is suitable for {@link EventFiringMoment#ON_DEMAND EventFiringMoment.ON_DEMAND} events
     */
    void schedulePendingEvent(IEvent event) {
        assert event != null;
        synchronized (pendingEvents) {
            if (!pendingEvents.contains(event)) {
                pendingEvents.add(event);
            }
        }
    }

    void clearPendingEvents() {
        synchronized (pendingEvents) {
            pendingEvents.clear();
        }
    }

    /**
     * Client should perform this action after some scheduled event has been delivered
     */
    void removePendingEvent(IEvent event) {
        assert event != null;
        synchronized (pendingEvents) {
            pendingEvents.remove(event);
        }
    }

    private static class ListenerInfo {
        long countOfInvocations;
        Date registeredAt = new Date();
        Date lastCalledAt;

        public void touch() {
            this.lastCalledAt = new Date();
            this.countOfInvocations++;
        }
    }
}
