/*
 * Builds the master-data sub-tab for editing a rating type, in three sections stacked in one
 * column: general info, scope definition and a grid of rating classes. Most controls are bound to
 * properties of the edited object, and several share one lazily built state evaluator that
 * switches them to read-only in edit mode. The flag behind that rule, isUsedByEvaluations, is
 * refreshed in onOpen and on entering edit mode from the evaluation count. Adding, editing and
 * deleting rating classes change the object's inquiry-class set, then rebuild the grid's data
 * source, sorted by minimum percentage in descending order.
 */
package com.dradenor.suite.modules.rating.frontend.model.components.subtab;

import com.google.common.base.Preconditions;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.common.util.ITransformation;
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
import com.dradenor.suite.kernel.workflow.IBusinessProcessDefinition;
import com.dradenor.suite.modules.ccc.domain.components.Multiplicity;
import com.dradenor.suite.modules.rating.domain.EVAMultilanguageString;
import com.dradenor.suite.modules.rating.domain.notification.EVANotificationBundle;
import com.dradenor.suite.modules.rating.domain.process.EvaluationMethod;
import com.dradenor.suite.modules.rating.domain.process.PollingMethod;
import com.dradenor.suite.modules.rating.domain.process.PrefillPreviousScoresOptions;
import com.dradenor.suite.modules.rating.domain.process.VolumeScopingMethod;
import com.dradenor.suite.modules.rating.domain.process.rating.IInquiryClass;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;
import com.dradenor.suite.modules.rating.domain.process.rating.RatingClass;
import com.dradenor.suite.modules.rating.domain.process.rating.RatingType;
import com.dradenor.suite.modules.rating.domain.process.rating.template.EvaluationTemplate;
import com.dradenor.suite.modules.rating.frontend.model.components.grid.representation.representer.RatingClassIconRepresenter;
import com.dradenor.suite.modules.rating.frontend.model.mainframe.formpanel.RatingTypeFormPanel;
import com.dradenor.suite.modules.rating.frontend.model.mainframe.modalpanel.RatingClassModalPanel;
import com.dradenor.suite.modules.rating.services.EvaTemplateService;
import com.dradenor.suite.modules.rating.services.EvaluationService;
import com.dradenor.suite.proxy.ecm.common.services.IContractService;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.base.editable.OnValueChangedProcessingMoment;
import com.dradenor.suite.view.controls.base.evaluator.IStateEvaluator;
import com.dradenor.suite.view.controls.base.evaluator.MappingStateEvaluator;
import com.dradenor.suite.view.controls.base.holder.relativity.SimpleRelatedObjectHolder;
import com.dradenor.suite.view.controls.base.selectable.renderer.BooleanOptionRenderer;
import com.dradenor.suite.view.controls.base.selectable.renderer.DefaultOptionRenderer;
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
import com.dradenor.suite.view.controls.layout.transparent.CTransparentLayoutImpl;
import com.dradenor.suite.view.controls.layout.twincolumns.CDoubleColumnsLayoutImpl;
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
import com.dradenor.suite.view.model.components.grid.representation.aspect.evaluator.ICellAspectsEvaluator;
import com.dradenor.suite.view.model.components.grid.representation.aspect.store.IMAspectsStore;
import com.dradenor.suite.view.model.components.grid.representation.aspect.transformative.TransformativeAspect;
import com.dradenor.suite.view.model.components.grid.representation.data.ICellData;
import com.dradenor.suite.view.model.components.grid.representation.data.column.NumberColumnDataPresentation;
import com.dradenor.suite.view.model.components.grid.representation.representer.CellRepresenter;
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
import java.util.Comparator;
import java.util.List;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.wicket.model.Model;
import org.apache.wicket.model.PropertyModel;
import org.apache.wicket.validation.validator.StringValidator;
import org.springframework.beans.factory.annotation.Required;

/**
 * The rated object is a RatingType; getObject() returns it and is read directly by the models,
 * grids and commands below.
 */
public class RatingTypeMasterDataSubTab extends AbstractDomainObjectSubTab<RatingType> {

    /**
     * Column identifiers of the rating-class grid, in display order; the same array names the
     * properties extracted by ObjectDataConverter and drives the column loop in
     * installResultDefinition.
     */
    private final static String[] visibleColumns = { "text", "classIcon", "definition", "minPercentage", "maxPercentage" };

