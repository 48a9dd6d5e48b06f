/*
 * Fills a rating's cockpit with widgets. initWidgetsContainer pairs each widget model with its
 * control through setObjectToModel and then adds that control to the container, so the order of
 * the addControl calls sets the display order. The evaluation widget data is built from the
 * permission service, the rating, the injected evaluation service and the showReleasedOnly flag.
 * setShowReleasedOnly changes that flag, and the flag is read only while the widgets are built.
 */
package com.dradenor.suite.modules.rating.frontend.model.components.subtab;

import com.dradenor.suite.modules.md.frontend.controls.widget.thumbnail.CSupplierThumbnailWidgetImpl;
import com.dradenor.suite.modules.md.frontend.model.components.widget.thumbnail.SupplierThumbnailWidget;
import com.dradenor.suite.modules.md.frontend.model.components.widget.thumbnail.SupplierWidgetData;
import com.dradenor.suite.modules.md.services.newapproach.impl.SupplierScopeUtil;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;
import com.dradenor.suite.modules.rating.frontend.controls.widget.thumbnail.CPerformanceEvaluationThumbnailWidgetImpl;
import com.dradenor.suite.modules.rating.frontend.model.components.widget.thumbnail.PerformanceEvaluationThumbnailWidget;
import com.dradenor.suite.modules.rating.frontend.model.components.widget.thumbnail.PerformanceEvaluationWidgetData;
import com.dradenor.suite.modules.rating.services.EvaluationService;
import com.dradenor.suite.modules.workflow.frontend.model.components.subtab.CockpitSubTab;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.widget.container.CMWidgetsContainer;
import com.dradenor.suite.view.controls.widget.navi.CGoToWidgetImpl;
import com.dradenor.suite.view.model.components.widget.WidgetIcon;
import com.dradenor.suite.view.model.components.widget.navi.GoToWidget;

import javax.annotation.Resource;

/**
 * Cockpit for a rating: shows an evaluation thumbnail, a supplier thumbnail and a go-to widget, in
 * that order.
 */
public class EVACockpitSubTab extends CockpitSubTab<Rating> {

    /**
     * Injected by the resource name "ratingService"; it is used only to build the evaluation
     * widget data.
     */
    @Resource(name = "ratingService")
    private EvaluationService evaluationService;
    /**
     * Passed to the evaluation widget data when the widgets are built, so it only has an effect if
     * set before initWidgetsContainer runs.
     */
    private boolean showReleasedOnly = false;

    @Override
    protected void initWidgetsContainer(CMWidgetsContainer widgetsContainer) {
        // The widget data takes the current rating and the flag value at this moment, and nothing
        // in this class rebuilds it afterwards.
        PerformanceEvaluationThumbnailWidget evaluationThumbnailWidget = new PerformanceEvaluationThumbnailWidget(
                new PerformanceEvaluationWidgetData(getPermissionService(), getObject(), evaluationService, showReleasedOnly));
        CPerformanceEvaluationThumbnailWidgetImpl performanceEvaluationThumbnailWidget =
                new CPerformanceEvaluationThumbnailWidgetImpl();
        performanceEvaluationThumbnailWidget.setObjectToModel(evaluationThumbnailWidget);
        widgetsContainer.addControl(performanceEvaluationThumbnailWidget);

        // The supplier widget is built for the supplier returned by findOriginalSupplier for the
        // rating's supplier, not for the rating's supplier as is.
        SupplierThumbnailWidget supplierThumbWidget = new SupplierThumbnailWidget(
                "widget.thumbnail.performance.evaluation.supplier.caption",
                new SupplierWidgetData(getPermissionService(), getPermissionsMetadataService(),
                    SupplierScopeUtil.findOriginalSupplier(getObject().getSupplier())));
        CSupplierThumbnailWidgetImpl supplierThumbnailWidget = new CSupplierThumbnailWidgetImpl();
        supplierThumbnailWidget.setObjectToModel(supplierThumbWidget);
        widgetsContainer.addControl(supplierThumbnailWidget);

        // The go-to widget gets only its caption icon; no rating or supplier data is passed to it.
        GoToWidget gtWidget = new GoToWidget();
        gtWidget.setCaptionIcon(WidgetIcon.EVA);
        CGoToWidgetImpl goToWidget = new CGoToWidgetImpl();
        goToWidget.setObjectToModel(gtWidget);
        widgetsContainer.addControl(goToWidget);
    }

    public void setShowReleasedOnly(boolean showReleasedOnly) {
        this.showReleasedOnly = showReleasedOnly;
    }

}
