/*
 * Persists one run of a workflow task inside a process instance: its name and label, state,
 * executors, dates, progress, a linked object, and the accounts, groups and roles allowed to work
 * on it. The constructor copies the identity and label of an XWETask definition and turns each of
 * its candidate roles into a string-backed XWETaskCandidateRole. State and planned start can be
 * changed only from this package, which XWETaskSetter opens up. Task variables get their foreign
 * key from their own embedded key, so addTaskVariable and setTaskVariables write this instance's
 * id into each variable.
 */
package com.dradenor.suite.xwe.domain;

import com.dradenor.suite.kernel.domain.DomainObjectVersionable;
import com.dradenor.suite.kernel.util.ParticipantsUtil;
import com.dradenor.suite.kernel.validation.constrants.LengthInBytes;
import com.dradenor.suite.metadata.model.newapproach.annotation.TransientField;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.account.domain.AccountGroup;
import com.dradenor.suite.modules.participant.IParticipantRole;
import com.dradenor.suite.xwe.obj.XWETask;

import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;
import org.hibernate.validator.constraints.Length;

@Entity(name = "XSWE_TASKINST")
public class XWETaskInstance extends DomainObjectVersionable {

    /**
     * Set only by the task constructor: there is no setter and the column is not updatable.
     */
    @Column(name = "TI_NAME", updatable = false, nullable = false)
    String taskName;

    /**
     * The column is not updatable, so a value set through setTaskLabel after the row is inserted
     * stays in memory and is not written.
     */
    @Column(name = "TI_LABEL", updatable = false)
    String taskLabel;

    @Length(max = 1000, message = "validation.taskinstance.Length.max.message")
    @LengthInBytes(max = 4000)
    @Column(name = "TI_COMMENT")
    String taskComment;

    /**
     * Stored by enum name. The constructor leaves it null while the column is not null, so a state
     * is set through XWETaskSetter.setState before the row is inserted.
     */
    @Column(name = "TI_STATE", nullable = false)
    @Enumerated(EnumType.STRING)
    XWETaskInstanceState taskState;

    @ManyToOne
    @JoinColumn(name = "FKEXECUTOR_ACC_ID")
    Account endedBy;

    @ManyToOne
    @JoinColumn(name = "FKCUREXECUTOR_ACC_ID")
    Account executingBy;

    /**
     * Like startDate below, left out of the insert statement, so a value set here is stored only
     * by a later update.
     */
    @Column(name = "TI_ENDDATE", insertable = false)
    Date endDate;

    @Column(name = "TI_STARTDATE", insertable = false)
    Date startDate;

    @Column(name = "TI_PLANNEDSTART")
    Date plannedStart;

    /**
     * Together with the class name below, points to any object by id and class name rather than
     * through a JPA relation.
     */
    @Column(name = "TI_LINKED_OBJECT_ID")
    Long linkedObjectId;

    @Column(name = "TI_LINKED_OBJECT_CLASS")
    String linkedObjectClassName;

    /**
     * Loaded eagerly by a join with the task, and fixed once inserted because the foreign key is
     * not updatable.
     */
    @ManyToOne(fetch = FetchType.EAGER)
    @Fetch(FetchMode.JOIN)
    @JoinColumn(name = "FKTASKINST_PROCINST_ID", updatable = false)
    @TransientField
    XWEProcessInstance processInstance;

    /**
     * Null unless assigned or loaded; nothing in this class creates the set.
     */
    @ManyToMany(fetch = FetchType.LAZY)
    @JoinTable(name = "ACCOUNT_TASKINST"
            , joinColumns = @JoinColumn(name = "FKTASKINST_ID")
            , inverseJoinColumns = @JoinColumn(name = "FKACCOUNT_ID"))
    @TransientField
    Set<Account> participants;

    /**
     * The relationship neither inserts nor updates FKTASKINST_ID. That column is written from each
     * variable's embedded key, which is why addTaskVariable and setTaskVariables copy this id into
     * it. Removing a variable from the set deletes its row.
     */
    @OneToMany(fetch = FetchType.LAZY, orphanRemoval = true, cascade = CascadeType.ALL)
    @JoinColumn(name = "FKTASKINST_ID", insertable = false, updatable = false)
    @TransientField
    Set<XWETaskVariable> taskVariables = new HashSet<>();

    @Column(name = "TI_PROGRESS_PERCENT", nullable = true)
    Integer progressPercentage;

    @Column(name = "TI_PROGRESS_TEXT", nullable = true)
    String progressText;

    /**
     * Mapped as a date, so any time of day is dropped when stored.
     */
    @Column(name = "TI_DUEDATE")
    @Temporal(TemporalType.DATE)
    Date dueDate;

    /**
     * Unlike taskVariables, this mapping writes FK_TASKINST_ID itself, and removed roles are
     * deleted. The set stays null until addCandidateRole or setCandidateRoles supplies one.
     */
    @OneToMany(fetch = FetchType.LAZY, orphanRemoval = true, cascade = CascadeType.ALL)
    @JoinColumn(name = "FK_TASKINST_ID")
    Set<XWETaskCandidateRole> candidateRoles;