    /**
     * Columns shown in the evaluation-template grid.
     */
    private final static String[] templateGridVisibleColumns = { "code", "title" };

    /**
     * Grid model over the rating classes; its data source is replaced with a freshly sorted one
     * after every add, edit or delete.
     */
    private DSGrid grid;

    /**
     * Control wrapping the grid model; it is flagged as changed after each modification of the
     * class set.
     */
    private CGrid cRatingClassesGrid;

    /**
     * Opens the selected rating class for editing; shared by the row double-click handler and the
     * edit menu item.
     */
    private ICommand openCommand;

    /**
     * Built on first use by getRestrictedStateEvaluator and then reused by every restricted
     * control.
     */
    private IStateEvaluator stateEvaluator;

    private EvaluationService evaluationService;

    private EvaTemplateService evaTemplateService;

    /**
     * True when at least one evaluation exists for this rating type; it decides read-only state
     * and which grid menu items are built.
     */
    private boolean isUsedByEvaluations;

    /**
     * Kept as a field because the supplier-rating change command writes to it.
     */
    private CDropDown<Boolean> evaluatorsDropDown;

    @Operator(EVANotificationBundle.class)
    private Loader<EVANotificationBundle> evaNotificationBundleLoader;
    
    private IContractService contractService;

    @Override
    public void onOpen(final Long id) {
        // getObject() is read only after super.onOpen has run.
        super.onOpen(id);

        // The count is taken for the opened object; any positive count marks the type as in use.
        isUsedByEvaluations =
                        evaluationService.countEvaluationsForEvaluationType(getObject()) > 0L;
    }

    @Override
    public SubTab setBoxMode(BoxMode boxMode) {
        // Only edit mode recomputes the flag; other modes keep the last value.
        if (boxMode.equals(BoxMode.EDIT)) {
            // A null or new object can't have evaluations, so the service is queried only for
            // saved objects. The flag is updated before delegating, so any state evaluation
            // started by super.setBoxMode reads the current value.
            isUsedByEvaluations = getObject() != null &&
                    !getObject().isNew() &&
                    evaluationService.countEvaluationsForEvaluationType(getObject()) > 0L;
        }

        return super.setBoxMode(boxMode);
    }

    protected void initControlContainer() {

        // The "%s" in each label key is filled in by getEntityFormattedLabel.
        setTitle(new TranslatableLabel(getEntityFormattedLabel("subtab.%s.masterdata")));
        final CMAutoControlsContainer<CMControl> mainContainer = new CSingleColumnLayoutImpl();
        setControlContainer(mainContainer);

        // Sections are added to the single-column container in this order.
        installGeneralInfo(mainContainer);
        installScopeDefinition(mainContainer);
        // This step reads isUsedByEvaluations while building the grid menu, so the flag's value at
        // this point decides which menu items exist.
        installResultDefinition(mainContainer);

    }

