package com.dradenor.suite.actors;

/**
 * Представляет адрес актора во всей системе.
 *
 */
public interface ActorRef {
    /**
     * Получение имени актора. Использвется для регистрации актора в системе
     *
     * @return Имя актора.
     */
    String getName();

    /**
     * Посылает сообщение актору. Отправитель сообщения не задан.
     *
     * @param message полученный месседж.
     */
    void tell(Object message);

    /**
     * Посылает месседж актору, отправителем которого будет задан в атрибутах.
     *
     * @param message полученный месседж
     * @param sender  отправитель.
     */
    void tell(Object message, ActorRef sender);
}
