/*
 * Rebuilds a number-question filter item from dynamic data made of a question pointer id,
 * optionally followed by '#' and a constituent id. The pointer is loaded to get its question, and
 * the constituent is loaded only when an id is present.
 * QuestionFilterItemFactory.createNumberQuestionFilterItem builds the BigDecimalFilterItem, which
 * is set dynamic and given the original string.
 */
package com.dradenor.suite.modules.qlf.frontend.model.mainframe.gridpanel.filters.questionfilters;

import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.kernel.util.StringUtil;
import com.dradenor.suite.modules.qlf.domain.question.Constituent;
import com.dradenor.suite.modules.qlf.domain.question.QLFAbstractQuestion;
import com.dradenor.suite.modules.qlf.domain.question.QLFQuestionPointer;
import com.dradenor.suite.view.model.mainframe.content.gridpanel.filter.BigDecimalFilterItem;
import com.dradenor.suite.view.model.mainframe.content.gridpanel.filter.IFilterItem;
import com.dradenor.suite.view.services.DynamicItem;
import com.dradenor.suite.view.services.IDynamicFilterFactory;

public class QLFNumberQuestionFilterFactory implements IDynamicFilterFactory  {

    /**
     * No assignment in this class; the loaders must be set before createFilterItem runs.
     */
    @Operator(QLFQuestionPointer.class)
    Loader questionPointerLoader;

    @Operator(Constituent.class)
    Loader constituentLoader;

    @Override
    public IFilterItem createFilterItem(DynamicItem filterItem) {

        String dynamicData = filterItem.getDynamicData();

        // Question pointer

        String questionPointerId = dynamicData;
        String constituentId = null;

        // Splitting 30#4 yields pointer id 30 and constituent id 4; 30 alone has no '#', so it is
        // used whole and constituentId stays null. A null string throws NullPointerException.
        int index = dynamicData.indexOf("#");

        if (index > -1 && index < (dynamicData.length() + 1)) {
            questionPointerId = dynamicData.substring(0, index);
            constituentId = index < dynamicData.length() ? dynamicData.substring(index + 1) : null;
        }

        // A non-numeric pointer part makes new Long throw NumberFormatException.
        QLFQuestionPointer questionPointer = (QLFQuestionPointer) questionPointerLoader.load(new Long(questionPointerId));

        QLFAbstractQuestion question = questionPointer.getQuestion();

        // Constituent

        Constituent constituent = null;

        // No constituent is loaded unless StringUtil.notNullOrBlank accepts the id; 30# leaves it
        // as the empty string.
        if (StringUtil.notNullOrBlank(constituentId)) {
            constituent = (Constituent) constituentLoader.load(new Long(constituentId));
        }

        // Creates filter

        BigDecimalFilterItem filter = QuestionFilterItemFactory.createNumberQuestionFilterItem(question, constituent, filterItem.getIdentifier());
        filter.setDynamic(true);
        // The unsplit input is kept on the item.
        filter.setDynamicData(dynamicData);

        return filter;

    }
}
