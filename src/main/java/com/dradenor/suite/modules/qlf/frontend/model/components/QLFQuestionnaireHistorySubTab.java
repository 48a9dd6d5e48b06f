/*
 * Questionnaire history sub-tab that allows opening entries and shows three grid columns,
 * identified by the property keys declared below.
 */
package com.dradenor.suite.modules.qlf.frontend.model.components;

import com.dradenor.suite.modules.qlf.domain.question.interfaces.IAbstractQuestion;

import java.util.Arrays;
import java.util.List;

public class QLFQuestionnaireHistorySubTab<Q extends IAbstractQuestion> extends QLFBaseHistoryReleaserSubTab<Q> {
    private static final String title = "qlfQuestionnaire#title";
    private static final String validTo = "qlfQuestionnaire#historyDescription.validTo";
    private static final String releaser = "qlfQuestionnaire#releaser";

    public QLFQuestionnaireHistorySubTab() {
        // Turns on opening of history entries, a flag defined in the base class.
        supportOpen = true;
    }

    /**
     * The columns are returned in the order title, releaser, valid-to.
     */
    protected List<String> getGridVisibleColumns(){
        return Arrays.asList(title, releaser, validTo);
    }
}
