package com.dradenor.suite.actors;

/**
 * Система акторов, структурирует иерархию акторов.
 * Из неё может быть создан актор для исключительного использования.
 *
 */
public interface ActorSystem {
    /**
     * Поиск существующего актора в регистрационном журнале или создаётся новый и регистрируется в реесрте.
     *
     * @param actorClass тип актора.
     * @param actorName  имя, которое указанно при регистрации.
     * @return ссылку на актор.
     */
    <T extends Actor> ActorRef actorOf(Class<T> actorClass, String actorName);

    /**
     * Поиск существующего актора или создание нового через фабрику, предвартительно зарегестрированного в реесрте
     * журнале.
     *
     * @param actorFactory фабрика актора
     * @param actorName    имя, которое указанно при регистрации.
     * @return ссылку на актор.
     */
    ActorRef actorOf(ActorFactory actorFactory, String actorName);

    /**
     * Поиск актора по названию.
     *
     * @param actorName название искомого актора
     * @return актор, найденный в регистрационном журнале. Если актор не найден - возвращает null.
     */
    ActorRef actorFor(String actorName);

    /**
     * Остановка всех акторов, к которым подключена сисстема.
     *
     * @param shouldInterruptImmediately Если true - немедленно закрывает всех акторов, иначе - после обработки сообщений в очереди.
     */
    void shutdown(boolean shouldInterruptImmediately);

    /**
     * Удаляет актор из регистрации для предотвращения дальнейшего продолжения работы.
     *
     * @param actor                      Удаляемый актор
     * @param shouldInterruptImmediately Если false - то завершает работу актора после обработки сообщений в очереди.
     */
    void remove(ActorRef actor, boolean shouldInterruptImmediately);

    /**
     * Возвращает ActorSystemLogger
     *
     * @return ActorSystemLogger
     */
    ActorSystemLogger getActorSystemLogger();

    /**
     * Печатает текущий статус StatisticsSnapshot
     */
    void printStatistics();

    /**
     * Выводит в лог детальную информацию о текущем состоянии системы
     */
    void printAllStatistics();

    /**
     * Начинает запись статистики по всем акторам
     */
    void startRecordingStatistics();

    /**
     * Останавливает запись статистики по всем акторам
     */
    void stopRecordingStatistics();

}
