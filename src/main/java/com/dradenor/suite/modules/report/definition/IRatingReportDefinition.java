/*
 * Describes a report definition over ratings, exposing both a set of considered ratings and a
 * single considered rating through getter/setter pairs.
 */
package com.dradenor.suite.modules.report.definition;

import com.dradenor.suite.modules.rating.domain.process.rating.Rating;

import java.util.Set;

public interface IRatingReportDefinition extends IReportDefinition {

    Set<Rating> getConsideredRatings();
    void setConsideredRatings(Set<Rating> consideredRatings);
    
    Rating getConsideredRating();
    void setConsideredRating(Rating consideredRating);
}
