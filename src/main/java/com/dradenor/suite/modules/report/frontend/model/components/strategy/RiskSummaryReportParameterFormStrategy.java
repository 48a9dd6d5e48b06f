/*
 * Builds the parameter form for a RiskSummaryReport. getForm returns two top-level parts. The
 * first is a labelled transparent layout that nests a single-column layout, then an extensible
 * chapter, then a required assessment single-select bound to the report's consideredInquiry. The
 * second is the setting chapter from getSettingChapter, which holds an analyzing-level dropdown
 * bound to analyzingLevel. Both controls read and write the object returned by getReport() through
 * PropertyModel, so that report must exist before getForm is called.
 */
package com.dradenor.suite.modules.report.frontend.model.components.strategy;

import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.controls.select.single.CEntitySingleSelect;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.modules.report.domain.process.RiskSummaryReport;
import com.dradenor.suite.modules.report.frontend.model.components.controls.CAssessmentReportSingleSelect;
import com.dradenor.suite.modules.report.frontend.model.components.subtab.strategy.AbstractReportFormStrategy;
import com.dradenor.suite.modules.ris.domain.process.assessment.Assessment;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.base.editable.OnValueChangedProcessingMoment;
import com.dradenor.suite.view.controls.dropdown.CDropDown;
import com.dradenor.suite.view.controls.dropdown.CDropDownImpl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.chapter.extensible.CExtensibleControlsChapterImpl;
import com.dradenor.suite.view.controls.layout.chapter.extensible.CMExtensibleControlsChapter;
import com.dradenor.suite.view.controls.layout.singlecolumn.CMSingleColumnLayout;
import com.dradenor.suite.view.controls.layout.singlecolumn.CSingleColumnLayoutImpl;
import com.dradenor.suite.view.controls.layout.transparent.CMTransparentLayout;
import com.dradenor.suite.view.controls.layout.transparent.CTransparentLayoutImpl;
import com.dradenor.suite.view.controls.layout.twincolumns.chapter.CDoubleColumnsChapterImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.wicket.model.PropertyModel;

public class RiskSummaryReportParameterFormStrategy extends AbstractReportFormStrategy<RiskSummaryReport> {

    /**
     * Used only by the value-change command to load an Assessment by its id.
     */
    @Operator(Assessment.class)
    private Loader<Assessment> assessmentLoader;

    /**
     * Returns a double-column chapter with one dropdown. getForm adds the chapter only when it is
     * non-null, so an override can return null to leave the setting chapter out.
     */
    public CMAutoControlsContainer<CMControl> getSettingChapter() {
        CMAutoControlsContainer<CMControl> resultSetting = new CDoubleColumnsChapterImpl();
        CDropDown<Integer> analyzingLevel = new CDropDownImpl();
        analyzingLevel.setLabelKey("report.parameter.scorecard.level");
        // Offers exactly the integers 1 through 10. Because null selection is disabled, the user
        // must pick one of these.
        analyzingLevel.setAvailableValues(Arrays.asList(1,2,3,4,5,6,7,8,9,10));
        analyzingLevel.setAllowedNullSelection(false);
        // Turns off localization of the displayed text, so the value 3 is shown as "3".
        analyzingLevel.getValueRenderer().setLocalizeDisplayingRepresentation(false);
        // Binds to the report's analyzingLevel bean property by name. Renaming that property
        // breaks this binding.
        analyzingLevel.setModel(new PropertyModel(getReport(), "analyzingLevel"));
        resultSetting.addControl(analyzingLevel);
        return resultSetting;
    }

    @Override
    public Class forReportClass() {
        return RiskSummaryReport.class;
    }

    @Override
    public List<CMControl> getForm() {
        List<CMControl> result = new ArrayList<>();
        CMTransparentLayout transparentLayoutBO = new CTransparentLayoutImpl();
        transparentLayoutBO.setLabelKey("subtab.report.parameter.bo.title");
        result.add(transparentLayoutBO);

        CMSingleColumnLayout controlsContainerBO = new CSingleColumnLayoutImpl();
        transparentLayoutBO.addControl(controlsContainerBO);

        final CMExtensibleControlsChapter<CMControl> chapterBO = new CExtensibleControlsChapterImpl();
        controlsContainerBO.addControl(chapterBO);

        CEntitySingleSelect singleSelect = new CAssessmentReportSingleSelect();
        singleSelect.setModel(new PropertyModel(getReport(), "consideredInquiry"));
        singleSelect.setLabelKey("tableColumn.risAlert.assessment");
        // When an assessment is chosen, this replaces it on the report with the instance loaded
        // again by its id. If the selection is cleared (null), nothing is loaded and the null
        // stays.
        singleSelect.setOnValueChangedCommand(new ICommand() {
            @Override
            public void execute() {
                if (getReport().getConsideredInquiry() != null) {
                    // reload the selected assessment by its id
                    Assessment lockedAssessment = assessmentLoader.load(getReport().getConsideredInquiry().getId());
                    getReport().setConsideredInquiry(lockedAssessment);
                }
            }
        });
        singleSelect.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);

        chapterBO.addControl(singleSelect);
        // Marks the selection as mandatory, so the form cannot be submitted without an assessment.
        singleSelect.setRequired(true);

        // setting chapter
        CMAutoControlsContainer<CMControl> chapterSettingEx = getSettingChapter();
        if (chapterSettingEx != null) {
            chapterSettingEx.setLabelKey("subtab.report.parameter.setting.title");
            result.add(chapterSettingEx);
        }
        return result;
    }
}
