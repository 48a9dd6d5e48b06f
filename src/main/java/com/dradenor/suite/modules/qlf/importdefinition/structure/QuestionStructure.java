/*
 * Holds question items in a mutable list with no setter, so items are added through the list the
 * getter returns.
 */
package com.dradenor.suite.modules.qlf.importdefinition.structure;

import java.util.ArrayList;
import java.util.List;

/**
 * The questions of an import row as a tree of question items, in column order.
 */
public class QuestionStructure {

    private List<QuestionItem> questionItems = new ArrayList<>();

    public List<QuestionItem> getQuestionItems() {
        return questionItems;
    }
}
