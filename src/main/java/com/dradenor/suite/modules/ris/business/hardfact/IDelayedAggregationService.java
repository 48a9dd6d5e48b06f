/*
 * Declares the lifecycle of delayed aggregations tied to an assessment. Callers can create or
 * update one for an indicator pointer and aggregation, remove one or all of them, test existence,
 * look one up by assessment and pointer, and load them in order.
 */
package com.dradenor.suite.modules.ris.business.hardfact;

import com.dradenor.suite.modules.hardfact.domain.Aggregation;
import com.dradenor.suite.modules.ris.domain.indicator.IndicatorPointer;
import com.dradenor.suite.modules.ris.domain.process.assessment.Assessment;
import com.dradenor.suite.modules.ris.domain.process.contribution.DelayedAggregation;

import java.util.List;

public interface IDelayedAggregationService {

    DelayedAggregation createOrUpdateDelayedAggregation(Assessment assessment, IndicatorPointer indicatorPointer, Aggregation aggregation);

    void removeDelayedAggregation(DelayedAggregation delayedAggregation);

    void removeAllDelayedAggregations(Assessment assessment);

    List<DelayedAggregation> loadOrderedDelayedAggregations(Assessment assessment);

    boolean delayedAggregationExists(Assessment assessment, IndicatorPointer indicatorPointer);

    DelayedAggregation findByAssessmentAndIndicatorPointer(Assessment assessment, IndicatorPointer indicatorPointer);

}
