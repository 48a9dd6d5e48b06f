/*
 * Builds the cockpit sub tab for a qualification inquiry by filling its widget container with
 * three thumbnail widgets: an inquiry summary, the inquiry's supplier, and a go-to navigation
 * widget. Each widget follows the same pattern, where a model object is created, wrapped in a
 * matching control through setObjectToModel, and added to the container. getQLFWidgetIcon picks a
 * caption icon from the runtime type of the inquiry, and initWidgetsContainer uses it for both the
 * summary and the go-to widget.
 */
package com.dradenor.suite.modules.qlf.frontend.model.components;

import com.dradenor.suite.modules.md.frontend.controls.widget.thumbnail.CSupplierThumbnailWidgetImpl;
import com.dradenor.suite.modules.md.frontend.model.components.widget.thumbnail.SupplierThumbnailWidget;
import com.dradenor.suite.modules.md.frontend.model.components.widget.thumbnail.SupplierWidgetData;
import com.dradenor.suite.modules.md.services.newapproach.impl.SupplierScopeUtil;
import com.dradenor.suite.modules.qlf.domain.process.AbstractInquiry;
import com.dradenor.suite.modules.qlf.domain.process.assessment.Assessment;
import com.dradenor.suite.modules.qlf.domain.process.registration.Registration;
import com.dradenor.suite.modules.qlf.frontend.controls.widget.thumbnail.CQLFSummaryThumbnailWidgetImpl;
import com.dradenor.suite.modules.qlf.frontend.model.components.widget.thumbnail.QLFSummaryThumbnailWidget;
import com.dradenor.suite.modules.qlf.frontend.model.components.widget.thumbnail.QLFSummaryWidgetData;
import com.dradenor.suite.modules.workflow.frontend.model.components.subtab.CockpitSubTab;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.widget.container.CMWidgetsContainer;
import com.dradenor.suite.view.controls.widget.navi.CGoToWidgetImpl;
import com.dradenor.suite.view.model.components.widget.WidgetIcon;
import com.dradenor.suite.view.model.components.widget.navi.GoToWidget;

public class QLFCockpitSubTab extends CockpitSubTab<AbstractInquiry> {

    @Override
    protected void initWidgetsContainer(CMWidgetsContainer widgetsContainer) {
        // The summary data is built from the permission service and the current inquiry, so it
        // reflects the object this tab was opened for.
        QLFSummaryThumbnailWidget summaryWidget = new QLFSummaryThumbnailWidget(new QLFSummaryWidgetData(getPermissionService(), getObject()));
        // No caption icon is set when the inquiry is neither a Registration nor an Assessment,
        // because getQLFWidgetIcon returns null in that case.
        if (getQLFWidgetIcon() != null) {
            summaryWidget.setCaptionIcon(getQLFWidgetIcon());
        }
        final CQLFSummaryThumbnailWidgetImpl summaryThumbnailWidget = new CQLFSummaryThumbnailWidgetImpl();
        summaryThumbnailWidget.setObjectToModel(summaryWidget);
        widgetsContainer.addControl(summaryThumbnailWidget);

        // The supplier shown is the one that SupplierScopeUtil.findOriginalSupplier returns for
        // the inquiry's supplier, and the caption is passed as a translation key.
        final SupplierThumbnailWidget supplierThumbWidget = new SupplierThumbnailWidget(
                "widget.thumbnail.qlf.supplier.caption",
                new SupplierWidgetData(getPermissionService(), getPermissionsMetadataService(),
                        SupplierScopeUtil.findOriginalSupplier(getObject().getSupplier()))
        );

        final CSupplierThumbnailWidgetImpl supplierThumbnailWidget = new CSupplierThumbnailWidgetImpl();
        supplierThumbnailWidget.setObjectToModel(supplierThumbWidget);
        widgetsContainer.addControl(supplierThumbnailWidget);

        // The go-to widget is built with no data object, only the optional caption icon.
        final GoToWidget gtWidget = new GoToWidget();
        if (getQLFWidgetIcon() != null) {
            gtWidget.setCaptionIcon(getQLFWidgetIcon());
        }
        final CGoToWidgetImpl goToWidget = new CGoToWidgetImpl();
        goToWidget.setObjectToModel(gtWidget);
        widgetsContainer.addControl(goToWidget);

    }

    /**
     * Registration is checked before Assessment, and any other AbstractInquiry subtype yields
     * null, which callers must test for before setting a caption icon.
     */
    private WidgetIcon getQLFWidgetIcon() {
        if (getObject() instanceof Registration) {
            return WidgetIcon.QLF_REGISTRATION;
        } else if (getObject() instanceof Assessment) {
            return WidgetIcon.QLF_ASSESSMENT;
        }
        return null;
    }
}
