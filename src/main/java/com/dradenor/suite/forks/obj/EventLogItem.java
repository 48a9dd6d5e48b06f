/*
 * Holds one row of the operation log for display: the operation's name, status, step counters,
 * timing values, put date and optional current result text. Setters take raw values and the string
 * getters format them for the view, translating the status, converting the put date with the
 * current user's settings, and turning second counts into text through a per-row TimingUtility.
 * The row is an IdEntity bound to the forkOperation entity and points at OperationData as its
 * reference class.
 */
package com.dradenor.suite.forks.obj;

import com.dradenor.suite.forks.obj.domain.OperationData;
import com.dradenor.suite.forks.util.TimingUtility;
import com.dradenor.suite.kernel.converter.impl.DateTimeConverter;
import com.dradenor.suite.kernel.hibernate.datasource.IdEntity;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.util.EnumTranslationUtil;
import com.dradenor.suite.kernel.util.StringUtil;
import com.dradenor.suite.modules.account.domain.components.DateTime;
import com.dradenor.suite.view.wicket.utils.WicketUtility;

import java.util.Date;

public class EventLogItem extends IdEntity {

    private TimingUtility timingUtility = new TimingUtility();

    private String name;

    /** Number of seconds that is left for step to be done. */
    private long estimationDone;

    private DateTime putDate;

    private EventStatus status;

    private int currentStep;

    private int totalSteps;

    /**
     * Starts at 0, so the execution time string formats zero seconds until a value is set.
     */
    private long executionTimeInSeconds = 0;

    private String currentResult;

    public EventLogItem(Long id) {
        // Uses the same entity name that OperationData reports from getEntityName.
        super(id, "forkOperation");
    }

    @Override
    public Class getReferenceClass() {
        return OperationData.class;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getEstimationDone() {
        return estimationDone;
    }

    public void setEstimationDone(long estimationDone) {
        this.estimationDone = estimationDone;
    }

    public String getPutDateString() {
        return new DateTimeConverter().convertToString(putDate, CurrentUser.get());
    }

    public void setPutDate(Date putDate) {
        this.putDate = new DateTime(putDate);
    }

    public String getStatusString() {
        return WicketUtility.getInstance().getTranslation(EnumTranslationUtil.generateTranslationKey(status));
    }

    public void setStatus(EventStatus status) {
        this.status = status;
    }

    public EventStatus getStatus() {
        return status;
    }

    public int getCurrentStep() {
        return currentStep;
    }

    public void setCurrentStep(int currentStep) {
        this.currentStep = currentStep;
    }

    public int getTotalSteps() {
        return totalSteps;
    }

    public void setTotalSteps(int totalSteps) {
        this.totalSteps = totalSteps;
    }

    public String getEstimationDoneString() {
        String result = "";
        // Remaining time is shown only while the operation is pending or processing; for FAILED,
        // SUCCESS or a null status the string stays empty.
        if (this.status == EventStatus.PROCESSING || this.status == EventStatus.PENDING) {
            result = timingUtility.convertSeconds(estimationDone);
        }
        return result;
    }

    public String getStepProgressString() {
        // A null or blank result falls back to the counters, so currentStep 3 and totalSteps 10
        // give "3/10 steps processed already"; any other text is returned as is.
        if (StringUtil.isNullOrBlank(currentResult)) {
            return String.format("%d/%d steps processed already", currentStep, totalSteps);
        }
        else {
            return currentResult;
        }
    }

    public void setExecutionTimeInSeconds(long executionTimeInSeconds) {
        this.executionTimeInSeconds = executionTimeInSeconds;
    }

    public String getExecutionTimeString() {
        return timingUtility.convertSecondsToMask(executionTimeInSeconds);
    }

    public void setCurrentResult(String result) {
        this.currentResult = result;
    }

}
