/*
 * Builds, for each activity-editing situation, a fresh MctActivityControlConfiguration. The
 * configuration says which activity controls are editable (ACTIVE) or READONLY, which control
 * values are flagged as changed, and which statuses the status control may offer. Each public
 * method handles one situation (opening, cancelling, pausing, reopening, changing status or
 * changing respondent) and returns a new object, so no configuration is shared between calls. The
 * only state the methods share is the two static status arrays. Three methods also write into the
 * passed activity: the two reopen methods copy stored values from dbActivity, and the respondent
 * change clears values and resets status.
 */
package com.dradenor.suite.modules.meacontrolling.services;

import com.dradenor.suite.modules.meacontrolling.domain.MctActivityStatus;
import com.dradenor.suite.view.controls.base.CControl;

import java.util.Arrays;

public class MctActivityConfigurationBuilder {
    /**
     * Status options for activities without a respondent where cancelling is not offered: the five
     * statuses from IN_CREATION to FINISHED, in that order, with no CANCELED.
     */
    private final static MctActivityStatus[] ACTIVITY_WO_RESPONDENT_STATUSES = new MctActivityStatus[]{
            MctActivityStatus.IN_CREATION,
            MctActivityStatus.STARTED, MctActivityStatus.IN_PROGRESS, MctActivityStatus.PAUSED, MctActivityStatus.FINISHED
    };
    /**
     * The same five statuses with CANCELED added as a sixth, used where cancelling must stay
     * selectable.
     */
    private final static MctActivityStatus[] FULL_ACTIVITY_WO_RESPONDENT_STATUSES = new MctActivityStatus[]{
            MctActivityStatus.IN_CREATION,
            MctActivityStatus.STARTED, MctActivityStatus.IN_PROGRESS, MctActivityStatus.PAUSED, MctActivityStatus.FINISHED, MctActivityStatus.CANCELED
    };

    /**
     * Configuration for viewing a canceled activity: every control, status included, is READONLY
     * and no value is flagged as changed. No status options are added, so the status list stays as
     * a new configuration starts.
     */
    public MctActivityControlConfiguration onOpenCanceledActivity() {
        MctActivityControlConfiguration controlConfiguration = new MctActivityControlConfiguration();

        controlConfiguration.setNameState(CControl.ControlState.READONLY);
        controlConfiguration.setObjectiveState(CControl.ControlState.READONLY);
        controlConfiguration.setResultState(CControl.ControlState.READONLY);

        controlConfiguration.setStatusState(CControl.ControlState.READONLY);

        controlConfiguration.setPlannedStartState(CControl.ControlState.READONLY);
        controlConfiguration.setPlannedEndState(CControl.ControlState.READONLY);

        controlConfiguration.setActualStartState(CControl.ControlState.READONLY);
        controlConfiguration.setActualEndState(CControl.ControlState.READONLY);

        controlConfiguration.setRespondentState(CControl.ControlState.READONLY);

        return controlConfiguration;
    }

    /**
     * For cancelling a started or in-progress activity with a respondent. Name, objective and
     * planned dates are locked and flagged as changed, and only status stays editable. dbActivity
     * must not be null, because its stored status is read below.
     */
    public MctActivityControlConfiguration onCancelStartedInProgressActivityWRespondent(MctActivityInfo dbActivity) {
        MctActivityControlConfiguration controlConfiguration = new MctActivityControlConfiguration();

        controlConfiguration.setNameState(CControl.ControlState.READONLY);
        // Value-changed flags are set only for name, objective and planned dates; the activity
        // itself is not modified by this method.
        controlConfiguration.setNameValueChanged(true);

        controlConfiguration.setObjectiveState(CControl.ControlState.READONLY);
        controlConfiguration.setObjectiveValueChanged(true);

        controlConfiguration.setResultState(CControl.ControlState.READONLY);

        controlConfiguration.setStatusState(CControl.ControlState.ACTIVE);
        // Options are the stored status, PAUSED and CANCELED, in that order. A stored status of
        // PAUSED or CANCELED appears twice; for example, stored PAUSED gives [PAUSED, PAUSED,
        // CANCELED].
        controlConfiguration.getStatusAvailableValues().add(dbActivity.getStatus());
        controlConfiguration.getStatusAvailableValues().add(MctActivityStatus.PAUSED);
        controlConfiguration.getStatusAvailableValues().add(MctActivityStatus.CANCELED);

        controlConfiguration.setPlannedStartState(CControl.ControlState.READONLY);
        controlConfiguration.setPlannedStartValueChanged(true);

        controlConfiguration.setPlannedEndState(CControl.ControlState.READONLY);
        controlConfiguration.setPlannedEndValueChanged(true);

        controlConfiguration.setActualStartState(CControl.ControlState.READONLY);
        controlConfiguration.setActualEndState(CControl.ControlState.READONLY);

        controlConfiguration.setRespondentState(CControl.ControlState.READONLY);

        return controlConfiguration;
    }

