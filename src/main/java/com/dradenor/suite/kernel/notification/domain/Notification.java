/*
 * Persistent, audited notification record. It holds text, subject, addresses, status, channel,
 * error and fail data, the owning account and template, and an optional reference to a domain
 * object by class name and id. Dynamic insert and update make Hibernate write only non-null
 * columns on insert and only changed columns on update. Access-token links are owned through a
 * cascading, orphan-removing one-to-many that is left out of auditing. copy() duplicates a record
 * with its error and token state reset, and getDateFormat() builds a formatter for the current
 * user.
 */
package com.dradenor.suite.kernel.notification.domain;

import com.dradenor.suite.kernel.domain.BasicEntity;
import com.dradenor.suite.kernel.domain.DynamicReference;
import com.dradenor.suite.kernel.notification.NotificationChannel;
import com.dradenor.suite.kernel.notification.NotificationStatus;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.util.DateUtil;
import com.dradenor.suite.metadata.model.newapproach.annotation.Relation;
import com.dradenor.suite.metadata.model.newapproach.annotation.TransientField;
import com.dradenor.suite.metadata.model.newapproach.annotation.XGOEntity;
import com.dradenor.suite.modules.account.domain.Account;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import javax.persistence.Access;
import javax.persistence.AccessType;
import javax.persistence.AttributeOverride;
import javax.persistence.AttributeOverrides;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;

import org.hibernate.annotations.LazyCollection;
import org.hibernate.annotations.LazyCollectionOption;
import org.hibernate.annotations.OptimisticLock;
import org.hibernate.envers.Audited;
import org.hibernate.envers.NotAudited;

@XGOEntity(
        name = "notification",
        keyAttributeString = "[timeGenerated], [subject] ([toAddress])"
)
@Entity(name = "NOTIFICATION")
@Audited
@org.hibernate.annotations.Entity(
        dynamicInsert = true,
        dynamicUpdate = true
)
public class Notification extends BasicEntity {

