package com.dradenor.suite.kernel.workflow.notification;

import com.dradenor.suite.kernel.notification.IEmailProvider;
import com.dradenor.suite.kernel.notification.event.Event;

import java.util.Set;

/**
 *
 * Objekat ReceiverFinder rješava problem odgovora na pitanje "Ko su primaoci notifikacije?"
 * ReceiverFinder objekat dobija event i vraca skup primalaca koji zadovoljavaju zadate uslove.
 * 
 */
public interface ReceiverFinder {

    /**
     * Vraca jedinstveno ime za ovu klasu.
     * 
     * @return
     */
    String getName();

    /**
     * Pronadjite primaoce po pravilima specificiranim u konkretnoj klasi.
     * 
     * @param event
     *            Notifikacioni event.
     * @return Zainteresovane strane.
     */
    Set<IEmailProvider> findReceivers(final Event event);
}
