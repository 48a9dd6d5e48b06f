/*
 * Builds the cockpit view of an organization from two widgets. The first is a thumbnail whose data
 * comes from the permission service and the displayed organization; the second is a go-to widget
 * captioned with the organization icon. Each widget model is wrapped in its control through
 * setObjectToModel before the control is added, so the container holds them in the order they are
 * added here.
 */
package com.dradenor.suite.modules.md.frontend.model.components.subtab;

import com.dradenor.suite.modules.md.domain.Organization;
import com.dradenor.suite.modules.md.frontend.controls.widget.thumbnail.COrganizationThumbnailWidgetImpl;
import com.dradenor.suite.modules.md.frontend.model.components.widget.thumbnail.OrganizationThumbnailWidget;
import com.dradenor.suite.modules.md.frontend.model.components.widget.thumbnail.OrganizationWidgetData;
import com.dradenor.suite.modules.workflow.frontend.model.components.subtab.CockpitSubTab;
import com.dradenor.suite.view.controls.widget.container.CMWidgetsContainer;
import com.dradenor.suite.view.controls.widget.navi.CGoToWidgetImpl;
import com.dradenor.suite.view.model.components.widget.WidgetIcon;
import com.dradenor.suite.view.model.components.widget.navi.GoToWidget;

public class OrganizationCockpitSubTab extends CockpitSubTab<Organization> {

    @Override
    protected void initWidgetsContainer(CMWidgetsContainer widgetsContainer) {
        // The widget data is built from the object this sub tab currently holds, so the sub tab's
        // object must be set before the container is initialised.
        OrganizationThumbnailWidget orgThumbnailWidget = new OrganizationThumbnailWidget(new OrganizationWidgetData(getPermissionService(), getObject()));
        COrganizationThumbnailWidgetImpl organizationThumbnailWidget = new COrganizationThumbnailWidgetImpl();
        organizationThumbnailWidget.setObjectToModel(orgThumbnailWidget);
        widgetsContainer.addControl(organizationThumbnailWidget);

        // The go-to widget gets only a caption icon here; no target or data object is set on it in
        // this method.
        GoToWidget gtWidget = new GoToWidget();
        gtWidget.setCaptionIcon(WidgetIcon.ORGANIZATION);
        CGoToWidgetImpl goToWidget = new CGoToWidgetImpl();
        goToWidget.setObjectToModel(gtWidget);
        widgetsContainer.addControl(goToWidget);

    }

}
