/*
 * History sub-tab for criteria that allows opening entries and shows three grid columns: title,
 * releaser and valid-to date.
 */
package com.dradenor.suite.modules.cla.frontend.model.components.subtab;

import com.dradenor.suite.modules.cla.domain.criterion.ClaCriterion;

import java.util.Arrays;
import java.util.List;

public class ClaCriterionHistorySubTab extends ClaBaseHistoryReleaserSubTab<ClaCriterion> {

    private static final String title = "claCriterion#title";
    private static final String validTo = "claCriterion#historyDescription.validTo";
    private static final String releaser = "claCriterion#releaser";

    public ClaCriterionHistorySubTab() {
        supportOpen = true;
    }

    @Override
    protected List<String> getGridVisibleColumns() {
        // Columns are returned as title, releaser, validTo, each key prefixed with claCriterion#.
        return Arrays.asList(title, releaser,  validTo);
    }
}