    protected void installResultDefinition(final CMAutoControlsContainer<CMControl> mainContainer) {

        // Overriding setControlsMode with an empty body keeps box-mode changes from being passed
        // down through this container to the grid.
        final CMAutoControlsContainer<CMControl> nestedContainer = new CTransparentLayoutImpl<CMControl>() {

            @Override
            public void setControlsMode(BoxMode mode) {
                // do nothing
            }
        };
        nestedContainer.setLabelKey(getEntityFormattedLabel("formPanel.%s.subtab.masterdata.resultDefinition"));
        mainContainer.addControl(nestedContainer);

        // Initial data: the object's inquiry classes sorted by minimum percentage, highest first,
        // reduced to the visible column properties.
        grid = new DSGrid(true, null, new ObjectDataSource(ObjectDataConverter.createObjectData(sortByMinPercentageDesc(getObject().getInquiryClasses()), visibleColumns)));

        // Must be assigned before the bottom menu is built, because the edit menu item stores the
        // openCommand reference it receives at creation.
        openCommand = getTypeGridOpenCommand();

        grid.setBottomMenu(createBottomMenuForChapterQuestionsGrid());
        grid.setCaptionMapper(new PrefixCaptionMapper("simpleTableColumn.ratingClasses."));
        grid.setPresentationDataMode(DSGrid.PresentationMode.EXPANDED);
        // Decorates the percentage columns: a cell value such as "25" is shown as "25%";
        // String.valueOf turns a null value into "null%".
        grid.getRepresentersRegistry().add(new CellRepresenter(new ICellAspectsEvaluator() {

            @Override
            public void evaluate(final ICellData analyzableObject, final IMAspectsStore targetStore) {

                if ("minPercentage".equals(analyzableObject.getColumn().getColumnIdentifier()) ||
                        "maxPercentage".equals(analyzableObject.getColumn().getColumnIdentifier())) {

                    targetStore.add(new TransformativeAspect(new ITransformation() {

                        @Override
                        public String transform(String initialData) {
                            return new StringBuilder(String.valueOf(initialData)).append("%").toString();
                        }
                    }));
                }
            }
        }));
        grid.getRepresentersRegistry().add(new RatingClassIconRepresenter());
        // Double-clicking a row runs the same command as the edit menu item.
        grid.setGridHandler(new GridHandler() {

            @Override
            public void onRowDblClick(IMGridRow gridRow) {
                openCommand.execute();
            }
        });

        final List<IDSGridColumn> visibleGridColumns = new ArrayList<>();

        // Builds one column per visible identifier, each reading the property of the same name.
        for (String column : visibleColumns) {
            DefaultDSGridColumn dsGridColumn = new DefaultDSGridColumn(column, new PropertyDataSourceColumn(column));

            // Percentage columns get numeric presentation; the other columns keep the default one.
            if (column.equals("minPercentage") || column.equals("maxPercentage")) {
                dsGridColumn.setDataPresentation(new NumberColumnDataPresentation());
            }

            visibleGridColumns.add(dsGridColumn);
        }

        grid.setVisibleColumns(visibleGridColumns);
        // Needed so the grid reflects the columns and data source set above.
        grid.refresh();

        cRatingClassesGrid = new CGridImpl();
        cRatingClassesGrid.setCaption(new TranslatableLabel(getEntityFormattedLabel(
                        "formPanel.%s.subtab.ratingClasses.chapter.ratingClassesGrid")));
        cRatingClassesGrid.setObjectToModel(grid);
        // Ties the grid control to the object's "inquiryClasses" property.
        cRatingClassesGrid.setRelatedObjectHolder(new SimpleRelatedObjectHolder(getObject(), "inquiryClasses"));
        nestedContainer.addControl((CMControl) cRatingClassesGrid);

    }


    /**
     * Returns a command that reads the grid's selection each time it runs, not when it is created.
     */
    private ICommand getTypeGridOpenCommand() {

        return new ICommand() {

            @Override
            public void execute() {

                // With no selection the command does nothing; with several selected rows only the
                // first is opened.
                if (CollectionUtils.isNotEmpty(grid.getSelectedRows())) {
                    // The row object is cast to RatingClass, because showResultDefinitionPanel
                    // takes that type.
                    final RatingClass inquiryClass = (RatingClass) grid.getSelectedRows().get(0).getObject();

                    showResultDefinitionPanel(inquiryClass);
                }
            }
        };
    }
    
    /**
     * Volume scoping methods offered in the drop-down.
     */
    private List<VolumeScopingMethod> getAvailableVolumeScopingMethods() {
        
        // Only these three methods are offered, in this order.
        final List<VolumeScopingMethod> methods = new ArrayList<VolumeScopingMethod>();
        
        methods.add(VolumeScopingMethod.MANUAL);
        methods.add(VolumeScopingMethod.MANUAL_MANDATORY);
        methods.add(VolumeScopingMethod.NONE);
        
        return methods;
    }

