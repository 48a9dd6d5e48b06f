/*
 * Extends HistorizableLoader with scorecard queries that pick a slice either by release state or
 * by date, reaching it from a scorecard or from a pointer id.
 */
package com.dradenor.suite.modules.ris.operator.loader;

import com.dradenor.suite.kernel.services.newapproach.HistorizableLoader;
import com.dradenor.suite.modules.ris.domain.scorecard.Scorecard;

import java.util.Date;
import java.util.List;

public interface IScorecardLoader extends HistorizableLoader<Scorecard> {

    List<Scorecard> loadAvailableScorecards();
    
    Scorecard loadLastReleasedSlice(Scorecard scorecard);
    
    Scorecard loadLastReleasedSliceByPointer(Long pointerId);

    Scorecard loadSliceOnDate(Scorecard scorecard, Date date);
}