    @Column(name = "NO_TEXT")
    private String text;

    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "CREATED_DATE")
    private Date timeGenerated;

    @TransientField
    @Column(name = "ARCHIVED")
    private boolean archived;

    @Column(name = "FROM_ADDRESS")
    private String fromAddress;

    @Column(name = "TO_ADDRESS")
    private String toAddress;

    @Column(name = "SUBJECT")
    private String subject;

    /**
     * Stored as the constant's name, so renaming a NotificationStatus constant leaves existing
     * rows unreadable.
     */
    @Column(name = "NO_STATUS")
    @Enumerated(EnumType.STRING)
    private NotificationStatus status;

    @Column(name = "ERROR_TEXT")
    private String errorText;

    /**
     * Both this account and the template below are fetched eagerly whenever a notification is
     * loaded.
     */
    @ManyToOne(fetch = FetchType.EAGER)
    @Relation
    @JoinColumn(name = "FKNOTIFACCOUNT_ID")
    private Account account;

    @ManyToOne(fetch = FetchType.EAGER)
    @Relation
    @JoinColumn(name = "FKNTEMPLATE_ID")
    private NotificationTemplate template;

    /**
     * Stored by constant name in a column of at most 100 characters.
     */
    @Column(name = "NO_CHANNEL", length = 100)
    @Enumerated(EnumType.STRING)
    private NotificationChannel channel;

    @TransientField
    @Column(name = "EVENT_NAME")
    private String eventName;

    @TransientField
    @Column(name = "ADD_INFO")
    private String additionalInfo;

    /**
     * The embedded reference's two attributes are mapped to this table's DO_CLASSNAME and DO_ID
     * columns.
     */
    @TransientField
    @Embedded
    @AttributeOverrides({
            @AttributeOverride(name="domainObjectClassName" ,column=@Column(name = "DO_CLASSNAME")),
            @AttributeOverride(name="domainObjectId" , column=@Column(name = "DO_ID"))
    })
    private DynamicReference dynamicReference;

    @TransientField
    @Column(name = "MODULE_NAME")
    private String businessNameForBusinessClass;

    /**
     * Token links load eagerly, are saved and deleted together with the notification, and a link
     * removed from the set is deleted as an orphan. This side writes the non-null
     * FKNOTIFICATION_ID join column, which is why NotificationAccessTokenData maps the same column
     * as read-only.
     */
    @NotAudited
    @LazyCollection(LazyCollectionOption.FALSE)
    @OneToMany(cascade = CascadeType.ALL, orphanRemoval = true)
    @JoinColumn(name = "FKNOTIFICATION_ID", nullable = false)
    private Set<NotificationAccessTokenData> accessTokenDataSet = new HashSet<NotificationAccessTokenData>();

    @Column(name = "RESENT")
    private boolean resent;

    @Column(name = "FAILCOUNT")
    private int failCount;

    /**
     * The account the receiver acts for when receiving this notification as its substitute; not
     * stored.
     */
    @Transient
    @TransientField
    private Account behaveAsSubstituteAccount;

    /**
     * SimpleDateFormat is not thread-safe, so this shared static instance only supplies the
     * default pattern for users without preferences. The pattern uses HH, a 24-hour clock.
     */
    @Transient
    @TransientField
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm");

    /**
     * Returns a new formatter built from the current user's date-time mask when that user has
     * preferences. Otherwise it returns a new formatter with the default pattern. It assumes CurrentUser.get() is not
     * null.
     */
    public static SimpleDateFormat getDateFormat(){
        // Preferences are read twice through CurrentUser.get(); a non-null preferences object is
        // also expected to have a date format with a mask.
        if (CurrentUser.get().getPreferences() != null){
            return new SimpleDateFormat(CurrentUser.get().getPreferences().getDateFormat().getDateTimeMask());
        }
        else return new SimpleDateFormat(dateFormat.toPattern());
    }

    public String getAdditionalInfo() {
        return additionalInfo;
    }

    public void setAdditionalInfo(String additionalInfo) {
        this.additionalInfo = additionalInfo;
    }

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public NotificationChannel getChannel() {
        return channel;
    }

    public void setChannel(NotificationChannel channel) {
        this.channel = channel;
    }

    public NotificationTemplate getTemplate() {
        return template;
    }

    public void setTemplate(NotificationTemplate template) {
        this.template = template;
    }

    public String getFromAddress() {
        return fromAddress;
    }

    public void setFromAddress(String fromAddress) {
        this.fromAddress = fromAddress;
    }

    public String getToAddress() {
        return toAddress;
    }

    public void setToAddress(String toAddress) {
        this.toAddress = toAddress;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        // A null subject is ignored and the earlier value stays. A subject longer than 2000
        // characters is cut to its first 1999: a subject of 2500 characters stores 1999, while one
        // of exactly 2000 is stored whole.
        if (subject != null) {
            this.subject = subject.length() > 2000 ? subject.substring(0, 1999) : subject;
        }
    }

    public String getErrorText() {
        return errorText;
    }

    public void setErrorText(String errorText) {
        this.errorText = errorText;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public NotificationStatus getStatus() {
        return status;
    }

    public void setStatus(NotificationStatus status) {
        this.status = status;
    }

    public Date getTimeGenerated() {
        // The getter returns the value through DateUtil.safeCopy, while the setter stores the
        // reference it is given.
        return DateUtil.safeCopy(timeGenerated);
    }

    public void setTimeGenerated(Date timeGenerated) {
        this.timeGenerated = timeGenerated;
    }

    public boolean isArchived() {
        return archived;
    }

    public void setArchived(boolean archived) {
        this.archived = archived;
    }

    public Account getAccount() {
        return account;
    }

    public void setAccount(Account account) {
        this.account = account;
    }

    public DynamicReference getDynamicReference() {
        return dynamicReference;
    }

    public void setDynamicReference(DynamicReference dynamicReference) {
        this.dynamicReference = dynamicReference;
    }

    public String getBusinessNameForBusinessClass() {
        return businessNameForBusinessClass;
    }

    public void setBusinessNameForBusinessClass(String businessNameForBusinessClass) {
        this.businessNameForBusinessClass = businessNameForBusinessClass;
    }

    public Set<NotificationAccessTokenData> getAccessTokenDataSet() {
        return accessTokenDataSet;
    }

    public void setAccessTokenDataSet(Set<NotificationAccessTokenData> accessTokenDataSet) {
        this.accessTokenDataSet = accessTokenDataSet;
    }

    public boolean isResent() {
        return resent;
    }

    public void setResent(boolean resent) {
        this.resent = resent;
    }

    /**
     * Recreates the set if the setter replaced it with null, then adds the entry; whether a
     * duplicate is kept depends on the element's equals and hashCode. The null check runs only
     * when assertions are enabled. The entry's back-reference to this notification is not set
     * here.
     */
    public void addNotificationAccessTokenData(NotificationAccessTokenData accessTokenData){
        assert (accessTokenData != null);

        if (this.accessTokenDataSet == null){
            this.accessTokenDataSet = new HashSet<NotificationAccessTokenData>();
        }

        this.accessTokenDataSet.add(accessTokenData);
    }

    @Override
    public Notification copy(){
        Notification copyNotification = (Notification)super.copy();
        copyNotification.errorText = null;
        copyNotification.resent = false;
        copyNotification.setAccessTokenDataSet(new HashSet<NotificationAccessTokenData>());
        if (getDynamicReference() != null) {
            copyNotification.setDynamicReference(getDynamicReference().copy());
        }
        return copyNotification;
    }

    /**
     * Maps the inherited change date to CHANGEDATE through property access and excludes it from
     * optimistic locking, so a change to this column alone does not increment the version.
     */
    @OptimisticLock(excluded = true)
    @Override
    @Column(name = "CHANGEDATE", nullable = false)
    @Access(AccessType.PROPERTY)
    public Date getChangeDate() {
        return super.getChangeDate();
    }

    public Account getBehaveAsSubstituteAccount() {
        return behaveAsSubstituteAccount;
    }

    public void setBehaveAsSubstituteAccount(Account behaveAsSubstituteAccount) {
        this.behaveAsSubstituteAccount = behaveAsSubstituteAccount;
    }

    public int getFailCount() {
        return failCount;
    }

    public void setFailCount(int failCount) {
        this.failCount = failCount;
    }
}
