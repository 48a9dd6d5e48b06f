package com.dradenor.suite.actors.internal;

/**
 * Служебное сообщение, информирующее актор о том, что он должен быть уничтожен.
 * Конструктор приватный, используется единственный экземпляр INSTANCE.
 *
 */
public final class DestroyMessage implements SystemMessage {
    /**
     * Private constructor keeps INSTANCE the only instance, so it can be compared by identity.
     */
    private DestroyMessage() {
        // do nothing
    }

    public static final DestroyMessage INSTANCE = new DestroyMessage();

}
