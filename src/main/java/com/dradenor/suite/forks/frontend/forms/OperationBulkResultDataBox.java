/*
 * Builds a sub-tab for OperationData showing a labelled single-column group with a title field, a
 * summary text area, a separator and an affected-objects text area. initControlContainer creates
 * the root layout and adds the group from initGeneralInfo, whose add order fixes the on-screen
 * order. None of these controls is bound to the domain object: the text areas get empty-label
 * models, the title field gets no model, and onInit replaces any passed object with a new
 * OperationData.
 */
package com.dradenor.suite.forks.frontend.forms;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.forks.obj.domain.OperationData;
import com.dradenor.suite.frontend.model.components.subtab.AbstractDomainObjectSubTab;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.singlecolumn.CSingleColumnLayoutImpl;
import com.dradenor.suite.view.controls.separator.CSeparatorImpl;
import com.dradenor.suite.view.controls.text.CTextField;
import com.dradenor.suite.view.controls.text.CTextFieldImpl;
import com.dradenor.suite.view.controls.text.area.CTextAreaImpl;

public class OperationBulkResultDataBox  extends AbstractDomainObjectSubTab<OperationData> {

    /**
     * Root container, assigned in initControlContainer and kept as a field afterwards.
     */
    private CMAutoControlsContainer<CMControl> controlsContainer;

    @Override
    protected void initControlContainer() {
        controlsContainer = (CMAutoControlsContainer) new CSingleColumnLayoutImpl();
        setControlContainer(controlsContainer);

        controlsContainer.addControl(initGeneralInfo());

    }

    private CMAutoControlsContainer initGeneralInfo() {
        CMAutoControlsContainer<CMControl> resultContainer = (CMAutoControlsContainer) new CSingleColumnLayoutImpl();
        resultContainer.setLabelKey("formpanel.operation.res.generalInfo");
        resultContainer.addControl(createTitleControl());
        resultContainer.addControl(createSummaryControl());
        resultContainer.addControl(new CSeparatorImpl());
        resultContainer.addControl(createExportFileControl());
    return resultContainer;
    }

    private CMControl createExportFileControl() {
        CTextAreaImpl textArea = new CTextAreaImpl();
        // This area's model is the TranslatableLabel object itself, while the summary area below
        // receives the String returned by getTranslation.
        textArea.setObjectToModel(new TranslatableLabel(""));
        textArea.setLabelKey("formpanel.operation.res.affectedObjects");
    return textArea;
    }
    private CMControl createSummaryControl() {
        CTextAreaImpl textArea = new CTextAreaImpl();
        textArea.setObjectToModel(new TranslatableLabel("").getTranslation());
        textArea.setLabelKey("formpanel.operation.res.affectedObjects");
        return textArea;
    }

    private CMControl createTitleControl() {
        CTextField<String> titleField = (CTextField) new CTextFieldImpl();
        titleField.setLabelKey("formpanel.operation.md.title");
        return (CMControl) titleField;
    }

    private CMControl createDescriptionField() {
        CTextAreaImpl textArea = new CTextAreaImpl();
        textArea.setObjectToModel(new TranslatableLabel("").getTranslation());
        textArea.setLabelKey("formpanel.operation.md.about");
        return textArea;
    }

    @Override
    public void onInit(OperationData domainObject) {
        // The passed domainObject is ignored; after init the sub-tab always holds a new, empty
        // OperationData.
        setObject(new OperationData());
    }
}
