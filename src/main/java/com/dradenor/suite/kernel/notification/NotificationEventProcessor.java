/*
 * Turns events into outgoing notifications and keeps scheduled-event records up to date. process
 * asks each NotificationTemplatesFinder bean whose registered type matches the event for
 * templates. For each template it resolves the receivers through getEmailProviders and hands
 * template, receivers and event to the NotificationSender, with permission checks switched off.
 * The transactional scheduled-event methods register, delete or flag ScheduledEvent rows and tasks
 * through the scheduler service, the DAO, the persister, the updator and a direct Hibernate query.
 * The application context must be set before any template lookup, because finders are read from it
 * on every call.
 */
package com.dradenor.suite.kernel.notification;

import com.dradenor.suite.common.exception.infrastructure.InappropriateUsageException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.notification.domain.NotificationTemplate;
import com.dradenor.suite.kernel.notification.event.Event;
import com.dradenor.suite.kernel.notification.util.ReceiverFinderUtil;
import com.dradenor.suite.kernel.notification.util.ScheduledEventSchedulerService;
import com.dradenor.suite.kernel.security.AuthenticationRunner;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.kernel.services.newapproach.Persister;
import com.dradenor.suite.kernel.services.newapproach.Updator;
import com.dradenor.suite.kernel.util.StringUtil;
import com.dradenor.suite.kernel.workflow.notification.ReceiverFinder;
import com.dradenor.suite.kernel.workflow.notification.ReceiverFinderBeanRegister;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.account.domain.AccountPreferences;
import com.dradenor.suite.modules.account.services.IPreferenceServiceUtil;
import com.dradenor.suite.modules.scheduler.dao.IScheduledEventDAO;
import com.dradenor.suite.modules.scheduler.domain.notification.upcoming.ScheduledEvent;
import com.dradenor.suite.modules.scheduler.domain.notification.upcoming.ScheduledEventStatus;
import com.dradenor.suite.modules.scheduler.domain.notification.upcoming.UpcomingNotificationScheduledTask;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.hibernate.LockMode;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.orm.hibernate3.HibernateTemplate;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.Assert;

/**
 * This is the "entry point" into the notification module. It finds the
 * notification templates for events, sends notifications and manages
 * scheduled events.
 * 
 */
@SuppressWarnings("unchecked")
public class NotificationEventProcessor implements ApplicationContextAware {

    /**
     * {@link NotificationSender} instance handling output email related operations
     */
    private NotificationSender notificationSender;

    /**
     * Used to look up the {@link NotificationTemplatesFinder} beans
     */
    private ApplicationContext applicationContext;

    private ScheduledEventSchedulerService scheduledEventSchedulerService;

    /**
     * Used only by registerScheduledEvent to store a new scheduled event once no pending duplicate
     * exists.
     */
    @Operator(ScheduledEvent.class)
    private Persister<ScheduledEvent> scheduledEventPersister;

    /**
     * Used only to save tasks whose cron-changed flag updateEventsForNotificationTemplate has just
     * set.
     */
    @Operator(UpcomingNotificationScheduledTask.class)
    private Updator<UpcomingNotificationScheduledTask> scheduledTaskUpdator;

    @Autowired
    private AuthenticationRunner authenticationRunner;

    @Autowired
    private ReceiverFinderBeanRegister receiverFinderBeanRegister;

    @Autowired
    private HibernateTemplate hibernateTemplate;
    
    @Autowired
    private IScheduledEventDAO scheduledEventDAO;

    /**
     * Loads preferences for receiver accounts that reach getEmailProviders without any attached.
     */
    private IPreferenceServiceUtil accountPreferencesServiceUtil;

    public void setApplicationContext(ApplicationContext applicationContext) {
        this.applicationContext = applicationContext;
    }

    public void setNotificationSender(NotificationSender notificationSender) {
        this.notificationSender = notificationSender;
    }

    public void setAccountPreferencesServiceUtil(IPreferenceServiceUtil accountPreferencesServiceUtil) {
        this.accountPreferencesServiceUtil = accountPreferencesServiceUtil;
    }

    public void setScheduledEventSchedulerService(ScheduledEventSchedulerService scheduledEventSchedulerService) {
        this.scheduledEventSchedulerService = scheduledEventSchedulerService;
    }

    /**
     * This method finds proper notifications for particular event and queue them
     * up. The processing itself is performed by the background job.
     * 
     * @param event to be processed
     */
    public void process(Event event) {
        // This is a Java assertion, so it only takes effect when the JVM runs with assertions
        // enabled; scheduled events belong in registerScheduledEvent.
        assert !(event instanceof ScheduledEvent) : "Scheduled events should be registered, it`s not allowed to process them directly";
        // - we have the event
        // - we have to find all suited notification template
        Collection<NotificationTemplate> notificationTemplates = getEventNotificationTemplates(event);
        if (notificationTemplates != null) {
            for (NotificationTemplate notificationTemplate : notificationTemplates) {
                // Null entries are skipped, and each remaining template is queued on its own, so
                // an event matching three templates produces three background sends.
                if (notificationTemplate != null) {
                    sendNotificationInBackground(event, notificationTemplate);
                }
            }
        }
    }

