/*
 * Holds the cached data behind a supplier comparison grid, where columns are suppliers and rows
 * are questions. The constructor copies the configuration's row and column identifiers into local
 * lists. addRows and addColumns bring those lists and the configuration in line with a new
 * question or supplier list and renumber positions. refreshStorage reloads every answer into one
 * SupplierComparisonData per column. The data source is built lazily from these lists and the
 * answer set, and each mutator pushes a freshly sorted set into it after a change.
 */
package com.dradenor.suite.modules.qlf.frontend.model.mainframe.gridpanel.columns.suppliercomparison;

import com.google.common.base.Function;
import com.google.common.collect.Collections2;
import com.google.common.collect.Sets;
import com.dradenor.suite.common.util.stl.Pair;
import com.dradenor.suite.datasource.IDataSource;
import com.dradenor.suite.kernel.object.IdClassPair;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.util.IPositionable;
import com.dradenor.suite.kernel.util.PositionComparator;
import com.dradenor.suite.modules.account.domain.PermissionLevel;
import com.dradenor.suite.modules.account.permission.HiddenLabel;
import com.dradenor.suite.modules.account.services.impl.PermissionServiceImpl;
import com.dradenor.suite.modules.md.domain.Supplier;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.IAbstractAnswer;
import com.dradenor.suite.modules.qlf.domain.process.grid.column.QLFAnswerGridColumnUtil;
import com.dradenor.suite.modules.qlf.domain.question.QLFAbstractQuestion;
import com.dradenor.suite.modules.qlf.domain.question.interfaces.IAbstractQuestion;
import com.dradenor.suite.modules.qlf.frontend.model.representation.QLFQuestionAnswerColumnRepresentationEvaluator;
import com.dradenor.suite.modules.qlf.services.impl.QLFAnswerServiceImpl;
import com.dradenor.suite.view.model.mainframe.content.search.ISearchEngine;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.annotation.Nullable;

import org.springframework.orm.hibernate3.HibernateTemplate;
import org.springframework.transaction.annotation.Transactional;

/**
 * Create a cachable structure which holds all data
 * 
 */
public class CachableStorage implements ISearchEngine.IDataSourceProvider {    
    /**
     * Stays null until the first getDataSource call creates it.
     */
    IDataSource dataSource;
    /**
     * Answer data per supplier column, ordered by column position; loadObjectData replaces it with
     * a new set on every call, and it is null before the first call.
     */
    TreeSet<SupplierComparisonData> objectData;
    /**
     * Local copies of the configuration's identifiers; addRows and addColumns update these and the
     * configuration together so the two stay in step.
     */
    List<IQuestionRowIdentifier> rowIdentifiers;        
    List<IColumnSupplierIdentifier> columnIdentifiers;
    ISupplierComparisonGridConfiguration<? extends IColumnSupplierIdentifier, ? extends IQuestionRowIdentifier> configuration;
    QLFAnswerServiceImpl answerService;
    PermissionServiceImpl permissionService;    
    HibernateTemplate hibernateTemplate;
    /**
     * Turns a raw answer into the text shown in a supplier cell; SupplierComparisonData.setAnswer
     * uses it.
     */
    QLFQuestionAnswerColumnRepresentationEvaluator questionAnswerColumnRepresentationEvaluator=new QLFQuestionAnswerColumnRepresentationEvaluator();
    
    public CachableStorage(ISupplierComparisonGridConfiguration<? extends IColumnSupplierIdentifier, ? extends IQuestionRowIdentifier> configuration,
            QLFAnswerServiceImpl answerService, PermissionServiceImpl permissionService,
            HibernateTemplate hibernateTemplate) {
        rowIdentifiers = new ArrayList<>();
        columnIdentifiers = new ArrayList<>();
        this.configuration = configuration;
        this.answerService = answerService;
        this.permissionService = permissionService;        
        this.hibernateTemplate = hibernateTemplate;

        // Copied into this class's own ArrayLists, so later adds and removals work on lists it
        // owns, whatever collection type the configuration returns.
        for (IColumnSupplierIdentifier column : configuration.getSupplierColumns())
            columnIdentifiers.add(column);
        for (IQuestionRowIdentifier row : configuration.getQuestionRows())
            rowIdentifiers.add(row);        
    }
    
