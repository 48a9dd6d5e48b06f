/*
 * Shows a question's release history: a grid of name, releaser and validity end, with rows that
 * can be opened.
 */
package com.dradenor.suite.modules.qlf.frontend.model.components;

import com.dradenor.suite.modules.qlf.domain.question.QLFAbstractQuestion;

import java.util.Arrays;
import java.util.List;

/**
 * Subtab showing the release history of a question.
 */
public class QLFQuestionHistorySubTab<Q extends QLFAbstractQuestion> extends QLFBaseHistoryReleaserSubTab<Q> {

    /**
     * Column keys pairing the entity alias before "#" with a property path after it.
     */
    private final static String name = "qlfBaseQuestion#name";
    private final static String validTo = "qlfBaseQuestion#historyDescription.validTo";
    private final static String releaser = "qlfBaseQuestion#releaser";

    public QLFQuestionHistorySubTab() {
        super();
        // Lets users open a history row from the grid.
        supportOpen = true;
    }

    @Override
    protected List<String> getGridVisibleColumns() {

        return Arrays.asList(
                name,
                releaser,
                validTo
        );
    }

}
