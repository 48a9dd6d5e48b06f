/*
 * Envers-audited activity mapped onto MCT_ACTIVITY_VIEW, tied to one MctMeasure and optionally to
 * a respondent Account that also serves as activity manager. Besides the stored attributes it
 * keeps transient "Before" snapshots of most of them. isChanged compares each live field with its
 * snapshot through the null-safe isDifferent, so its answer only means something once the Before
 * setters have been given the earlier values. The manager display name is built lazily from the
 * respondent's person and cached in a transient field until it is reset or overwritten. Every date
 * getter and setter routes its value through DateUtil.safeCopy.
 */
package com.dradenor.suite.modules.meacontrolling.domain;

import com.dradenor.suite.kernel.domain.DomainObjectVersionable;
import com.dradenor.suite.kernel.util.DateUtil;
import com.dradenor.suite.kernel.validation.constrants.ExistsInDB;
import com.dradenor.suite.kernel.validation.constrants.LengthInBytes;
import com.dradenor.suite.kernel.validation.groups.Flush;
import com.dradenor.suite.kernel.workflow.IWorkflowObject;
import com.dradenor.suite.metadata.model.newapproach.annotation.Attribute;
import com.dradenor.suite.metadata.model.newapproach.annotation.RelatedEntity;
import com.dradenor.suite.metadata.model.newapproach.annotation.Relation;
import com.dradenor.suite.metadata.model.newapproach.annotation.TransientField;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.comment.ICommentable;
import com.dradenor.suite.modules.comment.domain.Comment;
import com.dradenor.suite.modules.persons.domain.ExternalPerson;
import com.dradenor.suite.modules.persons.domain.InternalPerson;
import com.dradenor.suite.modules.persons.domain.Person;
import com.dradenor.suite.view.utils.StringsUtil;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import javax.persistence.Access;
import javax.persistence.AccessType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;

import org.hibernate.envers.Audited;
import org.hibernate.envers.NotAudited;

@Audited
@Entity(name = "MCT_ACTIVITY_VIEW")
@org.hibernate.annotations.Entity(selectBeforeUpdate = true)
@RelatedEntity(XGOClass = MctMeasure.class, name = "mctActivity", keyAttributeString = "[id], [name]")
public class MctActivity extends DomainObjectVersionable implements IMctConfidential, ICommentable, IWorkflowObject {

