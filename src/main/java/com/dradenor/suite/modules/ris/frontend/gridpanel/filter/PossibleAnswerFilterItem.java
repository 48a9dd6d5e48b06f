/*
 * A filter item whose choices are an indicator's sorted possible answers. Typed text is mapped to
 * a selected answer, and the selection is mapped back to text, by comparing against each answer
 * title's translation. The constructor fills the choice list before any input can arrive.
 */
package com.dradenor.suite.modules.ris.frontend.gridpanel.filter;

import com.dradenor.suite.modules.ris.domain.indicator.ChoiceType;
import com.dradenor.suite.modules.ris.domain.indicator.Indicator;
import com.dradenor.suite.modules.ris.domain.indicator.PossibleAnswer;
import com.dradenor.suite.modules.ris.util.datasource.filter.IndicatorDataSourceFilter;
import com.dradenor.suite.view.model.mainframe.content.gridpanel.filter.EnumFilterItem;

import java.util.ArrayList;
import java.util.List;

class PossibleAnswerFilterItem extends EnumFilterItem<PossibleAnswer> {

    private List<PossibleAnswer> availableValues = new ArrayList<PossibleAnswer>();

    PossibleAnswerFilterItem(final String key, final IndicatorDataSourceFilter dataSourceFilter) {
        super(key, dataSourceFilter);
        initAvailableValues(dataSourceFilter.getIndicator());
    }

    @Override
    public void setUserInput(final String userInput) {
        super.setUserInput(userInput);

        // Picks the first answer whose translated title equals the input exactly. If nothing
        // matches, this loop does not call setSelectedValue.
        for (PossibleAnswer possibleAnswer : availableValues) {
            if (possibleAnswer.getTitle().getTranslation().equals(userInput)) {
                setSelectedValue(possibleAnswer);
                break;
            }
        }
    }

    public String getUserInput() {
        // Returns an empty string instead of null when nothing is selected.
        return getSelectedValue() != null ? getSelectedValue().getTitle().getTranslation() : "";
    }

    public List<PossibleAnswer> getAvailableValues() {
        return availableValues;
    }

    private void initAvailableValues(final Indicator indicator) {
        // The cast requires a ChoiceType indicator type; any other type throws ClassCastException
        // during construction.
        availableValues.addAll(((ChoiceType) indicator.getIndicatorType()).getSortedPossibleAnswers());
    }
}
