/*
 * Builds the master-data subtab for an StiType as a single-column form with three chapters: key
 * data, scope definition and result definition. The result-definition chapter shows the type's
 * result classes in a grid backed by gridData, with a bottom menu and double-click that open a
 * StiResultClassModalPanel, whose callback or a removal rebuilds the grid through refreshGrid. The
 * shared flag isUsedByTemplates is set in onAfterOpen and in setBoxMode for EDIT. It decides which
 * menu items exist at the moment the menu is built, and it is read on every evaluation by the
 * shared restricted state evaluator, which makes the code, workflow and multiplicity controls
 * read-only in EDIT mode.
 */
package com.dradenor.suite.modules.sti.frontend.model.components.subtab;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.controls.dropdown.entity.CEntityDropDownImpl;
import com.dradenor.suite.frontend.controls.select.open.COpenableGrid;
import com.dradenor.suite.frontend.controls.select.open.COpenableGridImpl;
import com.dradenor.suite.frontend.model.components.subtab.AbstractDomainObjectSubTab;
import com.dradenor.suite.kernel.object.datasource.ObjectDataConverter;
import com.dradenor.suite.kernel.object.datasource.ObjectDataSource;
import com.dradenor.suite.kernel.object.datasource.column.PropertyDataSourceColumn;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.kernel.util.StringRepresentableAscComparator;
import com.dradenor.suite.modules.ccc.domain.components.Multiplicity;
import com.dradenor.suite.modules.sti.domain.StiMultilanguageString;
import com.dradenor.suite.modules.sti.domain.notification.StiNotificationBundle;
import com.dradenor.suite.modules.sti.domain.template.StiTemplate;
import com.dradenor.suite.modules.sti.domain.type.StiResultClass;
import com.dradenor.suite.modules.sti.domain.type.StiType;
import com.dradenor.suite.modules.sti.frontend.controls.base.selectable.renderer.StiWorkflowOptionRenderer;
import com.dradenor.suite.modules.sti.frontend.model.components.grid.representation.representer.StiResultClassIconRepresenter;
import com.dradenor.suite.modules.sti.frontend.model.mainframe.modalpanel.StiResultClassModalPanel;
import com.dradenor.suite.modules.sti.services.StiTemplateService;
import com.dradenor.suite.modules.sti.services.StiTypeService;
import com.dradenor.suite.modules.sti.services.StiWorkflowService;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.base.evaluator.IStateEvaluator;
import com.dradenor.suite.view.controls.base.evaluator.MappingStateEvaluator;
import com.dradenor.suite.view.controls.base.holder.relativity.SimpleRelatedObjectHolder;
import com.dradenor.suite.view.controls.base.selectable.renderer.EnumValueRenderer;
import com.dradenor.suite.view.controls.dropdown.CDropDown;
import com.dradenor.suite.view.controls.dropdown.CDropDownImpl;
import com.dradenor.suite.view.controls.grid.CGrid;
import com.dradenor.suite.view.controls.grid.CGridImpl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.chapter.CMChapter;
import com.dradenor.suite.view.controls.layout.chapter.extensible.CExtensibleControlsChapterImpl;
import com.dradenor.suite.view.controls.layout.chapter.extensible.CMExtensibleControlsChapter;
import com.dradenor.suite.view.controls.layout.singlecolumn.CSingleColumnLayoutImpl;
import com.dradenor.suite.view.controls.layout.twincolumns.chapter.CDoubleColumnsChapterImpl;
import com.dradenor.suite.view.controls.layout.twincolumns.chapter.CMDoubleColumnsChapter;
import com.dradenor.suite.view.controls.separator.CSeparatorImpl;
import com.dradenor.suite.view.controls.text.CTextField;
import com.dradenor.suite.view.controls.text.CTextFieldImpl;
import com.dradenor.suite.view.controls.text.multilanguage.CSmartMultiLanguageField;
import com.dradenor.suite.view.controls.text.multilanguage.CSmartMultiLanguageFieldImpl;
import com.dradenor.suite.view.controls.text.multilanguage.area.CSmartMultiLanguageArea;
import com.dradenor.suite.view.controls.text.multilanguage.area.CSmartMultiLanguageAreaImpl;
import com.dradenor.suite.view.model.common.mode.BoxMode;
import com.dradenor.suite.view.model.components.grid.GridHandler;
import com.dradenor.suite.view.model.components.grid.IMGridRow;
import com.dradenor.suite.view.model.components.grid.datasource.DSGrid;
import com.dradenor.suite.view.model.components.grid.datasource.DefaultDSGridColumn;
import com.dradenor.suite.view.model.components.grid.datasource.IDSGridColumn;
import com.dradenor.suite.view.model.components.grid.simple.PermittableDomainObjectCollectionGrid;
import com.dradenor.suite.view.model.components.menu.ClickableMenuItem;
import com.dradenor.suite.view.model.components.menu.IMMenu;
import com.dradenor.suite.view.model.components.menu.Menu;
import com.dradenor.suite.view.model.components.subtab.SubTab;
import com.dradenor.suite.view.utils.captionmapper.PrefixCaptionMapper;
import com.dradenor.suite.view.wicket.utils.validators.MultiLanguageStringMaximumLengthValidator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.apache.wicket.validation.IValidator;
import org.apache.wicket.validation.validator.StringValidator;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * STI Maintenance: master data subtab
 * 
 */
