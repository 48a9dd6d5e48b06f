package com.dradenor.suite.actors;

/**
 * Интерфейс для записи событий ActorSystem
 *
 */
public interface ActorSystemLogger {
    /**
     * Зарезервировано для зарегистрированных системных акторов
     */
    final String NAME = "systemLogger";

    /**
     * Журналировать предупреждающее сообщение
     *
     * @param message предупреждающее сообщение
     */
    void warning(String message);

    /**
     * Журналировать предупреждающее сообщение и exception
     *
     * @param message   предупреждающее сообщение
     * @param throwable throwable, вызвавший предупреждение.
     */
    void warning(String message, Throwable throwable);

    /**
     * Журналировать информационное сообщение
     *
     * @param message информационное сообщение
     */
    void info(String message);

    /**
     * Журналировать информационное сообщение и exception
     *
     * @param message   информационное сообщение
     * @param throwable throwable, вызвавший информационное сообщение
     */
    void info(String message, Throwable throwable);

    /**
     * Журналировать debug сообщение
     *
     * @param message debug сообщение
     */
    void debug(String message);

    /**
     * Журналировать debug сообщение и exception
     *
     * @param message   debug сообщение
     * @param throwable throwable, уведомляющий об ошибке. 
     */
    void debug(String message, Throwable throwable);

    /**
     * Журналировать сообщение об ошибке
     *
     * @param message сообщение об ошибке
     */
    void error(String message);

    /**
     * Журналировать сообщение об ошибке и exception
     *
     * @param message   сообщение об ошибке
     * @param throwable throwable, уведомляющий об ошибке.
     */
    void error(String message, Throwable throwable);
}
