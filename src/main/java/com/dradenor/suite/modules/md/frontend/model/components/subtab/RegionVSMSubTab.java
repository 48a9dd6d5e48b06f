/*
 * Builds a VSM information sub tab for a region: a two-column chapter with one read-only text
 * field showing the region code, followed by a separator. The code is read once when the controls
 * are built, so later changes to the region reach the field only after a rebuild. isContainData
 * returns false in every case, so onAfterOpen always passes false to setExpanded.
 */
package com.dradenor.suite.modules.md.frontend.model.components.subtab;

import com.dradenor.suite.modules.md.domain.Region;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.singlecolumn.CSingleColumnLayoutImpl;
import com.dradenor.suite.view.controls.layout.twincolumns.chapter.CDoubleColumnsChapterImpl;
import com.dradenor.suite.view.controls.separator.CSeparatorImpl;
import com.dradenor.suite.view.controls.text.CTextField;
import com.dradenor.suite.view.controls.text.CTextFieldImpl;

import org.apache.wicket.model.AbstractReadOnlyModel;

public class RegionVSMSubTab extends VsmInformationSubTab<Region> {

    @Override
    protected void initControlContainer() {
        CSingleColumnLayoutImpl controlContainer = new CSingleColumnLayoutImpl();
        setControlContainer(controlContainer);

        CDoubleColumnsChapterImpl chapter = new CDoubleColumnsChapterImpl();
        controlContainer.addControl(chapter);
        addControlsToTheLeftChapterColumn(chapter);
        chapter.addControl(new CSeparatorImpl());
    }

    private void addControlsToTheLeftChapterColumn(CDoubleColumnsChapterImpl chapter) {

        CTextField<String> slmCodeText = new CTextFieldImpl();
        // Example: a null code shows an empty string, and a code of R1 shows R1. The captured
        // final value is what the read-only model returns.
        final String slmCodeValue = getObject().getCode() == null ? "" : getObject().getCode() + "";

        slmCodeText.setLabelKey("formPanel.region.slm.code");
        slmCodeText.setModel(new AbstractReadOnlyModel<String>() {

            @Override
            public String getObject() {
                return slmCodeValue;
            }
        });

        // The raw cast lets the concrete chapter pass as a CMAutoControlsContainer of CMControl;
        // addAndConfigure only adds the control.
        addAndConfigure((CMAutoControlsContainer) chapter, slmCodeText);

    }

    private void addAndConfigure(CMAutoControlsContainer<CMControl> controlsContainer, CMControl cmControl) {
        controlsContainer.addControl(cmControl);
    }

    @Override
    public void onAfterOpen() {
        super.onAfterOpen();
        // The parent's opening steps run first, then the tab's expansion follows isContainData,
        // which is false here.
        setExpanded(isContainData());
    }

    @Override
    public boolean isContainData() {
        return false;
    }
}
