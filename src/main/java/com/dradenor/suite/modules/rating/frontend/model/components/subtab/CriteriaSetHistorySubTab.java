/*
 * Gives the criteria set history grid its columns: title, releaser, and the validTo date of each
 * history entry.
 */
package com.dradenor.suite.modules.rating.frontend.model.components.subtab;

import com.dradenor.suite.modules.rating.domain.criteriaSet.CriteriaSet;

import java.util.Arrays;
import java.util.List;

public class CriteriaSetHistorySubTab<CS extends CriteriaSet>
        extends BaseHistoryReleaserSubTab<CS> {

    private static final String TITLE = "criteriaSet#title";
    private static final String VALID_TO = "criteriaSet#historyDescription.validTo";
    private static final String RELEASER = "criteriaSet#releaser";

    /**
     * The list follows the same key format and order as the chapter history tab, with title in
     * place of headline, and is fixed-size.
     */
    protected List<String> getGridVisibleColumns() {
        return Arrays.asList(TITLE, RELEASER, VALID_TO);
    }

}
