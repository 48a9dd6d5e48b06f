package com.dradenor.suite.actors.internal;

import java.util.List;
import java.util.Queue;

/**
 * Интерфейс для реализации сбора статистики, включая общее время работы, количество и дамп сообщений,
 * время выполнения метода  run и onReceive.
 * <p/>
 * Реализации: {@link MailboxStatistics} (собирает статистику) и {@link MailboxStatisticsStub} (заглушка).
 *
 */
interface IMailboxStatistics {

    /**
     * Вернуть имя актора.
     *
     * @return Имя.
     */
    String getActorName();

    /**
     * Обновление максимального количества сообщений в очереди.
     */
    void updateMaxMessagesInQueue();

    /**
     * Обновление счетчика количества успешно принятых сообщений.
     */
    void incrementSuccessfulMessageCount();

    /**
     * Обновление счетчика количества неуспешных сообщений.
     */
    void incrementFailedMessagesCount();

    /**
     * Обновление счетчика количества входящих сообщения.
     */
    void incrementTotalMessageCount();

    /**
     * Обновление поля общего времени работы объекта.
     *
     * @param totalLifeTime полное время работы актора.
     */
    void setTotalLifeTime(long totalLifeTime);

    /**
     * Текущий размер очереди сообщений.
     *
     * @return размер сообщений в очереди.
     */
    long getCurrentMessageQueueSize();

    /**
     * Создание списка с содержащиеся в нем сообщениями.
     *
     * @param messages коллекция с данными.
     */
    void createMessageQueueDump(Queue<Message> messages);

    /**
     * Получение максимального количества сообщений в очереди.
     *
     * @return Количество сообщений в очереди.
     */
    long getMaxMessagesInQueue();

    /**
     * Получение коли-ва успешно обработанных сообщений.
     *
     * @return количество успешно обработанных сообщений.
     */
    long getSuccessfulMessagesCount();

    /**
     * Получение списка сообщений.
     *
     * @return список сообщений.
     */
    List<Message> getMessagesDump();

    /**
     * Получение количества неуспешно обработанных сообщений.
     *
     * @return количество неуспешно обработанных сообщений.
     */
    long getFailedMessagesCount();

    /**
     * Изменение статуса актора.
     *
     * @param status - текущий статус.
     */
    void setStatus(int status);

    /**
     * Получить текущий статус.
     *
     * @return текущий статус.
     */
    int getStatus();

    /**
     * Вернуть общее время работы.
     *
     * @return полное время работы.
     */
    long getTotalWorkingTime();

    /**
     * @param onReceiveMethodExecutionTime время выполнения метода onReceive.
     */
    void setOnReceiveMethodExecutionTime(long onReceiveMethodExecutionTime);

    /**
     * Время выполнения метода run.
     *
     * @param runMethodExecutionTime - время выполнения метода run.
     */
    void setRunMethodExecutionTime(long runMethodExecutionTime);

    /**
     * Общее время записи статистики.
     */
    long getTotalRecordingTime();

    /**
     * Получить общее время выполнения метода onReceive по обработке всех сообщений.
     */
    long getTotalTimeForOnReceiveMethod();

    /**
     * Получить минимальное время выполнения метода onReceive для обработки сообщения.
     */
    long getMinTimeForOnReceiveMethod();

    /**
     * Получить максимальное время выполнения метода onReceive для обработки сообщения.
     */
    long getMaxTimeForOnReceiveMethod();

    /**
     * Получить общее время выполнения метода run по обработке всех сообщений.
     */
    long getTotalTimeForRunMethod();

    /**
     * Получить минимальное время выполнения метода run.
     */
    long getMinTimeForRunMethod();

    /**
     * Получить максимальное время выполнения метода run.
     */
    long getMaxTimeForRunMethod();


}
