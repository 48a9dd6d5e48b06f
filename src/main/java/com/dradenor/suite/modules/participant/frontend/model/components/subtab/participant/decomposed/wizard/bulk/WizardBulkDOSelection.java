/*
 * Provides the selection step of the bulk participants wizard: a single-column layout holding a
 * multi-select whose model wraps the bulk objects set of the processor's DTO. The owning
 * WizardBulkAssignParticipants fills every field through the setters. initControlContainer later
 * reads those fields, together with the processor and entity class, to build the controls. The
 * form panel must be a WizardBulkAssignParticipants for the casts in initControlContainer to
 * succeed.
 */
package com.dradenor.suite.modules.participant.frontend.model.components.subtab.participant.decomposed.wizard.bulk;

import com.dradenor.suite.frontend.controls.select.multi.BulkMultiSelect;
import com.dradenor.suite.frontend.model.components.subtab.AbstractDomainObjectSubTab;
import com.dradenor.suite.frontend.model.search.impl.SearchEngineImpl;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.hibernate.datasource.IMetaDataSource;
import com.dradenor.suite.kernel.hibernate.interceptor.permission.PermissionInterceptor;
import com.dradenor.suite.kernel.services.SynchronizationHelper;
import com.dradenor.suite.kernel.services.newapproach.NServiceRegister;
import com.dradenor.suite.modules.participant.decomposed.domain.IParticipantsSupport;
import com.dradenor.suite.modules.participant.decomposed.dto.BulkParticipantsDto;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.singlecolumn.CSingleColumnLayoutImpl;
import com.dradenor.suite.view.controls.layout.transparent.CTransparentLayoutImpl;
import com.dradenor.suite.view.model.components.grid.representation.representer.CellRepresenter;
import com.dradenor.suite.view.model.components.grid.simple.PermittableDomainObjectCollectionGrid;
import com.dradenor.suite.view.utils.captionmapper.PrefixCaptionMapper;
import com.dradenor.suite.view.wicket.models.CollectionModel;

import java.util.List;
import java.util.Set;

import org.apache.wicket.model.IModel;
import org.springframework.context.ApplicationContext;

public class WizardBulkDOSelection extends AbstractDomainObjectSubTab<BulkParticipantsDto> {
    /**
     * Converted to the grid's column array, so it must be set before initControlContainer runs.
     */
    private List<String> visibleColumns;
    private SearchEngineImpl searchEngine;
    /**
     * Passed unchanged as the first argument of the BulkMultiSelect constructor.
     */
    private String selectionFormPanel;
    private IMetaDataSource.RestrictionsCriteriaCallback restrictionsCriteriaCallback;
    private List<CellRepresenter> cellRepresentersForGrid;
    private List<CellRepresenter> cellRepresentersForSingleSelect;
    private NServiceRegister nServiceRegister;
    private ApplicationContext applicationContext;
    private SynchronizationHelper synchronizationHelper;
    private String iconName;
    private PermissionInterceptor notProcessDeleteFlagPermissionInterceptor;
    /**
     * Prefix for the PrefixCaptionMapper that supplies the grid's column captions.
     */
    private String gridColumnsPrefix;

    /**
     * The DTO is set as this step's object first because createAndConfigureMultiSelect reads its
     * bulk objects. Reversing the order would bind the multi-select to whatever object was set
     * earlier.
     */
    @Override
    protected void initControlContainer() {
        setObject((BulkParticipantsDto) ((WizardBulkAssignParticipants) getFormPanel()).getBulkActionProcessor().getBulkDTO());
        Class<IDomainObject> domainObjectClazz = ((WizardBulkAssignParticipants) getFormPanel()).getEntityDomainObjectClass();
        // The transparent outer container holds only the single-column main layout, which in turn
        // holds the multi-select.
        CMAutoControlsContainer<CMControl> controlsContainer = new CTransparentLayoutImpl();
        setControlContainer(controlsContainer);
        CMAutoControlsContainer<CMControl> mainLayout = (CMAutoControlsContainer) new CSingleColumnLayoutImpl();
        controlsContainer.addControl(mainLayout);

        PermittableDomainObjectCollectionGrid<IParticipantsSupport> permittableGrid = new PermittableDomainObjectCollectionGrid(
                visibleColumns.toArray(new String[0]), new PrefixCaptionMapper(gridColumnsPrefix), domainObjectClazz);
        // Uses the ALL permission check strategy for the grid rows.
        permittableGrid.setCheckStrategy(PermittableDomainObjectCollectionGrid.PERMISSION_CHECK_STRATEGY.ALL);

        mainLayout.addControl(createAndConfigureMultiSelect(domainObjectClazz, permittableGrid));
    }

