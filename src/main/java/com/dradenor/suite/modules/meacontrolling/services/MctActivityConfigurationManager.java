/*
 * Chooses how the controls of an activity form behave by comparing the edited activity with the
 * stored state of the same activity, which is looked up by id in a map given at construction.
 * createActivityControlConfiguration fetches the stored record through getDbActivityInfo. It then
 * branches on whether a respondent is set, whether a stored record exists, whether the respondent
 * changed, and on the edited and stored statuses, and calls one builder method for the chosen
 * case. Combinations that no branch covers return null.
 */
package com.dradenor.suite.modules.meacontrolling.services;

import com.dradenor.suite.modules.meacontrolling.domain.MctActivityStatus;

import java.util.Map;

public class MctActivityConfigurationManager {

    /**
     * Stored activity records keyed by id; may be null, in which case every lookup falls back to
     * an empty record.
     */
    private Map<Long, MctActivityInfo>    dbActivitiesInfo;
    private MctActivityConfigurationBuilder builder;

    public MctActivityConfigurationManager(Map<Long, MctActivityInfo> dbActivitiesInfo, MctActivityConfigurationBuilder builder) {
        this.dbActivitiesInfo = dbActivitiesInfo;
        this.builder = builder;
    }

    /**
     * Never returns null: a missing map or key yields a new MctActivityInfo whose id is null and
     * status IN_CREATION, which createActivityControlConfiguration reads as an activity not yet
     * stored.
     */
    public MctActivityInfo getDbActivityInfo(Long id) {
        // Only enforced when the JVM runs with assertions enabled.
        assert id != null;

        MctActivityInfo dbActivityInfo = null;

        if (dbActivitiesInfo != null) {
            dbActivityInfo = dbActivitiesInfo.get(id);
        }

        if (dbActivityInfo == null) {
            dbActivityInfo = new MctActivityInfo();
        }

        return dbActivityInfo;
    }

    public MctActivityControlConfiguration createActivityControlConfiguration(MctActivityInfo activity) {
        MctActivityInfo                  dbActivity           = getDbActivityInfo(activity.getId());
        MctActivityControlConfiguration controlConfiguration = null;

        // A stored CANCELED status wins over every other rule, so no branch below ever sees a
        // stored CANCELED activity.
        if (dbActivity.getStatus().equals(MctActivityStatus.CANCELED)) {
            controlConfiguration = builder.onOpenCanceledActivity();
            return controlConfiguration;
        }

        if (this.withRespondent(activity)) {
            // A null id here means getDbActivityInfo found no stored record and returned its
            // default.
            if (dbActivity.getId() == null) {
                // creation
                controlConfiguration = builder.onNewActivityWRespondent();
            } else {
                // A respondent change is handled before any status transition, so a status edited
                // together with a new respondent still goes through
                // onChangeRespondentActivityWRespondent.
                if (this.respondentChanged(activity, dbActivity)) {
                    // open activity or in editing mode, with changing of a respondent
                    controlConfiguration = builder.onChangeRespondentActivityWRespondent(activity);
                } else {
                    // open activity or in editing mode, without changing of a respondent
                    if (activity.getStatus().equals(MctActivityStatus.CANCELED)) {
                        // Only a stored STARTED, IN_PROGRESS or PAUSED status has a cancel branch;
                        // any other stored status leaves the result null.
                        if (dbActivity.getStatus().equals(MctActivityStatus.STARTED) || dbActivity.getStatus().equals(MctActivityStatus.IN_PROGRESS)) {
                            // cancel of started/in progress activity
                            controlConfiguration = builder.onCancelStartedInProgressActivityWRespondent(dbActivity);
                        } else if (dbActivity.getStatus().equals(MctActivityStatus.PAUSED)) {
                            // cancel of paused actvity
                            controlConfiguration = builder.onCancelPausedActivityWRespondent();
                        }
                    } else if (activity.getStatus().equals(MctActivityStatus.PAUSED)) {
                        if (dbActivity.getStatus().equals(MctActivityStatus.STARTED) || dbActivity.getStatus().equals(MctActivityStatus.IN_PROGRESS)) {

                            // pause activity started/in progress
                            controlConfiguration = builder.onPauseStartedInProgressActivityWRespondent(dbActivity);
                        } else if (dbActivity.getStatus().equals(MctActivityStatus.PAUSED)) {
                            // Edited and stored status are both PAUSED, so the paused activity is
                            // only being opened.
                            controlConfiguration = builder.onOpenPausedActivityWRespondent();
                        }
                    } else if (activity.getStatus().equals(MctActivityStatus.IN_CREATION)) {
                        // Example: edited IN_CREATION with stored FINISHED selects
                        // onReopenFinishedActivityWRespondent; a stored status that is neither
                        // PAUSED nor FINISHED leaves the result null.
                        if (dbActivity.getStatus().equals(MctActivityStatus.PAUSED)) {
                            // open paused activity in editing mode
                            controlConfiguration = builder.onReopenPausedActivityWRespondent(activity, dbActivity);
                        } else if (dbActivity.getStatus().equals(MctActivityStatus.FINISHED)) {
                            // reopen of finished activity activity
                            controlConfiguration = builder.onReopenFinishedActivityWRespondent(activity, dbActivity);
                        }
                    } else if (activity.getStatus().equals(MctActivityStatus.FINISHED)) {
                        // open finished activity
                        controlConfiguration = builder.onOpenFinishedActivityWRespondent();
                    } else if (activity.getStatus().equals(MctActivityStatus.STARTED) || activity.getStatus().equals(MctActivityStatus.IN_PROGRESS)) {
                        // The edited status (STARTED or IN_PROGRESS) opens a started/in progress
                        // activity.
                        controlConfiguration = builder.onOpenStartedInProgressActivityWRespondent(dbActivity);
                    }
                }
            }

        } else {
            // without responsible
            if (dbActivity.getId() == null) {
                // creation
                controlConfiguration = builder.onChangeStatusNewActivityWORespondent();
            } else if (activity.getStatus().equals(MctActivityStatus.CANCELED)) {
                // Without a respondent, a cancel request takes precedence over the stored status,
                // which then only decides between the finished and not finished cases.
                controlConfiguration = builder.onCancelActivityWORespondent();
            } else if (dbActivity.getStatus().equals(MctActivityStatus.FINISHED)) {
                controlConfiguration = builder.onChangeStatusFinishedActivityWORespondent();
            } else {
                controlConfiguration = builder.onChangeStatusNotFinishedActivityWORespondent();
            }
        }

        // Null for status pairs that no branch above handles.
        return controlConfiguration;
    }

    /**
     * An activity counts as having a respondent when either the internal or the external account
     * is set.
     */
    private boolean withRespondent(MctActivityInfo activity) {
        if (activity.getExternalRespondent() == null && activity.getInternalRespondent() == null) {
            return false;
        }
        return true;
    }

    private boolean respondentChanged(MctActivityInfo activity, MctActivityInfo dbActivity) {
        // Compares accounts by reference, so a distinct Account object counts as a change even if
        // it is equal; null on both sides counts as unchanged.
        if (activity.getInternalRespondent() != dbActivity.getInternalRespondent() || activity.getExternalRespondent() != dbActivity.getExternalRespondent()) {
            return true;
        }
        return false;
    }
}
