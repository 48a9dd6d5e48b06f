/*
 * Defines a notification as an audited entity: its unique code, the event it reacts to, its
 * receivers, sender and channel, its attachments and its reminder schedule. All modules share one
 * table, told apart by the MODULE discriminator, and the subclass fixes the bundle type and the
 * multilanguage string type. The template owns the link to its bundle, which is loaded together
 * with it. Attachments are saved and deleted with the template, and any attachment removed from
 * the set is deleted.
 */
package com.dradenor.suite.kernel.notification.domain;

import com.dradenor.suite.common.translation.multilanguage.IMultilanguageString;
import com.dradenor.suite.kernel.domain.BasicEntity;
import com.dradenor.suite.kernel.notification.NotificationChannel;
import com.dradenor.suite.metadata.model.newapproach.annotation.Attribute;
import com.dradenor.suite.metadata.model.newapproach.annotation.Relation;
import com.dradenor.suite.metadata.model.newapproach.annotation.XGOEntity;

import java.util.HashSet;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.DiscriminatorColumn;
import javax.persistence.DiscriminatorType;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Transient;

import org.hibernate.envers.Audited;

/**
 * Template of the notifications sent on an event: who receives them (receiversString), the
 * texts, the channel and, for upcoming notifications, when and how often they are repeated. The
 * multilanguage texts are mapped by the module subclasses.
 */
@Audited
@Entity(name = "NOTIFICATION_TEMPLATE")
@Inheritance(strategy = InheritanceType.SINGLE_TABLE)
@DiscriminatorColumn(name = "MODULE", length = 10, discriminatorType = DiscriminatorType.STRING)
@XGOEntity(name = "notificationTemplate", keyAttributeString = "[title]")
public abstract class NotificationTemplate<NB extends NotificationBundle, MLS extends IMultilanguageString> extends BasicEntity {

    /**
     * Unique across the shared table, so codes must differ between modules too; it holds at most
     * 256 characters.
     */
    @Attribute
    @Column(name = "CODE", unique = true, length = 256)
    private String code;

    /**
     * Transient, so the mapping of this class neither stores nor audits it; a value set here
     * survives only in memory unless a subclass maps it.
     */
    @Transient
    private MLS title;

    /**
     * Transient, like title.
     */
    @Transient
    private MLS subject;

    /**
     * Transient, like title.
     */
    @Transient
    private MLS shortText;

    /**
     * Transient, like title.
     */
    @Transient
    private MLS longText;

    /**
     * The owning side of the bundle link, stored in FKNBUNDLE_ID and loaded with every template.
     * The target is the base NotificationBundle because NB is a type variable.
     */
    @Relation
    @ManyToOne(fetch = FetchType.EAGER, targetEntity = NotificationBundle.class)
    @JoinColumn(name = "FKNBUNDLE_ID")
    private NB bundle;

    /**
     * No length is given, so the JPA default length for strings applies.
     */
    @Attribute
    @Column(name = "EVENT_NAME")
    private String eventName;

    /**
     * The event a custom field template is sent on (custom field templates match it instead of the
     * event name).
     */
    @Attribute
    @Column(name = "EVENT_ARGUMENT")
    private String eventArgument;

    /**
     * A single string of up to 1024 characters. Registry entries name templates by this string as
     * a whole.
     */
    @Attribute
    @Column(name = "RECEIVERS", length = 1024)
    private String receiversString;

    @Attribute
    @Column(name = "SENDER_ADDRESS")
    private String senderAddress;

    /**
     * Stored by the constant's name, up to 100 characters. Unlike NotificationOptions it has no
     * default, so it stays null until set.
     */
    @Attribute
    @Column(name = "CHANNEL", length = 100)
    @Enumerated(EnumType.STRING)
    private NotificationChannel notificationChannel;

    /**
     * New templates are active until switched off.
     */
    @Attribute
    @Column(name = "ACTIVE")
    private boolean active = true;

    /**
     * Whether the template was created by a user (true) or comes with the product.
     */
    @Attribute
    @Column(name = "CUSTOM_FIELD")
    private boolean customField;

    /**
     * Upcoming templates are sent on scheduled reminders before the event instead of on the event.
     */
    @Attribute
    @Column(name = "UPCOMING")
    private boolean upcoming;

    /** whether users may send the notification again by hand (remind) */
    @Attribute
    @Column(name = "MANUAL_REMIND")
    private boolean manualRemind;

    @Column(name = "HIDE_UPCOMING_SETTINGS")
    private boolean hideUpcomingSettings;

    /** days before the event the first reminder is sent */
    @Attribute
    @Column(name = "DELAY")
    private Float delay;

