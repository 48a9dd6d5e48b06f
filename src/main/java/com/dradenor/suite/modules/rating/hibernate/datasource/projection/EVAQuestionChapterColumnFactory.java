/*
 * Turns a criteria chapter or a criterion into a dynamic grid column whose values come from the
 * matching score column. Both paths take the id of the object's historized pointer. That id serves
 * as the score filter of the data source column, the suffix of the column name and the column's
 * dynamic data. The shared createDSGridColumn overload sets a title translated into the rating
 * module's current language and marks the column dynamic.
 */
package com.dradenor.suite.modules.rating.hibernate.datasource.projection;

import com.dradenor.suite.common.exception.infrastructure.InappropriateUsageException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.translation.multilanguage.IMultilanguageString;
import com.dradenor.suite.datasource.projection.IDataSourceColumn;
import com.dradenor.suite.kernel.domain.DomainObject;
import com.dradenor.suite.kernel.util.LanguageUtil;
import com.dradenor.suite.modules.rating.domain.EVAMultilanguageString;
import com.dradenor.suite.modules.rating.domain.criteria.ChapterPointer;
import com.dradenor.suite.modules.rating.domain.criteria.CriteriaChapter;
import com.dradenor.suite.modules.rating.domain.criteria.Criterion;
import com.dradenor.suite.modules.rating.domain.criteria.QuestionPointer;
import com.dradenor.suite.view.model.components.common.settings.Node;
import com.dradenor.suite.view.model.components.grid.datasource.DefaultDSGridColumn;
import com.dradenor.suite.view.model.components.grid.datasource.IDSGridColumn;

public class EVAQuestionChapterColumnFactory {

    public static final String CHAPTER_COLUMN_PREFIX = "rating#chapterScoreColumn";
    public static final String QUESTION_COLUMN_PREFIX = "rating#questionScoreColumn";

    public static Node<IDSGridColumn> createGridColumnNode(DomainObject domainObject) {
        // Chapters get chapter score columns and criteria get question score columns; any other
        // domain object is rejected with InappropriateUsageException.
        if (domainObject instanceof CriteriaChapter) {
            return new Node<IDSGridColumn>(createDSGridColumn((CriteriaChapter) domainObject));
        } else if (domainObject instanceof Criterion) {
            return new Node<IDSGridColumn>(createDSGridColumn((Criterion) domainObject));
        }
        throw new InappropriateUsageException();
    }

    public static DefaultDSGridColumn createDSGridColumn(CriteriaChapter criteriaChapter) {
        Long pointerId = criteriaChapter
                .getHistoryDescription().getHistorizableObjectPointer()
                .getId();
        EVAMultilanguageString columnTitle = criteriaChapter.getHeadline();
        // Example: pointer id 42 gives rating#chapterScoreColumn42, used both as the grid column
        // name and as the data source column property.
        String columnIdentifier = CHAPTER_COLUMN_PREFIX + pointerId;
        IDataSourceColumn dataSourceColumn = new EVAChapterScoreColumn(
                columnIdentifier, pointerId);
        return createDSGridColumn(columnIdentifier, dataSourceColumn, columnTitle, pointerId);
    }

    public static DefaultDSGridColumn createDSGridColumn(Criterion criterion) {
        Long pointerId = criterion.getHistoryDescription()
                .getHistorizableObjectPointer().getId();
        EVAMultilanguageString columnTitle = criterion.getName();
        // The question prefix keeps these names apart from chapter columns that have the same
        // pointer id.
        String columnIdentifier = QUESTION_COLUMN_PREFIX + pointerId;
        IDataSourceColumn dataSourceColumn = new EVAQuestionScoreColumn(
                columnIdentifier, pointerId);
        return createDSGridColumn(columnIdentifier, dataSourceColumn, columnTitle, pointerId);
    }

    /**
     * Works for any data source column; only name, title and id are taken from the caller.
     */
    public static DefaultDSGridColumn createDSGridColumn(String name,
            IDataSourceColumn dataSourceColumn,
            IMultilanguageString columnTitle, Long id) {
        // A null id fails here with a NullPointerException before any column is built.
        String dynamicData = id.toString();
        DefaultDSGridColumn dsGridColumn = new DefaultDSGridColumn(name, dataSourceColumn);
        dsGridColumn.setColumnTitle(new TranslatableLabel(columnTitle,
                LanguageUtil.getInstance().getCurrentLanguage("rating-module")));
        dsGridColumn.setDynamic(true);
        dsGridColumn.setDynamicData(dynamicData);
        return dsGridColumn;
    }
}
