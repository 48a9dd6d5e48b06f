package com.dradenor.suite.actors.internal;

import com.dradenor.suite.actors.ActorFactory;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Класс для просмотра и изменения свойств акторной системы
 *
 *@see com.dradenor.suite.actors.ActorSystem
 *
 */
public class ActorSystemProperties {

    /**
     * Сервис для выполнения задач .
     */
    private ExecutorService executorService;

    /**
     * Диспетчер сообщений.
     */
    private Dispatcher dispatcher;

    /**
     * Журнал регистрации.
     */
    private ActorRegistry registry;
    /**
     * Фабрика для создания логгера ActorSystem
     */
    private ActorFactory actorSystemLoggerFactory;

    public ExecutorService getExecutorService() {
        return executorService;
    }

    public void setExecutorService(ExecutorService executorService) {
        this.executorService = executorService;
    }

    public Dispatcher getDispatcher() {
        return dispatcher;
    }

    public void setDispatcher(Dispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    public ActorRegistry getRegistry() {
        return registry;
    }

    public void setRegistry(ActorRegistry registry) {
        this.registry = registry;
    }

    public ActorFactory getActorSystemLoggerFactory() {
        return actorSystemLoggerFactory;
    }

    public void setActorSystemLoggerFactory(ActorFactory actorSystemLoggerFactory) {
        this.actorSystemLoggerFactory = actorSystemLoggerFactory;
    }

    /**
     * Дефолтные настройки.
     *
     * <p>
     * -Диспатчер.
     * -Генерация коллекции тредов num = числу доступных процессоров в системе.
     * -Создание реестра на основе Map.
     * -Фабрика системного логгера на Log4J.
     * </p>
     *
     * @return дефолтные настройки
     */
    public static ActorSystemProperties getDefaultProperties() {
        ActorSystemProperties properties = new ActorSystemProperties();
        //Создаёт ядро системы.
        properties.setDispatcher(new MessageDispatcher());

        // Pool size equals the number of available processors, e.g. 8 threads on 8 cores.
        int num = Runtime.getRuntime().availableProcessors();
        properties.setExecutorService(Executors.newFixedThreadPool(num));

        properties.setRegistry(new MapActorRegistry());

        // The logger factory is registered by ActorSystemFactory as the system logger actor.
        properties.setActorSystemLoggerFactory(new SystemLoggerActorLog4JLoggerFactory());

        return properties;
    }
}
