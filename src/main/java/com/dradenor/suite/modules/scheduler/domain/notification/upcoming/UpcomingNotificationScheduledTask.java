/*
 * Notification task of the scheduler, stored under discriminator U in the scheduled task hierarchy
 * and run by a SystemJob, linking to the scheduled event that owns it and to the notification
 * template it uses. Both links are lazy many-to-one proxies, each loaded by a separate select on
 * first access.
 */
package com.dradenor.suite.modules.scheduler.domain.notification.upcoming;

import com.dradenor.suite.kernel.notification.domain.NotificationTemplate;
import com.dradenor.suite.modules.scheduler.domain.ScheduledTask;
import com.dradenor.suite.modules.scheduler.domain.SystemJob;

import javax.persistence.Column;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;

import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;
import org.hibernate.annotations.ForeignKey;
import org.hibernate.annotations.LazyToOne;
import org.hibernate.annotations.LazyToOneOption;

@Entity
@DiscriminatorValue("U")
public class UpcomingNotificationScheduledTask extends ScheduledTask<SystemJob> {

    /**
     * Maps FKSCHTASKSEVENT_ID read-only; the column is written through
     * ScheduledEvent.scheduledTasks, so setScheduledEvent alone does not move the task to another
     * event in the database.
     */
    @ManyToOne(targetEntity = ScheduledEvent.class)
    @Fetch(FetchMode.SELECT)
    @LazyToOne(LazyToOneOption.PROXY)
    @JoinColumn(name = "FKSCHTASKSEVENT_ID", insertable = false, updatable = false)
    @ForeignKey(name = "FKSCHTASKSEVENT")
    private ScheduledEvent scheduledEvent;

    /**
     * Unlike the event link, this column is writable, so setNotificationTemplate changes the
     * stored foreign key.
     */
    @ManyToOne(targetEntity = NotificationTemplate.class)
    @Fetch(FetchMode.SELECT)
    @LazyToOne(LazyToOneOption.PROXY)
    @JoinColumn(name = "FKSCHTASKNTEMPLATE_ID")
    @ForeignKey(name = "FKSCHTASKNTEMPLATE")
    private NotificationTemplate notificationTemplate;

    /**
     * Primitive boolean, so it defaults to false for new tasks.
     */
    @Column(name = "cronChanged")
    private boolean cronChanged;

    public ScheduledEvent getScheduledEvent() {
        return scheduledEvent;
    }

    public void setScheduledEvent(ScheduledEvent scheduledEvent) {
        this.scheduledEvent = scheduledEvent;
    }

    public NotificationTemplate getNotificationTemplate() {
        return notificationTemplate;
    }

    public void setNotificationTemplate(NotificationTemplate notificationTemplate) {
        this.notificationTemplate = notificationTemplate;
    }

    public boolean isCronChanged() {
        return cronChanged;
    }

    public void setCronChanged(boolean cronChanged) {
        this.cronChanged = cronChanged;
    }

}
