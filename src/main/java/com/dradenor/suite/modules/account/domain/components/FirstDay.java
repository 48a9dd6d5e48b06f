package com.dradenor.suite.modules.account.domain.components;

/**
 * First day of week.
 */
public enum FirstDay {
    /**
     * Declaration order fixes ordinal(), with SUNDAY at 0. Keep the order if ordinals are stored
     * or compared.
     */
    SUNDAY, MONDAY, TUESDAY, WEDNESDAY, THURSDAY, FRIDAY, SATURDAY
}
