/*
 * Contract for deriving calculation objects from a set of measures: one method returns an
 * MctProjectCalculation of dates and scopes for a project, the other an MctMilestoneCalculation of
 * dates and status for a milestone.
 */
package com.dradenor.suite.modules.meacontrolling.services;

import com.dradenor.suite.modules.meacontrolling.domain.MctMeasure;
import com.dradenor.suite.modules.meacontrolling.domain.MctMilestone;
import com.dradenor.suite.modules.meacontrolling.domain.MctMilestoneCalculation;
import com.dradenor.suite.modules.meacontrolling.domain.MctProject;
import com.dradenor.suite.modules.meacontrolling.domain.MctProjectCalculation;

import java.util.Set;

public interface DataAggregator {

    MctProjectCalculation aggregateProjectDatesAndScopes(MctProject project,
                                                         Set<MctMeasure> measures);

    MctMilestoneCalculation aggregateMilestoneDatesAndStatus(MctMilestone milestone,
                                                             Set<MctMeasure> measures);

}
