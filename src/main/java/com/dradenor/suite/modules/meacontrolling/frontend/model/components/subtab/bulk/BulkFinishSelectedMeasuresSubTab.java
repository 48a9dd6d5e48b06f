/*
 * Shows the measures chosen for a bulk finish as a required multi-select backed by a grid of eight
 * measure columns. initControlContainer reads the bulk object set from the WizardBulkMeasure form
 * panel's processor into bulkObjects. getMeasureMultiSelect then uses that set both as the grid's
 * rows and as the multi-select's value, so the set must be loaded before the multi-select is
 * built. Three cell representers turn the supplier, responsible and time-status cells into display
 * text or an image name. The responsible column's value comes from the measure service instead of
 * the default property lookup.
 */
package com.dradenor.suite.modules.meacontrolling.frontend.model.components.subtab.bulk;

import com.dradenor.suite.common.util.ITransformation;
import com.dradenor.suite.frontend.model.components.subtab.AbstractDomainObjectSubTab;
import com.dradenor.suite.kernel.domain.utils.DomainObjectConversionUtil;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.account.domain.InternalAccount;
import com.dradenor.suite.modules.account.domain.PermissionLevel;
import com.dradenor.suite.modules.account.permission.HiddenLabel;
import com.dradenor.suite.modules.account.services.PermissionService;
import com.dradenor.suite.modules.md.domain.Supplier;
import com.dradenor.suite.modules.meacontrolling.domain.MctBulkFinishDTO;
import com.dradenor.suite.modules.meacontrolling.domain.MctMeasure;
import com.dradenor.suite.modules.meacontrolling.domain.MctTimeStatus;
import com.dradenor.suite.modules.meacontrolling.domain.MctTimeStatusIcon;
import com.dradenor.suite.modules.meacontrolling.frontend.controls.select.multiple.CMctMeasureMultiSelectImpl;
import com.dradenor.suite.modules.meacontrolling.frontend.model.mainframe.content.formpanel.bulk.WizardBulkMeasure;
import com.dradenor.suite.modules.meacontrolling.services.impl.MctMeasureService;
import com.dradenor.suite.modules.persons.domain.InternalPerson;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.singlecolumn.CSingleColumnLayoutImpl;
import com.dradenor.suite.view.controls.layout.transparent.CTransparentLayoutImpl;
import com.dradenor.suite.view.model.components.controlcontainer.IMControlContainer;
import com.dradenor.suite.view.model.components.grid.IGridCell;
import com.dradenor.suite.view.model.components.grid.representation.aspect.PresentmentTypeAspect;
import com.dradenor.suite.view.model.components.grid.representation.aspect.evaluator.ICellAspectsEvaluator;
import com.dradenor.suite.view.model.components.grid.representation.aspect.store.IMAspectsStore;
import com.dradenor.suite.view.model.components.grid.representation.aspect.transformative.TransformativeAspect;
import com.dradenor.suite.view.model.components.grid.representation.data.ICellData;
import com.dradenor.suite.view.model.components.grid.representation.representer.CellRepresenter;
import com.dradenor.suite.view.model.components.grid.simple.PermittableDomainObjectCollectionGrid;
import com.dradenor.suite.view.utils.captionmapper.PrefixCaptionMapper;

import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

public class BulkFinishSelectedMeasuresSubTab extends AbstractDomainObjectSubTab<MctBulkFinishDTO> {

    /**
     * Resolves the measureManager column in getValueByPropertyResolver instead of the default
     * property lookup.
     */
    @Autowired
    MctMeasureService mctMeasureService;

    /**
     * Decides, inside the responsible-column transform, whether the current user may see account
     * and person names.
     */
    @Autowired
    @Qualifier("permissionService")
    private PermissionService permissionService;

