/*
 * Shows a read-only view of a material group's identifiers in a two-column chapter. The left
 * column shows the code and the right column shows the VSM id, with a separator between them. Each
 * value is turned into a string when the sub tab is built, and a null value shows as an empty
 * string. After the tab opens, its expanded state is set from isContainData.
 */
package com.dradenor.suite.modules.md.frontend.model.components.subtab;

import com.dradenor.suite.modules.md.domain.MaterialGroup;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.singlecolumn.CSingleColumnLayoutImpl;
import com.dradenor.suite.view.controls.layout.twincolumns.chapter.CDoubleColumnsChapterImpl;
import com.dradenor.suite.view.controls.separator.CSeparatorImpl;
import com.dradenor.suite.view.controls.text.CTextField;
import com.dradenor.suite.view.controls.text.CTextFieldImpl;

import org.apache.wicket.model.AbstractReadOnlyModel;

public class MaterialGroupVSMSubTab extends VsmInformationSubTab<MaterialGroup> {


    @Override
    protected void initControlContainer() {

        final CSingleColumnLayoutImpl controlContainer = new CSingleColumnLayoutImpl();
        setControlContainer(controlContainer);

        final CDoubleColumnsChapterImpl chapter = new CDoubleColumnsChapterImpl();
        controlContainer.addControl(chapter);

        addControlsToTheLeftChapterColumn(chapter);
        chapter.addControl(new CSeparatorImpl());
        addControlsToTheRightChapterColumn(chapter);

    }

    private void addControlsToTheLeftChapterColumn(CDoubleColumnsChapterImpl chapter) {
        final CTextField<String> slmCodeText = new CTextFieldImpl();
        // The value is taken once, when the controls are built. For example, a code of 42 becomes
        // "42", and later changes to the code are not shown until the container is built again.
        final String slmCodeValue = getObject().getCode() == null ? "" : (getObject().getCode() + "");
        slmCodeText.setLabelKey("formPanel.materialGroup.slm.code");
        slmCodeText.setModel(new AbstractReadOnlyModel<String>() {
            @Override
            public String getObject() {
                return slmCodeValue;
            }
        });
        // The chapter is cast to the auto-controls container type so that it can be passed to the
        // shared add helper.
        addAndConfigure((CMAutoControlsContainer) chapter, slmCodeText);

    }

    private void addControlsToTheRightChapterColumn(CDoubleColumnsChapterImpl chapter) {
        final CTextField<String> vsmCodeText = new CTextFieldImpl();
        // The VSM id is converted to text the same way as the code, and null becomes "".
        final String vsmCodeValue = getObject().getVsmId() == null ? "" : (getObject().getVsmId() + "");
        vsmCodeText.setLabelKey("formPanel.materialGroup.master.vsm.code");
        vsmCodeText.setModel(new AbstractReadOnlyModel<String>() {
            @Override
            public String getObject() {
                return vsmCodeValue;
            }
        });
        addAndConfigure((CMAutoControlsContainer) chapter, vsmCodeText);

    }

    /**
     * Both columns are filled through this single helper, which adds the control to the container.
     */
    private void addAndConfigure(CMAutoControlsContainer<CMControl> controlsContainer, CMControl cmControl) {
        controlsContainer.addControl(cmControl);
    }

    @Override
    public void onAfterOpen() {
        super.onAfterOpen();
        // Because isContainData returns false here, setExpanded is always called with false, so
        // this sub tab opens collapsed.
        setExpanded(isContainData());
    }

    @Override
    public boolean isContainData() {
        return false;
    }


}
