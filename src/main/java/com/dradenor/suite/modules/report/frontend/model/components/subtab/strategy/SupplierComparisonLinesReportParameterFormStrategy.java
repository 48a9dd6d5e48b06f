/*
 * Builds the settings chapter of the parameter form for the line-style supplier comparison report.
 * It lays out a two-column chapter with an analyzing-level drop-down and a group-by-supplier
 * checkbox. Their PropertyModels read and write the analyzingLevel and groupBySupplier properties
 * of the object returned by getReport(), so the user's choices land directly on the report.
 */
package com.dradenor.suite.modules.report.frontend.model.components.subtab.strategy;

import com.dradenor.suite.modules.report.domain.process.SupplierComparisonLinesReport;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.checkbox.CCheckBoxImpl;
import com.dradenor.suite.view.controls.dropdown.CDropDown;
import com.dradenor.suite.view.controls.dropdown.CDropDownImpl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.twincolumns.chapter.CDoubleColumnsChapterImpl;

import java.util.Arrays;

import org.apache.wicket.model.PropertyModel;

public class SupplierComparisonLinesReportParameterFormStrategy extends AbstractRatingReportFormStrategy {

	@Override
	public Class forReportClass() {
		return SupplierComparisonLinesReport.class;
	}
	

	@Override
	public CMAutoControlsContainer<CMControl> getSettingChapter() {
		final CMAutoControlsContainer<CMControl> result = new CDoubleColumnsChapterImpl();
		final CDropDown<Integer> analyzingLevelDropDown = new CDropDownImpl() ;
		analyzingLevelDropDown.setLabelKey("formPanel.report.parameter.scorecardLevel");
		// The levels are the fixed numbers 1 to 10, whatever the report's data. Because null
		// selection is disallowed, the control offers only these ten values.
		analyzingLevelDropDown.setAvailableValues(Arrays.asList(1, 2, 3, 4, 5, 6, 7, 8, 9, 10));
		analyzingLevelDropDown.setAllowedNullSelection(false);
		
		// The options are plain numbers, so localization of the displayed value is switched off.
		analyzingLevelDropDown.getValueRenderer().setLocalizeDisplayingRepresentation(false);
		analyzingLevelDropDown.setModel(new PropertyModel(getReport(), "analyzingLevel"));
		result.addControl(analyzingLevelDropDown);
		
		CCheckBoxImpl groupBySupplier = new CCheckBoxImpl();
        groupBySupplier.setModel(new PropertyModel(getReport(), "groupBySupplier"));
        groupBySupplier.setLabelKey("report.group.by.supplier");
        result.addControl(groupBySupplier);
		
		return result;
	}

	

}