    /**
     * Expects getDataSource to have run first, because it casts the dataSource field directly
     * instead of going through the lazy getter.
     */
    public void refreshStorage() {
        loadObjectData();
        ((SupplierComparisonDataSource)dataSource).setObjectData(objectData);
    }
            
    /**
     * Makes the rows match allQuestions. Both diffs are computed before anything changes. New
     * questions get an identifier from the configuration, and dropped ones leave both the
     * configuration and the local list. Positions then follow the order of allQuestions. Only
     * identifiers change here; cell texts for new rows appear after refreshStorage.
     */
    public void addRows(Collection<QLFAbstractQuestion> allQuestions) {
        // cache invalid, recreate dataSet                
        Collection<QLFAbstractQuestion> questionsToAdd = getQuestionsToAdd(allQuestions);
        Collection<QLFAbstractQuestion> questionsToRemove = getQuestionsToRemove(allQuestions);
        for (QLFAbstractQuestion qst : questionsToAdd) {
            // The contains check keeps a question the configuration already holds from getting a
            // second row.
            if (!configuration.containsQuestionRow(qst)) {
                IQuestionRowIdentifier identifier = configuration.addQuestionRow(qst);                
                rowIdentifiers.add(identifier);      
            }
        }
        for (QLFAbstractQuestion qst : questionsToRemove) {
            if (configuration.containsQuestionRow(qst)) {
                configuration.removeQuestionRow(qst);
                // The row is looked up by historizable object pointer; a null result leaves the
                // local list unchanged.
                IQuestionRowIdentifier rowIdent = getRowIdentifirerByQuestion(qst);
                if (rowIdent != null)
                    rowIdentifiers.remove(rowIdent);     
            }
        }

        reorderRows(allQuestions);
        
        // update datasource
        TreeSet<IQuestionRowIdentifier> identifiersTreeSet = new TreeSet<>(new PositionComparator());
        identifiersTreeSet.addAll(rowIdentifiers);
        ((SupplierComparisonDataSource) getDataSource()).setRowIdentifiers(identifiersTreeSet);
    }
    
    /**
     * Numbers the identifiers 0, 1, 2 and so on in the order of allQuestions, matching by
     * historizable object pointer. Example: for allQuestions [Q1, Q2, Q3] with identifiers only
     * for Q1 and Q3, Q1 gets 0 and Q3 gets 1, because pos grows only on a match. Identifiers that
     * match no question keep their old position.
     */
    private void reorderRows(Collection<QLFAbstractQuestion> allQuestions) {            
        // bring into correct order
        Long pos = 0L;
        for (QLFAbstractQuestion qst : allQuestions) {
            for (IQuestionRowIdentifier identifier: rowIdentifiers) {
                if( identifier.getQuestion().getHistoryDescription().getHistorizableObjectPointer().equals( qst.getHistoryDescription().getHistorizableObjectPointer() ) ) {
                    // set correct position
                    identifier.setPosition(pos);
                    pos++;
                    // The break gives each question at most one position, assigned to the first
                    // identifier with that pointer.
                    break;
                }
            }
        } 
    }

