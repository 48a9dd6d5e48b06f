/*
 * Grid filter item for answer constraint types that lists every AvailableAnswers constant, allows
 * only the TYPE_IS condition and selects it in the constructor. validateInput stores the selected
 * constant's type as the filter value, so the data source filter gets that type rather than the
 * enum constant.
 */
package com.dradenor.suite.modules.qlf.frontend.model.mainframe.gridpanel.filters;

import com.dradenor.suite.datasource.filter.IPropertyDataSourceFilter;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.enums.AvailableAnswers;
import com.dradenor.suite.view.model.mainframe.content.gridpanel.filter.Condition;
import com.dradenor.suite.view.model.mainframe.content.gridpanel.filter.CustomAvailableValuesFilterItem;

import java.util.Arrays;
import java.util.List;

public class QLFAnswerConstraintFilterItem extends CustomAvailableValuesFilterItem<AvailableAnswers> {

    static final Condition[] ANSWER_CONSTRAINT_FILTER_ITEM_CONDITIONS = {Condition.TYPE_IS};

    public QLFAnswerConstraintFilterItem(String dataSourceItemField, IPropertyDataSourceFilter dataSourceFilter) {
        super(dataSourceItemField, dataSourceFilter, ANSWER_CONSTRAINT_FILTER_ITEM_CONDITIONS);
        setSelectedCondition(Condition.TYPE_IS);
    }

    public void validateInput() {
        setValue(getSelectedValue().getType());
    }

    public List<AvailableAnswers> getAvailableValues() {
        // Order follows the enum's declaration order, and a new list is built on each call.
        return Arrays.asList(AvailableAnswers.values());
    }

}
