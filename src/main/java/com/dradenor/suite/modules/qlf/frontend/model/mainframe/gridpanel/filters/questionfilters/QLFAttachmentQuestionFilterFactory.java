/*
 * Rebuilds an attachment-question filter item from its dynamic data string, which holds a question
 * pointer id, optionally followed by '#' and a constituent id. Both ids are loaded through the two
 * loaders. QuestionFilterItemFactory.createAttachmentQuestionFilterItem then builds the
 * StringFilterItem, which is marked dynamic and given the same string back.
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

public class QLFAttachmentQuestionFilterFactory  implements IDynamicFilterFactory {

    /**
     * Neither loader is assigned in this class; both must be set before createFilterItem runs.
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

        // For 42#7 the pointer id is 42 and the constituent id is 7; for 42 there is no '#', so
        // the whole string is the pointer id and constituentId stays null. A null string throws
        // NullPointerException here.
        int index = dynamicData.indexOf("#");

        if (index > -1 && index < (dynamicData.length()+1)) {
            questionPointerId = dynamicData.substring(0, index);
            constituentId = index < dynamicData.length() ? dynamicData.substring(index+1) : null;
        }

        // A non-numeric pointer id makes new Long throw NumberFormatException.
        QLFQuestionPointer questionPointer = (QLFQuestionPointer) questionPointerLoader.load(new Long(questionPointerId));

        QLFAbstractQuestion question = questionPointer.getQuestion();

        // Constituent

        Constituent constituent = null;

        // The constituent stays null unless StringUtil.notNullOrBlank accepts the id; for 42# the
        // id is the empty string.
        if (StringUtil.notNullOrBlank(constituentId)) {
            constituent = (Constituent) constituentLoader.load(new Long(constituentId));
        }

        // Creates filter

        StringFilterItem filter = QuestionFilterItemFactory.createAttachmentQuestionFilterItem(question, constituent, filterItem.getIdentifier());
        filter.setDynamic(true);
        // Stores the full input, '#' part included, so the item carries exactly what it was built
        // from.
        filter.setDynamicData(dynamicData);

        return filter;

    }

}