    /**
     * Same flow as addRows, for supplier columns, with suppliers compared by equals throughout
     * instead of by history pointer.
     */
    public void addColumns(Collection<Supplier> allSuppliers) {
        // cache invalid, recreate dataSet                
        Collection<Supplier> suppliersToAdd = getSuppliersToAdd(allSuppliers);
        Collection<Supplier> suppliersToRemove = getSuppliersToRemove(allSuppliers);
        for (Supplier sup : suppliersToAdd) {
            if (!configuration.containsSupplierColumn(sup)) {
                // add new identifiers
                IColumnSupplierIdentifier identifier = configuration.addSupplierColumn(sup);                
                columnIdentifiers.add(identifier);      
            }
        }

        for (Supplier sup : suppliersToRemove) {
            if (configuration.containsSupplierColumn(sup)) {
                configuration.removeSupplierColumn(sup);
                IColumnSupplierIdentifier identifier = getColumnIdentifirerBySupplier(sup);
                if (identifier != null)
                    columnIdentifiers.remove(identifier);      
            }
        }

        reorderColumns(allSuppliers);
        
        // update datasource
        TreeSet<IColumnSupplierIdentifier> identifiersTreeSet = new TreeSet<>(new PositionComparator());
        identifiersTreeSet.addAll(columnIdentifiers);
        ((SupplierComparisonDataSource) getDataSource()).setColumnIdentifiers(identifiersTreeSet);
    }
    
    /**
     * Positions follow the order of allSuppliers. For [S2, S1] with columns for both, S2 becomes 0
     * and S1 becomes 1, and this also orders the SupplierComparisonData items, since they read
     * their position from the column.
     */
    private void reorderColumns(Collection<Supplier> allSuppliers) {        
        // bring into correct order
        Long pos = 0L;
        for (Supplier sup : allSuppliers) {
            for (IColumnSupplierIdentifier identifier : columnIdentifiers) {
                if (identifier.getSupplier().equals(sup)) {
                    // set correct position
                    identifier.setPosition(pos);
                    pos++;
                    break;
                }
            }
        }
    }
    
    /**
     * Cell texts for one supplier column, keyed by row identifier. As an inner class it can use
     * the enclosing storage's evaluator and permission service in setAnswer. Its position is its
     * column's position, so it sorts together with its column.
     */
    public class SupplierComparisonData implements IPositionable {
        Map<IQuestionRowIdentifier, String> answerMap; // map from question row id -> answer for supplier column
        IColumnSupplierIdentifier columnSupplierIdentifier;
    
        public SupplierComparisonData(IColumnSupplierIdentifier columnSupplierIdentifier) {
            this.columnSupplierIdentifier = columnSupplierIdentifier;
            answerMap = new HashMap<>();        
        }

        @Override
        public Long getPosition() {
            return columnSupplierIdentifier.getPosition();
        }

        /**
         * There are three outcomes. A null pair stores an empty string. A pair whose IdClassPair
         * the current user may not view at VIEWALL level stores the hidden label. Otherwise the
         * answer is formatted with the row question's expected answer format.
         */
        public void setAnswer(IQuestionRowIdentifier qstIdent, Pair<IAbstractAnswer, IdClassPair> answer) {
            if (answer != null) {
                if (hasPermissionsToViewData(answer.getSecond())) 
                    answerMap.put(qstIdent, questionAnswerColumnRepresentationEvaluator.evaluateQuestionAnswerRepresentationForSupplierColumn(answer.getFirst(), qstIdent.getQuestion().getExpectedFormatForAnswer()));
                else 
                    answerMap.put(qstIdent, HiddenLabel.getHiddenTranslation());
            }
            else 
                answerMap.put(qstIdent, "");
        }

        public void removeQuestionRow(IQuestionRowIdentifier qstIdent) {            
            assert answerMap != null;    
            answerMap.remove(qstIdent); 
        }

        public IColumnSupplierIdentifier getColumnSupplierIdentifier() {
            return columnSupplierIdentifier;
        }                 
        
        public Supplier getSupplier() {
            return columnSupplierIdentifier.getSupplier();
        }
        
        /**
         * Returns null for a row identifier that was never set or has been removed.
         */
        public String getData(IQuestionRowIdentifier qstIdent) {
            return answerMap.get(qstIdent);
        }
    }
    
