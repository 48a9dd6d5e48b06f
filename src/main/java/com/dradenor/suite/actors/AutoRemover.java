/*
 * Wraps a factory-built actor and removes it from the system once it stays idle. Each message goes
 * to the wrapped actor, then a removal check is scheduled actorDowntime milliseconds later, and
 * the lifecycle calls are forwarded to the wrapped actor.
 */
package com.dradenor.suite.actors;

import com.dradenor.suite.actors.internal.ActorContextImpl;
import com.dradenor.suite.actors.internal.ActorSystemImpl;
import com.dradenor.suite.actors.internal.InternalActorRef;

import java.util.concurrent.ScheduledFuture;

/**
 * Actor class для автоматического удаления из системы после простоя заданной длительности.
 *
 */
public class AutoRemover extends Actor {
    private final ActorFactory factory;
    private final long actorDowntime;
    /**
     * Null until onInit runs on the context message.
     */
    Actor actor;
    ScheduledFuture scheduledFuture;

    /**
     * @param factory фабрика для создания актора.
     * @param actorDowntime при простое длительность работы актора, по истечению которой, происходит удаление из системы
     */
    public AutoRemover(ActorFactory factory, long actorDowntime) {
        this.factory = factory;
        this.actorDowntime = actorDowntime;
    }

    @Override
    public void onReceive(Object message, ActorRef sender) {
        // Cancelling the pending check restarts the idle countdown: with actorDowntime 5000,
        // messages at 0 s and 3 s leave a single check, due at about 8 s.
        if (scheduledFuture != null) {
            scheduledFuture.cancel(true);
        }
        actor.onReceive(message, sender);
        scheduledFuture = ((ActorSystemImpl) getSystem()).schedule(new Runnable() {
            @Override
            public void run() {
                InternalActorRef self = (InternalActorRef) getSelf();
                // Removal happens only if nothing is waiting in the mailbox when the check fires,
                // and true makes it immediate.
                if (!self.getMailbox().isMailboxHasMessages()) {
                    getSystem().remove(self, true);
                }
            }
        }, actorDowntime);
    }

    @Override
    public void onInit() {
        actor = factory.createActor();
        // The wrapped actor receives this wrapper's system and reference as its context, which
        // also runs its onInit.
        actor.onReceiveInternal(new ActorContextImpl(getSystem(), getSelf()), null);
    }

    @Override
    public void onBeforeFirstMessage() {
        actor.onBeforeFirstMessage();
    }

    @Override
    public void onDestroy() {
        actor.onDestroy();
    }
}
