/*
 * Turns a chapter or question into a dynamic BigDecimal grid filter item. Both overloads key the
 * item on the historizable object pointer id: it forms the identifier suffix and is kept as
 * dynamic data. The chapter and question score filter factories parse that data back to reload the
 * object. The shared four-argument overload builds the translated label and marks the item
 * dynamic.
 */
package com.dradenor.suite.modules.rating.hibernate.datasource.filter;

import com.dradenor.suite.common.exception.infrastructure.InappropriateUsageException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.translation.multilanguage.IMultilanguageString;
import com.dradenor.suite.kernel.domain.DomainObject;
import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.PropertyHibernateDataSourceFilter;
import com.dradenor.suite.kernel.util.LanguageUtil;
import com.dradenor.suite.modules.rating.domain.EVAMultilanguageString;
import com.dradenor.suite.modules.rating.domain.criteria.ChapterPointer;
import com.dradenor.suite.modules.rating.domain.criteria.CriteriaChapter;
import com.dradenor.suite.modules.rating.domain.criteria.Criterion;
import com.dradenor.suite.modules.rating.domain.criteria.QuestionPointer;
import com.dradenor.suite.modules.rating.frontend.model.mainframe.content.gridpanel.filter.EVAChapterScoreFilter;
import com.dradenor.suite.modules.rating.frontend.model.mainframe.content.gridpanel.filter.EVAQuestionScoreFilter;
import com.dradenor.suite.view.model.components.common.settings.Node;
import com.dradenor.suite.view.model.mainframe.content.gridpanel.filter.BigDecimalFilterItem;
import com.dradenor.suite.view.model.mainframe.content.gridpanel.filter.IFilterItem;
import com.dradenor.suite.view.model.mainframe.content.gridpanel.filter.PropertyFilterItem;

public class EVAQuestionChapterFilterFactory {

    /**
     * Identifiers are a prefix plus the pointer id with no separator, so pointer 42 gives
     * rating#chapterFilter42 or rating#questionFilter42.
     */
    public static final String CHAPTER_FILTER_PREFIX = "rating#chapterFilter";
    public static final String QUESTION_FILTER_PREFIX = "rating#questionFilter";

    /**
     * Any other domain object, null included, ends in InappropriateUsageException, since
     * instanceof is false for null.
     */
    public static Node<IFilterItem> createFilterNode(DomainObject domainObject) {
        if (domainObject instanceof CriteriaChapter) {
            return new Node<IFilterItem>(createFilterItem((CriteriaChapter) domainObject));
        } else if (domainObject instanceof Criterion) {
            return new Node<IFilterItem>(createFilterItem((Criterion) domainObject));
        }
        throw new InappropriateUsageException();
    }

    public static PropertyFilterItem createFilterItem(CriteriaChapter chapter) {
        // The pointer id is passed to the EVAChapterScoreFilter and stored as dynamic data.
        // EVAChapterScoreFilterFactory parses the same string to load the chapter again.
        Long pointerId = chapter.getHistoryDescription().getHistorizableObjectPointer().getId();
        EVAMultilanguageString filterTitle = chapter.getHeadline();
        String filterIdentifier = CHAPTER_FILTER_PREFIX + pointerId;
        PropertyHibernateDataSourceFilter dataSourceFilter =
                new EVAChapterScoreFilter(filterIdentifier, pointerId);
        return createFilterItem(filterIdentifier, dataSourceFilter, filterTitle, pointerId.toString());
    }

    public static PropertyFilterItem createFilterItem(Criterion criterion) {
        // Mirrors the chapter overload but takes the title from the criterion's name and builds an
        // EVAQuestionScoreFilter. EVAQuestionScoreFilterFactory reads the stored id back.
        Long pointerId = criterion.getHistoryDescription().getHistorizableObjectPointer().getId();
        EVAMultilanguageString filterTitle = criterion.getName();
        String filterIdentifier = QUESTION_FILTER_PREFIX + pointerId;
        PropertyHibernateDataSourceFilter dataSourceFilter =
                new EVAQuestionScoreFilter(filterIdentifier, pointerId);
        return createFilterItem(filterIdentifier, dataSourceFilter, filterTitle, pointerId.toString());
    }

    public static PropertyFilterItem createFilterItem(String filterIdentifier,
                                                      PropertyHibernateDataSourceFilter dataSourceFilter,
                                                      IMultilanguageString filterTitle,
                                                      String dynamicData) {
        // The title is translated in the current language looked up for the rating-module key, so
        // the label follows that module's language setting.
        TranslatableLabel label = new TranslatableLabel(filterTitle, LanguageUtil.getInstance().getCurrentLanguage("rating-module"));
        PropertyFilterItem filterItem = new BigDecimalFilterItem(
                filterIdentifier, label, dataSourceFilter);
        // Dynamic data must hold the pointer id as a decimal string so the dynamic factories can
        // rebuild the item.
        filterItem.setDynamic(true);
        filterItem.setDynamicData(dynamicData);
        return filterItem;
    }

}