    /**
     * Builds the scope-definition section: multiplicity drop-downs split over two chapters divided
     * by a separator.
     */
    protected void installScopeDefinition(final CMAutoControlsContainer<CMControl> mainContainer) {

        // Mode changes aren't pushed down through this container; the state evaluator set on it
        // below governs it instead.
        final CMAutoControlsContainer<CMControl> scopeDefinitionContainer = new CDoubleColumnsLayoutImpl() {

            @Override
            public void setControlsMode(BoxMode mode) {
                // do nothing
            }
        };
        scopeDefinitionContainer.setLabelKey(getEntityFormattedLabel("formPanel.%s.subtab.masterdata.scopeDefinition"));
        // In edit mode the whole section becomes read-only once evaluations exist for this rating
        // type.
        scopeDefinitionContainer.setStateEvaluator(getRestrictedStateEvaluator());
        mainContainer.addControl(scopeDefinitionContainer);

        final CMChapter<CMControl> leftScopeDefinitionChapter = new CChapterImpl();
        scopeDefinitionContainer.addControl(leftScopeDefinitionChapter);

        // Each multiplicity drop-down offers every Multiplicity value, shows values without
        // localization and forbids an empty choice.
        final CDropDown<Multiplicity> categoryMultiplicityDropDown = (CDropDown) new CDropDownImpl();
        categoryMultiplicityDropDown.bindToDomainObject("categoryMultiplicity");
        categoryMultiplicityDropDown.setAvailableValues(Arrays.asList(Multiplicity.values()));
        categoryMultiplicityDropDown.getValueRenderer().setLocalizeDisplayingRepresentation(false);
        categoryMultiplicityDropDown.setAllowedNullSelection(false);
        leftScopeDefinitionChapter.addControl(categoryMultiplicityDropDown);

        final CDropDown<VolumeScopingMethod> volumeManualDropDown = (CDropDown) new CDropDownImpl();
        volumeManualDropDown.bindToDomainObject("volumeScopingMethod");
        volumeManualDropDown.setAvailableValues(getAvailableVolumeScopingMethods());
        volumeManualDropDown.getValueRenderer().setLocalizeDisplayingRepresentation(false);
        volumeManualDropDown.setAllowedNullSelection(false);
        leftScopeDefinitionChapter.addControl(volumeManualDropDown);

        // The contract multiplicity choice is added only when the contract system reports itself
        // installed.
        if (contractService.isContractSystemInstalled()) {
            final CDropDown<Multiplicity> contractMultiplicityDropDown = (CDropDown) new CDropDownImpl();
            contractMultiplicityDropDown.bindToDomainObject("contractMultiplicity");
            contractMultiplicityDropDown.setAvailableValues(Arrays.asList(Multiplicity.values()));
            contractMultiplicityDropDown.getValueRenderer().setLocalizeDisplayingRepresentation(false);
            contractMultiplicityDropDown.setAllowedNullSelection(false);
            leftScopeDefinitionChapter.addControl(contractMultiplicityDropDown);
        }

        scopeDefinitionContainer.addControl((CMControl) new CSeparatorImpl());

        final CMChapter<CMControl> rightScopeDefinitionChapter = new CChapterImpl();
        scopeDefinitionContainer.addControl(rightScopeDefinitionChapter);

        final CDropDown<Multiplicity> organizationMultiplicityDropDown = (CDropDown) new CDropDownImpl();
        organizationMultiplicityDropDown.bindToDomainObject("organizationMultiplicity");
        organizationMultiplicityDropDown.setAvailableValues(Arrays.asList(Multiplicity.values()));
        organizationMultiplicityDropDown.getValueRenderer().setLocalizeDisplayingRepresentation(false);
        organizationMultiplicityDropDown.setAllowedNullSelection(false);
        rightScopeDefinitionChapter.addControl(organizationMultiplicityDropDown);

        final CDropDown<Multiplicity> regionMultiplicityDropDown = (CDropDown) new CDropDownImpl();
        regionMultiplicityDropDown.bindToDomainObject("regionMultiplicity");
        regionMultiplicityDropDown.setAvailableValues(Arrays.asList(Multiplicity.values()));
        regionMultiplicityDropDown.getValueRenderer().setLocalizeDisplayingRepresentation(false);
        regionMultiplicityDropDown.setAllowedNullSelection(false);
        rightScopeDefinitionChapter.addControl(regionMultiplicityDropDown);
    }

