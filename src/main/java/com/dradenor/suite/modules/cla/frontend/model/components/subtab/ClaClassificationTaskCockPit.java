/*
 * Cockpit sub-tab that shows the classification process chart as one captioned image widget, and
 * that only internal users can see.
 */
package com.dradenor.suite.modules.cla.frontend.model.components.subtab;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.modules.cla.domain.ClaClassification;
import com.dradenor.suite.modules.workflow.frontend.model.components.subtab.CockpitSubTab;
import com.dradenor.suite.view.controls.widget.container.CMWidgetsContainer;
import com.dradenor.suite.view.controls.widget.image.CImageWidgetImpl;
import com.dradenor.suite.view.model.components.widget.IWidget;
import com.dradenor.suite.view.model.components.widget.image.ImageWidget;
import com.dradenor.suite.view.modules.ProcessChart;

public class ClaClassificationTaskCockPit extends CockpitSubTab<ClaClassification> {

    @Override
    protected void initWidgetsContainer(CMWidgetsContainer widgetsContainer) {
        ImageWidget imageWidget = new ImageWidget(ProcessChart.CLA);
        imageWidget.setCaption(new TranslatableLabel("widget.ProcessChart.claClassification"));
        // THREE_THIRDS gives the image the full widget width instead of a fraction of it.
        imageWidget.setWidth(IWidget.WidgetWidth.THREE_THIRDS);
        CImageWidgetImpl imageWidgetControl = new CImageWidgetImpl();
        imageWidgetControl.setObjectToModel(imageWidget);
        widgetsContainer.addControl(imageWidgetControl);
    }

    @Override
    public boolean isVisible() {
        // External users never see this sub-tab; for internal users the decision falls through to
        // the superclass's own visibility rule.
        if ( CurrentUser.get().isInternal() ) {
            return super.isVisible();
        }
        return false;
    }

}
