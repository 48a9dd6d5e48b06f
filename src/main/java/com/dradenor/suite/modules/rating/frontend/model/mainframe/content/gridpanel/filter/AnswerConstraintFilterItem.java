/*
 * Filter item whose choices are all AvailableAnswers constants, compared only through the TYPE_IS
 * condition. That condition is the single entry in its condition array and is selected when the
 * item is built.
 */
package com.dradenor.suite.modules.rating.frontend.model.mainframe.content.gridpanel.filter;

import com.dradenor.suite.datasource.filter.IPropertyDataSourceFilter;
import com.dradenor.suite.modules.rating.domain.criteria.answerconstraint.AvailableAnswers;
import com.dradenor.suite.view.model.mainframe.content.gridpanel.filter.Condition;
import com.dradenor.suite.view.model.mainframe.content.gridpanel.filter.CustomAvailableValuesFilterItem;

import java.util.Arrays;
import java.util.List;

public class AnswerConstraintFilterItem extends CustomAvailableValuesFilterItem<AvailableAnswers> {

	public AnswerConstraintFilterItem(String inKey, IPropertyDataSourceFilter inFilter) {
		super(inKey, inFilter, ANSWER_CONSTRAINT_FILTER_ITEM_CONDITIONS);
		setSelectedCondition(Condition.TYPE_IS);
	}

	@Override
	public void validateInput() {
		// The filter receives the chosen constant's type, not the constant itself.
		setValue(getSelectedValue().getType());
	}

	@Override
	public List<AvailableAnswers> getAvailableValues() {
		// Lists every constant, in declaration order.
		return Arrays.asList(AvailableAnswers.values());
	}

	static final Condition[] ANSWER_CONSTRAINT_FILTER_ITEM_CONDITIONS =
		{Condition.TYPE_IS};

}
