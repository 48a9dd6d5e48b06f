/*
 * Builds the master-data subtab for an MctType: a general block (code, title, description, the
 * read-only list of action templates, workflow and notification bundle), four scope dropdowns, and
 * two sections where a checkbox switches a grid of maturity levels or main focuses on or off. Each
 * grid shows a sorted copy of the domain object's collection, and its bottom menu either opens a
 * modal panel or edits the collection directly, then rebuilds the grid's data source. The shared
 * isUsed flag is computed in updateControlsMode from whether any action template refers to this
 * type. While it is set, the controls using stateEvaluator are read-only and the menus offer only
 * the edit entry. onSave and onAfterOpen clear the form panel's changed flag, and the delete, up
 * and down actions mark the form or model changed.
 */
package com.dradenor.suite.modules.meacontrolling.frontend.model.components.subtab;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.datasource.IDataSource;
import com.dradenor.suite.datasource.IObjectData;
import com.dradenor.suite.frontend.controls.dropdown.entity.CEntityDropDownImpl;
import com.dradenor.suite.frontend.model.components.subtab.AbstractDomainObjectSubTab;
import com.dradenor.suite.kernel.object.datasource.ObjectDataConverter;
import com.dradenor.suite.kernel.object.datasource.ObjectDataSource;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.kernel.util.StringRepresentableAscComparator;
import com.dradenor.suite.kernel.workflow.IBusinessProcessDefinition;
import com.dradenor.suite.kernel.workflow.IWorkflowFacadeService;
import com.dradenor.suite.kernel.workflow.WorkflowFacadeServiceFactory;
import com.dradenor.suite.modules.ccc.domain.components.Multiplicity;
import com.dradenor.suite.modules.meacontrolling.domain.MctActionTemplate;
import com.dradenor.suite.modules.meacontrolling.domain.MctMainFocus;
import com.dradenor.suite.modules.meacontrolling.domain.MctMaturityLevel;
import com.dradenor.suite.modules.meacontrolling.domain.MctMaturityLevelComparator;
import com.dradenor.suite.modules.meacontrolling.domain.MctMeasure;
import com.dradenor.suite.modules.meacontrolling.domain.MctMultilanguageString;
import com.dradenor.suite.modules.meacontrolling.domain.MctType;
import com.dradenor.suite.modules.meacontrolling.domain.MctWorkflow;
import com.dradenor.suite.modules.meacontrolling.domain.notification.MctNotificationBundle;
import com.dradenor.suite.modules.meacontrolling.frontend.controls.select.multiple.CMctActionTemplateMultiSelectImpl;
import com.dradenor.suite.modules.meacontrolling.frontend.model.mainframe.content.formpanel.ChangeableFormPanel;
import com.dradenor.suite.modules.meacontrolling.frontend.model.mainframe.content.modalpanel.NewMctMainFocusModalPanel;
import com.dradenor.suite.modules.meacontrolling.frontend.model.mainframe.content.modalpanel.NewMctMaturityLevelModalPanel;
import com.dradenor.suite.modules.meacontrolling.services.MctTypeService;
import com.dradenor.suite.modules.meacontrolling.services.impl.daoservices.MctActionTemplateLoaderImpl;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.base.editable.OnValueChangedProcessingMoment;
import com.dradenor.suite.view.controls.base.evaluator.MappingStateEvaluator;
import com.dradenor.suite.view.controls.base.holder.relativity.SimpleRelatedObjectHolder;
import com.dradenor.suite.view.controls.base.selectable.renderer.DefaultOptionRenderer;
import com.dradenor.suite.view.controls.base.selectable.renderer.EnumValueRenderer;
import com.dradenor.suite.view.controls.checkbox.CCheckBox;
import com.dradenor.suite.view.controls.checkbox.CCheckBoxImpl;
import com.dradenor.suite.view.controls.dropdown.CDropDown;
import com.dradenor.suite.view.controls.dropdown.CDropDownImpl;
import com.dradenor.suite.view.controls.grid.CGrid;
import com.dradenor.suite.view.controls.grid.CGridImpl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.chapter.CChapterImpl;
import com.dradenor.suite.view.controls.layout.chapter.CMChapter;
import com.dradenor.suite.view.controls.layout.singlecolumn.CSingleColumnLayoutImpl;
import com.dradenor.suite.view.controls.layout.twincolumns.CDoubleColumnsLayoutImpl;
import com.dradenor.suite.view.controls.separator.CSeparatorImpl;
import com.dradenor.suite.view.controls.text.CTextField;
import com.dradenor.suite.view.controls.text.CTextFieldImpl;
import com.dradenor.suite.view.controls.text.multilanguage.CSmartMultiLanguageField;
import com.dradenor.suite.view.controls.text.multilanguage.CSmartMultiLanguageFieldImpl;
import com.dradenor.suite.view.controls.text.multilanguage.area.CSmartMultiLanguageAreaImpl;
import com.dradenor.suite.view.model.common.action.Action;
import com.dradenor.suite.view.model.common.mode.BoxMode;
import com.dradenor.suite.view.model.components.common.reference.BoxReference;
import com.dradenor.suite.view.model.components.controlcontainer.IMControlContainer;
import com.dradenor.suite.view.model.components.grid.GridHandler;
import com.dradenor.suite.view.model.components.grid.IMGridRow;
import com.dradenor.suite.view.model.components.grid.datasource.DSGrid;
import com.dradenor.suite.view.model.components.grid.datasource.DSGridRow;
import com.dradenor.suite.view.model.components.grid.datasource.DefaultDSGridColumn;
import com.dradenor.suite.view.model.components.grid.datasource.IDSGridColumn;
import com.dradenor.suite.view.model.components.grid.simple.PermittableDomainObjectCollectionGrid;
import com.dradenor.suite.view.model.components.menu.ClickableMenuItem;
import com.dradenor.suite.view.model.components.menu.Menu;
import com.dradenor.suite.view.model.mainframe.content.modaldialog.message.notification.NotificationDialog;
import com.dradenor.suite.view.utils.captionmapper.PrefixCaptionMapper;
import com.dradenor.suite.view.wicket.utils.validators.MultiLanguageStringMaximumLengthValidator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.apache.wicket.validation.validator.StringValidator;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Subtab for displaying and manage Measure Type data. The data consists of:
 * <ul>
 * <li>code</li>
 * <li>title</li>
 * <li>description</li>
 * <li>supplier scope capabilities</li>
 * <li>category scope capabilities</li>
 * <li>organization scope capabilities</li>
 * <li>region scope capabilities</li>
 * <li>maturity levels</li>
 * <li>main focuses</li>
 * <li>associated templates</li>
 * </ul>
 *
 */
