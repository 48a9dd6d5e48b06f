/*
 * Completes the edit-participants option of a measure. It validates deleted participants against
 * the participant store and sets the measure to IN_PROGRESS before calling draftSave. It then has
 * the store write its recorded changes, finishes the workflow task and sends invitation events to
 * accounts that gained the administrator or viewer role. The participant store and the change set
 * are instance state, filled by setters or by completeOption, so an instance carries per-task
 * state. A separate helper points the open Execute_Activity tasks of a measure's workflow at an
 * activity manager.
 */
package com.dradenor.suite.modules.meacontrolling.services.impl.taskservices;

import com.dradenor.suite.kernel.workflow.IWorkflowFacadeService;
import com.dradenor.suite.kernel.workflow.IWorkflowTask;
import com.dradenor.suite.kernel.workflow.task.IOpenWorkflowTask;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.account.domain.AccountGroup;
import com.dradenor.suite.modules.meacontrolling.domain.MctActivity;
import com.dradenor.suite.modules.meacontrolling.domain.MctMeasure;
import com.dradenor.suite.modules.meacontrolling.domain.MctMeasureParticipantRole;
import com.dradenor.suite.modules.meacontrolling.domain.MctMeasureStatus;
import com.dradenor.suite.modules.meacontrolling.notification.event.MctMeasureNotificationInviteEvent;
import com.dradenor.suite.modules.meacontrolling.services.OptionTaskService;
import com.dradenor.suite.modules.meacontrolling.services.impl.MctMeasureService;
import com.dradenor.suite.modules.meacontrolling.services.validators.MctMeasureBusinessValidator;
import com.dradenor.suite.modules.participant.decomposed.domain.IParticipantsSupport;
import com.dradenor.suite.modules.participant.decomposed.service.IParticipantStoreStatefulService;
import com.dradenor.suite.modules.participant.decomposed.service.ParticipantChangeRecord;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Transactional;

