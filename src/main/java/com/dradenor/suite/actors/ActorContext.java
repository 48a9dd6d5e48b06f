package com.dradenor.suite.actors;

/**
 * Посылается нового созданного актора. Возвращает специализированный объекты, описанный с реализацией.
 * Соответсвует системе и связанному актору
 *
 */
public interface ActorContext {
    /**
     * Возвращает систему акторов
     *
     * @return ActorSystem.
     */
    ActorSystem getSystem();

    /**
     * Возвращает текущий актор
     *
     * @return текущий актор через ссылку
     */
    ActorRef getSelf();
}