public class StiTypeMasterDataSubTab extends AbstractDomainObjectSubTab<StiType> {

    /**
     * Property names used both to build the object data for the result-class grid and to define
     * its columns, so an entry must match an StiResultClass property, and the array order is the
     * on-screen column order.
     */
    private static final String[] VISIBLE_COLUMNS = { "text", "classIcon", "description", "minPercentage", "maxPercentage" };
    /**
     * Columns of the read-only template grid; their captions come from the
     * "simpleTableColumn.stiTemplate." prefix plus each name, for example
     * "simpleTableColumn.stiTemplate.code".
     */
    private static final String[] TEMPLATE_GRID_COLUMNS = { "code", "title" };

    /**
     * Created once in installResultDefinition; refreshGrid later swaps only its data source, so
     * the columns, menu, caption mapper and handler set here are kept.
     */
    private DSGrid gridData;
    private CGrid resultClassesGrid;

    /**
     * Stays false until onAfterOpen or setBoxMode(EDIT) computes it, so anything built or
     * evaluated earlier sees the unrestricted behaviour.
     */
    private boolean isUsedByTemplates;

    @Autowired
    private StiWorkflowService stiWorkflowService;

    @Autowired
    private StiTemplateService stiTemplateService;

    @Autowired
    private StiTypeService stiTypeService;

    @Operator(StiNotificationBundle.class)
    Loader<StiNotificationBundle> stiNotificationBundleLoader;

    /**
     * Created lazily by getRestrictedStateEvaluator and shared by all controls that use it.
     */
    private IStateEvaluator stateEvaluator;

    @Override
    protected void initControlContainer() {
        setTitle(new TranslatableLabel("formPanel.stiType.masterdata.subtab.title"));

        final CMAutoControlsContainer<CMControl> mainContainer = (CMAutoControlsContainer) new CSingleColumnLayoutImpl();
        setControlContainer(mainContainer);

        // The order of these three calls is the order of the chapters on screen.
        installKeyData(mainContainer);
        installScopeDefinition(mainContainer);
        installResultDefinition(mainContainer);
    }