    /**
     * Workflow id that getWorkflowId returns whenever the stored workflowId is null; it is
     * transient, so it is not a column.
     */
    @Transient
    @TransientField
    public static final String WORKFLOW_MCT_ACTIVITY_PROCESS = "MctActivityProcess";
    /**
     * Initial value of status for every new instance, so an activity whose status is never set is
     * stored as IN_CREATION.
     */
    @Transient
    @TransientField
    public static final MctActivityStatus DEFAULT_STATUS = MctActivityStatus.IN_CREATION;
    /**
     * Owning measure; the join column is non-nullable, so an activity cannot be stored without
     * one.
     */
    @ManyToOne
    @JoinColumn(name = "FKMCTACT_MEA_ID", nullable = false)
    @Relation(forbiddenDeletion = Relation.DeletionMode.NOT_FORBIDDEN_DELETION)
    private MctMeasure measure;
    /**
     * Nullable account that getActivityManager exposes; the ExistsInDB check belongs to the Flush
     * validation group, so it is applied only when that group is validated.
     */
    @ManyToOne
    @JoinColumn(name = "FKMCTACT_ACC_ID", nullable = true)
    @Relation(forbiddenDeletion = Relation.DeletionMode.FORBIDDEN_DELETION)
    @ExistsInDB(groups = Flush.class)
    protected Account respondent;
    @Column(name = "InstanceUUID")
    @Attribute
    protected String instanceUUID;
    /**
     * A null here is hidden by getWorkflowId, which substitutes WORKFLOW_MCT_ACTIVITY_PROCESS, so
     * the column can stay null while callers still see a process id.
     */
    @Column(name = "WorkflowId")
    @Attribute
    public String workflowId;
    @Column(name = "MCTACT_NAME")
    @Attribute
    @LengthInBytes(max = 2000)
    protected String name;
    @Column(name = "MCTACT_OBJECTIVE")
    @Attribute
    @LengthInBytes(max = 2000)
    protected String objective;
    @Column(name = "MCTACT_RESULT")
    @Attribute
    @LengthInBytes(max = 2000)
    protected String result;
    /**
     * Stored as the constant's name, so renaming a constant in MctActivityStatus leaves existing
     * rows unreadable.
     */
    @Column(name = "MCTACT_STATUS")
    @Enumerated(EnumType.STRING)
    @Attribute
    private MctActivityStatus status = DEFAULT_STATUS;
    @Column(name = "MCTACT_PLANSTARTDATE")
    @Temporal(TemporalType.DATE)
    @Attribute
    private Date plannedStartDate;
    @Column(name = "MCTACT_ACTSTARTDATE")
    @Temporal(TemporalType.DATE)
    @Attribute
    private Date actualStartDate;
    @Column(name = "MCTACT_PLANENDDATE")
    @Temporal(TemporalType.DATE)
    @Attribute
    private Date plannedEndDate;
    @Column(name = "MCTACT_ACTENDDATE")
    @Temporal(TemporalType.DATE)
    @Attribute
    private Date actualEndDate;
    /**
     * Overrides the inherited accessor only to map it, with property access, to the non-null
     * CHANGEDATE column; the value itself still lives in the superclass.
     */
    @Column(name = "CHANGEDATE", nullable = false)
    @Access(AccessType.PROPERTY)
    @Override
    public Date getChangeDate() {
        return super.getChangeDate();
    }

    /**
     * Boolean.FALSE is unboxed here, so new activities start as not confidential, and
     * isConfidential reports this flag for IMctConfidential.
     */
    @Column(name = "CONFIDENTIAL")
    private boolean confidential = Boolean.FALSE;
    /**
     * JPA neither inserts nor updates this column, so the value only arrives when the entity is
     * loaded from the database; setTimeStatus changes the in-memory value alone, and the field is
     * excluded from auditing.
     */
    @Column(name = "TIMESTATUS", insertable = false, updatable = false)
    @Enumerated(EnumType.STRING)
    @Attribute
    @NotAudited
    private MctTimeStatus timeStatus = null;
    /**
     * Transient, unaudited snapshot of status; this and the following Before fields are never
     * persisted and serve only as the baseline for isChanged.
     */
    @NotAudited
    @Transient
    @TransientField
    private MctActivityStatus statusBefore;
    @NotAudited
    @Transient
    @TransientField
    protected Account respondentBefore;
    @NotAudited
    @Transient
    @TransientField
    protected String nameBefore;
    @NotAudited
    @Transient
    @TransientField
    protected String objectiveBefore;
    /**
     * Changing only result therefore leaves isChanged false.
     */
    @NotAudited
    @Transient
    @TransientField
    protected String resultBefore;
    @NotAudited
    @Transient
    @TransientField
    private Date plannedStartDateBefore;
    @NotAudited
    @Transient
    @TransientField
    private Date actualStartDateBefore;
    @NotAudited
    @Transient
    @TransientField
    private Date plannedEndDateBefore;
    @NotAudited
    @Transient
    @TransientField
    private Date actualEndDateBefore;
    /**
     * Not mapped by this entity; it starts empty, so getComments returns a non-null set until
     * setComments replaces it.
     */
    @Transient
    @TransientField
    private Set<Comment> comments = new HashSet<Comment>();
    /**
     * Cache for getActivityManagerFullName; null means not yet computed, and
     * setActivityManagerFullName can preload or override it.
     */
    @Transient
    @TransientField
    private String activityManagerFullName;