    /**
     * Account groups linked through XSWE_AGROUP_TASKINST; null unless assigned or loaded.
     */
    @ManyToMany(fetch = FetchType.LAZY)
    @JoinTable(name = "XSWE_AGROUP_TASKINST"
            , joinColumns = @JoinColumn(name = "FKTASKINST_ID")
            , inverseJoinColumns = @JoinColumn(name = "FKACCOUNTGROUP_ID"))
    Set<AccountGroup> participantGroups;

    public XWETaskInstance() {
    }

    /**
     * Builds a task for the given process instance from a definition; state, dates, executors and
     * progress stay unset.
     */
    public XWETaskInstance(XWETask task, XWEProcessInstance processInstance) {
        this.taskName = task.getTaskIdentity();
        this.processInstance = processInstance;
        this.taskLabel = task.getTaskLabel();
        addCandidateRoles(task);
    }

    /**
     * A definition whose candidate role collection is null adds nothing, and candidateRoles stays
     * null.
     */
    private void addCandidateRoles(XWETask task) {
        if (null != task.getCandidateRoles()) {
            for (IParticipantRole role : task.getCandidateRoles()) {
                String roleInString = ParticipantsUtil.convertParticipantRolesToStringPresentation(role);
                addCandidateRole(new XWETaskCandidateRole(roleInString));
            }
        }
    }

    /**
     * Creates the set on first use, so it works on an instance whose set is still null.
     */
    public void addCandidateRole(XWETaskCandidateRole role) {
        if (candidateRoles == null) {
            candidateRoles = new HashSet<>();
        }
        candidateRoles.add(role);
    }

    public String getTaskLabel() {
        return taskLabel;
    }

    public void setTaskLabel(String taskLabel) {
        this.taskLabel = taskLabel;
    }

    public String getTaskComment() {
        return taskComment;
    }

    public void setTaskComment(String taskComment) {
        this.taskComment = taskComment;
    }

    public String getTaskName() {
        return taskName;
    }

    public XWETaskInstanceState getTaskState() {
        return taskState;
    }

    /**
     * Package-private so that only code in this package, such as XWETaskSetter, changes the state.
     */
    void setTaskState(XWETaskInstanceState taskState) {
        this.taskState = taskState;
    }

    public Set<XWETaskVariable> getTaskVariables() {
        return taskVariables;
    }

    /**
     * Copies this instance's current id into each variable's key before taking over the set, so
     * each variable's FKTASKINST_ID matches this task. A null argument fails at the iterator call.
     */
    public void setTaskVariables(Set<XWETaskVariable> taskVariables) {
        for (Iterator<XWETaskVariable> iterator = taskVariables.iterator(); iterator.hasNext(); ) {
            XWETaskVariable var = iterator.next();
            var.taskVarId.setTaskId(this.getId());
        }
        this.taskVariables = taskVariables;
    }

    public void addTaskVariable(XWETaskVariable taskVariable) {
        // Sets the key's task id from this instance before adding, because the variable's
        // FKTASKINST_ID comes only from that key. The set starts empty rather than null, so this
        // works on a new instance.
        taskVariable.taskVarId.setTaskId(this.getId());
        this.taskVariables.add(taskVariable);
    }

    public Account getEndedBy() {
        return endedBy;
    }

    public void setEndedBy(Account endedBy) {
        this.endedBy = endedBy;
    }

    public Account getExecutingBy() {
        return executingBy;
    }

    public void setExecutingBy(Account executingBy) {
        this.executingBy = executingBy;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public XWEProcessInstance getProcessInstance() {
        return processInstance;
    }

    public void setProcessInstance(XWEProcessInstance processInstance) {
        this.processInstance = processInstance;
    }

    public Set<Account> getParticipants() {
        return participants;
    }

    public void setParticipants(Set<Account> participants) {
        this.participants = participants;
    }

    public Date getPlannedStart() {
        return plannedStart;
    }

    /**
     * Package-private like setTaskState; other packages reach it through
     * XWETaskSetter.setPlannedStartDate.
     */
    void setPlannedStart(Date plannedStart) {
        this.plannedStart = plannedStart;
    }

    public Long getLinkedObjectId() {
        return linkedObjectId;
    }

    public void setLinkedObjectId(Long linkedObjectId) {
        this.linkedObjectId = linkedObjectId;
    }

    public String getLinkedObjectClassName() {
        return linkedObjectClassName;
    }

    public void setLinkedObjectClassName(String linkedObjectClassName) {
        this.linkedObjectClassName = linkedObjectClassName;
    }

    public Integer getProgressPercentage() {
        return progressPercentage;
    }

    public void setProgressPercentage(Integer progressPercentage) {
        this.progressPercentage = progressPercentage;
    }

    public String getProgressText() {
        return progressText;
    }

    public void setProgressText(String progressText) {
        this.progressText = progressText;
    }

    public Date getDueDate() {
        return dueDate;
    }

    public void setDueDate(Date dueDate) {
        this.dueDate = dueDate;
    }

    public Set<XWETaskCandidateRole> getCandidateRoles() {
        return candidateRoles;
    }

    public void setCandidateRoles(Set<XWETaskCandidateRole> candidateRoles) {
        this.candidateRoles = candidateRoles;
    }

    public Set<AccountGroup> getParticipantGroups() {
        return participantGroups;
    }

    public void setParticipantGroups(Set<AccountGroup> participantGroups) {
        this.participantGroups = participantGroups;
    }

}
