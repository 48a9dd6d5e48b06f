/*
 * Gives the criteria chapter history grid its columns: headline, releaser, and the validTo date of
 * each history entry.
 */
package com.dradenor.suite.modules.rating.frontend.model.components.subtab;

import com.dradenor.suite.modules.rating.domain.criteriaSet.IChapter;

import java.util.Arrays;
import java.util.List;

public class ChapterHistorySubTab<Q extends IChapter> extends BaseHistoryReleaserSubTab<Q> {

    private static final String NAME = "criteriaChapter#headline";
    private static final String VALID_TO = "criteriaChapter#historyDescription.validTo";
    private static final String RELEASER = "criteriaChapter#releaser";

    /**
     * Each key names an entity prefix, then a property path after the hash. Arrays.asList returns
     * a fixed-size list, so callers cannot add or remove columns.
     */
    protected List<String> getGridVisibleColumns() {
        return Arrays.asList(NAME, RELEASER, VALID_TO);
    }
}