    /**
     * Cancelling a paused activity with a respondent: all controls are locked except status, which
     * offers IN_CREATION, PAUSED and CANCELED. Unlike the started case, no value is flagged as
     * changed and the stored status is not read. The result matches
     * onOpenPausedActivityWRespondent field for field.
     */
    public MctActivityControlConfiguration onCancelPausedActivityWRespondent() {
        MctActivityControlConfiguration controlConfiguration = new MctActivityControlConfiguration();

        controlConfiguration.setNameState(CControl.ControlState.READONLY);
        controlConfiguration.setObjectiveState(CControl.ControlState.READONLY);
        controlConfiguration.setResultState(CControl.ControlState.READONLY);
        controlConfiguration.setStatusState(CControl.ControlState.ACTIVE);

        controlConfiguration.getStatusAvailableValues().add(MctActivityStatus.IN_CREATION);
        controlConfiguration.getStatusAvailableValues().add(MctActivityStatus.PAUSED);
        controlConfiguration.getStatusAvailableValues().add(MctActivityStatus.CANCELED);

        controlConfiguration.setPlannedStartState(CControl.ControlState.READONLY);
        controlConfiguration.setPlannedEndState(CControl.ControlState.READONLY);

        controlConfiguration.setActualStartState(CControl.ControlState.READONLY);
        controlConfiguration.setActualEndState(CControl.ControlState.READONLY);

        controlConfiguration.setRespondentState(CControl.ControlState.READONLY);

        return controlConfiguration;
    }

    /**
     * Cancelling an activity without a respondent: everything is locked except status, and nothing
     * is flagged as changed.
     */
    public MctActivityControlConfiguration onCancelActivityWORespondent() {
        MctActivityControlConfiguration controlConfiguration = new MctActivityControlConfiguration();

        controlConfiguration.setNameState(CControl.ControlState.READONLY);
        controlConfiguration.setObjectiveState(CControl.ControlState.READONLY);
        controlConfiguration.setResultState(CControl.ControlState.READONLY);
        controlConfiguration.setStatusState(CControl.ControlState.ACTIVE);
        // Offers all six statuses, CANCELED included. Arrays.asList returns a fixed-size view
        // backed by the shared static array rather than a fresh list, so this argument cannot
        // grow, and writes into it would reach the shared array.
        controlConfiguration.setStatusAvailableValues(Arrays.asList(FULL_ACTIVITY_WO_RESPONDENT_STATUSES));

        controlConfiguration.setPlannedStartState(CControl.ControlState.READONLY);
        controlConfiguration.setPlannedEndState(CControl.ControlState.READONLY);

        controlConfiguration.setActualStartState(CControl.ControlState.READONLY);
        controlConfiguration.setActualEndState(CControl.ControlState.READONLY);

        controlConfiguration.setRespondentState(CControl.ControlState.READONLY);

        return controlConfiguration;
    }

    /**
     * Status change on a new activity without a respondent: every control is editable. This is the
     * only method here that flags the status value as changed.
     */
    public MctActivityControlConfiguration onChangeStatusNewActivityWORespondent() {
        MctActivityControlConfiguration controlConfiguration = new MctActivityControlConfiguration();

        controlConfiguration.setNameState(CControl.ControlState.ACTIVE);
        controlConfiguration.setObjectiveState(CControl.ControlState.ACTIVE);
        controlConfiguration.setResultState(CControl.ControlState.ACTIVE);

        controlConfiguration.setStatusValueChanged(true);
        controlConfiguration.setStatusState(CControl.ControlState.ACTIVE);
        // Uses the five-status list, so CANCELED is not offered to a new activity.
        controlConfiguration.setStatusAvailableValues(Arrays.asList(ACTIVITY_WO_RESPONDENT_STATUSES));

        controlConfiguration.setPlannedStartState(CControl.ControlState.ACTIVE);
        controlConfiguration.setPlannedEndState(CControl.ControlState.ACTIVE);

        controlConfiguration.setActualStartState(CControl.ControlState.ACTIVE);
        controlConfiguration.setActualEndState(CControl.ControlState.ACTIVE);

        controlConfiguration.setRespondentState(CControl.ControlState.ACTIVE);

        return controlConfiguration;
    }