    public String getWorkflowId() {
        // For example, a fresh activity with no stored id reports "MctActivityProcess".
        return workflowId != null ? workflowId : WORKFLOW_MCT_ACTIVITY_PROCESS;
    }

    // the respondent acts as activity manager
    public Account getActivityManager() {
        return getRespondent();
    }

    public String getActivityManagerFullName() {

        // A cached value short-circuits the lookup, so later changes to the respondent's person
        // are not seen until resetActivityManagerFullName or the setter clears the cache.
        if (activityManagerFullName != null) {
            return activityManagerFullName;
        }

        // Precondition: a respondent must be set, because its person is read here without a null
        // check.
        final Person manager = getActivityManager().getPerson();

        if (manager == null) {
            // Without a person the login is returned but not cached, so this branch is evaluated
            // again on every call.
            return getActivityManager().getLogin();
        }

        final String fullName = manager.getFullName();

        //decide a person is internal - organization, external - supplier
        final String organizationOrSupplier;
        if (manager.isInternal()) {
            // The casts rely on isInternal being true only for InternalPerson instances and on
            // every other person being an ExternalPerson; organization names are localized through
            // getTranslation, while supplier names are used as stored.
            organizationOrSupplier = ((InternalPerson) manager).getOrganization().getName().getTranslation();
        } else {
            organizationOrSupplier = ((ExternalPerson) manager).getSupplier().getName();
        }

        // The name and affiliation are combined by the StringsUtil helper and cached, so later
        // calls return early from the first branch.
        activityManagerFullName = StringsUtil.representTwoStringsWithBrackets(fullName, organizationOrSupplier);
        return activityManagerFullName;
    }

    public void setActivityManagerFullName(String activityManagerFullName) {
        this.activityManagerFullName = activityManagerFullName;
    }

    public void resetActivityManagerFullName() {
        // Clears the cache and immediately recomputes it, so the field afterwards holds a fresh
        // value, except when the manager has no person, where it stays null.
        activityManagerFullName = null;
        getActivityManagerFullName();
    }

    public Account getRespondent() {

        return respondent;
    }

    public void setRespondent(Account respondent) {
        this.respondent = respondent;
    }

    public String getInstanceUUID() {

        return instanceUUID;
    }

    public void setInstanceUUID(String instanceUUID) {
        this.instanceUUID = instanceUUID;
    }

