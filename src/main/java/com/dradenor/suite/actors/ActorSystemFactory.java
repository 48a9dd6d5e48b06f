package com.dradenor.suite.actors;

import com.dradenor.suite.actors.internal.ActorSystemImpl;
import com.dradenor.suite.actors.internal.ActorSystemProperties;
import com.dradenor.suite.actors.internal.MessageDispatcher;

/**
 * Фабрика для создания системы акторов с конкретными параметрами.
 * createSystem создаёт систему с дефолтными параметрами.
 *
 */
public final class ActorSystemFactory {

    /**
     * Утилитный класс, экземпляры не создаются.
     */
    private ActorSystemFactory() {
    }

    /**
     * Создаёт новый ActorSystem на основание дефолтного ActorSystemProperties.getDefaultProperties.
     *
     * @return Только что созданная система акторов
     * @see ActorSystemProperties
     */
    public static ActorSystem createSystem() {
        return createSystemWithProperties(ActorSystemProperties.getDefaultProperties());
    }

    /**
     * Создание системы ActorSystem с указанными параметрами.
     *
     * @param properties Параметры, используемые для создания ActorSystemProperties
     * @return Только что созданная система акторов
     */
    public static ActorSystem createSystemWithProperties(ActorSystemProperties properties) {
        // The cast requires the configured dispatcher to be a MessageDispatcher, otherwise
        // ClassCastException.
        MessageDispatcher messageDispatcher = (MessageDispatcher) properties.getDispatcher();

        ActorSystemImpl actorSystem = new ActorSystemImpl(messageDispatcher, properties.getRegistry(),
                properties.getExecutorService());
        // The dispatcher is given the system after construction because each needs the other.
        messageDispatcher.setSystem(actorSystem);

        // The logger actor is registered right away under the reserved name, so
        // getActorSystemLogger can find it later.
        actorSystem.actorOf(properties.getActorSystemLoggerFactory(), ActorSystemLogger.NAME);

        return actorSystem;
    }
}
