package com.dradenor.suite.actors.internal;

import com.dradenor.suite.actors.Actor;
import com.dradenor.suite.actors.ActorFactory;
import com.dradenor.suite.actors.ActorFactoryByClass;
import com.dradenor.suite.actors.ActorRef;
import com.dradenor.suite.actors.ActorSystem;
import com.dradenor.suite.actors.ActorSystemLogger;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Основной класс.
 * - Регистрация всех исключительных акторов
 * - Получение существующих акторов
 * - Создание новых акторов
 * <p/>
 * <p/>
 * Основные методы:
 * -                       Создание актора
 * -                       Создание по фабрике
 * -                       Получение актора
 * -                       Удаление актора
 * -                       Остановка системы
 * -                       Статистика
 *
 */
public class ActorSystemImpl implements ActorSystem {
    /**
     * Диспетчер сообщений, ядро системы.
     */
    private final Dispatcher dispatcher;
    /**
     * Журнал регистрации.
     */
    private final ActorRegistry actorRegistry;
    /**
     * Сервис для выполнения задач.
     */
    private final ExecutorService executorService;
    /**
     * recordStatistics - переменная, указывающая - записывать ли статистику.
     */
    private volatile boolean recordStatistics = false;
    /**
     * Логгер системы, передающий записи системному актору-логгеру.
     */
    private volatile ActorSystemLogger actorSystemlogger;
    /**
     * Переменная для статистики. Время создания системы, заданное автоматиечски.
     */
    private final long creationTime = System.currentTimeMillis();
    /**
     * Количество созданных акторов.
     */
    private long totalActorsCount = 0;
    /**
     * Количество удалённых акторов.
     */
    private long removedActorsCount = 0;
    /**
     * Максимальное количество одновременно существовавших акторов.
     */
    private long maxActorsCount = 0;
    /**
     * Планировщик отложенных задач.
     */
    private final ScheduledExecutorService scheduledExecutorService;

    /**
     * Конструктор  Класса. Инициализация данных.
     *
     * @param dispatcher
     * @param actorRegistry
     * @param executorService
     */
    public ActorSystemImpl(Dispatcher dispatcher, ActorRegistry actorRegistry, ExecutorService executorService) {
        // Each system owns its own single-threaded scheduler, shut down in shutdown.
        scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        this.dispatcher = dispatcher;
        this.actorRegistry = actorRegistry;
        this.executorService = executorService;
    }

    /**
     * Создаёт актор, используя Class.
     *
     * @param actorClass класс для выполнения шаблона конструирования актора с помощью экземпляра.
     * @param actorName  Имя.
     * @return ссылка на актор.
     */
    @Override
    public <T extends Actor> ActorRef actorOf(Class<T> actorClass, String actorName) {
        if (actorClass == null) {
            throw new IllegalArgumentException();
        }
        return actorOf(new ActorFactoryByClass<>(actorClass), actorName);
    }

    /**
     * Создаёт актор, используя ActorFactory.
     *
     * @param actorFactory фабрика, создающая актор.
     * @param actorName    Имя
     * @return ссылка на актор.
     */
    @Override
    public ActorRef actorOf(ActorFactory actorFactory, String actorName) {
        if (actorFactory == null || actorName == null) {
            throw new IllegalArgumentException();
        }
        // Lookup, creation and registration happen under the registry lock, so one name yields
        // only one actor even with concurrent calls.
        synchronized (actorRegistry) {
            ActorRef actorRef = actorFor(actorName);
            if (actorRef != null) {
                // An existing name returns the existing actor; the factory is not called and no
                // new actor is created.
                return actorRef;
            }

            InternalActorRef internalActorRef = createActorRef(actorName);

            Actor actor = actorFactory.createActor();
            // The mailbox must exist before registration and the first tell, as tell enqueues into
            // it.
            internalActorRef.initMailbox(actor);

            actorRegistry.registerActor(actorName, internalActorRef);

            // контекст отправляется первым сообщением, чтобы актор был инициализирован до остальных сообщений
            internalActorRef.tell(new ActorContextImpl(this, internalActorRef));

            // Actors created while recording is on start recording too, matching
            // startRecordingStatistics.
            if (isRecordStatistics()) {
                internalActorRef.startRecordingStatistics();
            }

            totalActorsCount++;
            // Live count is created minus removed; e.g. 5 created, 2 removed gives 3, and the
            // maximum keeps the highest seen.
            maxActorsCount = Math.max(maxActorsCount, totalActorsCount - removedActorsCount);

            return internalActorRef;
        }
    }

