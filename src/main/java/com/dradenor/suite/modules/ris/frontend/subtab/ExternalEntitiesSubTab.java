/*
 * Shows entities referenced by an assessment in the inherited grid and adds a second grid of
 * alerts below it. The alert search engine is linked to the main search engine and initialized
 * when the grid is built. The init, open and copy hooks mark it out of date, and the search button
 * reruns both searches. The tab counts as holding data when either grid does.
 */
package com.dradenor.suite.modules.ris.frontend.subtab;

import com.google.common.base.Optional;
import com.dradenor.suite.frontend.model.components.subtab.BaseReferencedWithGridSubTab;
import com.dradenor.suite.kernel.domain.IBasicEntity;
import com.dradenor.suite.modules.ris.domain.alert.Alert;
import com.dradenor.suite.modules.ris.frontend.gridpanel.Alert360ViewSearchEngine;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.grid.CGrid;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.transparent.CTransparentLayoutImpl;

import org.springframework.beans.factory.annotation.Required;

public class ExternalEntitiesSubTab extends BaseReferencedWithGridSubTab<IBasicEntity> {


    private Alert360ViewSearchEngine alertSearchEngine;
    /**
     * The caption key and icon name are passed to the alert grid; they are not required, so they
     * may be null when the grid is created.
     */
    private String alertGridCaptionKey;
    private String alertGridIconName;

    public ExternalEntitiesSubTab(String propertyName) {
        super(propertyName);
    }

    @Override
    public boolean isContainData() {
        // Short-circuits, so the alert grid is checked only when the inherited content has no
        // data.
        return super.isContainData() || isGridContainData(alertSearchEngine);
    }


    protected Optional<CMControl> controlsAfterGrid() {
        CMControl container = new CTransparentLayoutImpl();
        // The cast relies on CTransparentLayoutImpl being an auto-controls container, and each
        // call configures the alert engine again.
        installAlertsGrid((CMAutoControlsContainer<CMControl>) container);
        return Optional.of(container);
    }

    @Override
    protected void onSearchButtonClick() {
        super.onSearchButtonClick();
        // The main search runs first, then the alert search and its refresh.
        alertSearchEngine.onSearchData();
        alertSearchEngine.refresh();
    }

    @Override
    public void onAfterInit() {
        super.onAfterInit();
        setOutOfDate(alertSearchEngine);
    }

    @Override
    public void onAfterOpen() {
        super.onAfterOpen();
        setOutOfDate(alertSearchEngine);
    }

    @Override
    public void onAfterCopy() {
        super.onAfterCopy();
        setOutOfDate(alertSearchEngine);
    }

    private void installAlertsGrid(CMAutoControlsContainer<CMControl> dataBindControlContainer) {
        configureAlertSearchEngine();
        CGrid grid = createGridControl(alertSearchEngine, alertGridCaptionKey, alertGridIconName);
        processGridVisibilityAccordingToPermissions(grid);
        dataBindControlContainer.addControl(grid);
    }

    private void processGridVisibilityAccordingToPermissions(CGrid grid) {
        // Without permission to view any alert, the grid is fixed as inactive rather than removed;
        // otherwise its state is left untouched.
        boolean visible = getRoundViewPermissionService().canCurrentUserViewAnyOf(Alert.class);
        if (!visible) {
            grid.setStateFixed(CControl.ControlState.INACTIVE);
        }
    }

    private void configureAlertSearchEngine() {
        removeColumnFilterFromSearchEngine(alertSearchEngine);
        alertSearchEngine.setAssessment360ViewSearchEngine(getSearchEngine());
        alertSearchEngine.init();
    }

    @Required
    public void setAlertSearchEngine(Alert360ViewSearchEngine alertSearchEngine) {
        this.alertSearchEngine = alertSearchEngine;
    }

    public void setAlertGridCaptionKey(String alertGridCaptionKey) {
        this.alertGridCaptionKey = alertGridCaptionKey;
    }

    public void setAlertGridIconName(String alertGridIconName) {
        this.alertGridIconName = alertGridIconName;
    }
}
