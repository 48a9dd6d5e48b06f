/*
 * Rebuilds a possible-answer filter item from dynamic data holding a question pointer id,
 * optionally followed by '#' and a constituent id. It loads the pointer to reach its question and
 * loads the constituent only when an id is given.
 * QuestionFilterItemFactory.createPossibleAnswerQuestionFilterItem builds the
 * PossibleAnswerFilterItem, which is flagged dynamic and keeps the input string.
 */
package com.dradenor.suite.modules.qlf.frontend.model.mainframe.gridpanel.filters.questionfilters;

import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.kernel.util.StringUtil;
import com.dradenor.suite.modules.qlf.domain.question.Constituent;
import com.dradenor.suite.modules.qlf.domain.question.QLFAbstractQuestion;
import com.dradenor.suite.modules.qlf.domain.question.QLFQuestionPointer;
import com.dradenor.suite.view.model.mainframe.content.gridpanel.filter.IFilterItem;
import com.dradenor.suite.view.services.DynamicItem;
import com.dradenor.suite.view.services.IDynamicFilterFactory;

public class QLFPossibleAnswerQuestionFilterFactory implements IDynamicFilterFactory {

    /**
     * Never assigned here, so both loaders must be set before createFilterItem is called.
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

        // Example: 9#2 gives pointer id 9 and constituent id 2; plain 9 is taken whole as the
        // pointer id, with constituentId null. A null string throws NullPointerException.
        int index = dynamicData.indexOf("#");

        if (index > -1 && index < (dynamicData.length() + 1)) {
            questionPointerId = dynamicData.substring(0, index);
            constituentId = index < dynamicData.length() ? dynamicData.substring(index + 1) : null;
        }

        // new Long throws NumberFormatException for a non-numeric pointer part.
        QLFQuestionPointer questionPointer = (QLFQuestionPointer) questionPointerLoader.load(new Long(questionPointerId));

        QLFAbstractQuestion question = questionPointer.getQuestion();

        // Constituent

        Constituent constituent = null;

        // Stays null unless StringUtil.notNullOrBlank accepts the id; a trailing '#' gives an
        // empty id.
        if (StringUtil.notNullOrBlank(constituentId)) {
            constituent = (Constituent) constituentLoader.load(new Long(constituentId));
        }

        // Creates filter

        PossibleAnswerFilterItem filter = QuestionFilterItemFactory.createPossibleAnswerQuestionFilterItem(question, constituent, filterItem.getIdentifier());
        filter.setDynamic(true);
        // Stores the original string, '#' part included, on the item.
        filter.setDynamicData(dynamicData);

        return filter;

    }

}
