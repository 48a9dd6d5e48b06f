/*
 * Fills a classification cockpit with three widgets, added in this order: a thumbnail for the
 * classification itself, a thumbnail for its supplier, and a go-to navigation widget. Each widget
 * follows the same two-step pattern: a model object is built first, then a control is created,
 * bound to that model with setObjectToModel and added to the container. The classification shown
 * is the one returned by getObject(), so the sub-tab needs its object set before
 * initWidgetsContainer runs.
 */
package com.dradenor.suite.modules.cla.frontend.model.components.subtab;

import com.dradenor.suite.modules.cla.domain.ClaClassification;
import com.dradenor.suite.modules.cla.frontend.controls.widget.thumbnail.CSupplierClassificationThumbnailWidgetImpl;
import com.dradenor.suite.modules.cla.frontend.model.components.widget.thumbnail.SupplierClassificationThumbnailWidget;
import com.dradenor.suite.modules.cla.frontend.model.components.widget.thumbnail.SupplierClassificationWidgetData;
import com.dradenor.suite.modules.md.frontend.controls.widget.thumbnail.CSupplierThumbnailWidgetImpl;
import com.dradenor.suite.modules.md.frontend.model.components.widget.thumbnail.SupplierThumbnailWidget;
import com.dradenor.suite.modules.md.frontend.model.components.widget.thumbnail.SupplierWidgetData;
import com.dradenor.suite.modules.md.services.newapproach.impl.SupplierScopeUtil;
import com.dradenor.suite.modules.workflow.frontend.model.components.subtab.CockpitSubTab;
import com.dradenor.suite.view.controls.widget.container.CMWidgetsContainer;
import com.dradenor.suite.view.controls.widget.navi.CGoToWidgetImpl;
import com.dradenor.suite.view.model.components.widget.WidgetIcon;
import com.dradenor.suite.view.model.components.widget.navi.GoToWidget;

public class ClaClassificationCockPitSubTab extends CockpitSubTab<ClaClassification> {

    @Override
    protected void initWidgetsContainer(CMWidgetsContainer widgetsContainer) {
        // The classification widget data receives the permission service together with the current
        // classification.
        SupplierClassificationThumbnailWidget claWidget = new SupplierClassificationThumbnailWidget(
                new SupplierClassificationWidgetData(getPermissionService(), getObject()));
        CSupplierClassificationThumbnailWidgetImpl classificationThumbnailWidget = new CSupplierClassificationThumbnailWidgetImpl();
        classificationThumbnailWidget.setObjectToModel(claWidget);
        widgetsContainer.addControl(classificationThumbnailWidget);

        // The supplier thumbnail shows the supplier returned by
        // SupplierScopeUtil.findOriginalSupplier for the classification's supplier, not that
        // supplier object directly, and its data also gets the permissions metadata service.
        SupplierThumbnailWidget supplierThumbWidget = new SupplierThumbnailWidget("widget.thumbnail.classification.supplier.caption",
                new SupplierWidgetData(getPermissionService(),getPermissionsMetadataService(), SupplierScopeUtil.findOriginalSupplier(getObject().getSupplier())));
        CSupplierThumbnailWidgetImpl supplierThumbnailWidget = new CSupplierThumbnailWidgetImpl();
        supplierThumbnailWidget.setObjectToModel(supplierThumbWidget);
        widgetsContainer.addControl(supplierThumbnailWidget);

        GoToWidget gtWidget = new GoToWidget();
        // Only the caption icon is set on the navigation widget model before it is bound to its
        // control.
        gtWidget.setCaptionIcon(WidgetIcon.CLA);
        CGoToWidgetImpl goToWidget = new CGoToWidgetImpl();
        goToWidget.setObjectToModel(gtWidget);
        widgetsContainer.addControl(goToWidget);
    }
}
