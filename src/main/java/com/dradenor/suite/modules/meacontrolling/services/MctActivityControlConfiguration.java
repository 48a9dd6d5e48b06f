/*
 * Holds, for each field of an activity form, the state its control should take and whether its
 * value was changed, plus the statuses the user may pick. MctActivityConfigurationBuilder methods
 * return one such object, and MctActivityConfigurationManager chooses which builder method to
 * call. Every state starts as ACTIVE and every changed flag as false, so a producer only sets what
 * differs from these defaults.
 */
package com.dradenor.suite.modules.meacontrolling.services;

import com.dradenor.suite.modules.meacontrolling.domain.MctActivityStatus;
import com.dradenor.suite.view.controls.base.CControl;

import java.util.ArrayList;
import java.util.List;

public class MctActivityControlConfiguration {
    /**
     * Each control has a state and a paired changed flag; the two are set independently, so any
     * state can be combined with either flag value.
     */
    private CControl.ControlState nameState = CControl.ControlState.ACTIVE;
    private boolean nameValueChanged = false;
    private CControl.ControlState objectiveState = CControl.ControlState.ACTIVE;
    private boolean objectiveValueChanged = false;
    private CControl.ControlState resultState = CControl.ControlState.ACTIVE;
    private boolean resultValueChanged = false;
    private CControl.ControlState statusState = CControl.ControlState.ACTIVE;
    private boolean statusValueChanged = false;
    /**
     * Starts as an empty, mutable list rather than null, so callers can iterate or add to it
     * without a null check unless a setter has replaced it with null.
     */
    private List<MctActivityStatus> statusAvailableValues = new ArrayList<>();

    /**
     * The planned start and end dates have separate states and flags, so one can differ from the
     * other.
     */
    private CControl.ControlState plannedStartState = CControl.ControlState.ACTIVE;
    private boolean plannedStartValueChanged = false;
    private CControl.ControlState plannedEndState = CControl.ControlState.ACTIVE;
    private boolean plannedEndValueChanged = false;

    /**
     * The actual dates follow the same state and flag pattern as the planned dates.
     */
    private CControl.ControlState actualStartState = CControl.ControlState.ACTIVE;
    private boolean actualStartValueChanged = false;
    private CControl.ControlState actualEndState = CControl.ControlState.ACTIVE;
    private boolean actualEndValueChanged = false;

    /**
     * One state and flag cover the respondent as a whole, although MctActivityInfo keeps an
     * internal and an external respondent.
     */
    private CControl.ControlState respondentState = CControl.ControlState.ACTIVE;
    private boolean respondentValueChanged = false;

    /**
     * The getters and setters below only read or assign their field, with no validation and no
     * defaults applied.
     */
    public CControl.ControlState getNameState() {
        return nameState;
    }

    public void setNameState(CControl.ControlState nameState) {
        this.nameState = nameState;
    }

    public boolean isNameValueChanged() {
        return nameValueChanged;
    }

    public void setNameValueChanged(boolean nameValueChanged) {
        this.nameValueChanged = nameValueChanged;
    }

    public CControl.ControlState getObjectiveState() {
        return objectiveState;
    }

    public void setObjectiveState(CControl.ControlState objectiveState) {
        this.objectiveState = objectiveState;
    }

    public boolean isObjectiveValueChanged() {
        return objectiveValueChanged;
    }

    public void setObjectiveValueChanged(boolean objectiveValueChanged) {
        this.objectiveValueChanged = objectiveValueChanged;
    }

    public CControl.ControlState getResultState() {
        return resultState;
    }

    public void setResultState(CControl.ControlState resultState) {
        this.resultState = resultState;
    }

    public boolean isResultValueChanged() {
        return resultValueChanged;
    }

    public void setResultValueChanged(boolean resultValueChanged) {
        this.resultValueChanged = resultValueChanged;
    }

    public CControl.ControlState getStatusState() {
        return statusState;
    }

    public void setStatusState(CControl.ControlState statusState) {
        this.statusState = statusState;
    }

    /**
     * The status changed flag is independent of statusAvailableValues, so the status can be marked
     * as changed without restricting the choices, and the reverse.
     */
    public boolean isStatusValueChanged() {
        return statusValueChanged;
    }

    public void setStatusValueChanged(boolean statusValueChanged) {
        this.statusValueChanged = statusValueChanged;
    }

    /**
     * Returns the stored list itself, so any additions a caller makes change this configuration.
     */
    public List<MctActivityStatus> getStatusAvailableValues() {
        return statusAvailableValues;
    }

    /**
     * Stores the given reference as is; later changes to the caller's list show up here, and null
     * is accepted.
     */
    public void setStatusAvailableValues(List<MctActivityStatus> statusAvailableValues) {
        this.statusAvailableValues = statusAvailableValues;
    }

    public CControl.ControlState getPlannedStartState() {
        return plannedStartState;
    }

    public void setPlannedStartState(CControl.ControlState plannedStartState) {
        this.plannedStartState = plannedStartState;
    }

    public boolean isPlannedStartValueChanged() {
        return plannedStartValueChanged;
    }

    public void setPlannedStartValueChanged(boolean plannedStartValueChanged) {
        this.plannedStartValueChanged = plannedStartValueChanged;
    }

    public CControl.ControlState getPlannedEndState() {
        return plannedEndState;
    }

    public void setPlannedEndState(CControl.ControlState plannedEndState) {
        this.plannedEndState = plannedEndState;
    }

    public boolean isPlannedEndValueChanged() {
        return plannedEndValueChanged;
    }

    public void setPlannedEndValueChanged(boolean plannedEndValueChanged) {
        this.plannedEndValueChanged = plannedEndValueChanged;
    }

    public CControl.ControlState getActualStartState() {
        return actualStartState;
    }

    public void setActualStartState(CControl.ControlState actualStartState) {
        this.actualStartState = actualStartState;
    }

    public boolean isActualStartValueChanged() {
        return actualStartValueChanged;
    }

    public void setActualStartValueChanged(boolean actualStartValueChanged) {
        this.actualStartValueChanged = actualStartValueChanged;
    }

    public CControl.ControlState getActualEndState() {
        return actualEndState;
    }

    public void setActualEndState(CControl.ControlState actualEndState) {
        this.actualEndState = actualEndState;
    }

    public boolean isActualEndValueChanged() {
        return actualEndValueChanged;
    }

    public void setActualEndValueChanged(boolean actualEndValueChanged) {
        this.actualEndValueChanged = actualEndValueChanged;
    }

    public CControl.ControlState getRespondentState() {
        return respondentState;
    }

    public void setRespondentState(CControl.ControlState respondentState) {
        this.respondentState = respondentState;
    }

    public boolean isRespondentValueChanged() {
        return respondentValueChanged;
    }

    public void setRespondentValueChanged(boolean respondentValueChanged) {
        this.respondentValueChanged = respondentValueChanged;
    }
}
