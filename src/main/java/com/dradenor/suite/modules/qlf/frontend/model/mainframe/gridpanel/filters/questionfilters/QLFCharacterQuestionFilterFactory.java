/*
 * Rebuilds a text-question filter item from a dynamic data string of the form pointerId or
 * pointerId#constituentId. The pointer is loaded to reach its question, and the constituent is
 * loaded only when an id follows '#'. QuestionFilterItemFactory.createTextQuestionFilterItem then
 * builds the StringFilterItem, which is flagged dynamic and keeps the original string.
 */
package com.dradenor.suite.modules.qlf.frontend.model.mainframe.gridpanel.filters.questionfilters;

import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.kernel.util.StringUtil;
import com.dradenor.suite.modules.qlf.domain.question.Constituent;
import com.dradenor.suite.modules.qlf.domain.question.QLFAbstractQuestion;
import com.dradenor.suite.modules.qlf.domain.question.QLFQuestionPointer;
import com.dradenor.suite.view.model.mainframe.content.gridpanel.filter.IFilterItem;
import com.dradenor.suite.view.model.mainframe.content.gridpanel.filter.StringFilterItem;
import com.dradenor.suite.view.services.DynamicItem;
import com.dradenor.suite.view.services.IDynamicFilterFactory;

public class QLFCharacterQuestionFilterFactory implements IDynamicFilterFactory {

    /**
     * Not assigned anywhere in this class, so it must be set before createFilterItem is called.
     */
    @Operator(QLFQuestionPointer.class)
    Loader questionPointerLoader;

    @Operator(Constituent.class)
    Loader constituentLoader;

    @Override
    public IFilterItem createFilterItem(DynamicItem filterItem) {

        String dynamicData =filterItem.getDynamicData();

        // Question pointer

        String questionPointerId = dynamicData;
        String constituentId = null;

        // Example: 15#3 splits into pointer id 15 and constituent id 3, while 15 alone is taken
        // whole as the pointer id, with no constituent. A null string fails here with
        // NullPointerException.
        int index = dynamicData.indexOf("#");

        if (index > -1 && index < (dynamicData.length()+1)) {
            questionPointerId = dynamicData.substring(0, index);
            constituentId = index < dynamicData.length() ? dynamicData.substring(index+1) : null;
        }

        // new Long throws NumberFormatException if the pointer part is not a number.
        QLFQuestionPointer questionPointer = (QLFQuestionPointer) questionPointerLoader.load(new Long(questionPointerId));

        QLFAbstractQuestion question = questionPointer.getQuestion();

        // Constituent

        Constituent constituent = null;

        // Loads a constituent only when StringUtil.notNullOrBlank accepts the id; a trailing '#'
        // leaves an empty id.
        if (StringUtil.notNullOrBlank(constituentId)) {
            constituent = (Constituent) constituentLoader.load(new Long(constituentId));
        }

        // Creates filter

        StringFilterItem filter = QuestionFilterItemFactory.createTextQuestionFilterItem(question, constituent, filterItem.getIdentifier());
        filter.setDynamic(true);
        // The item keeps the unsplit string it came from.
        filter.setDynamicData(dynamicData);

        return filter;

    }

}
