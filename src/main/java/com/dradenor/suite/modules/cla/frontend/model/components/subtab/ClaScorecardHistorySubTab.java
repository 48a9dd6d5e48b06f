/*
 * Sets up the scorecard history sub-tab so its grid shows the name, releaser and valid-to columns,
 * and turns on the inherited supportOpen flag.
 */
package com.dradenor.suite.modules.cla.frontend.model.components.subtab;

import com.dradenor.suite.modules.cla.domain.scorecard.ClaScorecard;

import java.util.Arrays;
import java.util.List;

public class ClaScorecardHistorySubTab extends ClaBaseHistoryReleaserSubTab<ClaScorecard> {
    
    private static final String title = "claScorecard#name";
    private static final String validTo = "claScorecard#historyDescription.validTo";
    private static final String releaser = "claScorecard#releaser";
    
    public ClaScorecardHistorySubTab () {
        super();
        // Assigned after super(), so this value replaces whatever the base constructor set.
        supportOpen = true;
    }
    
    @Override
    protected List<String> getGridVisibleColumns() {
        return Arrays.asList (
            title,
            releaser,
            validTo
        );
    }
}
