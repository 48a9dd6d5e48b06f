/*
 * Fills an activity's cockpit with a single go-to widget, added as a control to the widgets
 * container.
 */
package com.dradenor.suite.modules.meacontrolling.frontend.model.components.subtab;

import com.dradenor.suite.modules.meacontrolling.domain.MctActivity;
import com.dradenor.suite.modules.workflow.frontend.model.components.subtab.CockpitSubTab;
import com.dradenor.suite.view.controls.widget.container.CMWidgetsContainer;
import com.dradenor.suite.view.controls.widget.navi.CGoToWidgetImpl;
import com.dradenor.suite.view.model.components.widget.navi.GoToWidget;

/**
 * Cockpit of an activity with a go-to widget.
 */
public class MctActivityCockPitSubTab extends CockpitSubTab<MctActivity>
{
    /** {@inheritDoc} */
    @Override
    protected void initWidgetsContainer(CMWidgetsContainer widgetsContainer)
    {
        // The control gets a fresh GoToWidget model through setObjectToModel before it is added to
        // the container.
        CGoToWidgetImpl goToWidget = new CGoToWidgetImpl();
        goToWidget.setObjectToModel(new GoToWidget());
        widgetsContainer.addControl(goToWidget);
    }
}
