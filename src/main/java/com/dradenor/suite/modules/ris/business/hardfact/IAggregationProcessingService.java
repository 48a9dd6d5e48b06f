/*
 * Declares processing of hard fact aggregations for an assessment, either a whole collection at
 * once or a single aggregation paired with its IdClassPair.
 */
package com.dradenor.suite.modules.ris.business.hardfact;

import com.dradenor.suite.common.util.stl.Pair;
import com.dradenor.suite.kernel.object.IdClassPair;
import com.dradenor.suite.modules.hardfact.domain.Aggregation;
import com.dradenor.suite.modules.ris.domain.process.assessment.Assessment;

import java.util.Collection;

public interface IAggregationProcessingService {

    void processAggregations(Collection<Pair<Aggregation, IdClassPair>> aggregations, Assessment assessment);

    void processAggregation(Pair<Aggregation, IdClassPair> aggregationPair, Assessment assessment);

}
