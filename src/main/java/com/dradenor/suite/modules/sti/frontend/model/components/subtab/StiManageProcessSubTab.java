/*
 * Shows a process diagram inside a process-management sub tab for StrategicImportance objects. The
 * constructor decides whether the tab starts expanded; a collapsed tab defers building its content
 * until the user activates it manually. initControlContainer builds a single-column layout holding
 * a labelled transparent container. That container in turn holds an image control whose model
 * looks up the diagram through getProcessDiagram each time it is read.
 */
package com.dradenor.suite.modules.sti.frontend.model.components.subtab;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.frontend.model.components.subtab.AbstractDomainObjectSubTab;
import com.dradenor.suite.modules.sti.domain.process.sti.StrategicImportance;
import com.dradenor.suite.modules.workflow.frontend.model.components.subtab.ManageProcessSubTab;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.image.CImage;
import com.dradenor.suite.view.controls.image.CImageImpl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.singlecolumn.CSingleColumnLayoutImpl;
import com.dradenor.suite.view.controls.layout.transparent.CTransparentLayoutImpl;
import com.dradenor.suite.view.controls.status.CStatusField;
import com.dradenor.suite.view.controls.status.CStatusFieldImpl;
import com.dradenor.suite.view.model.common.image.IImage;
import com.dradenor.suite.view.modules.ProcessChart;

import org.apache.wicket.model.Model;

public class StiManageProcessSubTab extends ManageProcessSubTab<StrategicImportance> {

    public StiManageProcessSubTab(boolean isExpanded) {
        super();
        setExpanded(isExpanded);
        // Only collapsed tabs switch to manual activation, so their controls are built when first
        // opened; expanded tabs keep the inherited initialization mode.
        if (!isExpanded) {
            setContentInitialization(AbstractDomainObjectSubTab.ContentInitialization.ON_MANUAL_SUB_TAB_ACTIVATION);
        }
    }

    @Override
    public IImage getProcessDiagram() {
        // A fixed chart that does not depend on the object being shown; a subclass may override
        // this, and the image model below will pick up the override.
        return ProcessChart.SI;
    }

    @Override
    protected CStatusField createStatusControl() {
        // A plain status field with no extra settings, in place of whatever the parent class would
        // create.
        CStatusField statusControl = new CStatusFieldImpl();
        return statusControl;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void initControlContainer() {
        final CMAutoControlsContainer<CMControl> controlsContainer = new CSingleColumnLayoutImpl();
        setControlContainer(controlsContainer);

        final CMAutoControlsContainer<CMControl> processContainer = new CTransparentLayoutImpl();
        processContainer.setLabel(new TranslatableLabel("wizard.sti.initiate.subtab.manageprocess.processDiagram"));
        controlsContainer.addControl(processContainer);

        final CImage processDiagram = new CImageImpl();
        // Because getObject is overridden instead of passing an image to the constructor, the
        // diagram is resolved on every read, not captured once at build time.
        processDiagram.setModel(new Model<IImage>() {

            public IImage getDiagramImage() {
                return getProcessDiagram();
            }

            @Override
            public IImage getObject() {
                return getDiagramImage();
            }
        });
        processContainer.addControl((CMControl) processDiagram);
    }
}
