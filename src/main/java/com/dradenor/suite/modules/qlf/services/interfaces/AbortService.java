package com.dradenor.suite.modules.qlf.services.interfaces;

/**
 * Implementations run when an abort action finishes; the username identifies who triggered it.
 */
public interface AbortService {

    /**
     * Logic to trigger on abort action.
     *
     * @param username user who triggered that process.
     */
    void processFinish(String username);
}