    /**
     * New activity with a respondent: name, objective, planned dates and respondent are editable,
     * while result, status and actual dates are locked. Result, actual dates and respondent are
     * flagged as changed. No status options are set, which matches the status control being
     * READONLY.
     */
    public MctActivityControlConfiguration onNewActivityWRespondent() {
        MctActivityControlConfiguration controlConfiguration = new MctActivityControlConfiguration();

        controlConfiguration.setNameState(CControl.ControlState.ACTIVE);
        controlConfiguration.setObjectiveState(CControl.ControlState.ACTIVE);

        controlConfiguration.setResultValueChanged(true);
        controlConfiguration.setResultState(CControl.ControlState.READONLY);
        controlConfiguration.setStatusState(CControl.ControlState.READONLY);

        controlConfiguration.setPlannedStartState(CControl.ControlState.ACTIVE);
        controlConfiguration.setPlannedEndState(CControl.ControlState.ACTIVE);

        controlConfiguration.setActualStartValueChanged(true);
        controlConfiguration.setActualStartState(CControl.ControlState.READONLY);
        controlConfiguration.setActualEndValueChanged(true);
        controlConfiguration.setActualEndState(CControl.ControlState.READONLY);
        controlConfiguration.setRespondentValueChanged(true);
        controlConfiguration.setRespondentState(CControl.ControlState.ACTIVE);

        return controlConfiguration;
    }

    /**
     * Status change on a finished activity without a respondent: all controls are editable and
     * nothing is flagged as changed. Status is limited to the five-value list, so CANCELED is not
     * offered.
     */
    public MctActivityControlConfiguration onChangeStatusFinishedActivityWORespondent() {
        MctActivityControlConfiguration controlConfiguration = new MctActivityControlConfiguration();

        controlConfiguration.setNameState(CControl.ControlState.ACTIVE);
        controlConfiguration.setObjectiveState(CControl.ControlState.ACTIVE);
        controlConfiguration.setResultState(CControl.ControlState.ACTIVE);
        controlConfiguration.setStatusState(CControl.ControlState.ACTIVE);
        controlConfiguration.setStatusAvailableValues(Arrays.asList(ACTIVITY_WO_RESPONDENT_STATUSES));

        controlConfiguration.setPlannedStartState(CControl.ControlState.ACTIVE);
        controlConfiguration.setPlannedEndState(CControl.ControlState.ACTIVE);

        controlConfiguration.setActualStartState(CControl.ControlState.ACTIVE);
        controlConfiguration.setActualEndState(CControl.ControlState.ACTIVE);

        controlConfiguration.setRespondentState(CControl.ControlState.ACTIVE);

        return controlConfiguration;
    }

    /**
     * Same as the finished variant, except the status list is the six-value one, so a not-finished
     * activity without a respondent can be set to CANCELED.
     */
    public MctActivityControlConfiguration onChangeStatusNotFinishedActivityWORespondent() {
        MctActivityControlConfiguration controlConfiguration = new MctActivityControlConfiguration();

        controlConfiguration.setNameState(CControl.ControlState.ACTIVE);
        controlConfiguration.setObjectiveState(CControl.ControlState.ACTIVE);
        controlConfiguration.setResultState(CControl.ControlState.ACTIVE);
        controlConfiguration.setStatusState(CControl.ControlState.ACTIVE);
        controlConfiguration.setStatusAvailableValues(Arrays.asList(FULL_ACTIVITY_WO_RESPONDENT_STATUSES));

        controlConfiguration.setPlannedStartState(CControl.ControlState.ACTIVE);
        controlConfiguration.setPlannedEndState(CControl.ControlState.ACTIVE);

        controlConfiguration.setActualStartState(CControl.ControlState.ACTIVE);
        controlConfiguration.setActualEndState(CControl.ControlState.ACTIVE);

        controlConfiguration.setRespondentState(CControl.ControlState.ACTIVE);

        return controlConfiguration;
    }

