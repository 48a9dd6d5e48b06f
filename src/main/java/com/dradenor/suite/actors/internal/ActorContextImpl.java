package com.dradenor.suite.actors.internal;

import com.dradenor.suite.actors.ActorContext;
import com.dradenor.suite.actors.ActorRef;
import com.dradenor.suite.actors.ActorSystem;

/**
 * Реализация ActorContext. Реализует базовую инфу для работы с существующим актором.
 *
 */
public final class ActorContextImpl implements ActorContext, SystemMessage {
    /**
     * Текущая система.
     */
    private final ActorSystem system;
    /**
     * Текущий актор.
     */
    private final ActorRef self;

    /**
     * Конструктор. Инициализация данных.
     *
     * @param system Текущая система.
     * @param self Текущий актор.
     */
    public ActorContextImpl(ActorSystem system, ActorRef self) {
        // Holds the system and self reference delivered to an actor as its first, system message.
        this.system = system;
        this.self = self;
    }

    /**
     * Возвраащет текущую систему, в котором находится актор.
     *
     * @return ActorSystem.
     */
    @Override
    public ActorSystem getSystem() {
        return system;
    }

    /**
     * @return the actor.
     */
    @Override
    public ActorRef getSelf() {
        return self;
    }
}
