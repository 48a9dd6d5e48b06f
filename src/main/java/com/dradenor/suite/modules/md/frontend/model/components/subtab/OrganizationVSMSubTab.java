/*
 * Builds a sub tab with a single-column layout holding one double-column chapter. The chapter
 * shows the organization's code as a read-only text field, followed by a separator. Once opened,
 * the tab is expanded only if isContainData returns true, and here it always returns false.
 */
package com.dradenor.suite.modules.md.frontend.model.components.subtab;

import com.dradenor.suite.modules.md.domain.Organization;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.singlecolumn.CSingleColumnLayoutImpl;
import com.dradenor.suite.view.controls.layout.twincolumns.chapter.CDoubleColumnsChapterImpl;
import com.dradenor.suite.view.controls.separator.CSeparatorImpl;
import com.dradenor.suite.view.controls.text.CTextField;
import com.dradenor.suite.view.controls.text.CTextFieldImpl;

import org.apache.wicket.model.AbstractReadOnlyModel;

public class OrganizationVSMSubTab extends VsmInformationSubTab<Organization> {

    @Override
    protected void initControlContainer() {

        CSingleColumnLayoutImpl controlContainer = new CSingleColumnLayoutImpl();
        setControlContainer(controlContainer);

        CDoubleColumnsChapterImpl chapter = new CDoubleColumnsChapterImpl();
        controlContainer.addControl(chapter);
        addControlsToTheLeftChapterColumn(chapter);

        chapter.addControl(new CSeparatorImpl());

    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void addControlsToTheLeftChapterColumn(CDoubleColumnsChapterImpl chapter) {
        CTextField<String> slmCodeText = new CTextFieldImpl();

        // The code is captured once, when the form is built, and shown as "" if null. A code of
        // "A1" therefore shows "A1", and later changes to the code are not reflected by this
        // model.
        final String slmCodeValue = (getObject().getCode() == null) ? "" : ""
                + getObject().getCode();
        slmCodeText.setLabelKey("formPanel.organization.slm.code");
        slmCodeText.setModel(new AbstractReadOnlyModel<String>() {
            @Override
            public String getObject() {
                return slmCodeValue;
            }
        });
        addAndConfigure((CMAutoControlsContainer) chapter, slmCodeText);

    }

    private void addAndConfigure(CMAutoControlsContainer<CMControl> controlsContainer, CMControl cmControl) {
        controlsContainer.addControl(cmControl);

    }

    /**
     * After the parent's open handling, the expanded state follows isContainData.
     */
    @Override
    public void onAfterOpen() {
        super.onAfterOpen();
        setExpanded(isContainData());
    }

    /**
     * Always false, so onAfterOpen always collapses this tab.
     */
    @Override
    public boolean isContainData() {
        return false;
    }

}