    public void setWorkflowId(String workflowId) {
        this.workflowId = workflowId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getObjective() {
        return objective;
    }

    public void setObjective(String objective) {
        this.objective = objective;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public MctActivityStatus getStatus() {
        return status;
    }

    public void setStatus(MctActivityStatus status) {
        this.status = status;
    }

    public MctActivityStatus getStatusBefore() {
        return statusBefore;
    }

    public void setStatusBefore(MctActivityStatus statusBefore) {
        this.statusBefore = statusBefore;
    }

    public Account getRespondentBefore() {
        return respondentBefore;
    }

    public void setRespondentBefore(Account respondentBefore) {
        this.respondentBefore = respondentBefore;
    }

    public String getNameBefore() {
        return nameBefore;
    }

    public void setNameBefore(String nameBefore) {
        this.nameBefore = nameBefore;
    }

    public String getObjectiveBefore() {
        return objectiveBefore;
    }

    public void setObjectiveBefore(String objectiveBefore) {
        this.objectiveBefore = objectiveBefore;
    }

    public String getResultBefore() {
        return resultBefore;
    }

    public void setResultBefore(String resultBefore) {
        this.resultBefore = resultBefore;
    }

    public Date getPlannedStartDateBefore() {
        // Snapshot dates pass through DateUtil.safeCopy on read and on write, the same way the
        // live date fields do.
        return DateUtil.safeCopy(plannedStartDateBefore);
    }

    public void setPlannedStartDateBefore(Date plannedStartDateBefore) {
        this.plannedStartDateBefore = DateUtil.safeCopy(plannedStartDateBefore);
    }

    public Date getActualStartDateBefore() {
        return DateUtil.safeCopy(actualStartDateBefore);
    }

    public void setActualStartDateBefore(Date actualStartDateBefore) {
        this.actualStartDateBefore = DateUtil.safeCopy(actualStartDateBefore);
    }

    public Date getPlannedEndDateBefore() {
        return DateUtil.safeCopy(plannedEndDateBefore);
    }

    public void setPlannedEndDateBefore(Date plannedEndDateBefore) {
        this.plannedEndDateBefore = DateUtil.safeCopy(plannedEndDateBefore);
    }

    public Date getActualEndDateBefore() {
        return DateUtil.safeCopy(actualEndDateBefore);
    }

    public void setActualEndDateBefore(Date actualEndDateBefore) {
        this.actualEndDateBefore = DateUtil.safeCopy(actualEndDateBefore);
    }

    public Date getPlannedStartDate() {
        return DateUtil.safeCopy(plannedStartDate);
    }

    public void setPlannedStartDate(Date plannedStartDate) {
        this.plannedStartDate = DateUtil.safeCopy(plannedStartDate);
    }

    public Date getActualStartDate() {
        return DateUtil.safeCopy(actualStartDate);
    }

    public void setActualStartDate(Date actualStartDate) {
        this.actualStartDate = DateUtil.safeCopy(actualStartDate);
    }

    public Date getActualEndDate() {
        return DateUtil.safeCopy(actualEndDate);
    }

    public void setActualEndDate(Date actualEndDate) {
        this.actualEndDate = DateUtil.safeCopy(actualEndDate);
    }

    public Date getPlannedEndDate() {
        return DateUtil.safeCopy(plannedEndDate);
    }

    public void setPlannedEndDate(Date plannedEndDate) {
        this.plannedEndDate = DateUtil.safeCopy(plannedEndDate);
    }

    public MctMeasure getMeasure() {
        return measure;
    }

    public void setMeasure(MctMeasure measure) {
        this.measure = measure;
    }

    public MctTimeStatus getTimeStatus() {
        return timeStatus;
    }

    public void setTimeStatus(MctTimeStatus timeStatus) {
        this.timeStatus = timeStatus;
    }

    public Set<Comment> getComments() {
        return comments;
    }

    public void setComments(Set<Comment> comments) {
        this.comments = comments;
    }

    @Override
    public boolean isConfidential() {
        return confidential;
    }

    public void setConfidential(boolean confidential) {
        this.confidential = confidential;
    }

    /**
     * @return boolean
     * returns true when some of attribute changed
     */
    public boolean isChanged() {
        // is not checked
        // - resultBefore

        if (isDifferent(name, nameBefore)
                || isDifferent(objective, objectiveBefore)
                || isDifferent(status, statusBefore)
                || isDifferent(respondent, respondentBefore)
                || isDifferent(plannedStartDate, plannedStartDateBefore)
                || isDifferent(plannedEndDate, plannedEndDateBefore)
                || isDifferent(actualStartDate, actualStartDateBefore)
                || isDifferent(actualEndDate, actualEndDateBefore)
                ) {
            // The first differing pair short-circuits to true; measure, confidential, timeStatus
            // and comments are not compared at all.
            return true;
        }

        return false;
    }

    // performs comparison between object1 and object2
    private boolean isDifferent(Object object1, Object object2) {

        // One null and one non-null value count as different, and two nulls count as equal.
        if (object1 == null && object2 != null) {
            return true;
        } else if (object1 != null && object2 == null) {
            return true;
        } else if (object1 == null && object2 == null) {
            return false;
        } else if (object1 != null && object1.equals(object2) == false) {
            return true;
        }

        // Reached only when both values are non-null and equal.
        return false;
    }
}
