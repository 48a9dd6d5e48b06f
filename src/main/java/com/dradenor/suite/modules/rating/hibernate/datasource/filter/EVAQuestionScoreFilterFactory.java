/*
 * Rebuilds a question score filter item from the pointer id saved as its dynamic data. It loads
 * the question from the last released slice and passes it to EVAQuestionChapterFilterFactory.
 */
package com.dradenor.suite.modules.rating.hibernate.datasource.filter;

import com.dradenor.suite.kernel.services.HistorizableObjectUtil;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.modules.rating.domain.criteria.Criterion;
import com.dradenor.suite.modules.rating.domain.criteria.QuestionPointer;
import com.dradenor.suite.view.model.mainframe.content.gridpanel.filter.IFilterItem;
import com.dradenor.suite.view.services.DynamicItem;
import com.dradenor.suite.view.services.IDynamicFilterFactory;

import java.util.List;

import org.hibernate.Filter;
import org.springframework.beans.factory.annotation.Autowired;

public class EVAQuestionScoreFilterFactory implements IDynamicFilterFactory {

    @Operator(QuestionPointer.class)
    private Loader<QuestionPointer> questionPointerLoader;

    @Autowired
    private HistorizableObjectUtil historizableObjectUtil;

    @Override
    public IFilterItem createFilterItem(DynamicItem filterItem) {
        String dynamicData = filterItem.getDynamicData();
        // A non-numeric dynamic data string raises NumberFormatException before any filter state
        // changes.
        Long pointerId = Long.valueOf(dynamicData);
        // Active session filters are saved and disabled so the load sees only the last-released
        // slice view. The second disable removes that view, and then the saved filters are
        // restored.
        List<Filter> disabledFilterList = historizableObjectUtil.disableFilters();
        historizableObjectUtil.enableViewLastReleasedSlice();
        Criterion question = questionPointerLoader.load(pointerId).getQuestion();
        historizableObjectUtil.disableFilters();
        historizableObjectUtil.enableFilters(disabledFilterList); //enable disabled filters
        return EVAQuestionChapterFilterFactory.createFilterItem(question);
    }

}