    /**
     * This method finds and returns notification templates configured for concrete
     * event {@link Event}
     * 
     * @param event for which we want to find notification templates
     * @return collection of notification templates
     */
    public Collection<NotificationTemplate> getEventNotificationTemplates(Event event) {
        Assert.notNull(event, "Event is NULL !!");
        Collection<NotificationTemplate> notificationTemplates = new ArrayList<NotificationTemplate>();
        // Finder beans are fetched from the context on every call, and a finder matches when the
        // event's class is its registered type or a subtype of it.
        for (NotificationTemplatesFinder notificationTemplatesFinder : applicationContext
                .getBeansOfType(NotificationTemplatesFinder.class).values()) {
            // Each matching finder adds its templates to the result, so when several finders
            // match, all of them contribute templates; with none matching the result is an empty
            // list.
            if (notificationTemplatesFinder.registeredFor().isAssignableFrom(event.getClass())) {
                Collection<NotificationTemplate> foundTemplates = notificationTemplatesFinder.find(event);
                // A finder that returns null is treated like one that found nothing.
                if (foundTemplates != null) {
                    notificationTemplates.addAll(foundTemplates);
                }
            }
        }
        return notificationTemplates;
    }

    public void sendNotificationInBackground(final Event event, final NotificationTemplate notificationTemplate) {
        // Receivers are resolved inside the command, so the finder lookups in getEmailProviders
        // also run without permission checking.
        this.authenticationRunner.runWithoutPermissionChecking(new ICommand() {
            @Override
            public void execute() {
                notificationSender.sendInBackground(notificationTemplate, getEmailProviders(notificationTemplate, event),
                        event);
            }
        });
    }

    /**
     * Same as the background variant, but the sender is asked to send at once.
     */
    public void sendNotificationImmediate(final Event event, final NotificationTemplate notificationTemplate) {
        this.authenticationRunner.runWithoutPermissionChecking(new ICommand() {
            @Override
            public void execute() {
                notificationSender.sendImmediate(notificationTemplate, getEmailProviders(notificationTemplate, event), event);
            }
        });
    }

    @Transactional
    public void registerScheduledEvent(ScheduledEvent event) {
        // Only freshly created PENDING events are accepted; a null status would throw
        // NullPointerException from this equals call.
        if (!event.getStatus().equals(ScheduledEventStatus.PENDING)) {
            throw new InappropriateUsageException(new TranslatableLabel(
                    "Failed to register scheduled event: status is not PENDING. Do not change status of newly created scheduled events manually!", false));
        }

        /* Remove existing events until one is found that is already PENDING with the same date */
        List<ScheduledEvent> existingScheduledEvents = this.scheduledEventSchedulerService.findExistingScheduledEvents(event, LockMode.NONE);
        // Results are handled in list order. For example, with [A pending on another date, B
        // pending on the same date], A is deleted and flushed, then B causes an early return and
        // the new event is not stored. In the reverse order, B returns before A is touched.
        for (ScheduledEvent existingEvent : existingScheduledEvents) {
            if (existingEvent.getStatus().equals(ScheduledEventStatus.PENDING) && existingEvent.getPlannedDate() != null && existingEvent.getPlannedDate().equals(event.getPlannedDate())) {
                /* there is already a pending event with same date, do nothing*/
                return;
            } else {
                scheduledEventDAO.deletePendingEvent(existingEvent.getId());
                // Flushing writes each delete to the database before the next candidate is handled
                // or the new event is persisted.
                DAOImpl.createDAO(ScheduledEvent.class).flush();
            }
        }

        /* Persist when no same dublicate events existed*/
        if (!event.isNew()) {
            // Reached only when no existing pending event shares the planned date, so any
            // deletions above have already been issued before this check rejects a non-new event.
            throw new InappropriateUsageException(new TranslatableLabel(
                    "Scheduled events should be registered as new instances", false));
        }
        scheduledEventPersister.persist(event);
        // The flush writes the new row straight away instead of waiting for transaction commit.
        DAOImpl.createDAO(ScheduledEvent.class).flush();
    }

    @Transactional
    public void unRegisterScheduledEvent(ScheduledEvent event) {
        // Matching events are both removed from the pending set and marked deleted; a null or
        // empty id list does nothing.
        List<Long> existingScheduledEventIds = this.scheduledEventSchedulerService.findExistingScheduledEventsIds(event);
        if (existingScheduledEventIds != null && !existingScheduledEventIds.isEmpty()) {
            scheduledEventDAO.deletePendingEvents(existingScheduledEventIds);
            scheduledEventDAO.markEventsAsDeleted(existingScheduledEventIds);
        }
    }

