/*
 * Builds notification events for measures and activities and hands them to
 * MctSynchronizedNotificationEventProcessor. Each send method first calls enterSynchronizedMode so
 * that, inside an active transaction, events are held until commit and dropped on rollback;
 * outside a transaction they are processed at once. The four createAndSendNotification overloads
 * differ only in which optional fields they fill, and every one builds an
 * MctActivityNotificationEvent, using the message as the event name.
 */
package com.dradenor.suite.modules.meacontrolling.notification.process;

import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.meacontrolling.domain.MctActivity;
import com.dradenor.suite.modules.meacontrolling.domain.MctMeasure;
import com.dradenor.suite.modules.meacontrolling.notification.event.MctActivityNotificationEvent;
import com.dradenor.suite.modules.meacontrolling.notification.event.MctMeasureNotificationInviteEvent;

import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;

public class MctNotificationService {

    @Autowired
    MctSynchronizedNotificationEventProcessor synchronizedNotificationEventProcessor;

    public void createAndSendNotification(MctMeasure measure, MctActivity activity, String msg) {
        MctActivityNotificationEvent event = new MctActivityNotificationEvent();
        event.setMeasure(measure);
        event.setActivity(activity);
        event.setName(msg);
        // Entering synchronized mode before process is what makes the event wait for the
        // transaction; calling it repeatedly in one transaction reuses the same pending list.
        synchronizedNotificationEventProcessor.enterSynchronizedMode();
        synchronizedNotificationEventProcessor.process(event);
    }

    public void createAndSendNotification(MctMeasure measure, Account account, String taskComment, String msg) {
        MctActivityNotificationEvent event = new MctActivityNotificationEvent();
        event.setMeasure(measure);
        event.setInitiator(account);
        event.setTaskComment(taskComment);
        event.setName(msg);
        synchronizedNotificationEventProcessor.enterSynchronizedMode();
        synchronizedNotificationEventProcessor.process(event);
    }

    public void createAndSendNotification(MctMeasure measure, String taskComment, String msg) {
        MctActivityNotificationEvent event = new MctActivityNotificationEvent();
        event.setMeasure(measure);
        event.setTaskComment(taskComment);
        event.setName(msg);
        synchronizedNotificationEventProcessor.enterSynchronizedMode();
        synchronizedNotificationEventProcessor.process(event);
    }

    /**
     * Minimal form: only the measure and the name are set, so activity, initiator and task comment
     * stay null.
     */
    public void createAndSendNotification(MctMeasure measure, String msg) {
        MctActivityNotificationEvent event = new MctActivityNotificationEvent();
        event.setMeasure(measure);
        event.setName(msg);
        synchronizedNotificationEventProcessor.enterSynchronizedMode();
        synchronizedNotificationEventProcessor.process(event);
    }

    public void sendNotifications(Set<MctMeasureNotificationInviteEvent> events) {
        // Entered once for the whole set, so all invite events join the same pending list; an
        // empty set queues nothing.
        synchronizedNotificationEventProcessor.enterSynchronizedMode();
        for (MctMeasureNotificationInviteEvent event : events) {
            synchronizedNotificationEventProcessor.process(event);
        }
    }

}
