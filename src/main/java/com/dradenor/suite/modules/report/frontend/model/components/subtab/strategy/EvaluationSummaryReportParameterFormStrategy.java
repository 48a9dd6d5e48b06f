/*
 * Builds the parameter form for EvaluationSummaryReport from two parts. The settings chapter holds
 * an analyzing-level drop-down tied to the report, and the picker is the finished-evaluation
 * single select inherited from the base strategy. getSettingChapter creates new controls each time
 * it runs.
 */
package com.dradenor.suite.modules.report.frontend.model.components.subtab.strategy;

import com.dradenor.suite.frontend.controls.select.single.CEntitySingleSelect;
import com.dradenor.suite.modules.report.domain.process.EvaluationSummaryReport;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.dropdown.CDropDown;
import com.dradenor.suite.view.controls.dropdown.CDropDownImpl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.twincolumns.chapter.CDoubleColumnsChapterImpl;

import java.util.Arrays;

import lombok.NoArgsConstructor;

import org.apache.wicket.model.PropertyModel;

@NoArgsConstructor
public class EvaluationSummaryReportParameterFormStrategy extends AbstractRatingReportFormStrategy {

    @Override
    public Class forReportClass() {
        return EvaluationSummaryReport.class;
    }

    @Override
    public CMAutoControlsContainer<CMControl> getSettingChapter() {

        // Analyzing level
        CMAutoControlsContainer<CMControl> cChapter = (CMAutoControlsContainer) new CDoubleColumnsChapterImpl();
        final CDropDown<Integer> cAnalyzingLevelDropDown = new CDropDownImpl();
        cAnalyzingLevelDropDown.setLabelKey("formPanel.report.parameter.scorecardLevel");
        // The selectable levels are fixed at the ten integers 1 to 10.
        cAnalyzingLevelDropDown.setAvailableValues(Arrays.asList(1, 2, 3, 4, 5, 6, 7, 8, 9, 10));
        // Without a null option the drop-down cannot be set back to empty.
        cAnalyzingLevelDropDown.setAllowedNullSelection(false);
        // Numbers are displayed as they are, skipping localization, so level 7 shows as 7.
        cAnalyzingLevelDropDown.getValueRenderer().setLocalizeDisplayingRepresentation(false);
        // Selecting a level writes it into the report's analyzingLevel property through the
        // PropertyModel; the name must match a report property.
        cAnalyzingLevelDropDown.setModel(new PropertyModel(getReport(), "analyzingLevel"));
        // CDropDown is not declared as a CMControl, so the cast is required and depends on
        // CDropDownImpl being one.
        cChapter.addControl((CMControl) cAnalyzingLevelDropDown);

        return cChapter;
    }

    @Override
    protected CEntitySingleSelect getSelectControlSingle() {
        return getSelectControlFinishedEvaSingle();
    }

}