    /**
     * Built from the current lists and objectData on first use; later changes reach it through the
     * setters called in refreshStorage, addRows and addColumns.
     */
    public IDataSource getDataSource() {
        if (dataSource == null) {
            dataSource = new SupplierComparisonDataSource(rowIdentifiers, columnIdentifiers, objectData);
        }
        return dataSource;
    }
    
    // ********* HELPER METHODS DOWN FROM HERE ***************************

    @Transactional(readOnly=true)    
    private void loadObjectData() {
        assert rowIdentifiers != null;
        
        // A single call fetches the answers for every shown question and supplier, keyed by a
        // (supplier, question) pair, so the nested loops below only do map lookups.
        Map<Pair<Supplier, IAbstractQuestion>, Pair<IAbstractAnswer, IdClassPair>> data = QLFAnswerGridColumnUtil.prepareCompareSupplierAnswers(hibernateTemplate, getQuestions(), getSuppliers());
        // The PositionComparator orders the data items by the position each one reads from its
        // column identifier.
        objectData = new TreeSet<>(new PositionComparator());
        for (IColumnSupplierIdentifier supIdent : columnIdentifiers) {
            SupplierComparisonData dataItem = new SupplierComparisonData(supIdent);
            for (IQuestionRowIdentifier qstIdent : rowIdentifiers) {
                // A pair missing from the map means no answer, and setAnswer turns that into an
                // empty cell.
                Pair<IAbstractAnswer, IdClassPair> answer = data.get(new Pair<Supplier, IAbstractQuestion>(supIdent.getSupplier(), qstIdent.getQuestion()));
                // Only the answer goes through prepareCompareSupplierAnswer; the IdClassPair is
                // kept as it is for the permission check in setAnswer.
                if (answer != null)
                    answer = new Pair<>(answerService.prepareCompareSupplierAnswer(answer.getFirst()), answer.getSecond());
                dataItem.setAnswer(qstIdent, answer);
            }
            objectData.add(dataItem);
        }     
    }   
    
    private Set<Supplier> getSuppliers() {
        // Collected into a hash set, so a supplier that appears in two columns is passed only
        // once.
        return Sets.newHashSet(Collections2.transform(columnIdentifiers, new Function<IColumnSupplierIdentifier, Supplier>() {
            @Override
            @Nullable
            public Supplier apply(IColumnSupplierIdentifier input) {
                return input.getSupplier();
            }
        }));
    }

    private Set<IAbstractQuestion> getQuestions() {
        return Sets.newHashSet(Collections2.transform(rowIdentifiers, new Function<IQuestionRowIdentifier, IAbstractQuestion>() {
            @Override
            @Nullable
            public IAbstractQuestion apply(IQuestionRowIdentifier input) {
                return input.getQuestion();
            }
        }));
    }

    /**
     * Returns the row questions in position order, or an empty list when there are no rows.
     */
    public Collection<QLFAbstractQuestion> getQuestionRowsModel() {
        List<QLFAbstractQuestion> questionModel = new ArrayList<>();
        if (rowIdentifiers != null) {
            TreeSet<IQuestionRowIdentifier> orderedRows = new TreeSet<>(new PositionComparator());
            orderedRows.addAll(rowIdentifiers);
            for (IQuestionRowIdentifier row : orderedRows) {
                questionModel.add((QLFAbstractQuestion) row.getQuestion());
            }
            return questionModel;
        }        
        return questionModel;
    }

    /**
     * Returns the column suppliers in position order, or an empty list when there are no columns.
     */
    public Collection<Supplier> getSuppleirColumnsModel() {
        List<Supplier> supplierModel = new ArrayList<>();
        if (columnIdentifiers != null) {
            TreeSet<IColumnSupplierIdentifier> orderedColumns = new TreeSet<>(new PositionComparator());
            orderedColumns.addAll(columnIdentifiers);
            for (IColumnSupplierIdentifier column : orderedColumns) {
                supplierModel.add(column.getSupplier());
            }
            return supplierModel;
        }
        return supplierModel;        
    }
    
