/*
 * Fills a cockpit container with widgets for one measure and hides the cockpit from external
 * users. initWidgetsContainer first loads the measure's scopes through the injected loader when
 * the measure is saved. It then adds three controls in order: a measure summary thumbnail, a
 * thumbnail for the person of the measure manager that the measure service returns, and a go-to
 * navigation widget. Each widget is built the same way: create the model, create its control, bind
 * the model with setObjectToModel, then add the control to the container.
 */
package com.dradenor.suite.modules.meacontrolling.frontend.model.components.subtab;

import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.modules.meacontrolling.domain.MctMeasure;
import com.dradenor.suite.modules.meacontrolling.frontend.controls.widget.thumbnail.CMctMeasureSummaryThumbnailWidgetImpl;
import com.dradenor.suite.modules.meacontrolling.frontend.model.components.widget.thumbnail.MctMeasureSummaryThumbnailWidget;
import com.dradenor.suite.modules.meacontrolling.frontend.model.components.widget.thumbnail.MctMeasureSummaryWidgetData;
import com.dradenor.suite.modules.meacontrolling.services.impl.MctMeasureService;
import com.dradenor.suite.modules.meacontrolling.services.impl.daoservices.MctMeasureLoaderImpl;
import com.dradenor.suite.modules.persons.frontend.controls.widget.thumbnail.CInternalPersonThumbnailWidgetImpl;
import com.dradenor.suite.modules.persons.frontend.model.components.widget.thumbnail.InternalPersonThumbnailWidget;
import com.dradenor.suite.modules.persons.frontend.model.components.widget.thumbnail.InternalPersonWidgetData;
import com.dradenor.suite.modules.workflow.frontend.model.components.subtab.CockpitSubTab;
import com.dradenor.suite.view.controls.widget.container.CMWidgetsContainer;
import com.dradenor.suite.view.controls.widget.navi.CGoToWidgetImpl;
import com.dradenor.suite.view.model.components.widget.navi.GoToWidget;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Implements cockpit widgets container for MctMeasure
 */
public class MctMeasureCockPitSubTab extends CockpitSubTab<MctMeasure> {

    /**
     * Injected per MctMeasure type; initWidgetsContainer casts it to MctMeasureLoaderImpl, so any
     * other implementation here would throw a ClassCastException.
     */
    @Operator(MctMeasure.class)
    Loader measureLoader;

    /**
     * Supplies the measure manager whose person feeds the responsible-person widget.
     */
    @Autowired
    private MctMeasureService measureService;

    /**
     * Scopes are loaded only for a saved measure; a new or null measure skips loading.
     */
    protected void initWidgetsContainer(CMWidgetsContainer widgetsContainer) {
        // Loading runs before any widget data is created, so every widget is built after the
        // scopes are in place.
        if (getObject() != null && !getObject().isNew()) {
            ((MctMeasureLoaderImpl) measureLoader).loadMctMeasureScopes(getObject());
        }

        // Summary widget
        MctMeasureSummaryThumbnailWidget measureSummaryWidget = new MctMeasureSummaryThumbnailWidget(new MctMeasureSummaryWidgetData(getPermissionService(), getObject()));
        CMctMeasureSummaryThumbnailWidgetImpl measureSummaryThumbnailWidget = new CMctMeasureSummaryThumbnailWidgetImpl();
        measureSummaryThumbnailWidget.setObjectToModel(measureSummaryWidget);
        widgetsContainer.addControl(measureSummaryThumbnailWidget);

        // Responsible person widget
        InternalPersonThumbnailWidget internalPersonWidget = new InternalPersonThumbnailWidget("widget.thumbnail.responsible.caption", (new InternalPersonWidgetData(getPermissionService(), getPermissionsMetadataService(), measureService.getMeasureManager(getObject()).getPerson())));
        CInternalPersonThumbnailWidgetImpl internalPersonThumbnailWidget = new CInternalPersonThumbnailWidgetImpl();
        internalPersonThumbnailWidget.setObjectToModel(internalPersonWidget);
        widgetsContainer.addControl(internalPersonThumbnailWidget);

        // Go to tab widget
        CGoToWidgetImpl goToWidget = new CGoToWidgetImpl();
        // The go-to widget gets a default model that holds neither the measure nor the permission
        // services.
        goToWidget.setObjectToModel(new GoToWidget());
        widgetsContainer.addControl(goToWidget);
    }

    @Override
    public boolean isVisible() {
        // The cockpit is always hidden from external users, whatever the superclass decides.
        if (CurrentUser.get().isExternal()) {
            return false;
        } else {
            // Internal users get whatever visibility the cockpit superclass computes.
            return super.isVisible();
        }
    }
}
