package com.dradenor.suite.modules.meacontrolling.services;

/**
 * Operations on the option task that is currently being worked on.
 */
public interface OptionTaskService {

    /**
     * Completes option.
     */
    void completeOption();

    /**
     * setting user comment to the option
     */
    void setTaskComment(String content);

    /**
     * retrieve user comment for this option
     */
    String getTaskComment();
}
