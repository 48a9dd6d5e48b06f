/*
 * Extends the column export bean with two more Lombok-generated properties, so one object carries
 * both the column identity and the filter state.
 */
package com.dradenor.suite.frontend.model.mainframe.content.gridpanel.export;

import com.dradenor.suite.view.model.mainframe.content.gridpanel.filter.Condition;

import lombok.Getter;
import lombok.Setter;

/**
 * One exported filter: the column element data plus the chosen condition and the user's input.
 */
@Getter
@Setter
public class FilterExportSettingElement extends ExportSettingElement {

    private Condition selectedCondition;
    private String userInput;
}
