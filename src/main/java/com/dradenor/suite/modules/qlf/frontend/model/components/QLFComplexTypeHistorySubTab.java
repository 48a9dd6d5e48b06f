/*
 * Lists the history versions of a complex type in a grid with its name, releaser and valid-to
 * columns, and lets a version be opened from that grid.
 */
package com.dradenor.suite.modules.qlf.frontend.model.components;

import com.dradenor.suite.modules.qlf.domain.question.ComplexType;

import java.util.Arrays;
import java.util.List;

public class QLFComplexTypeHistorySubTab<C extends ComplexType> extends QLFBaseHistoryReleaserSubTab<C> {

    /**
     * The column identifiers pair an entity prefix with a property path after the '#'.
     */
    private static final String name = "qlfComplexType#name";
    private static final String validTo = "qlfComplexType#historyDescription.validTo";
    private static final String releaser = "qlfComplexType#releaser";


    public QLFComplexTypeHistorySubTab() {
        // Turns on the ability, inherited from the base class, to open an entry from the history
        // grid.
        supportOpen = true;
    }

    @Override
    protected List<String> getGridVisibleColumns() {
        return Arrays.asList(name, releaser, validTo);
    }
}