    /**
     * Each constant is a column identifier. The representers match with endsWith, so an identifier
     * like "x.suppliers" also counts as the suppliers column, while getValueByPropertyResolver
     * compares field names with COLUMN_RESPONSIBLE exactly.
     */
    protected static final String COLUMN_CODE = "code";
    protected static final String COLUMN_NAME = "name";
    protected static final String COLUMN_SUPPLIERS = "suppliers";
    protected static final String COLUMN_START_DATE = "plannedStartDate";
    protected static final String COLUMN_END_DATE = "plannedEndDate";
    protected static final String COLUMN_STATUS = "status";
    protected static final String COLUMN_TIME_STATUS = "timeStatus";
    protected static final String COLUMN_RESPONSIBLE = "measureManager";

    /**
     * The same set instance is handed to the grid as its rows and to the multi-select as its
     * value; it stays null until initControlContainer runs.
     */
    private Set<MctMeasure> bulkObjects;

    /**
     * A single converter instance is shared by the supplier and responsible transforms.
     */
    DomainObjectConversionUtil domainObjectConversionUtil = new DomainObjectConversionUtil();

    @Override
    protected void initControlContainer() {
        // The outer transparent container is registered as the sub tab's control container before
        // the single-column layout and the grid are added to it.
        CMAutoControlsContainer<CMControl> controlsContainer = new CTransparentLayoutImpl();
        setControlContainer((IMControlContainer) controlsContainer);

        CMAutoControlsContainer<CMControl> mainLayout = new CSingleColumnLayoutImpl();
        controlsContainer.addControl(mainLayout);

        // This must run before getMeasureMultiSelect, which reads bulkObjects. The cast to Set is
        // checked at runtime, but the MctMeasure element type is not, because of erasure.
        bulkObjects = (Set<MctMeasure>) ((WizardBulkMeasure) getFormPanel()).getBulkActionProcessor().getBulkObjects();

        mainLayout.addControl(getMeasureMultiSelect());

    }

