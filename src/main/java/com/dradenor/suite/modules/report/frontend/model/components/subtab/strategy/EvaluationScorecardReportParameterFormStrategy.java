/*
 * Sets up the EvaluationScorecardReport form with no settings chapter and its own picker. Instead
 * of the finished-evaluation select used by the other rating strategies, it uses a
 * CRatingReportSingleSelect bound to the report's consideredRating.
 */
package com.dradenor.suite.modules.report.frontend.model.components.subtab.strategy;

import com.dradenor.suite.frontend.controls.select.single.CEntitySingleSelect;
import com.dradenor.suite.modules.report.domain.process.EvaluationScorecardReport;
import com.dradenor.suite.modules.report.frontend.model.components.controls.CRatingReportSingleSelect;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.base.editable.OnValueChangedProcessingMoment;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;

import lombok.NoArgsConstructor;

import org.apache.wicket.model.PropertyModel;

@NoArgsConstructor
public class EvaluationScorecardReportParameterFormStrategy extends AbstractRatingReportFormStrategy {

    @Override
    public Class forReportClass() {
        return EvaluationScorecardReport.class;
    }

    /**
     * No settings chapter is built; the result is null, not an empty container.
     */
    @Override
    public CMAutoControlsContainer<CMControl> getSettingChapter() {
        return null;
    }

    @Override
    protected CEntitySingleSelect getSelectControlSingle() {
        final CRatingReportSingleSelect cRatingReportSingleSelect = new CRatingReportSingleSelect(
                "ratingReportSingleSelectAllEvaluationsModalPanel");
        // The PropertyModel writes the chosen entry to the report's consideredRating property.
        cRatingReportSingleSelect.setModel(new PropertyModel(getReport(), "consideredRating"));
        cRatingReportSingleSelect.setLabelKey("report.rating.singleselect.title");
        // IMMEDIATELY makes a changed selection take effect at once rather than at a later
        // processing moment.
        cRatingReportSingleSelect.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);
        return cRatingReportSingleSelect;
    }
}