public class MctTypeMasterData extends AbstractDomainObjectSubTab<MctType> {

    /**
     * Services for loading measure type data.
     */
    @Autowired
    protected MctTypeService mctTypeService;

    /**
     * Services for workflow interacting.
     */
    @Autowired
    protected WorkflowFacadeServiceFactory workflowFacadeServiceFactory;
    private final String WORKFLOF_TITLE_PREFIX = "workflow.title.";

    /**
     * Flag for test state of subtab (editing or creating).
     */
    protected boolean isEdit = false;

    /**
     * Flag test usage of entry in other entries.
     */
    protected boolean isUsed = false;

    /**
     * Title of entry.
     */
    protected CSmartMultiLanguageField titleField;

    /**
     * Grid of maturity levels of measure type.
     */
    protected CGrid maturityLevelsGrid;

    /**
     * Grid of main focuses of measure type.
     */
    protected CGrid focusessGrid;

    /**
     * Services for loading action template data.
     */
    @Operator(MctActionTemplate.class)
    MctActionTemplateLoaderImpl templateLoader;
    /**
     * Array of visible maturity level grid columns.
     */
    protected final String[] MATURITY_LEVEL_VISIBLE_COLUMNS = {"name",};

    /**
     * Array of visible focus grid columns.
     */
    protected final String[] FOCUS_VISIBLE_COLUMNS = {"name",};
    /**
     * Module key passed to workflowFacadeServiceFactory; it selects which workflow facade supplies
     * the process definitions offered in the workflow dropdown.
     */
    private static final String MODULE_NAME = "Mct";

    @Operator(MctMeasure.class)
    protected Loader measureLoader;

