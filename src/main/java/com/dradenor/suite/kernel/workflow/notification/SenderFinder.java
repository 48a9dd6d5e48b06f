package com.dradenor.suite.kernel.workflow.notification;

import com.dradenor.suite.kernel.notification.event.Event;

/**
 * 
 * Objekat SenderFinder rješava problem odgovora na pitanje "Ko je pošiljalac notifikacije?"
 * SenderFinder objekat dobija event i vraca email posiljaoca.
 * 
 */
public interface SenderFinder {

    /**
     * Vraca jedinstveno ime za ovu klasu.
     * 
     * @return
     */
    String getName();


    /**
     * Pronadji email posiljaoca po pravilima specificiranim u konkretnoj klasi.
     * 
     * @param event
     *            Notifikacioni event.
     * @return Email posiljaoca.
     */
    String findEmail(final Event event);
}
