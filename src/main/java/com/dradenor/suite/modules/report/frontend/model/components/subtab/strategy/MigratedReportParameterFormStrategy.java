/*
 * Gives MigratedReport a parameter form without a settings chapter; everything else comes from the
 * base rating-report strategy.
 */
package com.dradenor.suite.modules.report.frontend.model.components.subtab.strategy;

import com.dradenor.suite.modules.report.domain.process.MigratedReport;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;

import lombok.NoArgsConstructor;

@NoArgsConstructor
public class MigratedReportParameterFormStrategy extends AbstractRatingReportFormStrategy {

    @Override
    public Class forReportClass() {
        return MigratedReport.class;
    }

    /**
     * Null here, not an empty container.
     */
    @Override
    public CMAutoControlsContainer<CMControl> getSettingChapter() {
        return null;
    }
}