    /**
     * Finds the questions that have a row but are absent from allQuestions, compared by equals;
     * each row triggers a full scan of allQuestions.
     */
    private Collection<QLFAbstractQuestion> getQuestionsToRemove(Collection<QLFAbstractQuestion> allQuestions) {
        Collection<QLFAbstractQuestion> questionsToRemove = new ArrayList<>();
        for (IQuestionRowIdentifier ident : rowIdentifiers) {
            boolean remove = true;
            for (QLFAbstractQuestion qst : allQuestions) {
                if (ident.getQuestion().equals(qst)) {
                    remove = false;
                    break;
                }
            }
            if (remove == true)
                questionsToRemove.add((QLFAbstractQuestion) ident.getQuestion());
        }
        return questionsToRemove;
    }
    
    /**
     * Finds the questions in allQuestions that have no row yet; a question listed twice in
     * allQuestions is returned twice.
     */
    private Collection<QLFAbstractQuestion> getQuestionsToAdd(Collection<QLFAbstractQuestion> allQuestions) {
        Collection<QLFAbstractQuestion> questionsToAdd = new ArrayList<>();
        for (QLFAbstractQuestion qst : allQuestions) {
            boolean add = true;         
            for (IQuestionRowIdentifier ident : rowIdentifiers) {
                if (ident.getQuestion().equals(qst)) {
                    add = false;
                    break;
                }
            }
            if (add == true) 
                questionsToAdd.add(qst);
        }
        return questionsToAdd;
    }
    
    /**
     * Returns null when no row carries the question's historizable object pointer.
     */
    private IQuestionRowIdentifier getRowIdentifirerByQuestion(QLFAbstractQuestion question) {
        for (IQuestionRowIdentifier ident : rowIdentifiers) {
            if (ident.getQuestion().getHistoryDescription().getHistorizableObjectPointer().equals(question.getHistoryDescription().getHistorizableObjectPointer())) 
                return ident;
        }
        return null;
    }

    /**
     * Finds the suppliers in allSuppliers that have no column yet, compared by equals.
     */
    private Collection<Supplier> getSuppliersToAdd(Collection<Supplier> allSuppliers) {
        Collection<Supplier> suppliersToAdd = new ArrayList<>();
        for (Supplier sup : allSuppliers) {
            boolean add = true;
            for (IColumnSupplierIdentifier identifier : columnIdentifiers) {
                if (identifier.getSupplier().equals(sup)) {
                    add = false;
                    break;
                }
            }
            if (add == true)
                suppliersToAdd.add(sup);            
        }
        return suppliersToAdd;
    }    

    /**
     * Finds the suppliers that have a column but are absent from allSuppliers.
     */
    private Collection<Supplier> getSuppliersToRemove(Collection<Supplier> allSuppliers) {
        Collection<Supplier> suppliersToRemove = new ArrayList<>();
        for (IColumnSupplierIdentifier identifier : columnIdentifiers) {
            boolean remove = true;
            for (Supplier sup : allSuppliers) {
                if (identifier.getSupplier().equals(sup)) {
                    remove = false;
                    break;
                }
            }
            if (remove == true)
                suppliersToRemove.add(identifier.getSupplier());
        }
        return suppliersToRemove;
    }

    /**
     * Returns the first column whose supplier equals the argument, or null when there is none.
     */
    public IColumnSupplierIdentifier getColumnIdentifirerBySupplier(Supplier supplier) {
        for (IColumnSupplierIdentifier ident : columnIdentifiers) {
            if (ident.getSupplier().equals(supplier))
                return ident;
        }
        return null;
    }
    
    /**
     * Checks the VIEWALL level for the user from CurrentUser.get() against the object identified
     * by the answer's IdClassPair.
     */
    private boolean hasPermissionsToViewData(final IdClassPair idClassPair) {
        return permissionService.isAuthorizedFor(CurrentUser.get(), PermissionLevel.VIEWALL, idClassPair);        
    }
}
