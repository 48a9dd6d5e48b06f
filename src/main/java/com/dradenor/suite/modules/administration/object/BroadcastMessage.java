/*
 * Holds one broadcast message: its text, a sender reference, sent and deadline times, and a
 * deadline period kept both as the entered text and as seconds. A single setter fills both period
 * fields by parsing the text through StringTimeUtils.convertDHMSToSeconds, so the two stay in step
 * only through that setter.
 */
package com.dradenor.suite.modules.administration.object;

import com.dradenor.suite.kernel.transfer.object.IReference;
import com.dradenor.suite.kernel.util.DateUtil;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.administration.StringTimeUtils;

import java.util.Date;

/**
 * Broadcasting messages to actual users
 */
public class BroadcastMessage {

    String messageText;
    IReference<? extends Account> messageSender;
    Date sentTime;
    Date deadlineTime;
    /**
     * Holds the seconds parsed from sDeadlinePeriod and stays null until setDeadlinePeriod
     * succeeds.
     */
    Long deadlinePeriod;
    String sDeadlinePeriod;

    public String getMessageText() {
        return messageText;
    }

    public void setMessageText(String messageText) {

        this.messageText = messageText;
    }

    public IReference<? extends Account> getMessageSender() {
        return messageSender;
    }

    public void setMessageSender(IReference<? extends Account> messageSender) {
        this.messageSender = messageSender;
    }

    /**
     * Date getters return through DateUtil.safeCopy, while setters store the given reference.
     */
    public Date getSentTime() {
        return DateUtil.safeCopy( sentTime );
    }

    public void setSentTime(Date sentTime) {
        this.sentTime = sentTime;
    }

    public Date getDeadlineTime() {
        return DateUtil.safeCopy( deadlineTime );
    }

    public void setDeadlineTime(Date deadlineTime) {
        this.deadlineTime = deadlineTime;
    }

    public Long getDeadlinePeriod() {
        return deadlinePeriod;
    }

    public String getStrDeadlinePeriod() {
        return sDeadlinePeriod;
    }

    /**
     * The raw text is stored before parsing, so when convertDHMSToSeconds throws
     * ValidationFailureException the text is updated but deadlinePeriod keeps its previous value;
     * "2h 30m" stores 9000.
     */
    public void setDeadlinePeriod(String deadlinePeriod) {
        sDeadlinePeriod = deadlinePeriod;
        this.deadlinePeriod = StringTimeUtils.convertDHMSToSeconds( deadlinePeriod );
    }

}
