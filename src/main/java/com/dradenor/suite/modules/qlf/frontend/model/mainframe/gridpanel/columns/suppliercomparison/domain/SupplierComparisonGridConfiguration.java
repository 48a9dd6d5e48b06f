/*
 * Persistent per-account layout of the supplier comparison grid, owning its question rows, its
 * supplier columns and the question column width. The add methods link each new child back to this
 * configuration and give it the next position. The remove methods drop every matching child and
 * renumber the rest from zero. Both collections cascade all operations and remove orphans, so
 * children travel with the configuration and a dropped child is deleted.
 */
package com.dradenor.suite.modules.qlf.frontend.model.mainframe.gridpanel.columns.suppliercomparison.domain;

import com.dradenor.suite.kernel.domain.DomainObjectVersionable;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.md.domain.Supplier;
import com.dradenor.suite.modules.qlf.domain.question.QLFAbstractQuestion;
import com.dradenor.suite.modules.qlf.frontend.model.mainframe.gridpanel.columns.suppliercomparison.ISupplierComparisonGridConfiguration;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;

@Entity(name = "LSA_COMPARISONGRIDCONFIG")
public class SupplierComparisonGridConfiguration extends DomainObjectVersionable implements
                ISupplierComparisonGridConfiguration<QLFSupplierColumn, QLFQuestionRow> {

    /**
     * Both child collections start as HashSets, so iteration order, which the remove methods use
     * to renumber, is unrelated to the stored positions.
     */
    @OneToMany(mappedBy = "configuration", cascade = CascadeType.ALL, targetEntity = QLFQuestionRow.class, orphanRemoval = true)
    Collection<QLFQuestionRow> questionRows = new HashSet<>();

    @OneToMany(mappedBy = "configuration", cascade = CascadeType.ALL, targetEntity = QLFSupplierColumn.class, orphanRemoval = true)
    Collection<QLFSupplierColumn> supplierColumns = new HashSet<>();

    @Column(name = "QSTCOLUMNWIDTH")
    int questionColumnWidth = 100;
    
    @ManyToOne
    @JoinColumn(name = "FK_ACCOUNT_ID")
    Account account;

    /**
     * JPA needs a no-argument constructor; the account stays null until set.
     */
    public SupplierComparisonGridConfiguration() { }
    
    public SupplierComparisonGridConfiguration(Account account) {
        this.account = account;
    }
    
    @Override
    public Collection<QLFQuestionRow> getQuestionRows() {
        return questionRows;
    }

    public void setQuestionRows(Collection<QLFQuestionRow> questionRows) {
        this.questionRows = questionRows;
    }

    @Override
    public Collection<QLFSupplierColumn> getSupplierColumns() {
        return supplierColumns;
    }

    public void setSupplierColumns(Collection<QLFSupplierColumn> supplierColumns) {
        this.supplierColumns = supplierColumns;
    }

    @Override
    public int getQuestionColumnWidth() {
        return questionColumnWidth;
    }

    public void setQuestionColumnWidth(int questionColumnWidth) {
        this.questionColumnWidth = questionColumnWidth;
    }

    @Override
    public Account getAccount() {
        return account;
    }

    public void setAccount(Account account) {
        this.account = account;
    }
    
    @Override
    public boolean containsQuestionRow(QLFAbstractQuestion question) {
        for (QLFQuestionRow rows : questionRows) {
            // Compares the row's stored pointer with the question's history pointer using equals.
            if (rows.getQuestionPointer().equals(question.getHistoryDescription().getHistorizableObjectPointer())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean containsSupplierColumn(Supplier supplier) {
        for (QLFSupplierColumn columns : supplierColumns) {
            // Needs every column to have a supplier, since equals is called on it.
            if (columns.getSupplier().equals(supplier)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public QLFQuestionRow addQuestionRow(QLFAbstractQuestion question) {
        QLFQuestionRow rows = new QLFQuestionRow();
        rows.setQuestionPointer(question.getHistoryDescription().getHistorizableObjectPointer());
        rows.setConfiguration(this);
        // Next position is the current size: with rows at 0, 1 and 2 the new row gets 3.
        rows.setPosition((long) questionRows.size());
        questionRows.add(rows);
        return rows;
    }

    @Override
    public void removeQuestionRow(QLFAbstractQuestion question) {
        Collection<QLFQuestionRow> rowsToRemove = new ArrayList<>();
        for (QLFQuestionRow rows : questionRows) {
            // Reaches the pointer through the row's question, so every row must have a pointer
            // here.
            if (rows.getQuestion().getHistoryDescription().getHistorizableObjectPointer().equals(
                            question.getHistoryDescription().getHistorizableObjectPointer())) {
                rowsToRemove.add(rows);
            }
        }
        // Matches are collected first and removed afterwards, since removing while iterating the
        // set would throw ConcurrentModificationException; orphanRemoval then deletes them on
        // flush.
        questionRows.removeAll(rowsToRemove);
        
        // Positions are reassigned 0 to n-1 so the next add continues without gaps: after removing
        // one of three rows, the two left get 0 and 1 and a new row gets 2.
        Long i = 0L;
        for (QLFQuestionRow rows : questionRows) {
            rows.setPosition(i);
            i++;
        }
    }
    
    
    @Override
    public void removeSupplierColumn(Supplier supplier) {
        Collection<QLFSupplierColumn> columnsToRemove = new ArrayList<>();
        for (QLFSupplierColumn columns : supplierColumns) {
            if (columns.getSupplier().equals(supplier)) {
                columnsToRemove.add(columns);
            }
        }
        // Same collect-then-remove pattern as for question rows; every column whose supplier
        // equals the argument is dropped.
        supplierColumns.removeAll(columnsToRemove);
        
        Long i = 0L;
        for (QLFSupplierColumn columns : supplierColumns) {
            columns.setPosition(i);
            i++;
        }
    }
    
    @Override
    public QLFSupplierColumn addSupplierColumn(Supplier supplier) {

        QLFSupplierColumn supplierColumn = new QLFSupplierColumn();
        supplierColumn.setSupplier(supplier);
        supplierColumn.setConfiguration(this);
        // The new column takes the current column count as position, matching the 0-based
        // renumbering after removals.
        supplierColumn.setPosition((long) supplierColumns.size());
        supplierColumns.add(supplierColumn);
        return supplierColumn;
    }
}
