package com.dradenor.suite.actors;

/**
 * Фабрика актора. Используется для отложенного создания актора
 *
 */
public interface ActorFactory {
    /**
     * Создаект актор при регистрации в системе.
     *
     * @return вновь созданный актор
     */
    Actor createActor();
}
