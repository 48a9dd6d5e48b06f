/*
 * Filter item that offers a fixed list of possible answers, with the choice exchanged either as
 * text (the title's translation) or as a Long code. The constructor copies the given answers into
 * its own list, and setUserInput, getUserInput and setSelectedValue(Long) all resolve against that
 * list.
 */
package com.dradenor.suite.modules.qlf.frontend.model.mainframe.gridpanel.filters.questionfilters;

import com.dradenor.suite.datasource.filter.IPropertyDataSourceFilter;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.QLFPossibleAnswer;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.interfaces.IPossibleAnswer;
import com.dradenor.suite.view.model.mainframe.content.gridpanel.filter.EnumFilterItem;

import java.util.ArrayList;
import java.util.List;

public class PossibleAnswerFilterItem extends EnumFilterItem<QLFPossibleAnswer> {

    List<QLFPossibleAnswer> listOfPossibleAnswers = new ArrayList<QLFPossibleAnswer>();

    public PossibleAnswerFilterItem(String key, IPropertyDataSourceFilter dataSourceFilter, List<IPossibleAnswer> listOfPossibleAnswers) {
        super(key, dataSourceFilter);
        // Each element is cast to QLFPossibleAnswer, so any other IPossibleAnswer implementation
        // throws ClassCastException.
        for (IPossibleAnswer ans : listOfPossibleAnswers) {
            this.listOfPossibleAnswers.add((QLFPossibleAnswer)ans);
        }
    }

    public List<QLFPossibleAnswer> getAvailableValues() {
        // Returns the internal list itself, so changes made by callers alter the choices.
        return this.listOfPossibleAnswers;
    }

    @Override
    public void setUserInput(String userInput) {
        super.setUserInput(userInput);
        // The first answer whose translated title equals the input wins; with no match, the
        // previous selection stays.
        for (QLFPossibleAnswer val : getAvailableValues()) {
            if (val.getTitle().getTranslation().equals(userInput)) {
                setSelectedValue(val);
                break;
            }
        }
    }

    @Override
    public void setSelectedValue(QLFPossibleAnswer selectedValue) {
        super.setSelectedValue(selectedValue);
    }

    public String getUserInput() {
        // Gives an empty string when nothing is selected.
        return getSelectedValue() != null ? getSelectedValue().getTitle().getTranslation() : "";

    }

    public void setSelectedValue(Long code) {
        // An unknown or null code clears the selection, because findValueById then returns null.
        setSelectedValue(findValueById(code));

    }

    public QLFPossibleAnswer findValueById(Long code) {
        for (IPossibleAnswer pa : listOfPossibleAnswers) {
            if (pa.getCode().equals(code)) {
                return (QLFPossibleAnswer)pa;
            }
        }
        return null;
    }
}
