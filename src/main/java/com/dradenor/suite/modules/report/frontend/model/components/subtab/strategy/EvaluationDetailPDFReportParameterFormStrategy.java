/*
 * Configures the parameter form for EvaluationDetailPDFReport. The entity picker reuses the base
 * class's finished-evaluation single select, and the settings chapter holds one checkbox bound
 * directly to the report. A fresh chapter and checkbox are built on each call to
 * getSettingChapter.
 */
package com.dradenor.suite.modules.report.frontend.model.components.subtab.strategy;

import com.dradenor.suite.frontend.controls.select.single.CEntitySingleSelect;
import com.dradenor.suite.modules.report.domain.process.EvaluationDetailPDFReport;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.checkbox.CCheckBox;
import com.dradenor.suite.view.controls.checkbox.CCheckBoxImpl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.twincolumns.chapter.CDoubleColumnsChapterImpl;

import lombok.NoArgsConstructor;

import org.apache.wicket.model.PropertyModel;

@NoArgsConstructor
public class EvaluationDetailPDFReportParameterFormStrategy extends AbstractRatingReportFormStrategy {

    @Override
    public Class forReportClass() {
        return EvaluationDetailPDFReport.class;
    }

    @Override
    public CMAutoControlsContainer<CMControl> getSettingChapter() {

        // The two-column chapter is cast through the raw container type so it fits the
        // CMControl-typed return; the cast is unchecked.
        CMAutoControlsContainer<CMControl> cChapter = (CMAutoControlsContainer) new CDoubleColumnsChapterImpl();

        CCheckBox cShowOnlySelectedOptions = new CCheckBoxImpl();
        cShowOnlySelectedOptions.setLabelKey("report.parameter.title.checkbox.ShowOnlySelectedOptions");
        // PropertyModel reads and writes the report's showOnlySelectedOptions property by name, so
        // ticking the box changes the report object itself. The string must match a property of
        // the report, or the model fails at runtime.
        cShowOnlySelectedOptions.setModel(new PropertyModel(getReport(), "showOnlySelectedOptions"));
        cChapter.addControl(cShowOnlySelectedOptions);

        return cChapter;
    }

    @Override
    protected CEntitySingleSelect getSelectControlSingle() {
        return getSelectControlFinishedEvaSingle();
    }
}
