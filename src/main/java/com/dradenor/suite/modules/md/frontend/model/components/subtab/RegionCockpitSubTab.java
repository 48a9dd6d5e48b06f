package com.dradenor.suite.modules.md.frontend.model.components.subtab;

import com.dradenor.suite.modules.md.domain.Region;
import com.dradenor.suite.modules.workflow.frontend.model.components.subtab.CockpitSubTab;
import com.dradenor.suite.view.controls.widget.container.CMWidgetsContainer;
import com.dradenor.suite.view.controls.widget.navi.CGoToWidgetImpl;
import com.dradenor.suite.view.model.components.widget.navi.GoToWidget;

/**
 * Cockpit sub-tab for a region whose only content is a GoTo navigation widget.
 */
public class RegionCockpitSubTab extends CockpitSubTab<Region> {

    @Override
    protected void initWidgetsContainer(
            final CMWidgetsContainer widgetsContainer) {

        //Create the GoTo widget. It will be displayed in the cockpit.
        CGoToWidgetImpl goToWidget = new CGoToWidgetImpl();
        //Set the widget's model (i.e. the widget's content).
        goToWidget.setObjectToModel(new GoToWidget());
        //Add the widget to the container.
        widgetsContainer.addControl(goToWidget);
    }
}