    /**
     * A wrapper type, like delay and repeatInterval, so a template with no schedule stores nulls
     * instead of zeros.
     */
    @Attribute
    @Column(name = "REPEAT_COUNT")
    private Integer repeatCount;

    /** days between two reminders */
    @Attribute
    @Column(name = "REPEAT_INTERVAL")
    private Float repeatInterval;

    /**
     * The attachment's notificationTemplate field owns this link. CascadeType.ALL saves and
     * deletes attachments with the template, and orphanRemoval deletes any entry taken out of this
     * set. The set is loaded eagerly with the template.
     */
    @OneToMany(mappedBy = "notificationTemplate", cascade = CascadeType.ALL, orphanRemoval = true, fetch = FetchType.EAGER)
    private Set<NotificationTemplateAttachment> notificationTemplateAttachments = new HashSet<NotificationTemplateAttachment>();

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public MLS getTitle() {
        return title;
    }

    /**
     * Not persisted by this class, so the value is lost when the template is loaded again, unless
     * a subclass maps it.
     */
    public void setTitle(MLS title) {
        this.title = title;
    }

    public MLS getSubject() {
        return subject;
    }

    public void setSubject(MLS subject) {
        this.subject = subject;
    }

    public MLS getShortText() {
        return shortText;
    }

    public void setShortText(MLS shortText) {
        this.shortText = shortText;
    }

    public MLS getLongText() {
        return longText;
    }

    public void setLongText(MLS longText) {
        this.longText = longText;
    }

    public NB getBundle() {
        return bundle;
    }

    /**
     * Setting this field is what stores the link, because the bundle's template set is the inverse
     * side.
     */
    public void setBundle(NB bundle) {
        this.bundle = bundle;
    }

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public String getEventArgument() {
        return eventArgument;
    }

    public void setEventArgument(String eventArgument) {
        // Custom field templates match on this value instead of eventName, so it must be filled
        // for them.
        this.eventArgument = eventArgument;
    }

    public String getReceiversString() {
        return receiversString;
    }

    public void setReceiversString(String receiversString) {
        this.receiversString = receiversString;
    }

    public String getSenderAddress() {
        return senderAddress;
    }

    public void setSenderAddress(String senderAddress) {
        this.senderAddress = senderAddress;
    }

    public NotificationChannel getNotificationChannel() {
        return notificationChannel;
    }

    public void setNotificationChannel(NotificationChannel notificationChannel) {
        this.notificationChannel = notificationChannel;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isCustomField() {
        return customField;
    }

    public void setCustomField(boolean customField) {
        this.customField = customField;
    }

    public boolean isUpcoming() {
        return upcoming;
    }

    public void setUpcoming(boolean upcoming) {
        this.upcoming = upcoming;
    }

    public boolean isManualRemind() {
        return manualRemind;
    }

    public void setManualRemind(boolean manualRemind) {
        this.manualRemind = manualRemind;
    }

    public boolean isHideUpcomingSettings() {
        return hideUpcomingSettings;
    }

    public void setHideUpcomingSettings(boolean hideUpcomingSettings) {
        this.hideUpcomingSettings = hideUpcomingSettings;
    }

    public Float getDelay() {
        return delay;
    }

    /**
     * Counted in days and may be fractional; for example, 0.5 means twelve hours before the event.
     */
    public void setDelay(Float delay) {
        this.delay = delay;
    }

    public Integer getRepeatCount() {
        return repeatCount;
    }

    /**
     * Null means no count is set, which differs from 0.
     */
    public void setRepeatCount(Integer repeatCount) {
        this.repeatCount = repeatCount;
    }

    public Float getRepeatInterval() {
        return repeatInterval;
    }

    /**
     * Counted in days and may be fractional; for example, 1.5 is thirty-six hours between two
     * reminders.
     */
    public void setRepeatInterval(Float repeatInterval) {
        this.repeatInterval = repeatInterval;
    }

    /**
     * Returns the managed set itself. Removing an entry deletes its row on flush, and an added
     * entry is stored with the right link only if its notificationTemplate is this template.
     */
    public Set<NotificationTemplateAttachment> getNotificationTemplateAttachments() {
        return notificationTemplateAttachments;
    }

    /**
     * Hibernate tracks orphan removal on the set it loaded, so on a loaded template prefer
     * changing the returned set over replacing it; a replaced set can make the flush fail.
     */
    public void setNotificationTemplateAttachments(Set<NotificationTemplateAttachment> notificationTemplateAttachments) {
        this.notificationTemplateAttachments = notificationTemplateAttachments;
    }
}