    /**
     * Возвращает актор по имени с помощью регистра.
     * <p/>
     * Если с помощью ActorRegistry.getActor(name) найден актор, лежащий в журнале регистрации,
     * возвращает его, иначе - null.
     *
     * @param actorName анализируемое имя.
     * @return актор, найденный в журнале регистрации.
     */
    @Override
    public ActorRef actorFor(String actorName) {
        return actorRegistry.getActor(actorName);
    }

    /**
     * Удаление всех акторов и остановка сервисов выполнения задач.
     *
     * @param shouldInterruptImmediately В случае true - акторы уничтожаются немедленно,
     *                                   в случае false - после обработки сообщений в очереди.
     */
    @Override
    public void shutdown(boolean shouldInterruptImmediately) {
        synchronized (actorRegistry) {
            for (ActorRef actorRef : actorRegistry.getAllActors()) {
                // remove deletes from the registry while this loop iterates over getAllActors.
                remove(actorRef, shouldInterruptImmediately);
            }
            scheduledExecutorService.shutdown();
            executorService.shutdown();
        }
    }

    /**
     * Отправляет актору DestroyMessage.INSTANCE, завершает работу актора
     * с помощью shouldInterruptImmediately:
     * -         true - setAsKilled(),
     * -         false - setAsTerminated(), прекращение работы актора.
     *
     * @param actor                      актор, работа которого прекращается.
     * @param shouldInterruptImmediately Указывает, должен ли актор уничтожаться немедленно. В случае false -
     *                                   сначала будут обработаны сообщения в очереди.
     */
    @Override
    public void remove(ActorRef actor, boolean shouldInterruptImmediately) {
        if (actor == null) {
            throw new IllegalArgumentException();
        }
        synchronized (actorRegistry) {
            // Removal by name: an unknown or already removed name does nothing and is not counted.
            InternalActorRef actorRef = actorRegistry.deleteActor(actor.getName());
            if (actorRef != null) {
                // DestroyMessage is queued before the state change, so onDestroy runs when the
                // mailbox reaches it.
                actorRef.tell(DestroyMessage.INSTANCE);
                if (shouldInterruptImmediately) {
                    actorRef.setAsKilled();
                } else {
                    actorRef.setAsTerminated();
                }
                removedActorsCount++;
            }
        }
    }

    /**
     * Ленивое создание логгера, передающего все события ActorSystem системному актору-логгеру.
     *
     * @return логгер системы.
     */
    @Override
    public ActorSystemLogger getActorSystemLogger() {
        // Unsynchronised lazy init; two threads may each create a LoggerImpl, both wrapping the
        // same logger actor.
        if (actorSystemlogger == null) {
            actorSystemlogger = new LoggerImpl(actorRegistry.getActor(ActorSystemLogger.NAME));
        }
        return actorSystemlogger;
    }

    /**
     * Композиция. См. printStatistics(StatisticsPrinter printer) и printStatistics(new SimpleStatisticsPrinter).
     */
    @Override
    public void printStatistics() {
        printStatistics(new SimpleStatisticsPrinter());
    }

    /**
     * Композиция. См. printStatistics(StatisticsPrinter printer) и printStatistics(new DetailedStatisticsPrinter).
     */
    @Override
    public void printAllStatistics() {
        printStatistics(new DetailedStatisticsPrinter());
    }

    /**
     * Записывает статистику путём задания recordStatistics = true и запуска записи статистики startRecordingStatistics
     * для всех InternalActorRef из ActorRegistry.getAllActors().
     */
    @Override
    public void startRecordingStatistics() {
        synchronized (actorRegistry) {
            recordStatistics = true;
            for (InternalActorRef actorRef : actorRegistry.getAllActors()) {
                actorRef.startRecordingStatistics();
            }
        }
    }

