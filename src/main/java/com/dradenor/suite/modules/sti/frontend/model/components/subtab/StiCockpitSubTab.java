/*
 * Fills the cockpit sub-tab of a strategic-importance object with three widgets: an STI summary, a
 * supplier thumbnail and a go-to navigation widget. Each widget follows the same steps. A model
 * object is built, then a control is created and bound to that model with setObjectToModel.
 * Finally the control is added to the container, and the controls go in the order listed above.
 * The summary and supplier models draw on the sub-tab's permission services and its current
 * object.
 */
package com.dradenor.suite.modules.sti.frontend.model.components.subtab;

import com.dradenor.suite.modules.md.frontend.controls.widget.thumbnail.CSupplierThumbnailWidgetImpl;
import com.dradenor.suite.modules.md.frontend.model.components.widget.thumbnail.SupplierThumbnailWidget;
import com.dradenor.suite.modules.md.frontend.model.components.widget.thumbnail.SupplierWidgetData;
import com.dradenor.suite.modules.md.services.newapproach.impl.SupplierScopeUtil;
import com.dradenor.suite.modules.sti.domain.process.sti.StrategicImportance;
import com.dradenor.suite.modules.sti.frontend.controls.widget.thumbnail.CSTISummaryThumbnailWidgetImpl;
import com.dradenor.suite.modules.sti.frontend.model.components.widget.thumbnail.STISummaryThumbnailWidget;
import com.dradenor.suite.modules.sti.frontend.model.components.widget.thumbnail.STISummaryWidgetData;
import com.dradenor.suite.modules.workflow.frontend.model.components.subtab.CockpitSubTab;
import com.dradenor.suite.view.controls.widget.container.CMWidgetsContainer;
import com.dradenor.suite.view.controls.widget.navi.CGoToWidgetImpl;
import com.dradenor.suite.view.model.components.widget.WidgetIcon;
import com.dradenor.suite.view.model.components.widget.navi.GoToWidget;

public class StiCockpitSubTab extends CockpitSubTab<StrategicImportance> {

    @Override
    protected void initWidgetsContainer(final CMWidgetsContainer widgetsContainer) {
        // The summary model gets the permission service, so what it shows can depend on the user's
        // rights.
        final STISummaryThumbnailWidget stiThumbnailWidget = new STISummaryThumbnailWidget(
                new STISummaryWidgetData(getPermissionService(), getObject()));
        final CSTISummaryThumbnailWidgetImpl stiSummaryWidget = new CSTISummaryThumbnailWidgetImpl();
        stiSummaryWidget.setObjectToModel(stiThumbnailWidget);
        widgetsContainer.addControl(stiSummaryWidget);

        // The supplier shown is the original supplier resolved from the object's supplier, not the
        // object's supplier reference itself.
        final SupplierThumbnailWidget supplierThumbWidget = new SupplierThumbnailWidget(
                "widget.thumbnail.sti.supplier.caption",
                new SupplierWidgetData(
                        getPermissionService(),
                        getPermissionsMetadataService(),
                        SupplierScopeUtil.findOriginalSupplier(getObject().getSupplier())));
        final CSupplierThumbnailWidgetImpl supplierThumbnailWidget = new CSupplierThumbnailWidgetImpl();
        supplierThumbnailWidget.setObjectToModel(supplierThumbWidget);
        widgetsContainer.addControl(supplierThumbnailWidget);

        // The go-to widget gets only an STI caption icon and no data object, unlike the other two.
        final GoToWidget gtWidget = new GoToWidget();
        gtWidget.setCaptionIcon(WidgetIcon.STI);
        final CGoToWidgetImpl goToWidget = new CGoToWidgetImpl();
        goToWidget.setObjectToModel(gtWidget);
        widgetsContainer.addControl(goToWidget);

    }

}