    /**
     * Returns valid identifiers of workflows.
     *
     * @return set of workflow identifiers.
     */
    protected Set<String> getWorkflowIdentities() {
        // Asks the facade of the "Mct" module for the process definitions that apply to
        // MctMeasure.
        final IWorkflowFacadeService workflowFacadeService = workflowFacadeServiceFactory.getWorkflowFacadeService(MODULE_NAME);
        final Collection<IBusinessProcessDefinition> bpdSet = workflowFacadeService.getAvailableProcessDefinitions(MctMeasure.class);
        // Collecting into a HashSet drops duplicate identities, so each workflow appears at most
        // once in the dropdown, in no fixed order.
        Set<String> bpdIdentities = new HashSet<>();
        for (IBusinessProcessDefinition businessProcessDefinition : bpdSet) {
            bpdIdentities.add(businessProcessDefinition.getIdentity());
        }
        return bpdIdentities;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onSave() {
        // The changed flag is cleared only after the superclass save has run, so the form no
        // longer counts as modified once the data is stored.
        super.onSave();
        if (getFormPanel() instanceof ChangeableFormPanel) {
            ((ChangeableFormPanel) getFormPanel()).setChanged(false);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onAfterOpen() {
        // Opening the subtab resets the changed flag after the superclass has loaded the object,
        // so a freshly opened record never starts out as modified.
        super.onAfterOpen();
        if (getFormPanel() instanceof ChangeableFormPanel) {
            ((ChangeableFormPanel) getFormPanel()).setChanged(false);
        }
    }

    /**
     * Evaluator of component state.
     */
    MappingStateEvaluator stateEvaluator = new MappingStateEvaluator() {
        // Shared by the code field, workflow and scope dropdowns and both allow checkboxes: while
        // isUsed is true they are read-only whatever the box mode; otherwise the default mode
        // mapping decides.
        @Override
        public CControl.ControlState evaluate(BoxMode mode) {
            if (isUsed) {
                return CControl.ControlState.READONLY;
            } else {
                return super.evaluate(mode);
            }
        }
    };

    /**

     * @see com.dradenor.suite.frontend.model.components.subtab.AbstractDomainObjectSubTab#initControlContainer()
     */
    @Override
    protected void initControlContainer() {

        // container across whole subtab
        final CMAutoControlsContainer<CMControl> controlsContainer = new CSingleColumnLayoutImpl();
        // The single-column layout becomes the subtab's root container; each of the four
        // two-column blocks below is stacked into it in the order it is added.
        setControlContainer(controlsContainer);

        // container for general information block
        final CMAutoControlsContainer<CMControl> generalInfoContainer = new CDoubleColumnsLayoutImpl();
        generalInfoContainer.setLabelKey("subtab.mctType.masterData.generalInfoContainer");

        // chapter for code, title and description
        controlsContainer.addControl(generalInfoContainer);
        CMChapter<CMControl> leftGeneralInfoChapter = new CChapterImpl();
        generalInfoContainer.addControl(leftGeneralInfoChapter);

        // code field definition
        CTextField<String> codeField = new CTextFieldImpl();
        // The code is required and limited to 256 characters, and it follows stateEvaluator, so it
        // is locked once the type is in use.
        codeField.bindToDomainObject("code");
        codeField.addValidators(StringValidator.MaximumLengthValidator.maximumLength(256));
        codeField.setRequired(true);
        codeField.setStateEvaluator(stateEvaluator);
        leftGeneralInfoChapter.addControl(codeField);

        // title field definition
        titleField = new CSmartMultiLanguageFieldImpl(MctMultilanguageString.class);
        titleField.bindToDomainObject("name");
        // Title and description both allow up to 1000 characters but use different validators, and
        // only the title is required; neither field takes stateEvaluator.
        titleField.addValidators(new StringValidator.MaximumLengthValidator(1000));
        leftGeneralInfoChapter.addControl(titleField);
        titleField.setRequired(true);
        // description field definition
        CSmartMultiLanguageAreaImpl descriptionField = new CSmartMultiLanguageAreaImpl(MctMultilanguageString.class);
        descriptionField.bindToDomainObject("description");
        descriptionField.addValidators(new MultiLanguageStringMaximumLengthValidator(1000));
        leftGeneralInfoChapter.addControl(descriptionField);
        descriptionField.setLabelKey("formPanel.mctType.description");

        generalInfoContainer.addControl(new CSeparatorImpl());

        // chapter for action templates, workflow and notification bundle
        CMChapter<CMControl> rightGeneralInfoChapter = new CChapterImpl();
        generalInfoContainer.addControl(rightGeneralInfoChapter);

        // template field definition
        CMctActionTemplateMultiSelectImpl templateMultiSelect = new CMctActionTemplateMultiSelectImpl(
                new PermittableDomainObjectCollectionGrid<>(new String[]{"code", "title"}, new PrefixCaptionMapper("subtab.mctType.masterData.template."), MctActionTemplate.class));
        // The value is loaded once, when the container is built, from the templates that refer to
        // the current type; the control is fixed read-only, so it only displays that list.
        templateMultiSelect.setValue(templateLoader.findAllTemplatesForType(getObject()));
        templateMultiSelect.setLabel(new TranslatableLabel("subtab.mctType.masterData.template"));
        templateMultiSelect.setStateFixed(CControl.ControlState.READONLY);
        rightGeneralInfoChapter.addControl(templateMultiSelect);

        // workflow field definition
        CDropDown<MctWorkflow> workflowDropDown = new CDropDownImpl();
        // Null selection is disallowed, so the user must choose one of the available workflows.
        workflowDropDown.setAllowedNullSelection(false);
        Set<String> workflowIdentities = getWorkflowIdentities();
        Set<MctWorkflow> workflowIdentitiesEnum = new HashSet<MctWorkflow>();
        assert workflowIdentities != null;
        for (String workflowIdentitie : workflowIdentities) {
            // Each definition identity is mapped to an MctWorkflow constant by enum valueOf, which
            // throws IllegalArgumentException for an identity that has no constant of exactly that
            // name.
            workflowIdentitiesEnum.add(MctWorkflow.valueOf(workflowIdentitie));
        }
        workflowDropDown.setAvailableValues(new ArrayList<>(workflowIdentitiesEnum));
        // Workflow names are shown as they are, without going through translation.
        workflowDropDown.getValueRenderer().setLocalizeDisplayingRepresentation(false);
        workflowDropDown.bindToDomainObject("workflow");
        workflowDropDown.setStateEvaluator(stateEvaluator);
        rightGeneralInfoChapter.addControl(workflowDropDown);

        // notification bundle field definition
        CEntityDropDownImpl<MctNotificationBundle> notifBundleDropDown = new CEntityDropDownImpl<>();
        notifBundleDropDown.setSelectableObjectType(MctNotificationBundle.class);
        notifBundleDropDown.setLabelKey("formPanel.mctType.notificationBundle");
        notifBundleDropDown.bindToDomainObject("notificationBundle");
        // All notification bundles are loaded from the form panel's service register and sorted
        // ascending through StringRepresentableAscComparator before being offered.
        List<MctNotificationBundle> bundles = getFormPanel().getNServiceRegister().getService(MctNotificationBundle.class, Loader.class).loadAll();
        Collections.sort(bundles, new StringRepresentableAscComparator());
        notifBundleDropDown.setAvailableValues(bundles);
        // Options display the bundle code itself, not localized text.
        notifBundleDropDown.setValueRenderer(new DefaultOptionRenderer<MctNotificationBundle>() {
            @Override
            protected String representForDisplaying(MctNotificationBundle value) {
                return value.getCode();
            }
        }.setLocalizeDisplayingRepresentation(false));

        // A new type with exactly one bundle available gets that bundle preselected, so the
        // required field is already filled; with zero or several bundles the user picks one.
        if (getObject().isNew() && bundles != null && bundles.size() == 1) {
            getObject().setNotificationBundle(bundles.get(0));
        }

        rightGeneralInfoChapter.addControl(notifBundleDropDown);
        notifBundleDropDown.setRequired(true);

        // container for scope definition (supplier, organization, category,
        // region)
        final CMAutoControlsContainer<CMControl> scopeDefinitionContainer = new CDoubleColumnsLayoutImpl();
        scopeDefinitionContainer.setLabelKey("subtab.mctType.masterData.scopeDefinitionContainer");
        controlsContainer.addControl(scopeDefinitionContainer);

        // chapter for supplier and category scope definition
        CMChapter<CMControl> leftScopeDefinitionChapter = new CChapterImpl();
        scopeDefinitionContainer.addControl(leftScopeDefinitionChapter);

        // supplier scoping definition
        CDropDown<Multiplicity> suppliersScopeDefinition = new CDropDownImpl();
        // Each of the four scope dropdowns offers every Multiplicity constant, rejects null and
        // follows the shared read-only rule; they differ only in the bound property and in which
        // chapter holds them.
        suppliersScopeDefinition.setAllowedNullSelection(false);
        suppliersScopeDefinition.setAvailableValues(Arrays.asList(Multiplicity.class.getEnumConstants()));
        suppliersScopeDefinition.setValueRenderer(EnumValueRenderer.get());
        suppliersScopeDefinition.bindToDomainObject("multiSupplierType");
        suppliersScopeDefinition.setStateEvaluator(stateEvaluator);
        leftScopeDefinitionChapter.addControl(suppliersScopeDefinition);

        // category scoping definition
        CDropDown<Multiplicity> categoriesScopeDefinition = new CDropDownImpl();
        categoriesScopeDefinition.setAllowedNullSelection(false);
        categoriesScopeDefinition.setAvailableValues(Arrays.asList(Multiplicity.class.getEnumConstants()));
        categoriesScopeDefinition.setValueRenderer(EnumValueRenderer.get());
        categoriesScopeDefinition.bindToDomainObject("multiCategoryType");
        categoriesScopeDefinition.setStateEvaluator(stateEvaluator);
        leftScopeDefinitionChapter.addControl(categoriesScopeDefinition);

        scopeDefinitionContainer.addControl(new CSeparatorImpl());

        // chapter for organization and region scope definition
        CMChapter<CMControl> rightScopeDefinitionChapter = new CChapterImpl();
        scopeDefinitionContainer.addControl(rightScopeDefinitionChapter);

        // organization scoping definition
        CDropDown<Multiplicity> organizationScopeDefinition = new CDropDownImpl();
        organizationScopeDefinition.setAllowedNullSelection(false);
        organizationScopeDefinition.setAvailableValues(Arrays.asList(Multiplicity.class.getEnumConstants()));
        organizationScopeDefinition.setValueRenderer(EnumValueRenderer.get());
        organizationScopeDefinition.bindToDomainObject("multiOrganizationType");
        organizationScopeDefinition.setStateEvaluator(stateEvaluator);
        rightScopeDefinitionChapter.addControl(organizationScopeDefinition);

        // regions scoping definition
        CDropDown<Multiplicity> regionsScopeDefinition = new CDropDownImpl();
        regionsScopeDefinition.setAllowedNullSelection(false);
        regionsScopeDefinition.setAvailableValues(Arrays.asList(Multiplicity.class.getEnumConstants()));
        regionsScopeDefinition.setValueRenderer(EnumValueRenderer.get());
        regionsScopeDefinition.bindToDomainObject("multiRegionType");
        regionsScopeDefinition.setStateEvaluator(stateEvaluator);
        rightScopeDefinitionChapter.addControl(regionsScopeDefinition);

        // Maturity levels
        // container for maturity levels definition
        final CMAutoControlsContainer<CMControl> maturityLevelsContainer = new CDoubleColumnsLayoutImpl();
        maturityLevelsContainer.setLabelKey("subtab.mctType.masterData.maturityLevelsContainer");
        controlsContainer.addControl(maturityLevelsContainer);

        // chapter for maturity levels definition: checkbox
        CMChapter<CMControl> leftMaturityLevelsChapter = new CChapterImpl();
        maturityLevelsContainer.addControl(leftMaturityLevelsChapter);

        // maturity level grid definition
        final DSGrid maturityLevelsDSGrid = new DSGrid(true,
                null, getMaturityLevelsDataSource());
        // The column names come from MATURITY_LEVEL_VISIBLE_COLUMNS, the same array the data
        // source uses for its attributes, so grid columns and row data stay in step.
        List<IDSGridColumn> visibleMaturityLevelGridColumns = new ArrayList<>();
        for (String attributeName : MATURITY_LEVEL_VISIBLE_COLUMNS) {
            DefaultDSGridColumn column = new DefaultDSGridColumn(attributeName);
            // Each column is initialised by hand through afterPropertiesSet before it is handed to
            // the grid.
            column.afterPropertiesSet();
            visibleMaturityLevelGridColumns.add(column);
        }
        maturityLevelsDSGrid.setVisibleColumns(visibleMaturityLevelGridColumns);
        // Column sorting is turned off because the row order comes from the comparator in
        // getMaturityLevelsDataSource, and the up and down actions depend on that order.
        maturityLevelsDSGrid.setSortable(false);
        // This first menu reflects isUsed as it stands while the container is built; the state
        // evaluator below replaces it whenever the grid is visible.
        maturityLevelsDSGrid.setBottomMenu(getMaturityLevelsDSGridBottomMenu(maturityLevelsDSGrid));
        maturityLevelsDSGrid.setCaptionMapper(new PrefixCaptionMapper("simpleTableColumn.mctType.maturityLevels."));
        maturityLevelsDSGrid.refresh();

        // Maturity levels grid
        maturityLevelsGrid = new CGridImpl();
        maturityLevelsGrid.setObjectToModel(maturityLevelsDSGrid);
        // The grid is tied to the type's maturityLevels property through a related-object holder.
        maturityLevelsGrid.setRelatedObjectHolder(new SimpleRelatedObjectHolder(getObject(), "maturityLevels"));
        maturityLevelsGrid.setLabelKey("subtab.mctType.masterData.maturityLevelsGrid");
        maturityLevelsGrid.setStateEvaluator(new MappingStateEvaluator() {
            @Override
            public CControl.ControlState evaluate(BoxMode mode) {
                // With maturity levels disallowed the grid is hidden; otherwise the bottom menu is
                // rebuilt on each evaluation, so add, delete, up and down show or vanish as isUsed
                // changes, and then the normal mode mapping applies.
                if (!getObject().isAllowMatLevel()) {
                    return CControl.ControlState.INVISIBLE;
                } else {
                    maturityLevelsDSGrid.setBottomMenu(getMaturityLevelsDSGridBottomMenu(maturityLevelsDSGrid));
                    return super.evaluate(mode);
                }
            }
        });

        // A double-click on a row runs the same command as the edit menu entry, opening the first
        // selected row.
        final ICommand openOptMaturityLevelCommand = getOpenMatLevelCommand(maturityLevelsDSGrid);

        maturityLevelsDSGrid.setGridHandler(new GridHandler() {
            public void onRowDblClick(IMGridRow gridRow) {
                openOptMaturityLevelCommand.execute();
            }
        });

        // allow maturity levels checkbox definition
        CCheckBox allowMatLevelCheckBox = new CCheckBoxImpl();
        allowMatLevelCheckBox.bindToDomainObject("allowMatLevel");
        // The value-changed action runs as soon as the box is toggled, not on save, so the grid
        // appears or disappears at once.
        allowMatLevelCheckBox.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);
        allowMatLevelCheckBox.setOnValueChangedAction(
                new Action(new ICommand() {

                    @Override
                    public void execute() {
                        // Ticking the box activates the grid. Unticking it hides the grid and also
                        // empties the type's maturity levels, so existing entries are lost even if
                        // the box is ticked again before saving.
                        if (getObject() != null && getObject().isAllowMatLevel()) {
                            maturityLevelsGrid.setState(CControl.ControlState.ACTIVE);
                        } else {
                            maturityLevelsGrid.setState(CControl.ControlState.INVISIBLE);
                            getObject().getMaturityLevels().clear();
                        }
                    }
                }).setRelatedComponentsOnSuccess(new BoxReference(this)));
        // The checkbox follows the shared read-only rule, so levels cannot be switched off or
        // cleared while the type is in use.
        allowMatLevelCheckBox.setStateEvaluator(stateEvaluator);
        leftMaturityLevelsChapter.addControl(allowMatLevelCheckBox);

        maturityLevelsContainer.addControl(new CSeparatorImpl());

        // chapter for maturity levels definition: grid
        CMChapter<CMControl> rightMaturityLevelsChapter = new CChapterImpl();
        maturityLevelsContainer.addControl(rightMaturityLevelsChapter);
        rightMaturityLevelsChapter.addControl(maturityLevelsGrid);


        // container for focus definition
        final CMAutoControlsContainer<CMControl> mainFocusContainer = new CDoubleColumnsLayoutImpl();
        mainFocusContainer.setLabelKey("subtab.mctType.masterData.mainFocusContainer");
        controlsContainer.addControl(mainFocusContainer);

        // chapter for focus definition: checkbox
        CMChapter<CMControl> leftMainFocusChapter = new CChapterImpl();
        mainFocusContainer.addControl(leftMainFocusChapter);

        // focus grid definition
        final DSGrid focusesDSGrid = new DSGrid(true,
                null, getFocusesDataSource());
        // Same setup as the maturity level grid, driven by FOCUS_VISIBLE_COLUMNS and
        // getFocusesDataSource.
        List<IDSGridColumn> visibleFocusGridColumns = new ArrayList<>();
        for (String attributeName : FOCUS_VISIBLE_COLUMNS) {
            DefaultDSGridColumn column = new DefaultDSGridColumn(attributeName);
            column.afterPropertiesSet();
            visibleFocusGridColumns.add(column);
        }
        focusesDSGrid.setVisibleColumns(visibleFocusGridColumns);
        focusesDSGrid.setSortable(false);
        focusesDSGrid.setBottomMenu(getFocusesDSGridBottomMenu(focusesDSGrid));
        focusesDSGrid.setCaptionMapper(new PrefixCaptionMapper("simpleTableColumn.mctType.mainFocus."));
        focusesDSGrid.refresh();

        // focus grid definition
        focusessGrid = new CGridImpl();
        focusessGrid.setObjectToModel(focusesDSGrid);
        focusessGrid.setRelatedObjectHolder(new SimpleRelatedObjectHolder(getObject(), "active"));
        focusessGrid.setLabelKey("subtab.mctType.masterData.mainFocuses");
        focusessGrid.setStateEvaluator(new MappingStateEvaluator() {
            @Override
            public CControl.ControlState evaluate(BoxMode mode) {
                // Hidden unless focuses are allowed; when shown, the bottom menu is rebuilt so it
                // tracks the current isUsed value.
                if (!getObject().isAllowFocus()) {
                    return CControl.ControlState.INVISIBLE;
                } else {

                    focusesDSGrid.setBottomMenu(getFocusesDSGridBottomMenu(focusesDSGrid));
                    return super.evaluate(mode);
                }
            }
        });

        // Double-clicking a focus row runs the same command as the edit entry of the focus menu.
        final ICommand openFocusCommand = getOpenMFocusOpenCommand(focusesDSGrid);

        focusesDSGrid.setGridHandler(new GridHandler() {
            public void onRowDblClick(IMGridRow gridRow) {
                openFocusCommand.execute();
            }
        });

        // allow focuses checkbox definition
        CCheckBox allowFocusCheckBox = new CCheckBoxImpl();
        // Like the maturity level checkbox, this one acts immediately and follows the shared
        // read-only rule.
        allowFocusCheckBox.bindToDomainObject("allowFocus");
        allowFocusCheckBox.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);
        allowFocusCheckBox.setOnValueChangedAction(
                new Action(new ICommand() {

                    @Override
                    public void execute() {
                        if (getObject() != null && getObject().isAllowFocus()) {
                            focusessGrid.setState(CControl.ControlState.ACTIVE);
                        } else {
                            focusessGrid.setState(CControl.ControlState.INVISIBLE);
                            // Unticking clears every main focus of the type, not only the grid's
                            // view of them.
                            getObject().getMainFocuses().clear();
                        }
                    }
                }).setRelatedComponentsOnSuccess(new BoxReference(this)));
        allowFocusCheckBox.setStateEvaluator(stateEvaluator);
        leftMainFocusChapter.addControl(allowFocusCheckBox);

        mainFocusContainer.addControl(new CSeparatorImpl());

        // chapter for focus definition: grid
        CMChapter<CMControl> rightMainFocusChapter = new CChapterImpl();
        mainFocusContainer.addControl(rightMainFocusChapter);
        rightMainFocusChapter.addControl(focusessGrid);
    }

    /**
     * Returns commando for opening maturity level of measure type for editing.
     *
     * @param maturityLevelsDSGrid grid with maturity level.
     * @return commando for opening maturity level for editing.
     */
    private ICommand getOpenMatLevelCommand(final DSGrid maturityLevelsDSGrid) {
        // Only the first selected row is used; with no rows selected the command does nothing.
        ICommand openOptMaturityLevelCommand = new ICommand() {

            @Override
            public void execute() {
                if (maturityLevelsDSGrid.getSelectedRows() != null
                        && maturityLevelsDSGrid.getSelectedRows().size() > 0) {
                    MctMaturityLevel selestedOptMaturityLevel = ((MctMaturityLevel) maturityLevelsDSGrid.getSelectedRows().get(0).getObject());
                    // The modal receives the type, the form panel, the service, the selected level
                    // and the highest level currently in the grid, which getMaxMaturityLevel
                    // derives from the last row.
                    final NewMctMaturityLevelModalPanel formModalPanel = new NewMctMaturityLevelModalPanel(getObject(), getFormPanel(), mctTypeService, selestedOptMaturityLevel, getMaxMaturityLevel(maturityLevelsDSGrid));
                    formModalPanel.setOnSaveCommand(new ICommand() {

                        @Override
                        public void execute() {
                            IMControlContainer controlsContainer = formModalPanel.getControlContainer();
                            // The selection is dropped and the grid marked changed only when the
                            // modal's controls report a change; an unchanged save leaves the grid
                            // as it is.
                            if (controlsContainer.isChanged()) {
                                maturityLevelsDSGrid.clearSelectedRows();
                                maturityLevelsGrid.setModelChanged(true);
                            }
                        }
                    });
                    formModalPanel.show(getSubTabContainer().getFormPanel());
                }
            }
        };
        return openOptMaturityLevelCommand;
    }

    /**
     * Returns commando for opening main focus of measure type for editing.
     *
     * @param mfDSGrid grid with main focus.
     * @return commando for opening main focus for editing.
     */
    private ICommand getOpenMFocusOpenCommand(final DSGrid mfDSGrid) {
        ICommand openOptMaturityLevelCommand = new ICommand() {

            @Override
            public void execute() {
                if (mfDSGrid.getSelectedRows() != null
                        && mfDSGrid.getSelectedRows().size() > 0) {
                    // Mirrors the maturity level command but opens a main focus modal for the
                    // first selected row, without a maximum level.
                    MctMainFocus selestedFocus = ((MctMainFocus) mfDSGrid.getSelectedRows().get(0).getObject());
                    final NewMctMainFocusModalPanel formModalPanel = new NewMctMainFocusModalPanel(getObject(), getFormPanel(), mctTypeService, selestedFocus);
                    formModalPanel.setOnSaveCommand(new ICommand() {

                        @Override
                        public void execute() {
                            IMControlContainer controlsContainer = formModalPanel.getControlContainer();
                            // As with maturity levels, the grid is marked changed only when the
                            // focus modal actually changed something.
                            if (controlsContainer.isChanged()) {
                                mfDSGrid.clearSelectedRows();
                                focusessGrid.setModelChanged(true);
                            }
                        }
                    });
                    formModalPanel.show(getSubTabContainer().getFormPanel());
                }
            }
        };
        return openOptMaturityLevelCommand;
    }

    /**
     * Returns menu for the bottom of grid with maturity levels of measure type.
     *
     * @param grid grid with maturity levels.
     * @return builded menu.
     */
    protected Menu getMaturityLevelsDSGridBottomMenu(final DSGrid grid) {
        Menu gridBottomMenu = new Menu();

        // Add, delete, up and down are offered only while the type is not in use; the edit entry
        // is always present, so the open command itself is not blocked by isUsed.
        if (!isUsed) {
            gridBottomMenu.addMenuItem(new ClickableMenuItem(new TranslatableLabel("grid.button.add"),
                    new ICommand() {

                        @Override
                        public void execute() {
                            // A null level tells the modal to create a new entry; the current
                            // maximum level from the grid is passed along with it.
                            NewMctMaturityLevelModalPanel modalPanel = new NewMctMaturityLevelModalPanel(getObject(), getFormPanel(), mctTypeService, null, getMaxMaturityLevel(grid));
                            // On close the grid re-reads the type's levels, so an entry added in
                            // the modal appears in sorted order.
                            modalPanel.setOnCloseCommand(new ICommand() {

                                @Override
                                public void execute() {
                                    grid.clearSelectedRows();
                                    grid.setDataSource(getMaturityLevelsDataSource());
                                    grid.refresh();
                                }
                            });
                            // The modal is shown on the form panel reached through the subtab that
                            // owns this control container.
                            modalPanel.show(((AbstractDomainObjectSubTab) getControlContainer().getParentObject()).getSubTabContainer().getFormPanel());
                        }
                    }, false));
        }
        gridBottomMenu.addMenuItem(new ClickableMenuItem(new TranslatableLabel("grid.button.edit"),
                getOpenMatLevelCommand(grid), false));
        if (!isUsed) {
            gridBottomMenu.addMenuItem(new ClickableMenuItem(new TranslatableLabel("grid.button.delete"),
                    new ICommand() {

                        @Override
                        public void execute() {
                            // Removal is refused for every row while any measure exists for this
                            // type: getMeasuresCount is queried once per selected row, so with two
                            // rows selected and measures present, two notification dialogs appear.
                            if (grid.getSelectedRows() != null) {
                                int count = grid.getSelectedRows().size();
                                for (int i = 0; i < count; i++) {
                                    if (mctTypeService.getMeasuresCount(getObject()) == 0) {
                                        // A level is removed from the domain set directly, and the
                                        // form panel, when it tracks changes, is marked changed,
                                        // so the removal only becomes permanent when the type is
                                        // saved.
                                        getObject().getMaturityLevels().remove(((MctMaturityLevel) grid.getSelectedRows().get(i).getObject()));
                                        if (getFormPanel() instanceof ChangeableFormPanel) {
                                            ((ChangeableFormPanel) getFormPanel()).setChanged(true);
                                        }
                                    } else {
                                        NotificationDialog dialog = new NotificationDialog("message.mctType.remove.matutitylevel.title", "message.mctType.remove.matutitylevel.content");
                                        getSubTabContainer().getFormPanel().getMainFrame().showModalDialog(dialog);
                                    }
                                }
                                // Whether rows were removed or not, the selection is cleared and
                                // the data source is rebuilt from the domain set so the grid
                                // matches it.
                                grid.clearSelectedRows();
                                grid.setDataSource(getMaturityLevelsDataSource());
                                grid.refresh();
                            }
                        }
                    }, false).setRelatedComponentsOnSuccess(new BoxReference(this)));
            gridBottomMenu.addMenuItem(new ClickableMenuItem(new TranslatableLabel("button.mct.up"),
                    new ICommand() {
                        @Override
                        public void execute() {
                            if (grid.getSelectedRows() != null
                                    && grid.getSelectedRows().size()
                                    > 0) {
                                DSGridRow selectedRow = grid.getSelectedRows().get(0);
                                // The row's position is its place in the comparator-sorted grid;
                                // position 0 is the top, so the first row cannot move further up.
                                int index = grid.getRows().indexOf(selectedRow);
                                if (index != 0) {
                                    // For example, a selected row at index 2 is swapped with the
                                    // row at index 1 through MctMaturityLevel.swapLevels.
                                    MctMaturityLevel.swapLevels(((MctMaturityLevel) grid.getRows().get(index).getObject()), ((MctMaturityLevel) grid.getRows().get(index - 1).getObject()));
                                    // The selected subtab's control container is marked as
                                    // model-changed so the reorder counts as an unsaved edit.
                                    getSubTabContainer().getSelectedSubTab().getControlContainer().setModelChanged(true);
                                }
                            }
                            // The data source is rebuilt after any click, swap or not, so the grid
                            // shows the order of the domain set afterwards.
                            grid.clearSelectedRows();
                            grid.setDataSource(getMaturityLevelsDataSource());
                            grid.refresh();
                        }
                    },
                    false).setRelatedComponentsOnSuccess(new BoxReference(this)));

            gridBottomMenu.addMenuItem(new ClickableMenuItem(new TranslatableLabel("button.mct.down"),
                    new ICommand() {
                        @Override
                        public void execute() {
                            if (grid.getSelectedRows() != null
                                    && grid.getSelectedRows().size()
                                    > 0) {
                                DSGridRow selectedRow = grid.getSelectedRows().get(0);
                                int index = grid.getRows().indexOf(selectedRow);
                                // The last row, index size minus 1, cannot move down; any other
                                // row is swapped with the row below it.
                                if (index != grid.getRows().size() - 1) {
                                    MctMaturityLevel.swapLevels(((MctMaturityLevel) grid.getRows().get(index).getObject()), ((MctMaturityLevel) grid.getRows().get(index + 1).getObject()));
                                    getSubTabContainer().getSelectedSubTab().getControlContainer().setModelChanged(true);
                                }
                            }
                            grid.clearSelectedRows();
                            grid.setDataSource(getMaturityLevelsDataSource());
                            grid.refresh();
                        }
                    },
                    false).setRelatedComponentsOnSuccess(new BoxReference(this)));

        }
        return gridBottomMenu;
    }

    /**
     * Returns unique maximum maturity level of measure type.
     *
     * @param grid grid with maturity levels.
     * @return unique maximum maturity level of measure type.
     */
    protected int getMaxMaturityLevel(DSGrid grid) {
        // Returns 0 for an empty grid; otherwise it returns the level of the last row, for example
        // 3 when the last of three rows holds level 3. The rows keep the order set by
        // MctMaturityLevelComparator, since grid sorting is off.
        return grid.getRows().size() == 0 ? 0 : ((MctMaturityLevel) grid.getRows().get(grid.getRows().size() - 1).getObject()).getLevel();
    }

    /**
     * Returns data source for grid with maturity levels.
     *
     * @return data source for grid with maturity levels.
     */
    protected IDataSource getMaturityLevelsDataSource() {
        // The domain levels are copied into a TreeSet ordered by MctMaturityLevelComparator, so
        // the grid order follows that comparator. A level the comparator finds equal to one
        // already added is dropped from the view, though it stays in the domain set.
        Set<MctMaturityLevel> maturityLevels = new TreeSet<>(new MctMaturityLevelComparator());
        maturityLevels.addAll(getObject().getMaturityLevels());
        // Only the attributes listed in MATURITY_LEVEL_VISIBLE_COLUMNS are converted into the
        // object data behind the grid.
        IObjectData maturityLevelsObjectData = ObjectDataConverter.createObjectData(maturityLevels, MATURITY_LEVEL_VISIBLE_COLUMNS);
        return new ObjectDataSource(maturityLevelsObjectData);
    }

    /**
     * Returns menu for the bottom of grid with main focuses of measure type.
     *
     * @param grid grid with main focuses.
     * @return builded menu.
     */
    protected Menu getFocusesDSGridBottomMenu(final DSGrid grid) {
        Menu gridBottomMenu = new Menu();

        // Same isUsed gating as the maturity level menu: while the type is in use only the edit
        // entry remains, and there are no reorder entries for focuses.
        if (!isUsed) {
            gridBottomMenu.addMenuItem(new ClickableMenuItem(new TranslatableLabel("grid.button.add"),
                    new ICommand() {

                        @Override
                        public void execute() {
                            // A null focus tells the modal to create a new entry; on close the
                            // grid is rebuilt from the type's focuses.
                            NewMctMainFocusModalPanel modalPanel = new NewMctMainFocusModalPanel(getObject(), getFormPanel(), mctTypeService, null);
                            modalPanel.setOnCloseCommand(new ICommand() {

                                @Override
                                public void execute() {
                                    grid.clearSelectedRows();
                                    grid.setDataSource(getFocusesDataSource());
                                    grid.refresh();
                                }
                            });
                            modalPanel.show(((AbstractDomainObjectSubTab) getControlContainer().getParentObject()).getSubTabContainer().getFormPanel());
                        }
                    }, false));
        }
        gridBottomMenu.addMenuItem(new ClickableMenuItem(new TranslatableLabel("grid.button.edit"),
                getOpenMFocusOpenCommand(grid), false));
        if (!isUsed) {
            gridBottomMenu.addMenuItem(new ClickableMenuItem(new TranslatableLabel("grid.button.delete"),
                    new ICommand() {

                        @Override
                        public void execute() {
                            if (grid.getSelectedRows() != null) {
                                int count = grid.getSelectedRows().size();
                                for (int i = 0; i < count; i++) {
                                    // Each selected focus is removed only while the type has no
                                    // measures; otherwise a notification dialog is shown for that
                                    // row.
                                    if (mctTypeService.getMeasuresCount(getObject()) == 0) {
                                        getObject().getMainFocuses().remove(((MctMainFocus) grid.getSelectedRows().get(i).getObject()));
                                        if (getFormPanel() instanceof ChangeableFormPanel) {
                                            ((ChangeableFormPanel) getFormPanel()).setChanged(true);
                                        }
                                    } else {
                                        NotificationDialog dialog = new NotificationDialog("message.mctType.remove.mainFocus.title", "message.mctType.remove.mainFocus.content");
                                        getSubTabContainer().getFormPanel().getMainFrame().showModalDialog(dialog);
                                    }
                                }
                                // The selection is cleared and the grid re-reads the domain
                                // focuses whether or not anything was removed.
                                grid.clearSelectedRows();
                                grid.setDataSource(getFocusesDataSource());
                                grid.refresh();
                            }
                        }
                    }, false).setRelatedComponentsOnSuccess(new BoxReference(this)));
        }
        return gridBottomMenu;
    }

    /**
     * Returns data source for grid with main focuses.
     *
     * @return data source for grid with main focuses.
     */
    protected IDataSource getFocusesDataSource() {
        // Focuses are shown sorted by their translated name. Two focuses whose translations are
        // equal compare as 0, so the TreeSet keeps only the first one in the grid.
        Set<MctMainFocus> mainFocuses = new TreeSet<>(new Comparator<MctMainFocus>() {
            @Override
            public int compare(MctMainFocus o1, MctMainFocus o2) {
                return o1.getName().getTranslation().compareTo(o2.getName().getTranslation());
            }
        });
        mainFocuses.addAll(getObject().getMainFocuses());
        // Only the FOCUS_VISIBLE_COLUMNS attributes are copied into the object data for the grid.
        IObjectData objectData = ObjectDataConverter.createObjectData(mainFocuses, FOCUS_VISIBLE_COLUMNS);
        return new ObjectDataSource(objectData);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void updateControlsMode() {
        // A new type cannot yet be referenced, so isUsed is recomputed only for saved types. It
        // becomes true when at least one action template refers to the type, and then the controls
        // using stateEvaluator become read-only.
        if (!getObject().isNew()) {
            isUsed = !templateLoader.findAllTemplatesForType(getObject()).isEmpty();
        }
        // The flag is set before the superclass update, so anything evaluated during that call
        // sees the current value.
        super.updateControlsMode();
    }
}
