package com.dradenor.suite.actors;

import com.google.common.base.Preconditions;

import java.util.ArrayList;
import java.util.List;

/**
 * Actor маршрутизирует сообщения по кругу между count акторами, создаваемыми фабрикой.
 */
public class RouterActor extends Actor {
    /**
     * Фабрика, используемая для создания акторов.
     */
    final ActorFactory actorFactory;
    private final int count;
    private final List<ActorRef> actors;

    /**
     * Фабрика, позволяющая создавать новый маршрутизатор.
     */
    public static class Factory implements ActorFactory {
        final ActorFactory actorFactory;
        private final int count;

        public Factory(ActorFactory actorFactory, int count) {
            this.actorFactory = actorFactory;
            this.count = count;
        }

        public <T extends Actor> Factory(Class<T> actorClass, int count) {
            this(new ActorFactoryByClass<T>(actorClass), count);
        }

        @Override
        public Actor createActor() {
            return new RouterActor(actorFactory, count);
        }
    }

    public RouterActor(ActorFactory actorFactory, int count) {
        // A count of zero or less is rejected here, since nextActor would otherwise have nothing
        // to rotate through.
        Preconditions.checkArgument(count > 0, "Count: %s of routed actors should be greater than 0", count);
        this.actorFactory = actorFactory;
        this.count = count;
        actors = new ArrayList<>(count);
    }

    public <T extends Actor> RouterActor(Class<T> actorClass, int count) {
        this(new ActorFactoryByClass<>(actorClass), count);
    }

    /**
     * Пересылает сообщение следующему актору.
     *
     * @param message данные, используемые при передаче ссобщения
     * @param sender актор, который посылает сообщение.
     */
    @Override
    public void onReceive(Object message, ActorRef sender) {
        nextActor().tell(message, sender);
    }

    /**
     * Удаляет из системы все созданные маршрутизируемые акторы.
     */
    @Override
    public void onDestroy() {
        for (ActorRef actorRef : actors) {
            // Routees are removed without interruption, so they finish their queued messages.
            getSystem().remove(actorRef, false);
        }
    }

    /**
     * Возвращает следующий актор по кругу, создавая новые с порядковым номером в имени, пока их меньше count.
     */
    protected ActorRef nextActor() {
        // Routees are created lazily, one per message, until count exist; names run 1..count, e.g.
        // "router-routed-1".
        if (actors.size() < count) {
            // The new routee goes to the front so the removal below picks it immediately.
            actors.add(0, getSystem().actorOf(actorFactory, getSelf().getName() + "-routed-" + (actors.size() + 1)));
        }
        // Rotation: take the head and append it at the tail, giving round-robin order once all
        // count routees exist.
        ActorRef returnedActorRef = actors.remove(0);
        actors.add(returnedActorRef);
        return returnedActorRef;
    }
}