public class MctMeasureOptionParticipantsServiceImpl extends MctMeasureAbstractTaskServiceImpl<MctMeasure> implements
        OptionTaskService {

    /**
     * Measure service.
     */
    @Autowired
    private MctMeasureService measureService;

    /**
     * Used only by completeOption, to check the store's participants against the measure before
     * anything is changed.
     */
    @Autowired
    private MctMeasureBusinessValidator measureMandatoryDataValidator;

    /**
     * Optional: when it stays null, completeOption skips both the deletion check and the database
     * write of participants.
     */
    IParticipantStoreStatefulService participantStoreStatefullService;

    /**
     * Filled by completeOption from the store, or from outside through the setter; while it is
     * null no invitations are sent.
     */
    private Set<ParticipantChangeRecord> changedParticipants;

    public void setParticipantStoreStatefullService(IParticipantStoreStatefulService participantStoreStatefullService) {
        this.participantStoreStatefullService = participantStoreStatefullService;
    }

    public void setChangedParticipants(Set<ParticipantChangeRecord> changedParticipants) {
        this.changedParticipants = changedParticipants;
    }

    /**
     * Constructor.
     */
    public MctMeasureOptionParticipantsServiceImpl() {

    }

    /**
     * Constructor.
     * @param domainObjectClass
     *            domain class.
     */
    public MctMeasureOptionParticipantsServiceImpl(final Class<MctMeasure> domainObjectClass) {
        super(domainObjectClass);
    }

    /**
     * Sets the measure and task fields directly instead of going through openTask, so startTask
     * sees them; with a null task the fields are still replaced but no task is started.
     */
    public void openTaskForBulkAssignParticipants(final IWorkflowTask task, final MctMeasure measure) {
        this.domainObject = measure;
        this.workflowTask = task;
        if (task != null) {
            startTask(task);

        }
    }

    @Override
    public void openTask(final IWorkflowTask task, MctMeasure domainObject) {
        // Delegates unchanged to the base class.
        super.openTask(task, domainObject);
           }

    @Override
    @Transactional
    public void completeOption() {
        // The check runs before the status change and the save, so a failing result is thrown
        // while the measure is still untouched; the measure must implement IParticipantsSupport
        // for the cast to succeed.
        if (this.participantStoreStatefullService != null) {
            this.measureMandatoryDataValidator.validateDeletedParticipants(
                    this.participantStoreStatefullService.getAllParticipants(), (IParticipantsSupport) this.domainObject)
                    .throwExceptionIfInvalid();
        }

        // Set before draftSave so the saved draft already carries IN_PROGRESS.
        this.getDomainObject().setStatus(MctMeasureStatus.IN_PROGRESS);

        draftSave();

        if (this.participantStoreStatefullService != null) {
            // save participants in DB
            this.changedParticipants = this.participantStoreStatefullService.getRecordedChanges(false);
            // Runs after the recorded changes were read into changedParticipants, so the
            // invitations built later reflect this edit.
            this.participantStoreStatefullService.performParticipantsUpdateInDB(true);

        }

        IWorkflowFacadeService workflowFacadeService = getWorkflowFacadeService();
        // The finish variable is written on the current task before it is finished, so the process
        // receives false when the task completes.
        workflowFacadeService.setVariableValue(getWorkflowTask(),
                "finish", false);

        finishTask(getWorkflowTask(), null);

        // send notifications for newly invited users
        if (this.changedParticipants != null) {
            // Invitations are built and sent only after finishTask; if the store was null, a
            // change set given earlier through the setter is used instead.
            Set<MctMeasureNotificationInviteEvent> invitations = processInvitationsForNewParticipants(this.changedParticipants);
            this.notificationService.sendNotifications(invitations);
        }

    }

    /**
     * Create invitation notifications for participants added as administrator or viewer.
     */
    public Set<MctMeasureNotificationInviteEvent> processInvitationsForNewParticipants(
            Set<ParticipantChangeRecord> addedParticipants) {
        // Each change record is tested for both roles separately, so a record that added both
        // yields one administrator and one viewer event per account. A group participant is merged
        // through the DAO and expanded into one event per member account. Any other participant is
        // cast to Account, so a non-group participant of another type fails the cast.
        Set<MctMeasureNotificationInviteEvent> invitations = new HashSet<MctMeasureNotificationInviteEvent>();
        for (ParticipantChangeRecord entry : addedParticipants) {
            if (entry.getAddedRoles().contains(MctMeasureParticipantRole.ADMINISTRATOR)) {
                if (entry.getWho() instanceof AccountGroup) {

                    // for group send invitation to each user of the group
                    Collection<Account> accs = ((AccountGroup) getDAO().merge(entry.getWho())).getAccounts();
                    for (Account acc : accs) {
                        invitations.add(creteMeasureInvitation(acc, MctMeasureParticipantRole.ADMINISTRATOR));
                    }
                } else {
                    invitations.add(creteMeasureInvitation((Account) entry.getWho(),
                            MctMeasureParticipantRole.ADMINISTRATOR));
                }

            }
            if (entry.getAddedRoles().contains(MctMeasureParticipantRole.VIEWER)) {
                if (entry.getWho() instanceof AccountGroup) {

                    // for group send invitation to each user of the group
                    Collection<Account> accs = ((AccountGroup) getDAO().merge(entry.getWho())).getAccounts();
                    for (Account acc : accs) {
                        invitations.add(creteMeasureInvitation(acc, MctMeasureParticipantRole.VIEWER));
                    }
                } else {
                    invitations.add(creteMeasureInvitation((Account) entry.getWho(), MctMeasureParticipantRole.VIEWER));
                }
            }

        }
        return invitations;

    }

    /**
     * Create invitation event.
     */
    private MctMeasureNotificationInviteEvent creteMeasureInvitation(Account participant,
            MctMeasureParticipantRole role) {
        // The event takes the current domain object, so the measure must be set before this is
        // called.
        MctMeasureNotificationInviteEvent event = new MctMeasureNotificationInviteEvent();
        event.setMeasure(getDomainObject());
        event.setReciver(participant);
        event.setRecieverRole(role);
        event.setName("Invitation_for_new_action_participants");

        return event;
    }

    /**
     * Builds a one-element set with the activity's manager and compares it with the assignees of
     * every open Execute_Activity task of the activity's measure, not only tasks of this activity.
     * Example: current assignees {A, B} with manager A become {A}; a task already assigned only to
     * A is not touched. Tasks with other names are skipped.
     */
    protected void reassignParticipants(MctActivity activity) {
        // Get new assignees
        Set<Account> newPerformers = new HashSet<Account>();
        newPerformers.add(activity.getActivityManager());

        // Get open tasks of the measure's workflow
        IWorkflowFacadeService workflowFacadeService = getWorkflowFacadeService();

        Set<IOpenWorkflowTask> openTasks = workflowFacadeService.getOpenTasks(activity.getMeasure().toIdClassPair());

        for (IOpenWorkflowTask openTask : openTasks) {

            // Process only "Execute_Activity" tasks
            if (!"Execute_Activity".equals(openTask.getTaskName())) {
                continue;
            }

            // Set new performers to tasks
            Set<Account> currentPerformers = workflowFacadeService.getWorkflowTaskAssignees(openTask);
            // Update existing task assignees if it's necessary
            if (!newPerformers.equals(currentPerformers)) {
                workflowFacadeService.setWorkflowTaskAssignees(openTask, newPerformers);
            }

        }

    }

    /**
     * Name under which this option's workflow task is known.
     */
    public String getTaskName() {
        return "Edit_participants";
    }

}
