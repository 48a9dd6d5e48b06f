package com.dradenor.suite.actors.internal;

import com.dradenor.suite.actors.Actor;
import com.dradenor.suite.actors.ActorRef;

/**
 * Управляет отправлением сообщений с помощью диспатчера.
 * В пакет упакована имплементация ActorRef. Отделен от основного интерфейса для предоставления прозрачной абстракции.
 *
 * @see ActorRef
 */
class ActorRefImpl implements InternalActorRef {
    /**
     * Имя актора.
     */
    private final String actorName;
    /**
     * Диспатчер, регистрирующий актор.
     */
    private final Dispatcher dispatcher;
    /**
     * Почтовый ящик с сообщениями.
     */
    private Mailbox mailbox;

    /**
     * Конструктор. Инциализация данных.
     *
     * @param actorName  Имя.
     * @param dispatcher Диспатчер.
     */
    public ActorRefImpl(String actorName, Dispatcher dispatcher) {
        this.actorName = actorName;
        this.dispatcher = dispatcher;
    }

    /**
     * Для работы с почтовым ящиком.
     *
     * @return почтовый ящик.
     */
    @Override
    public Mailbox getMailbox() {
        return mailbox;
    }

    /**
     * Создаёт почтовый ящик для актора.
     *
     * @param actor Актор, для которого устанавливается почтовый ящик.
     */
    @Override
    public void initMailbox(Actor actor) {
        // Must be called before any tell or statistics call; until then the mailbox is null.
        mailbox = new Mailbox(actor);
    }

    /**
     * Начинает запись статистики, если она ещё не ведётся.
     */
    @Override
    public void startRecordingStatistics() {
        // Switches only from the stub, so repeated starts keep the counters already collected.
        if (mailbox.getStatistics() instanceof MailboxStatisticsStub) {
            mailbox.setStatistics(new MailboxStatistics(getName()));
        }
    }

    /**
     * Останавливает запись статистики.
     */
    @Override
    public void stopRecordingStatistics() {
        // Stopping always replaces statistics with a fresh stub, discarding collected data.
        mailbox.setStatistics(new MailboxStatisticsStub());
    }

    /**
     * Возвращает статистику для актора, хранит информацию по входящим сообщениям (макс. коль-во сообщений и т.п.).
     *
     * @return статистика.
     */
    @Override
    public IMailboxStatistics getMailboxStatistics() {
        return mailbox.getStatistics();
    }

    /**
     * Возвращает имя актора.
     *
     * @return Имя актора.
     */
    @Override
    public String getName() {
        return actorName;
    }

    /**
     * Посылает месседж диспатчеру с помощью метода dispatch, получатель - сам актор,
     * отправитель не задан.
     *
     * @param message attribute - передаваемый аттрибут.
     */
    @Override
    public void tell(Object message) {
        // The message goes to this actor's own mailbox through the dispatcher; the sender is null.
        dispatcher.dispatch(new Message(message, this, null));
    }

    /**
     * Посылает месседж диспатчеру с помощью метода dispatch.
     *
     * @param message attribute - передаваемый аттрибут.
     * @param sender  отправитель.
     */
    @Override
    public void tell(Object message, ActorRef sender) {
        dispatcher.dispatch(new Message(message, this, sender));
    }

    /**
     * Приостановка работы актора.
     */
    @Override
    public void setAsPaused() {
        mailbox.setAsPaused();
    }

    /**
     * Уничтожение актора.
     */
    @Override
    public void setAsKilled() {
        mailbox.setAsKilled();
    }

    /**
     * Завершение работы актора.
     */
    @Override
    public void setAsTerminated() {
        mailbox.setAsTerminated();
    }

    /**
     * Переводит почтовый ящик в рабочее состояние, если он был приостановлен.
     *
     * @return true, если удалось, иначе false.
     */
    @Override
    public boolean setAsRunnableIfPaused() {
        return mailbox.setAsRunnableIfPaused();
    }

    /**
     * Переопределение toString.
     *
     * @return информация об актуальных свойствах актора, в виде строки.
     */
    @Override
    public String toString() {
        return "actorName=" + actorName;
    }
}
