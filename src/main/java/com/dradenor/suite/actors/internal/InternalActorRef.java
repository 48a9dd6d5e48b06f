package com.dradenor.suite.actors.internal;

import com.dradenor.suite.actors.Actor;
import com.dradenor.suite.actors.ActorRef;

/**
 * Минимальный набор методов, используемый системой, но не используемый актором:
 * управление состоянием почтового ящика и записью статистики.
 */
public interface InternalActorRef extends ActorRef {

    void setAsPaused();

    void setAsKilled();

    void setAsTerminated();

    boolean setAsRunnableIfPaused();

    Mailbox getMailbox();

    /**
     * Must be called before the reference is registered or told anything.
     */
    void initMailbox(Actor actor);

    /**
     * Repeated calls keep the counters already collected.
     */
    void startRecordingStatistics();

    void stopRecordingStatistics();

    IMailboxStatistics getMailboxStatistics();
}
