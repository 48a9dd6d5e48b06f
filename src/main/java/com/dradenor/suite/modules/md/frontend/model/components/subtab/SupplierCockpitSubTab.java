/*
 * Fills the supplier cockpit's widget container with three widgets: a thumbnail, a
 * SupplierGoogleWidget and a go-to widget. Each follows the same steps. A widget model is built,
 * the first two from data objects carrying the permission service and the current supplier. A
 * control is created, the model is handed to it with setObjectToModel, and then the control is
 * added to the container.
 */
package com.dradenor.suite.modules.md.frontend.model.components.subtab;

import com.dradenor.suite.modules.md.domain.Supplier;
import com.dradenor.suite.modules.md.frontend.controls.widget.thumbnail.CSupplierGoogleWidgetImpl;
import com.dradenor.suite.modules.md.frontend.controls.widget.thumbnail.CSupplierThumbnailWidgetImpl;
import com.dradenor.suite.modules.md.frontend.model.components.widget.thumbnail.SupplierGoogleWidget;
import com.dradenor.suite.modules.md.frontend.model.components.widget.thumbnail.SupplierGoogleWidgetData;
import com.dradenor.suite.modules.md.frontend.model.components.widget.thumbnail.SupplierThumbnailWidget;
import com.dradenor.suite.modules.md.frontend.model.components.widget.thumbnail.SupplierWidgetData;
import com.dradenor.suite.modules.workflow.frontend.model.components.subtab.CockpitSubTab;
import com.dradenor.suite.view.controls.widget.container.CMWidgetsContainer;
import com.dradenor.suite.view.controls.widget.navi.CGoToWidgetImpl;
import com.dradenor.suite.view.model.components.widget.WidgetIcon;
import com.dradenor.suite.view.model.components.widget.navi.GoToWidget;

public class SupplierCockpitSubTab extends CockpitSubTab<Supplier> {

    @Override
    protected void initWidgetsContainer(CMWidgetsContainer widgetsContainer) {

        /* Thumbnail widget with its supplier-specific data object */
        SupplierThumbnailWidget supplierThumbWidget = new SupplierThumbnailWidget(new SupplierWidgetData(getPermissionService(), this.getObject()));

        /* Create the CM control and give it the thumbnail-specific, WIDGET MODEL */
        CSupplierThumbnailWidgetImpl supplierThumbnailWidget = new CSupplierThumbnailWidgetImpl();
        /* The associated WIDGET MODEL is set from the content type widget class. */
        supplierThumbnailWidget.setObjectToModel(supplierThumbWidget);
        // The model is set before the control goes into the container, so the control is complete
        // when added.
        widgetsContainer.addControl(supplierThumbnailWidget);

        // Google Widget
        SupplierGoogleWidget supplierGglWidget = new SupplierGoogleWidget(new SupplierGoogleWidgetData(getPermissionService(), this.getObject()));
        // Same steps as the thumbnail: model from a data object with the permission service and
        // supplier, then the control, then the container.
        CSupplierGoogleWidgetImpl supplierGoogleWidget = new CSupplierGoogleWidgetImpl();
        /* The associated WIDGET MODEL is set from the content type widget class. */
        supplierGoogleWidget.setObjectToModel(supplierGglWidget);
        widgetsContainer.addControl(supplierGoogleWidget);

        // Go To Widget
        GoToWidget gtWidget = new GoToWidget();
        // The go-to widget gets no supplier data; its only setting is the SUPPLIER caption icon.
        gtWidget.setCaptionIcon(WidgetIcon.SUPPLIER);
        CGoToWidgetImpl goToWidget = new CGoToWidgetImpl();
        goToWidget.setObjectToModel(gtWidget);
        widgetsContainer.addControl(goToWidget);

    }
}
