/*
 * Read-only grid configuration for exports, built from ready-made column and row identifiers. It
 * answers lookup queries from the given collections and reports a fixed question column width and
 * no account. It ignores every add and remove request.
 */
package com.dradenor.suite.modules.qlf.frontend.model.mainframe.gridpanel.columns.suppliercomparison.export;

import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.md.domain.Supplier;
import com.dradenor.suite.modules.qlf.domain.question.QLFAbstractQuestion;
import com.dradenor.suite.modules.qlf.frontend.model.mainframe.gridpanel.columns.suppliercomparison.ISupplierComparisonGridConfiguration;

import java.util.Collection;

public class SimpleSupplierComparisonGridConfiguration implements
                ISupplierComparisonGridConfiguration<SimpleColumnSupplierIdentifier, SimpleQuestionRowIdentifier> {

    /**
     * The passed collections are stored by reference and returned as is by the getters.
     */
    private final Collection<SimpleColumnSupplierIdentifier> columnSupplierIdentifiers;
    private final Collection<SimpleQuestionRowIdentifier> questionRowIdentifiers;

    /**
     * Creates a new {@code SimpleSupplierComparisonGridConfiguration} with
     * the specified arguments.
     */
    public SimpleSupplierComparisonGridConfiguration(Collection<SimpleColumnSupplierIdentifier> columnSupplierIdentifiers,
                    Collection<SimpleQuestionRowIdentifier> questionRowIdentifiers) {
        this.columnSupplierIdentifiers = columnSupplierIdentifiers;
        this.questionRowIdentifiers = questionRowIdentifiers;
    }

    @Override
    public Collection<SimpleQuestionRowIdentifier> getQuestionRows() {
        return questionRowIdentifiers;
    }

    @Override
    public Collection<SimpleColumnSupplierIdentifier> getSupplierColumns() {
        return columnSupplierIdentifiers;
    }

    @Override
    public int getQuestionColumnWidth() {
        // Fixed at 100, the persistent configuration's default.
        return 100;
    }

    @Override
    public Account getAccount() {
        return null;
    }

    @Override
    public boolean containsQuestionRow(QLFAbstractQuestion question) {
        for (SimpleQuestionRowIdentifier row : getQuestionRows()) {
            // Matches by code string rather than by pointer equality, so each row identifier must
            // be non-null: a row built from a pointer with code Q1 matches any question whose
            // history pointer has code Q1.
            if (row.getQuestionRowIdentifier().equals(
                            question.getHistoryDescription().getHistorizableObjectPointer().getCode())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean containsSupplierColumn(Supplier supplier) {
        for (SimpleColumnSupplierIdentifier column : getSupplierColumns()) {
            // Compares suppliers with equals; each column must hold a supplier.
            if (column.getSupplier().equals(supplier)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public SimpleQuestionRowIdentifier addQuestionRow(QLFAbstractQuestion question) {
        // Returns null and leaves the rows unchanged, so callers through the interface must accept
        // a null result.
        return null; // no-op
    }

    @Override
    public void removeQuestionRow(QLFAbstractQuestion question) {
        // no-op
    }
    
    @Override
    public void removeSupplierColumn(Supplier supplier) {
        // no-op
    }
    
    @Override
    public SimpleColumnSupplierIdentifier addSupplierColumn(Supplier supplier) {
        // Returns null and adds nothing, like addQuestionRow.
        return null;
    }
}
