package com.dradenor.suite.actors.internal;

import java.util.Collection;

/**
 * Основная цель - хранение актора InternalActorRef и ассоциация его с уникальным значением
 *
 * @see InternalActorRef
 */
interface ActorRegistry {
    /**
     * Регистрация нового актора в системе.
     *
     * @param actorName  имя, используемое для регистрации.
     * @param actorRef используемый при регистрации.
     */
    void registerActor(String actorName, InternalActorRef actorRef);

    /**
     * Удаление актора из регистрационного журнала.
     *
     * @param actorName имя актора.
     * @return ссылку на актор, удаляемого из системы.
     */
    InternalActorRef deleteActor(String actorName);

    /**
     * Подсчёт количества акторов в системе.
     *
     * @return текущее количество акторов в системе.
     */
    int size();

    /**
     * Поиск актора.
     *
     * @param name имя, по которому производится поиск.
     * @return найденный актор. Если актор не найден, то возвращает null.
     */
    InternalActorRef getActor(String name);

    /**
     * Возвращает всех найденных акторов в журнале регистрации (InternalActorRef).
     *
     * @return все найденные актора в журнале регистрации (ActorRef).
     */
    Collection<InternalActorRef> getAllActors();
}
