package com.dradenor.suite.modules.container.domain.components;

/**
 * For definition what rights this container participant has.
 *
 */
public enum ContainerAccountRole {
    /**
     * Two roles only; a participant holds exactly one of them per container.
     */
    VIEWER, ADMINISTRATOR
}
