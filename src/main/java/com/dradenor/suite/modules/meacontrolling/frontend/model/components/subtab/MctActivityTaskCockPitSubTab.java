/*
 * Fills the task cockpit of an activity with one image widget that shows the measure process
 * chart. The widget carries a translated caption and takes two thirds of the width.
 */
package com.dradenor.suite.modules.meacontrolling.frontend.model.components.subtab;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.modules.meacontrolling.domain.MctActivity;
import com.dradenor.suite.modules.workflow.frontend.model.components.subtab.CockpitSubTab;
import com.dradenor.suite.view.controls.widget.container.CMWidgetsContainer;
import com.dradenor.suite.view.controls.widget.image.CImageWidgetImpl;
import com.dradenor.suite.view.model.components.widget.IWidget;
import com.dradenor.suite.view.model.components.widget.image.ImageWidget;
import com.dradenor.suite.view.modules.ProcessChart;

/**
 * Task cockpit sub tab.
 */
public class MctActivityTaskCockPitSubTab extends CockpitSubTab<MctActivity>
{
    /** {@inheritDoc} */
    @Override
    protected void initWidgetsContainer(CMWidgetsContainer widgetsContainer)
    {
        // process chart of the measure
        ImageWidget imageWidget = new ImageWidget(ProcessChart.OPT_MEASURE);
        // The caption is a translation key resolved when the label is rendered, not fixed text.
        imageWidget.setCaption(new TranslatableLabel("widget.ProcessChart.mctMeasure"));
        // TWO_THIRDS sets how much of the container's width the chart takes.
        imageWidget.setWidth(IWidget.WidgetWidth.TWO_THIRDS);
        
        // The model widget is bound to its control through setObjectToModel, and only that control
        // is added to the container.
        final CImageWidgetImpl imageWidgetControl = new CImageWidgetImpl();
        imageWidgetControl.setObjectToModel(imageWidget);
        widgetsContainer.addControl(imageWidgetControl);
    }
}
