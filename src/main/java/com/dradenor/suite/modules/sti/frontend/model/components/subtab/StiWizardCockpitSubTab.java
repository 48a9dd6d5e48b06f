/*
 * Fills the workflow cockpit with content for StrategicImportance records. The superclass hands
 * over its widgets container, and this subtab adds one control to it that wraps an image widget
 * model for the ProcessChart.SI chart; no other widgets are added here.
 */
package com.dradenor.suite.modules.sti.frontend.model.components.subtab;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.modules.sti.domain.process.sti.StrategicImportance;
import com.dradenor.suite.modules.workflow.frontend.model.components.subtab.CockpitSubTab;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.widget.container.CMWidgetsContainer;
import com.dradenor.suite.view.controls.widget.image.CImageWidgetImpl;
import com.dradenor.suite.view.model.components.widget.IWidget;
import com.dradenor.suite.view.model.components.widget.image.ImageWidget;
import com.dradenor.suite.view.modules.ProcessChart;

/**
 * STI Wizard cockpit subtab.
 * 
 */
public class StiWizardCockpitSubTab extends CockpitSubTab<StrategicImportance> {

    /**
     * @see com.dradenor.suite.modules.workflow.frontend.model.components.subtab.CockpitSubTab#initWidgetsContainer(com.dradenor.suite.view.controls.widget.container.CMWidgetsContainer)
     */
    @Override
    protected void initWidgetsContainer(final CMWidgetsContainer widgetsContainer) {
        // A single image widget showing the strategic importance process chart, two thirds of the
        // widget row wide.
        final ImageWidget imageWidget = new ImageWidget(ProcessChart.SI);
        // The caption is passed as a translation key, so the shown text follows the user's
        // language.
        imageWidget.setCaption(new TranslatableLabel("widget.ProcessChart.strategicImportance"));
        imageWidget.setWidth(IWidget.WidgetWidth.TWO_THIRDS);

        // The ImageWidget is only the model; this control wraps it so it can be placed in the
        // container, whose addControl takes controls rather than widget models.
        final CImageWidgetImpl imageWidgetControl = new CImageWidgetImpl();
        imageWidgetControl.setObjectToModel(imageWidget);
        widgetsContainer.addControl(imageWidgetControl);
    }

}
