/*
 * Fills an assessment cockpit's widget container with three widgets in a fixed order: an
 * assessment thumbnail, a thumbnail for the assessment's supplier, and a go-to widget with the RIS
 * caption icon. Each widget is added the same way: build a model object, create its control, set
 * the model on the control, then add the control to the container. The subtab's own state is a
 * single flag, which is passed into the assessment widget's data.
 */
package com.dradenor.suite.modules.ris.frontend.subtab;

import com.dradenor.suite.modules.md.frontend.controls.widget.thumbnail.CSupplierThumbnailWidgetImpl;
import com.dradenor.suite.modules.md.frontend.model.components.widget.thumbnail.SupplierThumbnailWidget;
import com.dradenor.suite.modules.md.frontend.model.components.widget.thumbnail.SupplierWidgetData;
import com.dradenor.suite.modules.md.services.newapproach.impl.SupplierScopeUtil;
import com.dradenor.suite.modules.ris.domain.process.assessment.Assessment;
import com.dradenor.suite.modules.ris.frontend.control.widget.AssessmentThumbnailWidget;
import com.dradenor.suite.modules.ris.frontend.control.widget.AssessmentWidgetData;
import com.dradenor.suite.modules.ris.frontend.control.widget.CAssessmentThumbnailWidgetImpl;
import com.dradenor.suite.modules.workflow.frontend.model.components.subtab.CockpitSubTab;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.widget.container.CMWidgetsContainer;
import com.dradenor.suite.view.controls.widget.navi.CGoToWidgetImpl;
import com.dradenor.suite.view.model.components.widget.WidgetIcon;
import com.dradenor.suite.view.model.components.widget.navi.GoToWidget;

public class AssessmentCockpitSubTab extends CockpitSubTab<Assessment> {

  /**
   * Defaults to true. It is read only when the assessment widget data is created in
   * initWidgetsContainer, so the setter below must run before the widgets are built for a new
   * value to take effect.
   */
  private boolean allowDisplayTempValues = true;

  @Override
  protected void initWidgetsContainer(CMWidgetsContainer widgetsContainer) {
    AssessmentThumbnailWidget assessmentWidget = new AssessmentThumbnailWidget(new AssessmentWidgetData(getPermissionService(), getObject(), allowDisplayTempValues));
    CAssessmentThumbnailWidgetImpl thumbnailWidget = new CAssessmentThumbnailWidgetImpl();
    thumbnailWidget.setObjectToModel(assessmentWidget);
    widgetsContainer.addControl(thumbnailWidget);

    // The supplier widget receives the result of SupplierScopeUtil.findOriginalSupplier for the
    // assessment's supplier, not the supplier object stored on the assessment.
    SupplierThumbnailWidget supplierThumbWidget = new SupplierThumbnailWidget("widget.thumbnail.ris.assessment.supplier.caption",
        new SupplierWidgetData(getPermissionService(), getPermissionsMetadataService(),
            SupplierScopeUtil.findOriginalSupplier(getObject().getSupplier())));
    CSupplierThumbnailWidgetImpl supplierThumbnailWidget = new CSupplierThumbnailWidgetImpl();
    supplierThumbnailWidget.setObjectToModel(supplierThumbWidget);
    widgetsContainer.addControl(supplierThumbnailWidget);

    // Only the caption icon is set on this model before it is wrapped in its control.
    GoToWidget gtWidget = new GoToWidget();
    gtWidget.setCaptionIcon(WidgetIcon.RIS);

    CGoToWidgetImpl goToWidget = new CGoToWidgetImpl();
    goToWidget.setObjectToModel(gtWidget);
    widgetsContainer.addControl(goToWidget);
}


public void setAllowDisplayTempValues(boolean allowDisplayTempValues) {
    this.allowDisplayTempValues = allowDisplayTempValues;
}
}