    /**
     * Builds the general-info section: identifying texts and process settings on the left,
     * templates, workflow and notification bundle on the right.
     */
    protected void installGeneralInfo(final CMAutoControlsContainer<CMControl> mainContainer) {

        final CMAutoControlsContainer<CMControl> generalInfoContainer = new CDoubleColumnsLayoutImpl();
        generalInfoContainer.setLabelKey(getEntityFormattedLabel("formPanel.%s.subtab.masterdata.generalInfo"));
        mainContainer.addControl(generalInfoContainer);

        final CMChapter<CMControl> leftGeneralInfoChapter = new CChapterImpl();
        final CMChapter<CMControl> rightGeneralInfoChapter = new CChapterImpl();

        // Only the left chapter is attached here; the right one is attached after the separator
        // further down, which fixes the left-to-right order.
        generalInfoContainer.addControl(leftGeneralInfoChapter);

        final CTextField<String> codeField = new CTextFieldImpl();
        codeField.bindToDomainObject("code");
        // The code is required, at most 256 characters long and read-only in edit mode when
        // evaluations exist.
        codeField.addValidators(StringValidator.maximumLength(256));
        codeField.setRequired(true);
        codeField.setStateEvaluator(getRestrictedStateEvaluator());
        leftGeneralInfoChapter.addControl(codeField);

        final CSmartMultiLanguageField nameField = new CSmartMultiLanguageFieldImpl(EVAMultilanguageString.class);
        // The multilingual name is required and limited to 1000 characters; the description below
        // is optional with a 2000-character limit.
        nameField.addValidators(new MultiLanguageStringMaximumLengthValidator(1000));
        nameField.bindToDomainObject("name");
        leftGeneralInfoChapter.addControl((CMControl) nameField);
        nameField.setRequired(true);

        final CSmartMultiLanguageArea descriptionField = new CSmartMultiLanguageAreaImpl(EVAMultilanguageString.class);
        descriptionField.bindToDomainObject("description");
        descriptionField.addValidators(new MultiLanguageStringMaximumLengthValidator(2000));
        leftGeneralInfoChapter.addControl((CMControl) descriptionField);

        // installSupplierRating runs before evaluatorsDropDown is assigned; this is possible
        // because its change command reads that field only later, when the value changes.
        installSupplierRating(leftGeneralInfoChapter);

        evaluatorsDropDown = new CDropDownImpl();
        evaluatorsDropDown.bindToDomainObject("internalEvaluatorsMode");
        // The internal-evaluators mode is a true/false choice with labels rendered from an
        // entity-specific key, and its change is processed later, not immediately.
        evaluatorsDropDown.setAvailableValues(Arrays.asList(true, false));
        evaluatorsDropDown.setValueRenderer(new BooleanOptionRenderer(getEntityFormattedLabel("formPanel.%s.internalEvaluators")));
        evaluatorsDropDown.setAllowedNullSelection(false);
        evaluatorsDropDown.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.LATER);
        evaluatorsDropDown.setStateEvaluator(getRestrictedStateEvaluator());
        leftGeneralInfoChapter.addControl(evaluatorsDropDown);

        final CDropDown<PollingMethod> pollingMethodDropDown = new CDropDownImpl();
        pollingMethodDropDown.bindToDomainObject("pollingMethod");
        // Three polling methods are offered, in this order.
        pollingMethodDropDown.setAvailableValues(Arrays.asList(PollingMethod.ONEANSWER, PollingMethod.SINGLE, PollingMethod.ALLANSWER));
        pollingMethodDropDown.setAllowedNullSelection(false);
        pollingMethodDropDown.getValueRenderer().setLocalizeDisplayingRepresentation(false);
        pollingMethodDropDown.setStateEvaluator(getRestrictedStateEvaluator());
        leftGeneralInfoChapter.addControl(pollingMethodDropDown);

        final CDropDown<EvaluationMethod> evaluationMethodDropDown = new CDropDownImpl();
        evaluationMethodDropDown.bindToDomainObject("evaluationMethod");
        // Evaluation method offers STANDARD, COMPARETIME and COMPAREEVALUATORS; unlike the
        // neighbouring controls it has no restricted state evaluator.
        evaluationMethodDropDown.setAvailableValues(Arrays.asList(EvaluationMethod.STANDARD,
                EvaluationMethod.COMPARETIME, EvaluationMethod.COMPAREEVALUATORS));
        evaluationMethodDropDown.getValueRenderer().setLocalizeDisplayingRepresentation(false);
        evaluationMethodDropDown.setAllowedNullSelection(false);
        leftGeneralInfoChapter.addControl(evaluationMethodDropDown);

