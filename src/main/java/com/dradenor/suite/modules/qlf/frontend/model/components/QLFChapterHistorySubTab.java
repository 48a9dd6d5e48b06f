/*
 * History subtab for chapter entities that shows headline, releaser and valid-to columns and lets
 * rows be opened.
 */
package com.dradenor.suite.modules.qlf.frontend.model.components;

import com.dradenor.suite.modules.qlf.domain.question.interfaces.IAbstractQuestion;

import java.util.Arrays;
import java.util.List;

public class QLFChapterHistorySubTab<Q extends IAbstractQuestion> extends QLFBaseHistoryReleaserSubTab<Q>{

    /**
     * Column keys, which getGridVisibleColumns returns in the order headline, releaser, validTo.
     */
    private String headline = "qlfChapter#headline";
    private String validTo = "qlfChapter#historyDescription.validTo";
    private String releaser = "qlfChapter#releaser";

    public QLFChapterHistorySubTab(){
        super();
        // Sets the inherited supportOpen flag so history entries can be opened.
        supportOpen = true;
    }

    @Override
    protected List<String> getGridVisibleColumns() {
        return Arrays.asList(headline, releaser, validTo);
    }
}