    private void installKeyData(final CMAutoControlsContainer<CMControl> mainContainer) {
        final CMDoubleColumnsChapter doubleColumnsChapter = new CDoubleColumnsChapterImpl();
        doubleColumnsChapter.setLabelKey("formPanel.stiType.chapterTitle.keyData");
        mainContainer.addControl(doubleColumnsChapter);

        final CTextField<String> codeField = new CTextFieldImpl();
        codeField.bindToDomainObject("code");
        doubleColumnsChapter.addControl(codeField);
        // The code is limited to 256 characters and is required; its shared evaluator turns it
        // read-only once templates use the type in EDIT mode.
        codeField.addValidators(new IValidator[] { StringValidator.maximumLength(256) });
        codeField.setRequired(true);
        codeField.setStateEvaluator(getRestrictedStateEvaluator());

        final CSmartMultiLanguageField titleField = new CSmartMultiLanguageFieldImpl(StiMultilanguageString.class);
        titleField.bindToDomainObject("title");
        doubleColumnsChapter.addControl(titleField);
        // The title is a required multilanguage value limited to 1000 by the multilanguage
        // validator, while the optional description below gets a 2000 limit.
        titleField.addValidators(new IValidator[] { new MultiLanguageStringMaximumLengthValidator(1000) });
        titleField.setRequired(true);

        final CSmartMultiLanguageArea descriptionField = new CSmartMultiLanguageAreaImpl(StiMultilanguageString.class);
        descriptionField.bindToDomainObject("description");
        descriptionField.addValidators(new IValidator[] { new MultiLanguageStringMaximumLengthValidator(2000) });
        doubleColumnsChapter.addControl(descriptionField);

        doubleColumnsChapter.addControl(new CSeparatorImpl());

        // The templates that use this type are fetched once when the chapter is built; nothing in
        // this class reloads the list afterwards.
        final PermittableDomainObjectCollectionGrid<StiTemplate> stiTemplateGridModel = new PermittableDomainObjectCollectionGrid<StiTemplate>(
                TEMPLATE_GRID_COLUMNS, stiTemplateService.getTemplatesWithType(getObject()), new PrefixCaptionMapper(
                        "simpleTableColumn.stiTemplate."), StiTemplate.class);
        final COpenableGrid stiTemplateGrid = new COpenableGridImpl();
        stiTemplateGrid.setObjectToModel(stiTemplateGridModel);
        stiTemplateGrid.setLabelKey("formPanel.stiType.templates");
        doubleColumnsChapter.addControl(stiTemplateGrid);

        final CDropDown<String> workflowDropDown = new CDropDownImpl();
        workflowDropDown.bindToDomainObject("workflow");
        doubleColumnsChapter.addControl(workflowDropDown);
        // The options come from the workflow service and null is not allowed, so a workflow must
        // always be chosen.
        workflowDropDown.setAvailableValues(stiWorkflowService.getWorkflowIdentityList());
        workflowDropDown.setAllowedNullSelection(false);
        workflowDropDown.setValueRenderer(new StiWorkflowOptionRenderer());
        workflowDropDown.setStateEvaluator(getRestrictedStateEvaluator());

        final CEntityDropDownImpl<StiNotificationBundle> notificationBundleDropDown = new CEntityDropDownImpl<StiNotificationBundle>();
        notificationBundleDropDown.setSelectableObjectType(StiNotificationBundle.class);
        notificationBundleDropDown.bindToDomainObject("notificationBundle");
        doubleColumnsChapter.addControl(notificationBundleDropDown);
        // The loaded bundles are copied into a new list, so sorting with
        // StringRepresentableAscComparator never reorders the collection that the loader returned.
        final List<StiNotificationBundle> bundleList = new ArrayList<>();
        bundleList.addAll(stiNotificationBundleLoader.loadAll());
        Collections.sort(bundleList, new StringRepresentableAscComparator());
        notificationBundleDropDown.setAvailableValues(bundleList);
        notificationBundleDropDown.setRequired(true);
        // Bundle names are displayed exactly as represented, without passing through localization.
        notificationBundleDropDown.getValueRenderer().setLocalizeDisplayingRepresentation(false);
    }

    private void installScopeDefinition(final CMAutoControlsContainer<CMControl> mainContainer) {
        final CMDoubleColumnsChapter doubleColumnsChapter = new CDoubleColumnsChapterImpl();
        doubleColumnsChapter.setLabel(new TranslatableLabel("formPanel.stiType.chapterTitle.scopeDefinition"));
        mainContainer.addControl(doubleColumnsChapter);

        // Three multiplicity dropdowns, with a separator between the region and organization ones.
        doubleColumnsChapter.addControl(getMultiplicityControl("categoryMultiplicity"));
        doubleColumnsChapter.addControl(getMultiplicityControl("regionMultiplicity"));
        doubleColumnsChapter.addControl(new CSeparatorImpl());
        doubleColumnsChapter.addControl(getMultiplicityControl("organizationMultiplicity"));
    }

