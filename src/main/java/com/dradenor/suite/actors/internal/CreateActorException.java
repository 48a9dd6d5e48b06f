package com.dradenor.suite.actors.internal;

/**
 * Исключение - невозможно создание актора.
 */
public class CreateActorException extends RuntimeException {

    /**
     * Сообщение исключения,  используемое при вызове конструктора суперкласса
     *
     * @param s сообщение
     */
    public CreateActorException(String s) {
        // Carries only a message, no cause.
        super(s);
    }
}
