/*
 * Sends the notifications for a newly created user. It builds two account events, named
 * Password_mail and Login_mail, gives each one the same login, password and person, and passes
 * them in that order to the notification event processor.
 */
package com.dradenor.suite.kernel.notification;

import com.dradenor.suite.modules.account.notifications.events.AccountEvent;
import com.dradenor.suite.modules.persons.domain.Person;

import java.util.LinkedList;
import java.util.List;

import org.springframework.beans.factory.annotation.Required;

public class UserCreatingUtil {

    private NotificationEventProcessor notificationEventProcessor;

    @Required
    public void setNotificationEventProcessor(NotificationEventProcessor notificationEventProcessor) {
        this.notificationEventProcessor = notificationEventProcessor;
    }

    public void processNewUserEvent(String login, String password, Person person){
        final List<AccountEvent> accountEvents = new LinkedList<>();
        AccountEvent accountEvent1 = new AccountEvent();
        accountEvent1.setName("Password_mail");
        accountEvents.add(accountEvent1);

        AccountEvent accountEvent2 = new AccountEvent();
        accountEvent2.setName("Login_mail");
        accountEvents.add(accountEvent2);

        // Each event is processed on its own; if processing the first one throws, the second event
        // is never sent.
        for (AccountEvent accountEvent : accountEvents) {
            accountEvent.setLogin(login);
            accountEvent.setPassword(password);
            accountEvent.setPerson(person);

            notificationEventProcessor.process(accountEvent);
        }
    }
}
