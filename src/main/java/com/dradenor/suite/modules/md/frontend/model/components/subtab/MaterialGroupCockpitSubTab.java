/*
 * Fills the material group cockpit's widgets container with two controls in a fixed order. The
 * first is a thumbnail widget whose data is built from the permission service and the currently
 * opened material group. The second is a go-to widget captioned with the material group icon.
 */
package com.dradenor.suite.modules.md.frontend.model.components.subtab;

import com.dradenor.suite.modules.md.domain.MaterialGroup;
import com.dradenor.suite.modules.md.frontend.controls.widget.thumbnail.CMaterialGroupThumbnailWidgetImpl;
import com.dradenor.suite.modules.md.frontend.model.components.widget.thumbnail.MaterialGroupThumbnailWidget;
import com.dradenor.suite.modules.md.frontend.model.components.widget.thumbnail.MaterialGroupWidgetData;
import com.dradenor.suite.modules.workflow.frontend.model.components.subtab.CockpitSubTab;
import com.dradenor.suite.view.controls.widget.container.CMWidgetsContainer;
import com.dradenor.suite.view.controls.widget.navi.CGoToWidgetImpl;
import com.dradenor.suite.view.model.components.widget.WidgetIcon;
import com.dradenor.suite.view.model.components.widget.navi.GoToWidget;

public class MaterialGroupCockpitSubTab extends CockpitSubTab<MaterialGroup> {

    @Override
    protected void initWidgetsContainer(CMWidgetsContainer widgetsContainer) {

        // The widget data is built once, from the object that is open while the container is being
        // set up.
        MaterialGroupThumbnailWidget mgThumbWidget = new MaterialGroupThumbnailWidget(new MaterialGroupWidgetData(getPermissionService(), getObject()));
        CMaterialGroupThumbnailWidgetImpl materialGroupThumbnailWidget = new CMaterialGroupThumbnailWidgetImpl();
        materialGroupThumbnailWidget.setObjectToModel(mgThumbWidget);
        widgetsContainer.addControl(materialGroupThumbnailWidget);

        GoToWidget gtWidget = new GoToWidget();
        // Only the caption icon is set here, so the go-to widget keeps its other defaults.
        gtWidget.setCaptionIcon(WidgetIcon.MATERIAL_GROUP);
        CGoToWidgetImpl goToWidget = new CGoToWidgetImpl();
        goToWidget.setObjectToModel(gtWidget);
        widgetsContainer.addControl(goToWidget);
    }
}
