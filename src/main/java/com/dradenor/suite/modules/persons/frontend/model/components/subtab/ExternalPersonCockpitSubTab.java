/*
 * Cockpit sub-tab for an external person that adds two controls to its widget container. It first
 * adds a thumbnail control, whose widget is built from the permission service and the sub-tab's
 * external person. It then adds a go-to navigation control captioned with the external-person
 * icon. Each widget is set as the model object of a fresh control before that control is added.
 */
package com.dradenor.suite.modules.persons.frontend.model.components.subtab;

import com.dradenor.suite.modules.persons.domain.ExternalPerson;
import com.dradenor.suite.modules.persons.frontend.controls.widget.thumbnail.CExternalPersonThumbnailWidgetImpl;
import com.dradenor.suite.modules.persons.frontend.model.components.widget.thumbnail.ExternalPersonThumbnailWidget;
import com.dradenor.suite.modules.persons.frontend.model.components.widget.thumbnail.ExternalPersonWidgetData;
import com.dradenor.suite.modules.workflow.frontend.model.components.subtab.CockpitSubTab;
import com.dradenor.suite.view.controls.widget.container.CMWidgetsContainer;
import com.dradenor.suite.view.controls.widget.navi.CGoToWidgetImpl;
import com.dradenor.suite.view.model.components.widget.WidgetIcon;
import com.dradenor.suite.view.model.components.widget.navi.GoToWidget;

public class ExternalPersonCockpitSubTab extends CockpitSubTab<ExternalPerson> {

    @Override
    protected void initWidgetsContainer(CMWidgetsContainer widgetsContainer) {
        final ExternalPersonThumbnailWidget externalPersonWidget = new ExternalPersonThumbnailWidget(
                new ExternalPersonWidgetData(getPermissionService(), getObject()));
        CExternalPersonThumbnailWidgetImpl externalPersonThumbnailWidget = new CExternalPersonThumbnailWidgetImpl();
        // The thumbnail widget becomes the control's model object before the control is placed in
        // the container.
        externalPersonThumbnailWidget.setObjectToModel(externalPersonWidget);
        widgetsContainer.addControl(externalPersonThumbnailWidget);

        // GO TO WIDGET
        final GoToWidget gtWidget = new GoToWidget();
        // Only the caption icon is set on the go-to widget; every other property keeps its
        // default.
        gtWidget.setCaptionIcon(WidgetIcon.EXTERNAL_PERSON);
        CGoToWidgetImpl goToWidget = new CGoToWidgetImpl();
        goToWidget.setObjectToModel(gtWidget);
        widgetsContainer.addControl(goToWidget);
    }
}