    @Transactional
    public void updateEventsForNotificationTemplate(NotificationTemplate notificationTemplate) {
        List<UpcomingNotificationScheduledTask> tasks = this.scheduledEventSchedulerService
                .findScheduledTasksByNotificationTemplate(notificationTemplate);
        for (UpcomingNotificationScheduledTask task : tasks) {
            // Tasks already flagged are left alone, so calling this again for the same template
            // issues no further updates.
            if (task.getNotificationTemplate().getId().equals(notificationTemplate.getId()) && !task.isCronChanged()) {
                task.setCronChanged(true);
                scheduledTaskUpdator.update(task);
            }
        }
    }

    @Transactional
    public void deleteEventsForDomainObject(IDomainObject domainObject) {
        List<ScheduledEvent> scheduledEvents = this.scheduledEventSchedulerService.findScheduledEventsByDomainObject(domainObject);
        for (ScheduledEvent event : scheduledEvents) {
            // Events already marked DELETED are skipped, so no needless update is issued for them.
            if (event.getStatus().equals(ScheduledEventStatus.DELETED)) {
                continue;
            }
            // A bulk HQL update runs once per event and bypasses the session's loaded entities, so
            // the ScheduledEvent objects in this list still show their old status in memory.
            hibernateTemplate.getSessionFactory().getCurrentSession().createQuery("update ScheduledEvent set status = :status where id = :id")
                    .setParameter("status", ScheduledEventStatus.DELETED)
                    .setParameter("id", event.getId())
                    .executeUpdate();
        }
    }

    public Collection<IEmailProvider> getEmailProviders(NotificationTemplate notificationTemplate, Event event) {
        String receiversLine = notificationTemplate.getReceiversString();
        Set<IEmailProvider> emailProviders = new HashSet<IEmailProvider>();
        if (receiversLine != null && receiversLine.trim().length() > 0) {
            String[] receiverDescriptions = receiversLine.split(",");
            for (String receiverDescription : receiverDescriptions) {
                receiverDescription = receiverDescription.trim();
                if (StringUtil.isNullOrBlank(receiverDescription)) {
                    continue;
                }
                if (!StringUtil.isEmail(receiverDescription)) {
                    String role;
                    String argument;
                    if (ReceiverFinderUtil.getReceiverArgumentByDescription(receiverDescription) == null) {
                        role = receiverDescription;
                        argument = null;
                        // The passed event is changed before its finder runs, so after the call it
                        // holds the value from the last role entry processed.
                        event.setReceiversString(receiverDescription);
                    } else {
                        role = ReceiverFinderUtil.getReceiverRoleByDescription(receiverDescription);
                        argument = ReceiverFinderUtil.getReceiverArgumentByDescription(receiverDescription);
                        event.setReceiversString(argument);
                    }
                    ReceiverFinder receiverFinder = this.receiverFinderBeanRegister.getReceiverFinder(role);
                    // With assertions disabled, a role that has no registered finder fails on the
                    // next line with NullPointerException instead.
                    assert receiverFinder != null;
                    for (IEmailProvider emailProvider : receiverFinder.findReceivers(event)) {
                        if (emailProvider instanceof AccountBasedEmailProvider) {
                            Account receiverAccount = ((AccountBasedEmailProvider)emailProvider).getAccount();
                            // Disabled or deleted accounts receive nothing, while the other
                            // providers from the same finder are still added.
                            if (isAccountDisabledOrMarkDeleted(receiverAccount))
                                continue;
                            // Missing preferences are loaded once and attached to the account
                            // object, so later reads of the same account find them.
                            if (receiverAccount.getPreferences() == null) {
                                AccountPreferences accountPreferences = accountPreferencesServiceUtil.getForAccount(receiverAccount);
                                receiverAccount.setPreferences(accountPreferences);
                            }
                        }
                        emailProviders.add(emailProvider);
                    }
                } else {
                    emailProviders.add(new StringBasedEmailProvider(receiverDescription));
                }
            }
        }
        return emailProviders;
    }

    /**
     * Returns true in case person/account is disabled or mark as deleted
     */
    private boolean isAccountDisabledOrMarkDeleted(Account account) {
        // True if the account is disabled, the account carries the delete flag, or its linked
        // person carries the delete flag; an account without a person is judged by its own state
        // alone.
        boolean isDisabled = account.isAccountDisabled();
        if (isDisabled)
            return true;

        boolean isAccountMarkedDeleted = account.isDeleteFlag();
        if (isAccountMarkedDeleted)
            return true;
        if (account.getPerson() != null && account.getPerson().isDeleteFlag())
            return true;
        return false;
    }
}