    /**
     * Pausing a started or in-progress activity with a respondent. The states, changed flags and
     * status options come out identical to onCancelStartedInProgressActivityWRespondent; only the
     * order of the setter calls differs. dbActivity must not be null.
     */
    public MctActivityControlConfiguration onPauseStartedInProgressActivityWRespondent(MctActivityInfo dbActivity) {
        MctActivityControlConfiguration controlConfiguration = new MctActivityControlConfiguration();

        controlConfiguration.setNameState(CControl.ControlState.READONLY);
        controlConfiguration.setNameValueChanged(true);
        controlConfiguration.setObjectiveState(CControl.ControlState.READONLY);
        controlConfiguration.setObjectiveValueChanged(true);
        controlConfiguration.setResultState(CControl.ControlState.READONLY);
        controlConfiguration.setStatusState(CControl.ControlState.ACTIVE);
        // Same duplicate case as in the cancel variant: a stored PAUSED status yields PAUSED twice
        // in the options.
        controlConfiguration.getStatusAvailableValues().add(dbActivity.getStatus());
        controlConfiguration.getStatusAvailableValues().add(MctActivityStatus.PAUSED);
        controlConfiguration.getStatusAvailableValues().add(MctActivityStatus.CANCELED);

        controlConfiguration.setPlannedStartState(CControl.ControlState.READONLY);
        controlConfiguration.setPlannedEndValueChanged(true);
        controlConfiguration.setPlannedEndState(CControl.ControlState.READONLY);
        controlConfiguration.setPlannedStartValueChanged(true);
        controlConfiguration.setActualStartState(CControl.ControlState.READONLY);
        controlConfiguration.setActualEndState(CControl.ControlState.READONLY);

        controlConfiguration.setRespondentState(CControl.ControlState.READONLY);

        return controlConfiguration;
    }

    /**
     * Reopening a paused activity with a respondent; both arguments must be non-null. Each field
     * is flagged as changed and then given the stored value from dbActivity. Unsaved edits to
     * name, objective, result, planned dates and actual dates are therefore discarded. Status and
     * respondent are not copied, and respondent stays editable.
     */
    public MctActivityControlConfiguration onReopenPausedActivityWRespondent(MctActivityInfo activity, MctActivityInfo dbActivity) {
        MctActivityControlConfiguration controlConfiguration = new MctActivityControlConfiguration();

        controlConfiguration.setNameValueChanged(true);
        controlConfiguration.setNameState(CControl.ControlState.ACTIVE);
        activity.setName(dbActivity.getName());

        controlConfiguration.setObjectiveValueChanged(true);
        controlConfiguration.setObjectiveState(CControl.ControlState.ACTIVE);
        activity.setObjective(dbActivity.getObjective());

        controlConfiguration.setResultValueChanged(true);
        controlConfiguration.setResultState(CControl.ControlState.READONLY);
        activity.setResult(dbActivity.getResult());

        controlConfiguration.setStatusState(CControl.ControlState.ACTIVE);
        // Options are IN_CREATION, the stored status and CANCELED, in that order. A stored status
        // of IN_CREATION or CANCELED would appear twice.
        controlConfiguration.getStatusAvailableValues().add(MctActivityStatus.IN_CREATION);
        controlConfiguration.getStatusAvailableValues().add(dbActivity.getStatus());
        controlConfiguration.getStatusAvailableValues().add(MctActivityStatus.CANCELED);

        controlConfiguration.setPlannedStartValueChanged(true);
        controlConfiguration.setPlannedStartState(CControl.ControlState.ACTIVE);
        activity.setPlannedStartDate(dbActivity.getPlannedStartDate());

        controlConfiguration.setPlannedEndValueChanged(true);
        controlConfiguration.setPlannedEndState(CControl.ControlState.ACTIVE);
        activity.setPlannedEndDate(dbActivity.getPlannedEndDate());

        controlConfiguration.setActualStartValueChanged(true);
        // Actual dates are restored from the database but stay locked, while the planned dates
        // above remain editable.
        controlConfiguration.setActualStartState(CControl.ControlState.READONLY);
        activity.setActualStartDate(dbActivity.getActualStartDate());

        controlConfiguration.setActualEndValueChanged(true);
        controlConfiguration.setActualEndState(CControl.ControlState.READONLY);
        activity.setActualEndDate(dbActivity.getActualEndDate());

        controlConfiguration.setRespondentState(CControl.ControlState.ACTIVE);

        return controlConfiguration;
    }

