/*
 * Holds which questions and suppliers make up a supplier comparison grid, along with a question
 * column width and an account. CachableStorage reads its rows and columns once, checks contains
 * before each add or remove, and keeps the returned identifiers in its own lists.
 */
package com.dradenor.suite.modules.qlf.frontend.model.mainframe.gridpanel.columns.suppliercomparison;

import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.md.domain.Supplier;
import com.dradenor.suite.modules.qlf.domain.question.QLFAbstractQuestion;

import java.util.Collection;

public interface ISupplierComparisonGridConfiguration <C extends IColumnSupplierIdentifier, R extends IQuestionRowIdentifier>
{
   Collection<R> getQuestionRows();
   
   Collection<C> getSupplierColumns();
   
   int getQuestionColumnWidth();
   
   Account getAccount();
   
   boolean containsQuestionRow(QLFAbstractQuestion p0);
   
   boolean containsSupplierColumn(Supplier p0);
   
   R addQuestionRow(QLFAbstractQuestion p0);
   
   void removeQuestionRow(QLFAbstractQuestion p0);
   
   void removeSupplierColumn(Supplier p0);
   
   C addSupplierColumn(Supplier p0);
}
