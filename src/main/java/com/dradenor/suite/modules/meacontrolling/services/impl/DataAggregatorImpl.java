/*
 * Recomputes the calculation held by a milestone or project from a set of measures, changing that
 * calculation in place and also returning it. Each method first resets the dates, and for projects
 * the scopes, then folds every qualifying measure in. End dates become the latest value found and
 * start dates the earliest, and null measure dates are skipped. Milestones get a status from the
 * distinct statuses of their counted measures. Projects get scope sets merged from every measure
 * that is not canceled.
 */
package com.dradenor.suite.modules.meacontrolling.services.impl;

import com.dradenor.suite.modules.meacontrolling.domain.IMctCalculation;
import com.dradenor.suite.modules.meacontrolling.domain.MctMeasure;
import com.dradenor.suite.modules.meacontrolling.domain.MctMeasureStatus;
import com.dradenor.suite.modules.meacontrolling.domain.MctMilestone;
import com.dradenor.suite.modules.meacontrolling.domain.MctMilestoneCalculation;
import com.dradenor.suite.modules.meacontrolling.domain.MctProject;
import com.dradenor.suite.modules.meacontrolling.domain.MctProjectCalculation;
import com.dradenor.suite.modules.meacontrolling.services.DataAggregator;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public class DataAggregatorImpl implements DataAggregator {

    @Override
    public MctMilestoneCalculation aggregateMilestoneDatesAndStatus(MctMilestone milestone, Set<MctMeasure> measures) {
        // Holds the distinct statuses of the counted measures, so duplicates collapse and only the
        // number of distinct values matters below.
        Set<MctMeasureStatus> statuses = new HashSet<MctMeasureStatus>();
        MctMeasureStatus milestoneStatus = null;
        final MctMilestoneCalculation calculation = milestone.getCalculation();

        // The calculation object is reused, so old dates must be cleared; otherwise a stale later
        // end date would survive, since the comparison never moves an end date backwards.
        setDatesToNull(calculation);

        for (MctMeasure measure: measures) {

            if (isMeasureSatisfyCalculation(measure)) {

                // Only end dates are folded in here, so the milestone's start dates stay null
                // after the reset.
                rebindEndDates(calculation, measure);

                statuses.add(measure.getStatus());
            }
        }

        // For example, two IN_PROGRESS measures give IN_PROGRESS, mixed statuses give IN_PROGRESS,
        // and no counted measures leave the status null.
        if (statuses.size() == 1) {
            milestoneStatus = statuses.iterator().next();
        }

        if (statuses.size() > 1) {
            milestoneStatus = MctMeasureStatus.IN_PROGRESS;
        }

        calculation.setStatus(milestoneStatus);

        return calculation;
    }

    @Override
    public MctProjectCalculation aggregateProjectDatesAndScopes(MctProject project, Set<MctMeasure> measures) {
        final MctProjectCalculation calculation = project.getCalculation();

        setDatesToNull(calculation);
        // The scope sets are filled with addAll, so without this clear, entries from measures that
        // were removed would linger.
        clearScopes(calculation);

        for (MctMeasure measure : measures) {

            if (isMeasureSatisfyCalculation(measure)) {
                rebindStartDates(calculation, measure);
                rebindEndDates(calculation, measure);
            }

            // Scopes use a looser filter than dates: paused and in-creation measures still add
            // their suppliers, regions, organizations and categories.
            if (!measure.getStatus().equals(MctMeasureStatus.CANCELED)) {
                addScopeToMeasure(calculation, measure);
            }
        }

        return calculation;
    }

    void clearScopes(MctProjectCalculation calculation) {
        calculation.getSuppliers().clear();
        calculation.getRegions().clear();
        calculation.getOrganizations().clear();
        calculation.getMaterialGroups().clear();
    }

    void addScopeToMeasure(MctProjectCalculation calculation, MctMeasure measure) {
        calculation.getSuppliers().addAll(measure.getSuppliers());
        calculation.getRegions().addAll(measure.getRegions());
        calculation.getOrganizations().addAll(measure.getOrganizations());
        // The measure's categories feed the calculation's material groups.
        calculation.getMaterialGroups().addAll(measure.getCategories());
    }

    void setDatesToNull(IMctCalculation calculation) {
        calculation.setActualStartDate(null);
        calculation.setActualEndDate(null);
        calculation.setPlannedStartDate(null);
        calculation.setPlannedEndDate(null);
    }

    /**
     * True for every status except IN_CREATION, PAUSED and CANCELED.
     */
    boolean isMeasureSatisfyCalculation(MctMeasure measure) {
        return !(measure.getStatus().equals(MctMeasureStatus.IN_CREATION) ||
                measure.getStatus().equals(MctMeasureStatus.PAUSED) ||
                measure.getStatus().equals(MctMeasureStatus.CANCELED));
    }

    void rebindStartDates(IMctCalculation calculation, MctMeasure measure) {
        calculation.setPlannedStartDate(compareAndRebindDates(calculation.getPlannedStartDate(), measure.getPlannedStartDate(), false));
        calculation.setActualStartDate(compareAndRebindDates(calculation.getActualStartDate(), measure.getActualStartDate(), false));
    }

    void rebindEndDates(IMctCalculation calculation, MctMeasure measure) {
        calculation.setPlannedEndDate(compareAndRebindDates(calculation.getPlannedEndDate(), measure.getPlannedEndDate(), true));
        calculation.setActualEndDate(compareAndRebindDates(calculation.getActualEndDate(), measure.getActualEndDate(), true));
    }

    /**
     * Keeps the running extreme. If no value is held yet, the candidate is taken even if it is
     * null. A null candidate never replaces a held value. Otherwise the candidate replaces the
     * held value only if it is strictly after it (end dates) or strictly before it (start dates).
     * For example, with day 10 held, day 12 wins for an end date but day 10 stays for a start
     * date.
     */
    Date compareAndRebindDates(Date calculatedDate, Date potentiallyNewValue, boolean newValueMustBeGreater) {
        if (calculatedDate == null) {
            calculatedDate = potentiallyNewValue;
        } else if (potentiallyNewValue != null) {
            if (newValueMustBeGreater) {
                if (potentiallyNewValue.after(calculatedDate)) {
                    calculatedDate = potentiallyNewValue;
                }
            } else {
                if (potentiallyNewValue.before(calculatedDate)) {
                    calculatedDate = potentiallyNewValue;
                }
            }
        }
        return calculatedDate;
    }
}