    /**
     * Останавливает запись статистики путём задания recordStatistics = false и вызова stopRecordingStatistics
     * для всех InternalActorRef из ActorRegistry.getAllActors().
     */
    @Override
    public void stopRecordingStatistics() {
        synchronized (actorRegistry) {
            recordStatistics = false;
            for (InternalActorRef actorRef : actorRegistry.getAllActors()) {
                actorRef.stopRecordingStatistics();
            }
        }
    }

    /**
     * Создание ссылки на актор - передача имени и диспатчера.
     *
     * @param actorName анализируемое имя.
     * @return Ссылка на актор.
     */
    InternalActorRef createActorRef(String actorName) {
        return new ActorRefImpl(actorName, dispatcher);
    }

    /**
     * Запись статистики.
     *
     * @return - возвращает запись флага записи статистики.
     */
    public boolean isRecordStatistics() {
        return recordStatistics;
    }


    /**
     * Приостановка всех акторов для сбора данных.
     */
    private void pause() {
        // Called only with the registry lock held, from getStatisticsSnapshot.
        for (InternalActorRef actorRef : actorRegistry.getAllActors()) {
            actorRef.setAsPaused();
        }
    }

    /**
     * - Возобновление работы.
     * - Повторная регистрация почтовых ящиков на выполнение.
     */
    private void resume() {
        for (InternalActorRef actorRef : actorRegistry.getAllActors()) {
            // Every actor must have been paused; any other state stops resuming with
            // ResumeActorException, leaving later actors paused.
            if (!actorRef.setAsRunnableIfPaused()) {
                throw new ResumeActorException(String.format("Can't resume actor %s", actorRef.getName()));
            }
            // Mailboxes are reregistered after resuming, since the paused ones were not running.
            dispatcher.registerForExecution(actorRef.getMailbox(), false);
        }
    }

    /**
     * Приостанавливает акторов, собирает SystemLifeTime, TotalActorsCount, MaxActorsCount и статистику
     * почтовых ящиков, затем возобновляет работу.
     *
     * @return - Возвращает все собранные данные.
     */
    public StatisticsSnapshot getStatisticsSnapshot() {
        synchronized (actorRegistry) {
            StatisticsSnapshot snapshot = new StatisticsSnapshot();

            // Lifetime is measured before pausing, so pause time is not included.
            snapshot.setSystemLifeTime(System.currentTimeMillis() - creationTime);
            pause();

            snapshot.setTotalActorsCount(totalActorsCount);
            snapshot.setMaxActorsCount(maxActorsCount);

            List<IMailboxStatistics> mailboxesStatistics = new LinkedList<>();
            Collection<InternalActorRef> actorRefCollection = actorRegistry.getAllActors();
            for (InternalActorRef actorRef : actorRefCollection) {
                mailboxesStatistics.add(actorRef.getMailboxStatistics());
            }
            snapshot.setMailboxesStatistics(mailboxesStatistics);

            resume();

            return snapshot;
        }
    }

    /**
     * Печатает состояние системы с помощью указанного способа вывода статистики.
     *
     * @param printer способ вывода статистики.
     */
    public void printStatistics(StatisticsPrinter printer) {
        printer.printStatistics(getStatisticsSnapshot());
    }

    /**
     * Отправляет задачу на выполнение в сервис выполнения задач.
     *
     * @param task выполняемая задача.
     * @return - Future выполняемой задачи.
     */
    public Future execute(Runnable task) {
        return executorService.submit(task);
    }

    /**
     * Планирует выполнение задачи с задержкой.
     *
     * @param task  - выполняемая задача.
     * @param delay - время в миллисекундах, через которое задача будет выполнена.
     * @return значение, для обеспечения контроля над результатом задачи.
     */
    public ScheduledFuture schedule(Runnable task, long delay) {
        // The delay is always in milliseconds.
        return scheduledExecutorService.schedule(task, delay, TimeUnit.MILLISECONDS);
    }

    /**
     * @return - возвращает используемый в системе диспатчер.
     */
    Dispatcher getDispatcher() {
        return dispatcher;
    }
}
