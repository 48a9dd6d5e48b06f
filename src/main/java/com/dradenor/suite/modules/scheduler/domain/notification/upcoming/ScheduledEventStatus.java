package com.dradenor.suite.modules.scheduler.domain.notification.upcoming;

public enum ScheduledEventStatus {

    /**
     * Wydarzenie zaplanowane, powinno być wysłane w przyszłości.
     */
    PENDING,
    /**
     * Wydarzenie zaplanowane, ale harmonogram dla niego nie został utworzony.
     */
    PLANNED,
    /**
     * Wydarzenie usunięte - dalsze przetwarzanie nie ma sensu.
     */
    DELETED,
    /**
     * No description is given for FAILED.
     */
    FAILED;
}
