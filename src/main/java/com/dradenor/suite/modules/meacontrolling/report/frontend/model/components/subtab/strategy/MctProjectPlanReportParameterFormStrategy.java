/*
 * Builds the settings section of the project plan report's parameter form. getSettingChapter
 * creates a two-column chapter and adds, in order, an include-task checkbox, a separator, a time
 * period drop-down and an actual-dates checkbox. Each control is bound through a Wicket
 * PropertyModel to a named property of the object from getReport(), so user edits are written into
 * that report.
 */
package com.dradenor.suite.modules.meacontrolling.report.frontend.model.components.subtab.strategy;

import com.dradenor.suite.modules.meacontrolling.report.domain.MctProjectPlanReport;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.checkbox.CCheckBox;
import com.dradenor.suite.view.controls.checkbox.CCheckBoxImpl;
import com.dradenor.suite.view.controls.dropdown.CDropDown;
import com.dradenor.suite.view.controls.dropdown.CDropDownImpl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.twincolumns.chapter.CDoubleColumnsChapterImpl;
import com.dradenor.suite.view.controls.separator.CSeparatorImpl;

import java.util.Arrays;

import org.apache.wicket.model.PropertyModel;

/**
 * Project plan report parameters: a single project plus task, time period and actual-date options.
 */
public class MctProjectPlanReportParameterFormStrategy extends AbstractMctReportFormStrategy {

    public MctProjectPlanReportParameterFormStrategy() {
        // This report works on one project, so the single select is used in place of the grid.
        setUseMultiSelect(false);
    }

    /**
     * Returns MctProjectPlanReport.class, the report type this form strategy is paired with.
     */
    public Class forReportClass() {
        return MctProjectPlanReport.class;
    }

    @Override
    public CMAutoControlsContainer<CMControl> getSettingChapter() {
        // The raw cast types the chapter as a container of CMControl; every call builds a fresh
        // chapter with new controls.
        CMAutoControlsContainer<CMControl> doubleColumnsChapter = (CMAutoControlsContainer) new CDoubleColumnsChapterImpl();
        CCheckBox chbxIncludeTasks = new CCheckBoxImpl();
        chbxIncludeTasks.setLabelKey("report.parameter.mct.title.checkbox.include.task");
        // PropertyModel looks up the property by name when it is read or written, so a misspelt
        // name fails only at that point, not at build time.
        chbxIncludeTasks.setModel(new org.apache.wicket.model.PropertyModel(getReport(), "includeTask"));
        doubleColumnsChapter.addControl(chbxIncludeTasks);
        doubleColumnsChapter.addControl(new CSeparatorImpl());

        CDropDown<MctProjectPlanReport.TimePeriod> dropDownTimePeriod = new CDropDownImpl();
        // A time period must always be selected; the list offers every TimePeriod constant.
        dropDownTimePeriod.setAllowedNullSelection(false);
        // values() yields the constants in declaration order, which is the order the list shows.
        dropDownTimePeriod.setAvailableValues(Arrays.asList(MctProjectPlanReport.TimePeriod.values()));
        dropDownTimePeriod.setLabelKey("report.parameter.mct.title.checkbox.timePeriod");
        dropDownTimePeriod.setModel(new org.apache.wicket.model.PropertyModel(getReport(), "timePeriod"));
        // The enum values are displayed without localization.
        dropDownTimePeriod.getValueRenderer().setLocalizeDisplayingRepresentation(false);
        doubleColumnsChapter.addControl(dropDownTimePeriod);

        CCheckBox chbxIncludeActualDates = new CCheckBoxImpl();
        chbxIncludeActualDates.setLabelKey("report.parameter.mct.title.checkbox.include.actualDates");
        chbxIncludeActualDates.setModel(new org.apache.wicket.model.PropertyModel(getReport(), "includeActualDates"));
        doubleColumnsChapter.addControl(chbxIncludeActualDates);

        return doubleColumnsChapter;
    }
}
