/*
 * Validates the planned and actual dates of measures and activities and compares a measure's
 * planned range with its activities' planned ranges. Hard errors, where an end lies before its
 * start, are thrown as MctMeasureDateValidationException or MctActivityDateValidationException
 * carrying a translatable key. The comparisons between a measure and its activities only return
 * WARNING feedback messages. A missing date only causes an error in checkActivityActualEndDate,
 * which requires an actual end. Measure keys use the prefix defined here, and activity keys use
 * the prefix from MctActivityUtil.
 */
package com.dradenor.suite.modules.meacontrolling.services;

import com.dradenor.suite.common.substitutor.SimpleSubstitutor;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.modules.meacontrolling.domain.MctActivity;
import com.dradenor.suite.modules.meacontrolling.domain.MctMeasure;
import com.dradenor.suite.modules.meacontrolling.services.exception.MctActivityDateValidationException;
import com.dradenor.suite.modules.meacontrolling.services.exception.MctMeasureDateValidationException;
import com.dradenor.suite.view.model.components.feedback.message.FeedbackMessage;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static com.dradenor.suite.modules.meacontrolling.services.MctActivityUtil.MCT_ACTIVITY_EXCEPTION_PREFIX;

public class MctDateValidationUtil {
    /**
     * Prefix for all measure validation keys; the string check methods return full keys built from
     * it.
     */
    public static final String MCT_MEASURE_EXCEPTION_PREFIX = "mctMeasure.validation.exception.";
    public static final String RESPONSIBLE_REQUIRED = "responsible.required";

    /**
     * Planned dates are checked first, so when both ranges are reversed only the planned error is
     * thrown.
     */
    public static void checkMeasureDates(MctMeasure measure) {
        Date plannedStartDate = measure.getPlannedStartDate();
        Date plannedEndDate = measure.getPlannedEndDate();
        MctDateValidationUtil.checkMeasurePlannedDatesError(plannedStartDate, plannedEndDate);

        Date actualStartDate = measure.getActualStartDate();
        Date actualEndDate = measure.getActualEndDate();
        MctDateValidationUtil.checkMeasureActualDatesError(actualStartDate, actualEndDate);

    }

    /**
     * Turns the key returned by checkMeasureActualDates into an exception; a null key means the
     * range passed.
     */
    private static void checkMeasureActualDatesError(Date actualStartDate, Date actualEndDate) {
        String errorMessage = MctDateValidationUtil.checkMeasureActualDates(actualStartDate, actualEndDate);
        if (errorMessage != null) {
            throw new MctMeasureDateValidationException(new TranslatableLabel(errorMessage));
        }
    }

    private static void checkMeasurePlannedDatesError(Date plannedStartDate, Date plannedEndDate) {
        String errorMessage = MctDateValidationUtil.checkMeasurePlannedDates(plannedStartDate, plannedEndDate);
        if (errorMessage != null) {
            throw new MctMeasureDateValidationException(new TranslatableLabel(errorMessage));
        }
    }

    /**
     * Returns a message key or null instead of throwing, so callers can collect the error
     * themselves. Equal dates pass because before is strict, and a missing date skips the check.
     */
    public static String checkMeasureActualDates(Date actualStartDate, Date actualEndDate) {
        if ((actualStartDate != null) && (actualEndDate != null) && (actualEndDate.before(actualStartDate))) {
            return MCT_MEASURE_EXCEPTION_PREFIX + "actualenddate.before.actualstartdate";
        }
        return null;
    }

    /**
     * Applies the same rule as checkMeasureActualDates to the planned range, with its own key.
     */
    public static String checkMeasurePlannedDates(Date plannedStartDate, Date plannedEndDate) {
        if ((plannedStartDate != null) && (plannedEndDate != null) && (plannedEndDate.before(plannedStartDate))) {
            return MCT_MEASURE_EXCEPTION_PREFIX + "plannedenddate.before.plannedstartdate";
        }
        return null;
    }

    /**
     * Returns an empty list when no warning applies; a missing date on either side suppresses the
     * related warning.
     */
    public static List<FeedbackMessage> checkMeasureWithActivitiesDatesForWarnings(MctMeasure measure) {
        List<FeedbackMessage> warnings = new ArrayList<>();
        Date measurePlannedStartDate = measure.getPlannedStartDate();
        Date measurePlannedEndDate = measure.getPlannedEndDate();

        Date activityPlannedStartDate = null;
        Date activityPlannedEndDate = null;

        // Tracks the latest planned start and the earliest planned end among the activities,
        // skipping activities that lack that date.
        for (MctActivity measureActivity : measure.getActivities()) {
            if (measureActivity.getPlannedStartDate() != null) {
                if (activityPlannedStartDate != null) {
                    if (measureActivity.getPlannedStartDate().after(activityPlannedStartDate)) {
                        activityPlannedStartDate = measureActivity.getPlannedStartDate();
                    }
                } else {
                    activityPlannedStartDate = measureActivity.getPlannedStartDate();
                }
            }
            if (measureActivity.getPlannedEndDate() != null) {
                if (activityPlannedEndDate != null) {
                    if (measureActivity.getPlannedEndDate().before(activityPlannedEndDate)) {
                        activityPlannedEndDate = measureActivity.getPlannedEndDate();
                    }
                } else {
                    activityPlannedEndDate = measureActivity.getPlannedEndDate();
                }
            }
        }

        // Because the latest activity start is compared, this fires only when the measure starts
        // after every dated activity start. Example: activity starts on days 3 and 7 give latest
        // start 7; a measure start on day 9 is after 7 and adds the warning, while a start on day
        // 5 adds none.
        if ((activityPlannedStartDate != null) && (measurePlannedStartDate != null) && (measurePlannedStartDate.after(activityPlannedStartDate))) {
            warnings.add(new FeedbackMessage(new TranslatableLabel(MCT_MEASURE_EXCEPTION_PREFIX + "plannedstartdate.after.all.activity.plannedstartdate"),
                                             FeedbackMessage.Level.WARNING));
        }
        // Because the earliest activity end is compared, this fires only when the measure ends
        // before every dated activity end.
        if ((activityPlannedEndDate != null) && (measurePlannedEndDate != null) && (measurePlannedEndDate.before(activityPlannedEndDate))) {
            warnings.add(new FeedbackMessage(new TranslatableLabel(MCT_MEASURE_EXCEPTION_PREFIX + "plannedenddate.before.all.activity.plannedenddate"),
                                             FeedbackMessage.Level.WARNING));
        }

        return warnings;
    }