    /**
     * Builds a fresh grid and multi-select on each call from the current bulkObjects field;
     * initControlContainer calls it only after that field is set.
     */
    protected CMctMeasureMultiSelectImpl getMeasureMultiSelect() {

        String[] columns = new String[]{
                COLUMN_CODE,
                COLUMN_NAME,
                COLUMN_SUPPLIERS,
                COLUMN_START_DATE,
                COLUMN_END_DATE,
                COLUMN_STATUS,
                COLUMN_TIME_STATUS,
                COLUMN_RESPONSIBLE
        };

        PermittableDomainObjectCollectionGrid<MctMeasure> measureGrid
                = new PermittableDomainObjectCollectionGrid<MctMeasure>(columns, new PrefixCaptionMapper("tableColumn.mctMeasure."), MctMeasure.class) {

            @Override
            protected void addCustomRepresenters() {
                // Supplier cells are shown as text. A Set of suppliers becomes one string via
                // convertCollectionOfDomainObjectsToString; any other value must be a Supplier (or
                // null) to pass the cast and is converted on its own.
                getRepresentersRegistry().add(new CellRepresenter(new ICellAspectsEvaluator() {
                    @Override
                    public void evaluate(final ICellData analyzableObject, IMAspectsStore targetStore) {
                        if (analyzableObject.getColumn().getColumnIdentifier().endsWith(COLUMN_SUPPLIERS)) {
                            targetStore.add(new PresentmentTypeAspect(PresentmentTypeAspect.PresentmentType.TEXT));
                            targetStore.add(new TransformativeAspect(new ITransformation() {
                                @Override
                                public String transform(String initialData) {
                                    IGridCell cell = analyzableObject.getCell();
                                    Object cellObject = cell.getObject();

                                    if (cellObject instanceof Set)
                                        return domainObjectConversionUtil.convertCollectionOfDomainObjectsToString((Set) cellObject);
                                    else
                                        return domainObjectConversionUtil.convertDomainObjectToString((Supplier) cell.getObject());
                                }
                            }));
                        }
                    }
                }));
                // Responsible cells are shown as text. For an Account without VIEWASSIGNED on
                // InternalAccount, the hidden label is returned. With that right, an account that
                // has a person shows the person if the user also has VIEWASSIGNED on
                // InternalPerson, and the hidden label otherwise. An account with no person shows
                // the account itself, and a non-Account value passes through unchanged.
                getRepresentersRegistry().add(new CellRepresenter(new ICellAspectsEvaluator() {
                    @Override
                    public void evaluate(final ICellData analyzableObject, IMAspectsStore targetStore) {
                        if (analyzableObject.getColumn().getColumnIdentifier().endsWith(COLUMN_RESPONSIBLE)) {
                            targetStore.add(new PresentmentTypeAspect(PresentmentTypeAspect.PresentmentType.TEXT));
                            targetStore.add(new TransformativeAspect(new ITransformation() {
                                @Override
                                public String transform(String initialData) {
                                    if (analyzableObject.getCell().getObject() instanceof Account) {
                                        Account account = (Account) analyzableObject.getCell().getObject();
                                        // Account rights are checked first, so a user with person
                                        // rights but no account rights still gets the hidden
                                        // label.
                                        if (permissionService.isAuthorizedFor(CurrentUser.get(), PermissionLevel.VIEWASSIGNED, InternalAccount.class)) {
                                            if (account.getPerson() != null) {
                                                if (permissionService.isAuthorizedFor(CurrentUser.get(), PermissionLevel.VIEWASSIGNED, InternalPerson.class)) {
                                                    return domainObjectConversionUtil.convertDomainObjectToString(account.getPerson());
                                                } else {
                                                    return HiddenLabel.getHiddenTranslation();
                                                }
                                            } else {
                                                return domainObjectConversionUtil.convertDomainObjectToString(account);
                                            }
                                        } else {
                                            return HiddenLabel.getHiddenTranslation();
                                        }
                                    }
                                    return initialData;
                                }
                            }));
                        }
                    }
                }));
                // Time-status cells are rendered as an image. An MctTimeStatus is mapped by its
                // time status value to the MctTimeStatusIcon of that name, whose getName() becomes
                // the cell data; any other value passes through unchanged.
                getRepresentersRegistry().add(new CellRepresenter(new ICellAspectsEvaluator() {
                    @Override
                    public void evaluate(final ICellData analyzableObject, IMAspectsStore targetStore) {
                        if (analyzableObject.getColumn().getColumnIdentifier().endsWith(COLUMN_TIME_STATUS)) {
                            targetStore.add(new PresentmentTypeAspect(PresentmentTypeAspect.PresentmentType.IMAGE));
                            targetStore.add(new TransformativeAspect(new ITransformation() {
                                @Override
                                public String transform(String initialData) {
                                    Object cellObject = analyzableObject.getCell().getObject();
                                    if (cellObject instanceof MctTimeStatus) {
                                        return MctTimeStatusIcon.valueOf(((MctTimeStatus) cellObject).getTimeStatusValue()).getName();
                                    }
                                    return initialData;
                                }
                            }));
                        }
                    }
                }));
            }

            @Override
            protected Object getValueByPropertyResolver(MctMeasure currentObject, String currentFieldName) {
                // Only the responsible column is taken from the measure service; every other
                // column falls back to the default resolver.
                if (currentFieldName.equals(COLUMN_RESPONSIBLE)) {
                    return mctMeasureService.getMeasureManager(currentObject);
                }
                return super.getValueByPropertyResolver(currentObject, currentFieldName);
            }
        };

        measureGrid.setObjectCollection(bulkObjects);

        // The multi-select wraps the grid built above; its label key, top placement and required
        // flag are set before the bulk set is passed in as its value.
        CMctMeasureMultiSelectImpl measuresMultiSelect = new CMctMeasureMultiSelectImpl(measureGrid);
        measuresMultiSelect.setLabelKey("formpanel.MctMeasure.subtab.chapter.measureGrid");
        measuresMultiSelect.setLabelPlacement(CControl.LabelPlacement.TOP);
        measuresMultiSelect.setRequired(true);
        measuresMultiSelect.setObjectToModel(bulkObjects);

        return measuresMultiSelect;
    }
}