    /**
     * Creation goes through the overridable factory, then configuration is applied, so subclass
     * instances receive the same label, required flag and model.
     */
    private BulkMultiSelect createAndConfigureMultiSelect(Class<IDomainObject> domainObjectClazz, PermittableDomainObjectCollectionGrid<IParticipantsSupport> permittableGrid) {
        BulkMultiSelect multiSelect = createMultiSelectInstance(domainObjectClazz, permittableGrid);
        configureMultiSelect(getObject().getBulkObjects(), multiSelect);

        return multiSelect;
    }

    /**
     * The model wraps the same Set instance held by the DTO, which the Next validation in the form
     * panel checks for emptiness.
     */
    private void configureMultiSelect(Set bulkObjects, BulkMultiSelect multiSelect) {
        multiSelect.setLabelPlacement(CControl.LabelPlacement.TOP);
        multiSelect.setLabelKey("subtab.bulk.update.participants.step1.label");
        multiSelect.setRequired(true);
        multiSelect.setModel((IModel) new CollectionModel(bulkObjects));
    }

    /**
     * Hook for subclasses. The default passes the injected fields, the grid and this step's title
     * to the BulkMultiSelect constructor in its fixed parameter order.
     */
    protected BulkMultiSelect createMultiSelectInstance(Class<IDomainObject> domainObjectClazz, PermittableDomainObjectCollectionGrid<IParticipantsSupport> permittableGrid) {
        return new BulkMultiSelect(selectionFormPanel, permittableGrid, iconName, restrictionsCriteriaCallback, cellRepresentersForSingleSelect, cellRepresentersForGrid, searchEngine, getTitle(),
                nServiceRegister, domainObjectClazz, applicationContext, synchronizationHelper, notProcessDeleteFlagPermissionInterceptor);
    }

    public void setSelectionFormPanel(String selectionFormPanel) {
        this.selectionFormPanel = selectionFormPanel;
    }

    public void setVisibleColumns(List<String> visibleColumns) {
        this.visibleColumns = visibleColumns;
    }

    public void setSearchEngine(SearchEngineImpl searchEngine) {
        this.searchEngine = searchEngine;
    }

    public void setRestrictionsCriteriaCallback(IMetaDataSource.RestrictionsCriteriaCallback restrictionsCriteriaCallback) {
        this.restrictionsCriteriaCallback = restrictionsCriteriaCallback;
    }

    public void setCellRepresentersForSingleSelect(List<CellRepresenter> cellRepresentersForSingleSelect) {
        this.cellRepresentersForSingleSelect = cellRepresentersForSingleSelect;
    }

    public void setCellRepresentersForGrid(List<CellRepresenter> cellRepresentersForGrid) {
        this.cellRepresentersForGrid = cellRepresentersForGrid;
    }

    public String getGridColumnsPrefix() {
        return gridColumnsPrefix;
    }

    public void setGridColumnsPrefix(String gridColumnsPrefix) {
        this.gridColumnsPrefix = gridColumnsPrefix;
    }

    /**
     * The setter name matches the field as written; the owning wizard calls it with the
     * configurator's value.
     */
    public void setnServiceRegister(NServiceRegister nServiceRegister) {
        this.nServiceRegister = nServiceRegister;
    }

    public SearchEngineImpl getSearchEngine() {
        return searchEngine;
    }

    public NServiceRegister getnServiceRegister() {
        return nServiceRegister;
    }

    public void setApplicationContext(ApplicationContext applicationContext) {
        this.applicationContext = applicationContext;
    }

    public void setSynchronizationHelper(SynchronizationHelper synchronizationHelper) {
        this.synchronizationHelper = synchronizationHelper;
    }

    public void setIconName(String iconName) {
        this.iconName = iconName;
    }

    /**
     * Passed as the last argument to BulkMultiSelect.
     */
    public void setNotProcessDeleteFlagPermissionInterceptor(PermissionInterceptor notProcessDeleteFlagPermissionInterceptor) {
        this.notProcessDeleteFlagPermissionInterceptor = notProcessDeleteFlagPermissionInterceptor;
    }
}
