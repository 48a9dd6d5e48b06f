/*
 * Builds a read-only overview subtab of assessment master data. It uses a single-column container
 * that forces the read-only state, and fills it with general info and a two-column scope chapter.
 * Statuses, scores and markings are added only when the form panel is a release or approve wizard.
 * getBoxMode and updateControlsMode both pin the subtab to VIEW, whatever the form panel's own
 * mode is.
 */
package com.dradenor.suite.modules.qlf.frontend.model.components;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.modules.qlf.frontend.model.mainframe.formpanel.wizards.WizardApproveAssessmentFormPanel;
import com.dradenor.suite.modules.qlf.frontend.model.mainframe.formpanel.wizards.WizardReleaseAssessmentFormPanel;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.singlecolumn.CSingleColumnLayoutImpl;
import com.dradenor.suite.view.controls.layout.twincolumns.CDoubleColumnsLayoutImpl;
import com.dradenor.suite.view.model.common.mode.BoxMode;

import java.util.List;

public class QLFAssessmentOverviewMasterDataSubTab extends AssessmentMasterDataSubTab {


    @Override
    protected void initControlContainer() {
        setTitle(new TranslatableLabel("qlf.personalAnswer.subTab.overview.title"));

        // The anonymous override ignores the requested state, so a call such as setState(EDITABLE)
        // still ends up as READONLY.
        CMAutoControlsContainer<CMControl> controlsContainer = new CSingleColumnLayoutImpl() {
            @Override
            public CControl<List<CMControl>> setState(CControl.ControlState state) {
                return super.setState(CControl.ControlState.READONLY);
            }
        };
        // The container is registered before the init helpers run, because they add their controls
        // to this same container.
        setControlContainer(controlsContainer);

        initGeneralInfo(controlsContainer);

        // Scope
        this.scopeContainer = (CMAutoControlsContainer<CMControl>) new CDoubleColumnsLayoutImpl();
        this.scopeContainer.setLabel(new TranslatableLabel("qlf.assessment.scope.chapter"));
        // The scope chapter is attached before initScope fills it, so it sits below the general
        // info controls.
        controlsContainer.addControl(scopeContainer);
        initScope(scopeContainer, "qlf.assessment.scope.chapter");

        // Any other form panel type skips the status, score and marking controls entirely.
        if (getFormPanel() instanceof WizardReleaseAssessmentFormPanel || getFormPanel() instanceof WizardApproveAssessmentFormPanel){
            initStatusesScoresAndMarkings(controlsContainer);
        }
    }

    @Override
    public BoxMode getBoxMode() {
        return BoxMode.VIEW;
    }

    protected void updateControlsMode() {
        // When no content control is present, nothing is changed.
        if (getContentControl() != null){
            getContentControl().setMode(BoxMode.VIEW);
        }
    }
}
