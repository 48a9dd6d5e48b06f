/*
 * Persists one account's layout of a supplier comparison grid: a set of question rows, a set of
 * supplier columns and the width of the question column. The add methods create a row or column,
 * link it back to this configuration and give it the current collection size as its position. The
 * remove methods drop matching entries and renumber the rest from 0. With cascade ALL and orphan
 * removal, saving the configuration saves its rows and columns, and entries removed from the
 * collections are deleted when the change is flushed.
 */
package com.dradenor.suite.modules.qlf.frontend.model.mainframe.gridpanel.columns.suppliercomparison;

import com.dradenor.suite.kernel.domain.DomainObjectVersionable;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.md.domain.Supplier;
import com.dradenor.suite.modules.qlf.domain.question.QLFAbstractQuestion;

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
public class SupplierComparisonGridConfiguration extends DomainObjectVersionable {

    /**
     * A HashSet has no order, so iterating it does not follow the position values.
     */
    @OneToMany(mappedBy = "configuration", cascade = CascadeType.ALL, targetEntity = QLFQuestionRow.class, orphanRemoval = true)
    Collection<QLFQuestionRow> questionRows = new HashSet();

    @OneToMany(mappedBy = "configuration", cascade = CascadeType.ALL, targetEntity = QLFSupplierColumn.class, orphanRemoval = true)
    Collection<QLFSupplierColumn> supplierColumns = new HashSet();

    @Column(name = "QSTCOLUMNWIDTH")
    int questionColumnWidth = 100;

    @ManyToOne
    @JoinColumn(name = "FK_ACCOUNT_ID")
    Account account;

    /**
     * JPA needs a no-argument constructor to instantiate the entity; account stays null until set.
     */
    public SupplierComparisonGridConfiguration() {

    }

    public SupplierComparisonGridConfiguration(Account account) {
        this.account = account;
    }

    public Collection<QLFQuestionRow> getQuestionRows() {
        return this.questionRows;
    }

    public void setQuestionRows(Collection<QLFQuestionRow> questionRows) {
        this.questionRows = questionRows;
    }

    public Collection<QLFSupplierColumn> getSupplierColumns() {
        return this.supplierColumns;
    }

    public void setSupplierColumns(Collection<QLFSupplierColumn> supplierColumns) {
        this.supplierColumns = supplierColumns;
    }

    public int getQuestionColumnWidth() {
        return this.questionColumnWidth;
    }

    public void setQuestionColumnWidth(int questionColumnWidth) {
        this.questionColumnWidth = questionColumnWidth;
    }

    public Account getAccount() {
        return this.account;
    }

    public void setAccount(Account account) {
        this.account = account;
    }

    public boolean containsQuestionRow(QLFAbstractQuestion question) {
        for (QLFQuestionRow row : questionRows) {
            // Compares the row's stored pointer with the question's history pointer by equals, so
            // two question objects with equal pointers count as the same row.
            if (row.getQuestionPointer().equals(question.getHistoryDescription().getHistorizableObjectPointer())) {
                return true;
            }
        }
        return false;
    }

    public boolean containsSupplierColumn(Supplier supplier) {
        for (QLFSupplierColumn column : supplierColumns) {
            if (column.getSupplier().equals(supplier)) {
                return true;
            }
        }
        return false;
    }

    public QLFQuestionRow addQuestionRow(QLFAbstractQuestion question) {
        QLFQuestionRow row = new QLFQuestionRow();
        row.setQuestionPointer(question.getHistoryDescription().getHistorizableObjectPointer());
        row.setConfiguration(this);
        // The position is the size before adding: with rows at 0, 1 and 2 the new row gets 3. No
        // duplicate check is made here.
        row.setPosition((long) questionRows.size());
        questionRows.add(row);
        return row;
    }

    public void removeQuestionRow(QLFAbstractQuestion question) {
        // Matches are collected first and removed afterwards, because removing from the set while
        // iterating it would throw a ConcurrentModificationException.
        Collection<QLFQuestionRow> questionRowsToRemove = new ArrayList();
        for (QLFQuestionRow questionRow : questionRows) {
            // Matches through the row's question rather than its stored pointer, so each row must
            // have a pointer with a resolvable question.
            if (questionRow.getQuestion().getHistoryDescription().getHistorizableObjectPointer()
                    .equals(question.getHistoryDescription().getHistorizableObjectPointer())) {
                questionRowsToRemove.add(questionRow);
            }

        }
        questionRows.removeAll(questionRowsToRemove);
        // Renumbers the remaining rows 0 to n-1 in set iteration order; removing one of four rows
        // leaves positions 0, 1 and 2, which need not keep their old relative order.
        Long index = 0L;
        for (QLFQuestionRow questionRow : questionRows) {
            questionRow.setPosition(index);
            index++;
        }
    }

    public void removeSupplierColumn(Supplier supplier) {
        Collection<QLFSupplierColumn> columnsToRemove = new ArrayList();
        for (QLFSupplierColumn column : supplierColumns) {
            // Every column must have a supplier here, since equals is called on it.
            if (column.getSupplier().equals(supplier)) {
                columnsToRemove.add(column);
            }
        }
        supplierColumns.removeAll(columnsToRemove);
        Long index = 0L;
        for (QLFSupplierColumn column : supplierColumns) {
            column.setPosition(index);
            index++;
        }
    }

    public QLFSupplierColumn addSupplierColumn(Supplier supplier) {
        QLFSupplierColumn column = new QLFSupplierColumn();
        column.setSupplier(supplier);
        column.setConfiguration(this);
        // Appends at the current size, as addQuestionRow does; two existing columns give the new
        // one position 2.
        column.setPosition((long) supplierColumns.size());
        supplierColumns.add(column);
        return column;
    }

}
