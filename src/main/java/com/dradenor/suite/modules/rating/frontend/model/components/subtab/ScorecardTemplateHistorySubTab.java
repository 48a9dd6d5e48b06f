/*
 * Sets a scorecard template's history grid to show the title, releaser and valid-to columns in
 * that order; all other history behaviour comes from BaseHistoryReleaserSubTab.
 */
package com.dradenor.suite.modules.rating.frontend.model.components.subtab;

import com.dradenor.suite.modules.rating.domain.criteriaSet.ScorecardTemplate;

import java.util.Arrays;
import java.util.List;

public class ScorecardTemplateHistorySubTab<ST extends ScorecardTemplate> extends BaseHistoryReleaserSubTab<ST> {

    /**
     * Column keys take the form "entity#property", with nested properties dotted.
     */
    private static final String TITLE = "scorecardTemplate#title";
    private static final String VALID_TO = "scorecardTemplate#historyDescription.validTo";
    private static final String RELEASER = "scorecardTemplate#releaser";
   

   


    @Override
    protected List<String> getGridVisibleColumns() {
        return Arrays.asList(TITLE, RELEASER, VALID_TO);
    }

}
