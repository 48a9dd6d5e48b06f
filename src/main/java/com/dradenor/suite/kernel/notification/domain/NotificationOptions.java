/*
 * Stores one account's delivery choices for notifications as an audited entity: the channel, and
 * how many hours notifications are held before being sent together. Both values have defaults on
 * new objects: the e-mail channel and a period of 0.
 */
package com.dradenor.suite.kernel.notification.domain;

import com.dradenor.suite.kernel.domain.BasicEntity;
import com.dradenor.suite.kernel.notification.NotificationChannel;
import com.dradenor.suite.modules.account.domain.Account;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;

import org.hibernate.envers.Audited;

/**
 * How an account gets its notifications: the channel and how long they are accumulated before
 * being sent as one. The options without account are the defaults.
 */
@Audited
@Entity(name = "NOTIFICATION_OPTIONS")
public class NotificationOptions extends BasicEntity {

    /**
     * The join column is unique, so no two options rows may refer to the same account.
     */
    @ManyToOne
    @JoinColumn(name = "FKNOACCOUNT_ID", unique = true)
    private Account account;

    /**
     * Stored by the constant's name, up to 100 characters, so renaming a constant leaves existing
     * rows without a match. New options start as EMAIL.
     */
    @Column(name = "CHANNEL", length = 100)
    @Enumerated(EnumType.STRING)
    private NotificationChannel notificationChannel = NotificationChannel.EMAIL;

    /** hours notifications are collected before being sent together; 0 sends at once */
    @Column(name = "ACCUMULATION_PERIOD")
    private int accumulationPeriod;

    public Account getAccount() {
        return account;
    }

    public void setAccount(Account account) {
        this.account = account;
    }

    public NotificationChannel getNotificationChannel() {
        return notificationChannel;
    }

    public void setNotificationChannel(NotificationChannel notificationChannel) {
        this.notificationChannel = notificationChannel;
    }

    /**
     * New objects start at 0, which sends at once.
     */
    public int getAccumulationPeriod() {
        return accumulationPeriod;
    }

    public void setAccumulationPeriod(int accumulationPeriod) {
        this.accumulationPeriod = accumulationPeriod;
    }
}