    /**
     * Binds a dropdown to the given Multiplicity property, offers every enum constant, forbids
     * null and attaches the shared restricted evaluator, so all three scope controls lock
     * together.
     */
    private CMControl<Multiplicity> getMultiplicityControl(final String propertyName) {
        final CDropDown<Multiplicity> multiplicityDropDown = new CDropDownImpl();
        multiplicityDropDown.bindToDomainObject(propertyName);
        multiplicityDropDown.setAvailableValues(Arrays.asList(Multiplicity.values()));
        multiplicityDropDown.setAllowedNullSelection(false);
        multiplicityDropDown.setValueRenderer(EnumValueRenderer.get());
        multiplicityDropDown.setStateEvaluator(getRestrictedStateEvaluator());
        return multiplicityDropDown;
    }

    private void installResultDefinition(final CMAutoControlsContainer<CMControl> mainContainer) {
        final CMExtensibleControlsChapter chapter = new CExtensibleControlsChapterImpl();
        chapter.setLabel(new TranslatableLabel("formPanel.stiType.chapterTitle.resultDefinition"));
        mainContainer.addControl(chapter);

        // set the STI result classes array as values for the grid
        gridData = new DSGrid(false, null, new ObjectDataSource(ObjectDataConverter.createObjectData(
                sortByMinPercentageDesc(getObject().getResultClasses()), VISIBLE_COLUMNS)));

        // Captions for the result-class columns use the "simpleTableColumn.stiResultClasses."
        // prefix, and the icon representer registered next handles the classIcon column.
        gridData.setBottomMenu(createBottomMenu());
        gridData.setCaptionMapper(new PrefixCaptionMapper("simpleTableColumn.stiResultClasses."));
        gridData.getRepresentersRegistry().add(new StiResultClassIconRepresenter());

        // columns
        final List<IDSGridColumn> visibleGridColumns = new ArrayList<IDSGridColumn>();
        // Each visible column reads the property with the same name from the row object, for
        // example "minPercentage" reads minPercentage.
        for (final String column : VISIBLE_COLUMNS) {
            visibleGridColumns.add(new DefaultDSGridColumn(column, new PropertyDataSourceColumn(column)));
        }
        gridData.setVisibleColumns(visibleGridColumns);
        // Refreshed only after the visible columns are set, so the first render already has its
        // columns.
        gridData.refresh();

        resultClassesGrid = new CGridImpl();
        resultClassesGrid.setLabel(new TranslatableLabel("formPanel.stiType.resultClassesGrid"));
        resultClassesGrid.setObjectToModel(gridData);
        // Ties the grid to the "resultClasses" property of the object being edited.
        resultClassesGrid.setRelatedObjectHolder(new SimpleRelatedObjectHolder(getObject(), "resultClasses"));

        // Double-clicking a row opens the edit panel for that row's result class, the same action
        // as the Edit menu item.
        gridData.setGridHandler(new GridHandler() {
            @Override
            public void onRowDblClick(final IMGridRow gridRow) {
                showEditResultClassModalPanel((StiResultClass) gridRow.getObject());
            }
        });

        // The grid spans the full chapter width.
        chapter.addControl(resultClassesGrid, CMChapter.ControlViewMode.WIDE);
    }

    /**
     * Edit is always present, but Add and Remove exist only if isUsedByTemplates was false when
     * this ran during initControlContainer. A later change of the flag does not add or drop items.
     */
    private IMMenu createBottomMenu() {
        final Menu menu = new Menu();
        if (!isUsedByTemplates) {
            menu.addMenuItem(new ClickableMenuItem("formPanel.stiType.resultClassesGrid.add", new ICommand() {

                @Override
                public void execute() {
                    showAddNewResultClassModalPanel();
                }
            }, false));
        }

        menu.addMenuItem(new ClickableMenuItem("formPanel.stiType.resultClassesGrid.edit", new ICommand() {

            @Override
            public void execute() {
                // Acts only on the first selected row and does nothing when the selection is null
                // or empty; Remove below follows the same rule.
                if (gridData.getSelectedRows() != null && gridData.getSelectedRows().size() > 0) {
                    showEditResultClassModalPanel((StiResultClass) gridData.getSelectedRows().get(0).getObject());
                }
            }
        }, false));

        if (!isUsedByTemplates) {
            menu.addMenuItem(new ClickableMenuItem("formPanel.stiType.resultClassesGrid.remove", new ICommand() {

                @Override
                public void execute() {
                    if (gridData.getSelectedRows() != null && gridData.getSelectedRows().size() > 0) {
                        // Removes the class from the domain object, then rebuilds the grid so the
                        // row disappears.
                        getObject().removeResultClass((StiResultClass) gridData.getSelectedRows().get(0).getObject());
                        refreshGrid();
                    }
                }
            }, false));
        }

        return menu;
    }