    /**
     * Runs four independent comparisons of the activity's planned start and end against the
     * measure's planned start and end. One call can therefore return up to four warnings, each
     * with the activity name in single quotes substituted into the message.
     */
    public static List<FeedbackMessage> checkActivityPlannedDatesMeasureForWarnings(MctActivity activity, MctMeasure measure) {
        List<FeedbackMessage> warnings = new ArrayList<>();
        if (activity.getPlannedStartDate() != null) {
            if ((measure.getPlannedStartDate() != null) && (activity.getPlannedStartDate().before(measure.getPlannedStartDate()))) {
                warnings.add(new FeedbackMessage(new TranslatableLabel(MCT_ACTIVITY_EXCEPTION_PREFIX + "plannedstartdate.before.measure.plannedstartdate")
                    .setSubstitutor(new SimpleSubstitutor("'" + activity.getName() + "'")), FeedbackMessage.Level.WARNING));
            }
            // Example: an activity start on day 12 with a measure end on day 10 adds this warning;
            // if the activity end is also after day 10, the last check adds a second one.
            if ((measure.getPlannedEndDate() != null) && (activity.getPlannedStartDate().after(measure.getPlannedEndDate()))) {
                warnings.add(new FeedbackMessage(new TranslatableLabel(MCT_ACTIVITY_EXCEPTION_PREFIX + "plannedstartdate.after.measure.plannedenddate")
                    .setSubstitutor(new SimpleSubstitutor("'" + activity.getName() + "'")), FeedbackMessage.Level.WARNING));
            }
        }
        if (activity.getPlannedEndDate() != null) {
            if ((measure.getPlannedStartDate() != null) && (activity.getPlannedEndDate().before(measure.getPlannedStartDate()))) {
                warnings.add(new FeedbackMessage(new TranslatableLabel(MCT_ACTIVITY_EXCEPTION_PREFIX + "plannedenddate.before.measure.plannedstartdate")
                    .setSubstitutor(new SimpleSubstitutor("'" + activity.getName() + "'")), FeedbackMessage.Level.WARNING));
            }
            if ((measure.getPlannedEndDate() != null) && (activity.getPlannedEndDate().after(measure.getPlannedEndDate()))) {
                warnings.add(new FeedbackMessage(new TranslatableLabel(MCT_ACTIVITY_EXCEPTION_PREFIX + "plannedenddate.after.measure.plannedenddate")
                    .setSubstitutor(new SimpleSubstitutor("'" + activity.getName() + "'")), FeedbackMessage.Level.WARNING));
            }
        }
        return warnings;
    }

    /**
     * Throws when the planned start is after the planned end; equal dates or a missing date pass.
     * The key names the end before the start and takes the quoted activity name as its parameter.
     */
    public static void checkActivityPlannedDates(MctActivity activity, MctMeasure measure) {
        if ((activity.getPlannedStartDate() != null) && (activity.getPlannedEndDate() != null)
            && (activity.getPlannedStartDate().after(activity.getPlannedEndDate()))) {
            throw new MctActivityDateValidationException(
                new TranslatableLabel(MCT_ACTIVITY_EXCEPTION_PREFIX + "plannedenddate.before.activity.plannedstartdate.param")
                    .setSubstitutor(new SimpleSubstitutor("'" + activity.getName() + "'")));
        }
    }

    /**
     * Applies the same rule as checkActivityPlannedDates to the actual dates.
     */
    public static void checkActivityActualDates(MctActivity activity) {
        if ((activity.getActualStartDate() != null) && (activity.getActualEndDate() != null)
            && (activity.getActualStartDate().after(activity.getActualEndDate()))) {
            throw new MctActivityDateValidationException(
                new TranslatableLabel(MCT_ACTIVITY_EXCEPTION_PREFIX + "actualenddate.before.activity.actualstartdate.param")
                    .setSubstitutor(new SimpleSubstitutor("'" + activity.getName() + "'")));
        }
    }

    /**
     * Here, unlike in the other checks, a missing date is the error: it throws whenever the actual
     * end date is null.
     */
    public static void checkActivityActualEndDate(MctActivity activity) {
        if (activity.getActualEndDate() == null) {
            throw new MctActivityDateValidationException(new TranslatableLabel(MCT_ACTIVITY_EXCEPTION_PREFIX + "required.actualEnddate"));
        }
    }
}
