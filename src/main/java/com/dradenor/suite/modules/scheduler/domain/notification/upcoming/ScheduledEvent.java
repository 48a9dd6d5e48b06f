/*
 * Persists an event planned for a given date against a domain object, which it stores only as that
 * object's id and class name, together with a processing status, failure bookkeeping and the
 * notification tasks that belong to it. Subclasses share one table and are told apart by a
 * three-character E_TYPE discriminator. The live domain object sits in a transient field that is
 * not saved; setDomainObject keeps the stored id and class name in step with it, while the
 * constructors fill id and class name directly and leave that field null.
 */
package com.dradenor.suite.modules.scheduler.domain.notification.upcoming;

import com.dradenor.suite.kernel.domain.DomainObject;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.notification.event.WorkflowEvent;
import com.dradenor.suite.kernel.util.DateUtil;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.DiscriminatorColumn;
import javax.persistence.DiscriminatorType;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.OneToMany;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;

@Entity(name = "ScheduledEvent")
@Inheritance(strategy = InheritanceType.SINGLE_TABLE)
@DiscriminatorColumn(name = "E_TYPE", discriminatorType = DiscriminatorType.STRING, length = 3)
public abstract class ScheduledEvent extends WorkflowEvent {

    /**
     * Together with domainObjectClassName this is the only persisted link to the domain object;
     * both columns are non-null, so an event cannot be saved without them.
     */
    @Column(name = "domainObjectId", nullable = false)
    private Long domainObjectId;

    @Column(name = "domainObjectClass", nullable = false)
    private String domainObjectClassName;

    /**
     * Saved as the enum name rather than its ordinal, so reordering ScheduledEventStatus constants
     * does not change stored rows; new events start as PENDING.
     */
    @Column(name = "status", length = 50, nullable = false)
    @Enumerated(EnumType.STRING)
    private ScheduledEventStatus status = ScheduledEventStatus.PENDING;

    @Column(name = "plannedDate", nullable = false)
    @Temporal(TemporalType.TIMESTAMP)
    private Date plannedDate;

    /**
     * No constructor sets it, so it stays null until the event first fails.
     */
    @Column(name = "lastFailDate")
    @Temporal(TemporalType.TIMESTAMP)
    private Date lastFailDate;

    /**
     * Boxed and not initialised, so it is null rather than zero before any failure is recorded;
     * code that increments it has to handle null.
     */
    @Column(name = "failCount")
    private Integer failCount;

    @Column(name = "lastFailExceptionId")
    private Integer lastFailExceptionId;

    /**
     * Cascade and orphan removal make the event own its tasks: saving or deleting the event does
     * the same to them, and removing a task from this set deletes it. The task side maps the same
     * non-null column read-only, so this collection is what writes the foreign key.
     */
    @OneToMany(cascade = CascadeType.ALL, targetEntity = UpcomingNotificationScheduledTask.class, orphanRemoval = true)
    @JoinColumn(name = "FKSCHTASKSEVENT_ID", nullable = false)
    private Set<UpcomingNotificationScheduledTask> scheduledTasks = new HashSet<>();

    @Transient
    private DomainObject domainObject;

    public ScheduledEvent() {
    }

    /**
     * Reads the id and runtime class name from domainObject, so the argument must not be null; the
     * transient domainObject field stays unset.
     */
    public ScheduledEvent(String name, IDomainObject domainObject, Date plannedDate) {
        this.name = name;
        this.domainObjectId = domainObject.getId();
        this.domainObjectClassName = domainObject.getClass().getName();
        this.plannedDate = plannedDate;
    }

    /**
     * Same as the three-argument form, but also stores taskInstanceIdString in the argument field
     * inherited from WorkflowEvent.
     */
    public ScheduledEvent(String name, IDomainObject domainObject, Date plannedDate, String taskInstanceIdString) {
        this.name = name;
        this.domainObjectId = domainObject.getId();
        this.domainObjectClassName = domainObject.getClass().getName();
        this.plannedDate = plannedDate;
        this.argument = taskInstanceIdString;
    }

    /**
     * Takes the id and class name as given, without checking them against any loaded object.
     */
    public ScheduledEvent(String name, String domainObjectClassName, Long domainObjectId, Date plannedDate) {
        this.name = name;
        this.domainObjectId = domainObjectId;
        this.domainObjectClassName = domainObjectClassName;
        this.plannedDate = plannedDate;
    }

    /**
     * Empty for every scheduled event unless a subclass overrides it.
     */
    @Override
    public String getAdditionalInfo() {
        return "";
    }

    public Long getDomainObjectId() {
        return domainObjectId;
    }

    public void setDomainObjectId(Long domainObjectId) {
        this.domainObjectId = domainObjectId;
    }

    public String getDomainObjectClassName() {
        return domainObjectClassName;
    }

    public void setDomainObjectClassName(String domainObjectClassName) {
        this.domainObjectClassName = domainObjectClassName;
    }

    public ScheduledEventStatus getStatus() {
        return status;
    }

    public void setStatus(ScheduledEventStatus status) {
        this.status = status;
    }

    /**
     * Returns the stored date passed through DateUtil.safeCopy, while the setter keeps the
     * caller's instance as given.
     */
    public Date getPlannedDate() {
        return DateUtil.safeCopy(plannedDate);
    }

    public void setPlannedDate(Date plannedDate) {
        this.plannedDate = plannedDate;
    }

    public Integer getFailCount() {
        return failCount;
    }

    public void setFailCount(Integer failCount) {
        this.failCount = failCount;
    }

    public Date getLastFailDate() {
        return lastFailDate;
    }

    public void setLastFailDate(Date lastFailDate) {
        this.lastFailDate = lastFailDate;
    }

    public Integer getLastFailExceptionId() {
        return lastFailExceptionId;
    }

    public void setLastFailExceptionId(Integer lastFailExceptionId) {
        this.lastFailExceptionId = lastFailExceptionId;
    }

    public Set<UpcomingNotificationScheduledTask> getScheduledTasks() {
        return scheduledTasks;
    }

    public void setScheduledTasks(Set<UpcomingNotificationScheduledTask> scheduledTasks) {
        this.scheduledTasks = scheduledTasks;
    }

    /**
     * Being transient, this is null after loading from the database; only setDomainObject with a
     * non-null value fills it.
     */
    @Override
    public DomainObject getDomainObject() {
        return domainObject;
    }

    /**
     * Keeps the persisted id and class name in step with the transient object. Example: an object
     * of class Foo with id 7 stores 7 and Foo's fully qualified name; null clears both, and the
     * event then cannot be saved until they are set again, because both columns are non-null.
     */
    public void setDomainObject(DomainObject domainObject) {
        this.domainObject = domainObject;
        if (domainObject != null) {
            setDomainObjectId(domainObject.getId());
            setDomainObjectClassName(domainObject.getClass().getName());
        } else {
            setDomainObjectId(null);
            setDomainObjectClassName(null);
        }
    }
}
