package com.dradenor.suite.kernel.notification;

/**
 * Callers must treat both null and empty as "no address".
 */
public interface IEmailProvider {
    /**
     * Email used for sending notification to
     * @return null or empty if email has not set 
     */
    String getEmail();    
}