        final CCheckBox prefillPreviousScores = new CCheckBoxImpl();
        // Maps the enum property onto a checkbox: checked only when the value is
        // LAST_SCORE_FROM_SERIES, so any other value shows as unchecked.
        prefillPreviousScores.setModel(new Model<Boolean>() {

            @Override
            public Boolean getObject() {
                return RatingTypeMasterDataSubTab.this.getObject().getPrefillPreviousScores().equals(PrefillPreviousScoresOptions.LAST_SCORE_FROM_SERIES);
            }

            @Override
            public void setObject(final Boolean object) {
                // Ticking writes LAST_SCORE_FROM_SERIES and unticking writes NONE.
                RatingTypeMasterDataSubTab.this.getObject().setPrefillPreviousScores(object ? PrefillPreviousScoresOptions.LAST_SCORE_FROM_SERIES :
                        PrefillPreviousScoresOptions.NONE);
            }

        });
        prefillPreviousScores.setLabelKey("formPanel.ratingType.prefillPreviousScores");
        prefillPreviousScores.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);
        leftGeneralInfoChapter.addControl((CMControl) prefillPreviousScores);

        final CCheckBox confidentialCheckBox = new CCheckBoxImpl();
        // A PropertyModel on the object returned by getObject() at build time, reading and writing
        // "allowConfidential".
        confidentialCheckBox.setModel(new PropertyModel(getObject(), "allowConfidential"));
        confidentialCheckBox.setLabelKey("formPanel.ratingType.allowConfidential");
        confidentialCheckBox.setStateEvaluator(getRestrictedStateEvaluator());
        leftGeneralInfoChapter.addControl((CMControl) confidentialCheckBox);

        generalInfoContainer.addControl((CMControl) new CSeparatorImpl());
        generalInfoContainer.addControl(rightGeneralInfoChapter);

        rightGeneralInfoChapter.addControl((CMControl) getEvaluationTemplateControl());

        final CDropDown<String> workflowTypeDropDown = new CDropDownImpl();
        workflowTypeDropDown.bindToDomainObject("workflow");
        // Workflow choices are the identities of all process definitions the workflow facade
        // reports as available for Rating.
        final Collection<IBusinessProcessDefinition> bpds =
                        ((RatingTypeFormPanel) getFormPanel()).getWorkflowFacadeService().getAvailableProcessDefinitions(Rating.class);
        List<String> values = new ArrayList<>();
        for (final IBusinessProcessDefinition businessProcessDefinition : bpds) {
            values.add(businessProcessDefinition.getIdentity());
        }
        workflowTypeDropDown.setAvailableValues(values);
        // Each identity is displayed through a localized key built from it; for an identity "x"
        // the key is "workflow.process.x".
        workflowTypeDropDown.setValueRenderer(new DefaultOptionRenderer<String>() {

            @Override
            protected String representForDisplaying(final String workflowType) {
                return new StringBuilder("workflow.process.").append(workflowType).toString();
            }
        }.setLocalizeDisplayingRepresentation(true));
        workflowTypeDropDown.setLabelKey("formPanel.ratingType.workflowType");
        workflowTypeDropDown.setAllowedNullSelection(false);
        workflowTypeDropDown.setStateEvaluator(getRestrictedStateEvaluator());
        rightGeneralInfoChapter.addControl(workflowTypeDropDown);
        
        final CEntityDropDownImpl<EVANotificationBundle> notificationBundleDropDown =
                        new CEntityDropDownImpl<EVANotificationBundle>();
        notificationBundleDropDown.setSelectableObjectType(EVANotificationBundle.class);
        notificationBundleDropDown.bindToDomainObject("notificationBundle");
        // The loaded bundles are copied into a new list, which Collections.sort then orders
        // ascending by their string representation.
        List<EVANotificationBundle> bundleList = new ArrayList<EVANotificationBundle>();
        bundleList.addAll(evaNotificationBundleLoader.loadAll());
        Collections.sort(bundleList, new StringRepresentableAscComparator());
        notificationBundleDropDown.setAvailableValues(bundleList);
        notificationBundleDropDown.getValueRenderer().setLocalizeDisplayingRepresentation(false);
        rightGeneralInfoChapter.addControl(notificationBundleDropDown);
        // A notification bundle must be chosen.
        notificationBundleDropDown.setRequired(true);
    }

    /**
     * Copies the given set into a list sorted by minimum percentage, highest first; a null set
     * yields an empty list.
     */
    private List<IInquiryClass> sortByMinPercentageDesc(Set<IInquiryClass> ratClassList) {

        List<IInquiryClass> sortedList = new ArrayList<>();

        if (ratClassList != null) {

            for (IInquiryClass aRatClassList : ratClassList) {
                sortedList.add(aRatClassList);
            }

            Collections.sort(sortedList, new Comparator<IInquiryClass>() {

                @Override
                public int compare(IInquiryClass o1, IInquiryClass o2) {
                    // A positive result puts o2 first, so for minimum percentages 20 and 60 the
                    // comparator returns 40 and 60 sorts ahead of 20.
                    return o2.getMinPercentage() - o1.getMinPercentage();
                }
            });

            return sortedList;

        } else {
            return sortedList;
        }
    }

    /**
     * Builds the grid's bottom menu once, from the value of isUsedByEvaluations at that moment.
     */
    private IMMenu createBottomMenuForChapterQuestionsGrid() {

        final Menu menu = new Menu();

        // Adding a class is offered only while no evaluation uses this rating type.
        if (!isUsedByEvaluations) {
            menu.addMenuItem(new ClickableMenuItem("grid.answers.add", new ICommand() {

                @Override
                public void execute() {

                    showResultDefinitionPanel();
                }
            }, false));
        }

        // Edit is offered when the type is unused, or when it already has classes; in that case
        // the modal panel receives the in-use flag.
        if (!isUsedByEvaluations || CollectionUtils.isNotEmpty(getObject().getInquiryClasses())) {
            menu.addMenuItem(new ClickableMenuItem("grid.answers.edit", openCommand, false));
        }

        // Deleting is offered only while no evaluation uses this rating type.
        if (!isUsedByEvaluations) {
            menu.addMenuItem(new ClickableMenuItem("grid.answers.delete", new ICommand() {

                @Override
                public void execute() {

                    // Without a selection nothing happens; with a selection only the first
                    // selected class is removed.
                    if (CollectionUtils.isNotEmpty(grid.getSelectedRows())) {
                        final IInquiryClass inquiryClass = (IInquiryClass) grid.getSelectedRows().get(0).getObject();

                        getObject().removeInquiryClass(inquiryClass);
                        // The data source is rebuilt from the object's set rather than by removing
                        // the row, which keeps the descending sort order.
                        grid.setDataSource(new ObjectDataSource(ObjectDataConverter.createObjectData(
                                        sortByMinPercentageDesc(getObject().getInquiryClasses()), visibleColumns)));
                        grid.refresh();

                        // Marks the grid control as changed after the class set was modified
                        // outside the control.
                        cRatingClassesGrid.setModelChanged(true);
                    }
                }
            }, false));
        }

        return menu;
    }

    /**
     * Opens the modal panel with no rating class, which selects the "add new" title.
     */
    public void showResultDefinitionPanel() {

        showResultDefinitionPanel(null);
    }

    /**
     * Opens the modal panel for the given class, or for a new one when the argument is null, and
     * applies its result to the object on feedback.
     */
    public void showResultDefinitionPanel(final RatingClass ratingClass) {

        // The panel receives the in-use flag and the object's current class set.
        final RatingClassModalPanel modalPanel = new RatingClassModalPanel(this, isUsedByEvaluations);
        modalPanel.setRatingClass(ratingClass);
        modalPanel
                        .setTitle(new TranslatableLabel(
                                        ratingClass != null ? "modalPanel.ratingType.masterDataSubtab.class.edit" : "modalPanel.ratingType.masterDataSubtab.class.addNew"));
        modalPanel.setRatingClassSet(getObject().getInquiryClasses());
        modalPanel.setFeedback(new ICommand() {
            @Override
            public void execute() {

                // Whether adding or editing, the panel's class is passed to addInquiryClass and
                // the grid is rebuilt from the object's set.
                final IInquiryClass createdInquiryClass = modalPanel.getRatingClass();
                // Throws IllegalArgumentException if the panel returns no class, before the object
                // or grid are touched.
                Preconditions.checkArgument(createdInquiryClass != null, "RatingClass object must not be null");
                getObject().addInquiryClass(createdInquiryClass);
                grid.setDataSource(new ObjectDataSource(ObjectDataConverter.createObjectData(
                                sortByMinPercentageDesc(getObject().getInquiryClasses()), visibleColumns)));
                grid.refresh();

                cRatingClassesGrid.setModelChanged(true);
            }

        });
        modalPanel.show(getFormPanel());
    }

    /**
     * Adds the supplier-rating choice; turning it off also turns off internal evaluators.
     */
    protected void installSupplierRating(final CMChapter<CMControl> masterDataChapter) {

        final CDropDown<Boolean> supplierRatingDropDown = new CDropDownImpl();
        supplierRatingDropDown.bindToDomainObject("supplierRating");
        // Only true is offered as an available value.
        supplierRatingDropDown.setAvailableValues(Arrays.asList(true));
        supplierRatingDropDown.setValueRenderer(new BooleanOptionRenderer(getEntityFormattedLabel("formPanel.%s.supplierRating")));
        supplierRatingDropDown.setOnValueChangedCommand(new ICommand() {
            @Override
            public void execute() {
                // When the new value is false, the internal-evaluators drop-down is set to false
                // as well.
                if (!supplierRatingDropDown.getObjectFromModel()) {
                    evaluatorsDropDown.setObjectToModel(false);
                }
            }
        });
        // Processed immediately, so the evaluators drop-down is updated as soon as the choice
        // changes.
        supplierRatingDropDown.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);
        supplierRatingDropDown.setAllowedNullSelection(false);
        supplierRatingDropDown.setStateEvaluator(getRestrictedStateEvaluator());
        masterDataChapter.addControl(supplierRatingDropDown);

    }

    /**
     * Builds a read-only listing of evaluation templates that belong to this rating type, showing
     * code and title.
     */
    protected COpenableGrid getEvaluationTemplateControl() {

        // Templates are fetched once, when the control is built.
        final PermittableDomainObjectCollectionGrid<EvaluationTemplate> evaluationTemplateGridModel = new PermittableDomainObjectCollectionGrid<>(templateGridVisibleColumns,
                evaTemplateService.findEvaluationTemplatesByRatingType(getObject()),
                new PrefixCaptionMapper("simpleTableColumn.evaTemplate."), EvaluationTemplate.class);

        final COpenableGrid evaluationTemplateGrid = new COpenableGridImpl();
        evaluationTemplateGrid.setObjectToModel(evaluationTemplateGridModel);
        evaluationTemplateGrid.setEntityIconName("evaConf");
        evaluationTemplateGrid.setLabelKey("formPanel.ratingType.evaluationTemplates");

        return evaluationTemplateGrid;
    }

    /**
     * Returns the shared evaluator: controls that use it become READONLY in edit mode while
     * evaluations exist, and otherwise follow the default mapping.
     */
    public IStateEvaluator getRestrictedStateEvaluator() {
        if (stateEvaluator == null) {
            stateEvaluator = new MappingStateEvaluator() {

                @Override
                public CControl.ControlState evaluate(BoxMode mode) {
                    // The flag is read on each evaluation, so a change made in onOpen or
                    // setBoxMode applies to all controls that share this evaluator.
                    if (isUsedByEvaluations && BoxMode.EDIT.equals(mode)) {
                        return CControl.ControlState.READONLY;
                    }
                    return super.evaluate(mode);
                }
            };
        }
        return stateEvaluator;
    }

    /**
     * The evaluation service counts evaluations per rating type and is required for the in-use
     * flag.
     */
    @Required
    public void setEvaluationService(EvaluationService evaluationService) {
        this.evaluationService = evaluationService;
    }

    /**
     * Supplies the evaluation templates listed in the general-info section.
     */
    @Required
    public void setEvaTemplateService(EvaTemplateService evaTemplateService) {
        this.evaTemplateService = evaTemplateService;
    }


    /**
     * Decides whether the contract multiplicity drop-down is built.
     */
    @Required
    public void setContractService(IContractService contractService) {
        this.contractService = contractService;
    }
}