    /**
     * Reopening a finished activity with a respondent: the same copying and flagging as the paused
     * variant. The status options are only IN_CREATION and the stored status, so CANCELED is not
     * offered.
     */
    public MctActivityControlConfiguration onReopenFinishedActivityWRespondent(MctActivityInfo activity, MctActivityInfo dbActivity) {
        MctActivityControlConfiguration controlConfiguration = new MctActivityControlConfiguration();

        controlConfiguration.setNameValueChanged(true);
        controlConfiguration.setNameState(CControl.ControlState.ACTIVE);
        activity.setName(dbActivity.getName());

        controlConfiguration.setObjectiveValueChanged(true);
        controlConfiguration.setObjectiveState(CControl.ControlState.ACTIVE);
        activity.setObjective(dbActivity.getObjective());

        controlConfiguration.setResultValueChanged(true);
        controlConfiguration.setResultState(CControl.ControlState.READONLY);
        activity.setResult(dbActivity.getResult());

        controlConfiguration.setStatusState(CControl.ControlState.ACTIVE);
        controlConfiguration.getStatusAvailableValues().add(MctActivityStatus.IN_CREATION);
        controlConfiguration.getStatusAvailableValues().add(dbActivity.getStatus());

        controlConfiguration.setPlannedStartValueChanged(true);
        controlConfiguration.setPlannedStartState(CControl.ControlState.ACTIVE);
        activity.setPlannedStartDate(dbActivity.getPlannedStartDate());

        controlConfiguration.setPlannedEndValueChanged(true);
        controlConfiguration.setPlannedEndState(CControl.ControlState.ACTIVE);
        activity.setPlannedEndDate(dbActivity.getPlannedEndDate());

        controlConfiguration.setActualStartValueChanged(true);
        controlConfiguration.setActualStartState(CControl.ControlState.READONLY);
        activity.setActualStartDate(dbActivity.getActualStartDate());

        controlConfiguration.setActualEndValueChanged(true);
        controlConfiguration.setActualEndState(CControl.ControlState.READONLY);
        activity.setActualEndDate(dbActivity.getActualEndDate());

        controlConfiguration.setRespondentState(CControl.ControlState.ACTIVE);

        return controlConfiguration;
    }


    /**
     * Viewing a paused activity with a respondent: all controls are locked except status, and no
     * value is flagged as changed. Status offers IN_CREATION, PAUSED and CANCELED as fixed
     * options, without reading the stored status.
     */
    public MctActivityControlConfiguration onOpenPausedActivityWRespondent() {
        MctActivityControlConfiguration controlConfiguration = new MctActivityControlConfiguration();

        controlConfiguration.setNameState(CControl.ControlState.READONLY);
        controlConfiguration.setObjectiveState(CControl.ControlState.READONLY);
        controlConfiguration.setResultState(CControl.ControlState.READONLY);
        controlConfiguration.setStatusState(CControl.ControlState.ACTIVE);
        controlConfiguration.getStatusAvailableValues().add(MctActivityStatus.IN_CREATION);
        controlConfiguration.getStatusAvailableValues().add(MctActivityStatus.PAUSED);
        controlConfiguration.getStatusAvailableValues().add(MctActivityStatus.CANCELED);
        controlConfiguration.setPlannedStartState(CControl.ControlState.READONLY);
        controlConfiguration.setPlannedEndState(CControl.ControlState.READONLY);
        controlConfiguration.setActualStartState(CControl.ControlState.READONLY);
        controlConfiguration.setActualEndState(CControl.ControlState.READONLY);
        controlConfiguration.setRespondentState(CControl.ControlState.READONLY);

        return controlConfiguration;
    }

