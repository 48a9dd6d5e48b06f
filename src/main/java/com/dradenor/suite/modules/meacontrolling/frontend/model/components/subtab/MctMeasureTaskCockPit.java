/*
 * Adds a process-chart image widget to the measure cockpit and hides the whole cockpit sub-tab
 * from users who are not internal. The widget is first built as a model holding the image option,
 * a translated caption and a width. That model is then wrapped in its control, and the control is
 * added to the container that CockpitSubTab passes to initWidgetsContainer.
 */
package com.dradenor.suite.modules.meacontrolling.frontend.model.components.subtab;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.modules.meacontrolling.domain.MctMeasure;
import com.dradenor.suite.modules.workflow.frontend.model.components.subtab.CockpitSubTab;
import com.dradenor.suite.view.controls.widget.container.CMWidgetsContainer;
import com.dradenor.suite.view.controls.widget.image.CImageWidgetImpl;
import com.dradenor.suite.view.model.components.widget.IWidget;
import com.dradenor.suite.view.model.components.widget.image.ImageWidget;
import com.dradenor.suite.view.modules.ProcessChart;

/**
 * The subTab content for {@link MctMeasureTaskCockPit}.
 */
public class MctMeasureTaskCockPit extends CockpitSubTab<MctMeasure> {

	// ----------------------------------------------------------------------------------
	// OVERRIDEN METHODS
	// ----------------------------------------------------------------------------------
	

	@Override
	protected void initWidgetsContainer(
			CMWidgetsContainer widgetsContainer) {
		// Cockpit Process Chart
    	ImageWidget imageWidget = new ImageWidget(ProcessChart.OPT_MEASURE);
        // The caption is given as a translation key wrapped in a TranslatableLabel rather than as
        // display text.
        imageWidget.setCaption(new TranslatableLabel("widget.ProcessChart.mctMeasure"));
        // The chart takes two thirds of the container width.
        imageWidget.setWidth(IWidget.WidgetWidth.TWO_THIRDS);

        // The model alone is not displayed: it has to be set on a CImageWidgetImpl control, and
        // only that control is added to the container.
        CImageWidgetImpl imageWidgetControl = new CImageWidgetImpl();
        imageWidgetControl.setObjectToModel(imageWidget);
        widgetsContainer.addControl(imageWidgetControl);
	}

	@Override
	public boolean isVisible() {
		// Internal users get the inherited visibility rule; everyone else never sees this sub-tab,
		// whatever the parent would decide.
		if (CurrentUser.get().isInternal()) {
			return super.isVisible();
		} else {
			return false;
		}
	}

}
