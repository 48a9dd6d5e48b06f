package com.dradenor.suite.modules.cla.services;

/**
 * Completes option related tasks.
 *
 */
public interface IClaOptionTaskService {

    /**
     * Completes the option-related work.
     */
    void completeOption();
}