    /**
     * Viewing a finished activity with a respondent: all controls are locked except status, which
     * offers only IN_CREATION and FINISHED. That gives a way back to creation but no way to
     * cancel.
     */
    public MctActivityControlConfiguration onOpenFinishedActivityWRespondent() {
        MctActivityControlConfiguration controlConfiguration = new MctActivityControlConfiguration();

        controlConfiguration.setNameState(CControl.ControlState.READONLY);
        controlConfiguration.setObjectiveState(CControl.ControlState.READONLY);
        controlConfiguration.setResultState(CControl.ControlState.READONLY);

        controlConfiguration.setStatusState(CControl.ControlState.ACTIVE);
        controlConfiguration.getStatusAvailableValues().add(MctActivityStatus.IN_CREATION);
        controlConfiguration.getStatusAvailableValues().add(MctActivityStatus.FINISHED);

        controlConfiguration.setPlannedStartState(CControl.ControlState.READONLY);
        controlConfiguration.setPlannedEndState(CControl.ControlState.READONLY);

        controlConfiguration.setActualStartState(CControl.ControlState.READONLY);
        controlConfiguration.setActualEndState(CControl.ControlState.READONLY);

        controlConfiguration.setRespondentState(CControl.ControlState.READONLY);


        return controlConfiguration;
    }

    /**
     * Viewing a started or in-progress activity with a respondent: name, objective, planned dates
     * and respondent are editable, while result and actual dates are locked. Nothing is flagged as
     * changed, and dbActivity must be non-null.
     */
    public MctActivityControlConfiguration onOpenStartedInProgressActivityWRespondent(MctActivityInfo dbActivity) {
        MctActivityControlConfiguration controlConfiguration = new MctActivityControlConfiguration();

        controlConfiguration.setNameState(CControl.ControlState.ACTIVE);
        controlConfiguration.setObjectiveState(CControl.ControlState.ACTIVE);
        controlConfiguration.setResultState(CControl.ControlState.READONLY);

        controlConfiguration.setStatusState(CControl.ControlState.ACTIVE);
        // Stored status first, then PAUSED and CANCELED, as in the cancel and pause variants; the
        // same duplicate case applies.
        controlConfiguration.getStatusAvailableValues().add(dbActivity.getStatus());
        controlConfiguration.getStatusAvailableValues().add(MctActivityStatus.PAUSED);
        controlConfiguration.getStatusAvailableValues().add(MctActivityStatus.CANCELED);

        controlConfiguration.setPlannedStartState(CControl.ControlState.ACTIVE);
        controlConfiguration.setPlannedEndState(CControl.ControlState.ACTIVE);

        controlConfiguration.setActualStartState(CControl.ControlState.READONLY);
        controlConfiguration.setActualEndState(CControl.ControlState.READONLY);

        controlConfiguration.setRespondentState(CControl.ControlState.ACTIVE);

        return controlConfiguration;
    }

    /**
     * Changing the respondent resets the edited activity in place: result and both actual dates
     * become null, status becomes IN_CREATION, and each is flagged as changed. Status and result
     * are then locked, so no status can be picked after the reset. activity must not be null.
     */
    public MctActivityControlConfiguration onChangeRespondentActivityWRespondent(MctActivityInfo activity) {
        MctActivityControlConfiguration controlConfiguration = new MctActivityControlConfiguration();

        controlConfiguration.setNameState(CControl.ControlState.ACTIVE);
        controlConfiguration.setObjectiveState(CControl.ControlState.ACTIVE);

        controlConfiguration.setResultValueChanged(true);
        controlConfiguration.setResultState(CControl.ControlState.READONLY);
        activity.setResult(null);
        controlConfiguration.setStatusValueChanged(true);
        controlConfiguration.setStatusState(CControl.ControlState.READONLY);
        // Status is forced back to IN_CREATION whatever it was before. For example, a FINISHED
        // activity becomes IN_CREATION and loses its actual start and end dates.
        activity.setStatus(MctActivityStatus.IN_CREATION);

        controlConfiguration.setPlannedStartState(CControl.ControlState.ACTIVE);
        controlConfiguration.setPlannedEndState(CControl.ControlState.ACTIVE);

        controlConfiguration.setActualStartValueChanged(true);
        controlConfiguration.setActualStartState(CControl.ControlState.READONLY);
        activity.setActualStartDate(null);
        controlConfiguration.setActualEndValueChanged(true);
        controlConfiguration.setActualEndState(CControl.ControlState.READONLY);
        activity.setActualEndDate(null);

        controlConfiguration.setRespondentState(CControl.ControlState.ACTIVE);

        return controlConfiguration;
    }
}
