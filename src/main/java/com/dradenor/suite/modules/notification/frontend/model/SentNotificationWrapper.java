/*
 * Immutable grid row for a sent notification: the constructor sets all four values and there are
 * no setters.
 */
package com.dradenor.suite.modules.notification.frontend.model;

import com.dradenor.suite.kernel.object.IdClassPair;

import java.util.Date;

/**
 * Grid row of a sent notification: its kind, recipient and sending time, and the notification to open.
 */
public class SentNotificationWrapper {

    /**
     * The id and class of the notification to open when the row is selected, as opposed to the
     * display columns that follow.
     */
    private final IdClassPair idClassPair;
    private final String emailType;
    private final String recipient;
    private final Date sentOn;

    public SentNotificationWrapper(IdClassPair idClassPair, String emailType, String recipient, Date sentOn) {
        this.idClassPair = idClassPair;
        this.emailType = emailType;
        this.recipient = recipient;
        this.sentOn = sentOn;
    }

    public IdClassPair getIdClassPair() {
        return idClassPair;
    }

    public String getEmailType() {
        return emailType;
    }

    public String getRecipient() {
        return recipient;
    }

    public Date getSentOn() {
        return sentOn;
    }
}