    /**
     * Adding is the edit flow with a null result class.
     */
    public void showAddNewResultClassModalPanel() {
        showEditResultClassModalPanel(null);
    }

    public void showEditResultClassModalPanel(final StiResultClass resultClass) {
        // Captured as final so the callback still knows whether this was an add after the panel
        // closes.
        final boolean isAddNew = resultClass == null;
        // The panel receives the template-usage flag so it can restrict itself the same way as the
        // subtab.
        final StiResultClassModalPanel modalPanel = new StiResultClassModalPanel(this, isUsedByTemplates);
        modalPanel.setTitle(new TranslatableLabel(isAddNew ? "modalPanel.stiResultClass.addNew.title" : "modalPanel.stiResultClass.edit.title"));
        // The panel is given the current result classes of the type, together with the one being
        // edited, or null when adding.
        modalPanel.setExistingResultClasses(getObject().getResultClasses());
        modalPanel.setResultClass(resultClass);
        modalPanel.setCallBackCommand(new ICommand() {

            @Override
            public void execute() {
                // Only a new class is attached to the domain object; for an edit no add is made
                // and the grid is just rebuilt from the current collection.
                if (isAddNew) {
                    getObject().addResultClass(modalPanel.getResultClass());
                }
                refreshGrid();
            }
        });
        modalPanel.show(getFormPanel());
    }

    /**
     * Rebuilds the data source from the current result classes, so additions, removals and edits
     * appear. setModelChanged(true) marks the grid control as changed so it renders the new model.
     */
    private void refreshGrid() {
        gridData.setDataSource(new ObjectDataSource(ObjectDataConverter.createObjectData(sortByMinPercentageDesc(getObject().getResultClasses()),
                VISIBLE_COLUMNS)));
        gridData.refresh();
        resultClassesGrid.setModelChanged(true);
    }

    /**
     * Returns a new list and leaves the domain collection's order alone. It sorts by
     * StiResultClass's natural ordering (its compareTo) and returns an empty list for null input.
     */
    private List<StiResultClass> sortByMinPercentageDesc(final Collection<StiResultClass> unsortedResultClasses) {
        final List<StiResultClass> sortedList = new ArrayList<StiResultClass>();
        if (unsortedResultClasses != null) {
            sortedList.addAll(unsortedResultClasses);
            Collections.sort(sortedList);
        }
        return sortedList;
    }

    @Override
    public void onAfterOpen() {
        // The flag is computed before super.onAfterOpen so that whatever the superclass triggers
        // already sees the current usage state.
        isUsedByTemplates = stiTypeService.isTypeUsedInAnyStiTemplate(getObject());
        super.onAfterOpen();
    }

    @Override
    public SubTab setBoxMode(final BoxMode boxMode) {
        // The flag is recalculated only when switching to EDIT. A null or new object never counts
        // as used, and other modes keep the previous value.
        if (boxMode.equals(BoxMode.EDIT)) {
            isUsedByTemplates = getObject() != null && !getObject().isNew()
                    && stiTypeService.isTypeUsedInAnyStiTemplate(getObject());
        }
        return super.setBoxMode(boxMode);
    }

    /**
     * Makes one evaluator on first call and returns it afterwards. It reports READONLY only when
     * the type is used by templates and the mode is EDIT, for example EDIT with the flag true
     * gives READONLY. Any other case falls back to MappingStateEvaluator's own mapping.
     */
    public IStateEvaluator getRestrictedStateEvaluator() {
        if (stateEvaluator == null) {
            stateEvaluator = new MappingStateEvaluator() {

                @Override
                public CControl.ControlState evaluate(BoxMode mode) {
                    if (isUsedByTemplates && mode == BoxMode.EDIT) {
                        return CControl.ControlState.READONLY;
                    }
                    return super.evaluate(mode);
                }
            };
        }
        return stateEvaluator;
    }
}
