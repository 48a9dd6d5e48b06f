/*
 * Builds the master-data sub-tab for a periodic evaluation series (a PeriodicRatingTemplate) and
 * keeps its controls in step with the series state. The tab has three labelled sections in a
 * single-column layout: general info, scope and periodic settings. Three shared inner evaluators
 * make controls read-only in edit mode when the series is passive, inactive, or already has
 * generated evaluations. Changes to the start date, the period interval, the active flag or the
 * evaluation template all lead to a recomputation of nextRatingOn through SeriesService. Lifecycle
 * hooks connect the rest: onAfterInit finds an aggregated source rating, onBeforeSave validates
 * and cleans the series, and onAfterSave copies contributors into that rating.
 */
package com.dradenor.suite.modules.rating.frontend.model.components.subtab;

import com.dradenor.suite.common.exception.business.BusinessException;
import com.dradenor.suite.common.substitutor.SimpleSubstitutor;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.modules.md.frontend.controls.select.single.CSupplierSingleSelectImpl;
import com.dradenor.suite.modules.rating.domain.process.InquiryDependencyType;
import com.dradenor.suite.modules.rating.domain.process.rating.IInquiry;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;
import com.dradenor.suite.modules.rating.domain.process.rating.RatingType;
import com.dradenor.suite.modules.rating.domain.process.rating.template.EndOfPeriodicity;
import com.dradenor.suite.modules.rating.domain.process.rating.template.EvaluationTemplate;
import com.dradenor.suite.modules.rating.domain.process.rating.template.IInquiryDependencyRecord;
import com.dradenor.suite.modules.rating.domain.process.rating.template.PeriodicRatingTemplate;
import com.dradenor.suite.modules.rating.frontend.model.mainframe.content.formpanel.wf.SeriesFormPanel;
import com.dradenor.suite.modules.rating.frontend.model.util.OptionRenderer;
import com.dradenor.suite.modules.rating.services.SeriesService;
import com.dradenor.suite.modules.rating.services.WorkflowUtil;
import com.dradenor.suite.modules.rating.services.impl.RatingServiceImpl;
import com.dradenor.suite.modules.rating.services.impl.operator.SeriesLoaderImpl;
import com.dradenor.suite.modules.rating.services.validators.EvaSeriesValidator;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.CControlImpl;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.base.editable.OnValueChangedProcessingMoment;
import com.dradenor.suite.view.controls.base.evaluator.MappingStateEvaluator;
import com.dradenor.suite.view.controls.base.holder.relativity.SimpleRelatedObjectHolder;
import com.dradenor.suite.view.controls.checkbox.CCheckBox;
import com.dradenor.suite.view.controls.checkbox.CCheckBoxImpl;
import com.dradenor.suite.view.controls.datebox.CDateBox;
import com.dradenor.suite.view.controls.datebox.CDateBoxImpl;
import com.dradenor.suite.view.controls.label.CLabelImpl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.chapter.CChapterImpl;
import com.dradenor.suite.view.controls.layout.chapter.CMChapter;
import com.dradenor.suite.view.controls.layout.singlecolumn.CSingleColumnLayoutImpl;
import com.dradenor.suite.view.controls.layout.twincolumns.CDoubleColumnsLayoutImpl;
import com.dradenor.suite.view.controls.layout.virtual.CVirtualLayoutImpl;
import com.dradenor.suite.view.controls.separator.CSeparatorImpl;
import com.dradenor.suite.view.controls.text.CTextField;
import com.dradenor.suite.view.controls.text.CTextFieldImpl;
import com.dradenor.suite.view.controls.text.number.CNumberFieldImpl;
import com.dradenor.suite.view.model.common.action.Action;
import com.dradenor.suite.view.model.common.mode.BoxMode;
import com.dradenor.suite.view.model.components.common.reference.BoxReference;
import com.dradenor.suite.view.model.components.common.reference.ControlReference;
import com.dradenor.suite.view.model.components.feedback.reporter.FeedbackReporter;
import com.dradenor.suite.view.wicket.models.FirstCollectionElementPropertyModel;

import java.util.Calendar;
import java.util.Date;

import org.apache.wicket.model.PropertyModel;
import org.apache.wicket.validation.validator.MinimumValidator;
import org.apache.wicket.validation.validator.StringValidator;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Specialises the shared evaluation master-data sub-tab for periodic templates. Several controls
 * it fills in are fields declared outside this class and are assigned by the builder methods
 * below: scopeContainer, startDate, finishDate, cycleCount, the contract selects and the interval
 * controls.
 */
public class EVAPeriodicEvaluationMasterDataSubTab extends AbstractEVAEvaluationMasterDataSubTab<PeriodicRatingTemplate> {

    /**
     * Rebuilt by formPeriodicSettings, which clears it first. Its changed state is read in
     * onBeforeSave to decide whether to show the post-save warning.
     */
    @edu.umd.cs.findbugs.annotations.SuppressWarnings(value = "UWF_FIELD_NOT_INITIALIZED_IN_CONSTRUCTOR",
            justification = "Field initialized in initContainer() method")
    private CMAutoControlsContainer<CMControl> periodicSettingsContainer;

    /**
     * Set in onBeforeSave when the scope or periodic settings changed. It is consumed and reset in
     * onAfterSave, and the warning only shows if the series also has generated evaluations.
     */
    private boolean showWarningMessage = false;
    /**
     * Set to true by the supplier select's change command. Within this class only the public
     * setter can set it back.
     */
    private boolean supplierScopeChanged;
    /**
     * The rating targeted by an AGGREGATED dependency record of a new series. It is found in
     * onAfterInit, and after the next save it receives the series' contributors and is then
     * cleared.
     */
    private Rating sourceRating = null;

    /**
     * onAfterInit and onAfterCopy cast this to SeriesLoaderImpl to initialise the scorecard, so
     * the injected operator must be of that type.
     */
    @Operator(PeriodicRatingTemplate.class)
    private Loader<PeriodicRatingTemplate> loader;

    @Autowired
    private SeriesService seriesService;

    @Autowired
    private EvaSeriesValidator evaSeriesValidator;

    @Autowired
    private RatingServiceImpl ratingService;

    /**
     * Bound to nextRatingOn. It is kept as a field so that onActiveChanged can switch its state
     * and required flag, and so validation can use its label in messages.
     */
    private CDateBox nextCreationDate;

    @Autowired
    private WorkflowUtil workflowUtil;
    /**
     * Each evaluator is a single instance shared by several controls. Each one reads getObject()
     * at every evaluation, so the resulting state follows the current series rather than the state
     * at build time.
     */
    private PassiveSeriesMappingStateEvaluator passiveSeriesMappingStateEvaluator = new PassiveSeriesMappingStateEvaluator();
    private SeriesWithGeneratedEVAStateEvaluator seriesWithGeneratedEVAStateEvaluator = new SeriesWithGeneratedEVAStateEvaluator();

    private ActiveSeriaStateEvaluator activeSeriaStateEvaluator = new ActiveSeriaStateEvaluator();

    /**
     * The three section containers are created and attached before they are filled.
     * formScopeChapter and formPeriodicSettings depend on scopeContainer and
     * periodicSettingsContainer having been assigned here.
     */
    protected void initControlContainer() {
        setTitle("subtab.evaPeriodicRating.masterData.title");
        CMAutoControlsContainer<CMControl> controlsContainer = new CSingleColumnLayoutImpl();
        setControlContainer(controlsContainer);

        CMAutoControlsContainer<CMControl> generalInfoContainer = new CDoubleColumnsLayoutImpl();
        generalInfoContainer.setLabelKey("subtab.evaPeriodicRating.masterData.generalInfoContainer");
        controlsContainer.addControl(generalInfoContainer);

        scopeContainer = new CDoubleColumnsLayoutImpl();
        scopeContainer.setLabelKey("subtab.evaPeriodicRating.masterData.scope");
        controlsContainer.addControl(scopeContainer);

        periodicSettingsContainer = new CDoubleColumnsLayoutImpl();
        periodicSettingsContainer.setLabelKey("subtab.evaPeriodicRating.masterData.periodicSettings");
        controlsContainer.addControl(periodicSettingsContainer);

        initKeyDataContainer(generalInfoContainer);
        formScopeChapter();
        formPeriodicSettings();
    }

    /**
     * The left chapter holds identity, template, confidentiality, the active flag and the next
     * creation date. The right chapter holds the supplier and, when the contract system is
     * installed, the contract selection.
     */
    private void initKeyDataContainer(CMAutoControlsContainer<CMControl> generalInfoContainer) {
        final CMChapter<CMControl> leftGeneralInfoChapter = new CChapterImpl();
        generalInfoContainer.addControl(leftGeneralInfoChapter);

        final CTextField<String> idField = new CTextFieldImpl();
        idField.bindToDomainObject("code");
        // Validators cap the code at 256 characters and the title, below, at 1000.
        idField.addValidators(StringValidator.maximumLength(256));

        leftGeneralInfoChapter.addControl(idField);
        idField.setLabelKey("subtab.evaPeriodicRating.masterData.generalInfoContainer.code");

        final CTextField titleField = new CTextFieldImpl();
        titleField.bindToDomainObject("name");
        titleField.addValidators(StringValidator.maximumLength(1000));
        leftGeneralInfoChapter.addControl(titleField);
        titleField.setLabelKey("subtab.evaPeriodicRating.masterData.generalInfoContainer.title");

        createTemplateDropDown(leftGeneralInfoChapter);

        CCheckBox confidentialCheckBox = createConfidential();
        confidentialCheckBox.setLabelKey("subtab.evaPeriodicRating.masterData.confidential.input");
        leftGeneralInfoChapter.addControl(confidentialCheckBox);

        final CCheckBox seriaActiveCheckBox = new CCheckBoxImpl();
        seriaActiveCheckBox.setModel(new PropertyModel(getObject(), "seriaActive"));
        seriaActiveCheckBox.setLabelKey("subtab.evaPeriodicRating.masterData.seriaActive.input");
        seriaActiveCheckBox.setStateEvaluator(passiveSeriesMappingStateEvaluator);
        seriaActiveCheckBox.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);
        // The recompute action is attached only for non-passive series, so toggling the box of a
        // passive series never changes nextRatingOn. The passive evaluator also makes the box
        // read-only in edit mode.
        if (!getObject().getPassiveSeries()) {
            // The command passes the new checkbox value to onActiveChanged. On success the whole
            // box is refreshed, so the next-date control's changed state and value are rendered.
            seriaActiveCheckBox.setOnValueChangedAction(new Action(new ICommand() {
                @Override
                public void execute() {
                    onActiveChanged(seriaActiveCheckBox.getObjectFromModel());
                }
            }).setRelatedComponentsOnSuccess(new BoxReference(this)));
        }
        leftGeneralInfoChapter.addControl(seriaActiveCheckBox);

        // A new series that is inactive must not carry a next creation date, for example one taken
        // over from a copy. The date is cleared before the date control binds to it.
        if (getObject().isNew() && !getObject().isSeriaActive() && getObject().getNextRatingOn() != null) {
            getObject().setNextRatingOn(null);
        }
        nextCreationDate = new CDateBoxImpl();
        nextCreationDate.setLabelKey("subtab.evaPeriodicRating.masterData.seria.next.creation.data");
        nextCreationDate.setModel(new PropertyModel(getObject(), "nextRatingOn"));
        // For a passive series the date is pinned read-only. Otherwise ActiveSeriaStateEvaluator
        // makes it read-only in edit mode only while the series is inactive.
        if (getObject().getPassiveSeries()) {
            nextCreationDate.setStateFixed(CControl.ControlState.READONLY);
        }
        nextCreationDate.setStateEvaluator(activeSeriaStateEvaluator);

        leftGeneralInfoChapter.addControl(nextCreationDate);

        // This sets the required flag only from the state at build time. After that,
        // onActiveChanged switches it whenever the active box is toggled.
        if (getObject().isSeriaActive()) {
            nextCreationDate.setRequired(true);
        }

        generalInfoContainer.addControl(new CSeparatorImpl());

        CMChapter<CMControl> rightGeneralInfoChapter = new CChapterImpl();
        generalInfoContainer.addControl(rightGeneralInfoChapter);

        // The anonymous subclass overrides getRelatedCountryPropertyExpression to return
        // "houseAddress.country".
        CSupplierSingleSelectImpl supplierSS = new CSupplierSingleSelectImpl() {
            protected String getRelatedCountryPropertyExpression() {
                return "houseAddress.country";
            }
        };
        supplierSS.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);
        // Changing the supplier makes any chosen contracts obsolete. The command marks the
        // supplier scope as changed, empties the contract list if there is one, and rebuilds the
        // contract control for the new supplier.
        supplierSS.setOnValueChangedCommand(new ICommand() {
            @Override
            public void execute() {
                supplierScopeChanged = true;
                if (getObject().getScopeContracts() != null) {
                    getObject().getScopeContracts().clear();
                }
                formContractControl();
            }
        });
        // Bound to the first element of scopeSuppliers, so this single select reads and writes
        // only that element.
        supplierSS.setModel(new FirstCollectionElementPropertyModel(getObject(), "scopeSuppliers"));
        rightGeneralInfoChapter.addControl(supplierSS);
        supplierSS.setLabelKey(getEntityFormattedLabel("subtab.evaPeriodicRating.masterData.generalInfoContainer.supplier"));
        supplierSS.setRequired(true);
        supplierSS.setStateEvaluator(seriesWithGeneratedEVAStateEvaluator);
        // Once evaluations have been generated, the supplier is fixed. It is made read-only now,
        // and the evaluator keeps it read-only in edit mode afterwards.
        if (getObject().isSeriesHasGeneratedEVA()) {
            supplierSS.setState(CControl.ControlState.READONLY);
        }

        // Contract controls are built only when the contract system is installed.
        // formContractControl fills contractContainer and sets the single-select or multi-select
        // field.
        if (getContractService().isContractSystemInstalled()) {
            contractContainer = new CVirtualLayoutImpl();
            rightGeneralInfoChapter.addControl(contractContainer);

            formContractControl();
            // When both fields are non-null, the multi select wins because it is checked last.
            Object contractSelect = null;
            if (contractSingleSelect != null) {
                contractSelect = contractSingleSelect;
            }
            if (contractMultiSelect != null) {
                contractSelect = contractMultiSelect;
            }

            // The contract control gets the same lock as the supplier once the series has
            // generated evaluations.
            if (contractSelect != null && getObject().isSeriesHasGeneratedEVA()) {
                ((CControlImpl) contractSelect).setState(CControl.ControlState.READONLY);
                ((CControlImpl) contractSelect).setStateEvaluator(seriesWithGeneratedEVAStateEvaluator);
            }
        }
    }

    /**
     * Rebuilds the whole section from scratch, because removeAllControls runs first, so
     * prefillFromTemplate can call it again to show copied values. Each call reassigns the
     * inherited control fields.
     */
    protected void formPeriodicSettings() {
        periodicSettingsContainer.removeAllControls();
        CMChapter<CMControl> leftPeriodicSettingsChapter = new CChapterImpl();
        periodicSettingsContainer.addControl(leftPeriodicSettingsChapter);

        startDate = new CDateBoxImpl();
        startDate.bindToDomainObject("startDate");
        leftPeriodicSettingsChapter.addControl(startDate);
        startDate.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);
        // When the series is active, changing the start date recomputes the next creation date
        // immediately and refreshes the whole box.
        startDate.setOnValueChangedAction(new Action(new ICommand() {
            @Override
            public void execute() {
                startDateOnChanged();
            }
        }).setRelatedComponentsOnSuccess(new BoxReference(this)));
        // The start date is locked in edit mode once evaluations have been generated or the series
        // is passive. Otherwise the default mapping applies.
        startDate.setStateEvaluator(new MappingStateEvaluator() {
            @Override
            public CControl.ControlState evaluate(BoxMode mode) {
                if (BoxMode.EDIT.equals(mode) && (getObject().isSeriesHasGeneratedEVA() || getObject().getPassiveSeries())) {
                    return CControl.ControlState.READONLY;
                }
                return super.evaluate(mode);
            }

        });
        if (getObject().isSeriesHasGeneratedEVA()) {
            startDate.setState(CControl.ControlState.READONLY);
        }
        startDate.setLabelKey("subtab.evaPeriodicRating.masterData.periodicSettings.firstPeriodStarts");
        startDate.setRequired(true);

        // Bound to "periodUnit". Its count field and its unit drop-down are wired below to
        // startDateOnChanged, because the next creation date is computed from the period as well
        // as the start date.
        CIntervalTimePeriodControl periodControl = new CIntervalTimePeriodControl("periodUnit");
        periodControl.setStateEvaluator(passiveSeriesMappingStateEvaluator);
        leftPeriodicSettingsChapter.addControl(periodControl);
        periodControl.setRequired(true);

        // A visibility request is ANDed with the AFTER_X_CYCLES check. For example,
        // setVisible(true) while the end is END_DATE hides the field, so only the matching
        // end-condition input is ever shown.
        cycleCount = new CNumberFieldImpl<Integer>() {
            @Override
            public CControl<Integer> setVisible(boolean visible) {
                return super.setVisible(visible && EndOfPeriodicity.AFTER_X_CYCLES.equals(getObject().getEndOfPeriodicity()));
            }
        };
        cycleCount.bindToDomainObject("evaluationCyclesCount");
        cycleCount.setStateEvaluator(passiveSeriesMappingStateEvaluator);
        // A cycle-based end needs at least one cycle.
        cycleCount.addValidators(new MinimumValidator(1));

        periodControl.getIntervalCount().forceAlwaysDisplayOnlyActualModelValue(true);
        periodControl.getIntervalCount().setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);
        // Changing either the interval count or the unit recomputes the next date for an active
        // series and refreshes the box, the same as a start-date change.
        periodControl.getIntervalCount().setOnValueChangedAction(new Action(new ICommand() {
            @Override
            public void execute() {
                startDateOnChanged();
            }
        }).setRelatedComponentsOnSuccess(new BoxReference(this)));
        periodControl.getIntervalDropDown().setOnValueChangedAction(new Action(new ICommand() {
            @Override
            public void execute() {
                startDateOnChanged();
            }
        }).setRelatedComponentsOnSuccess(new BoxReference(this)));
        periodControl.getIntervalDropDown().forceAlwaysDisplayOnlyActualModelValue(true);
        periodControl.getIntervalDropDown().setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);

        // Same visibility rule as cycleCount, but tied to END_DATE.
        finishDate = new CDateBoxImpl() {
            @Override
            public CControl<Date> setVisible(boolean visible) {
                return super.setVisible(visible && EndOfPeriodicity.END_DATE.equals(getObject().getEndOfPeriodicity()));
            }
        };
        finishDate.bindToDomainObject("finishDate");
        finishDate.setStateEvaluator(passiveSeriesMappingStateEvaluator);
        // One radio button per end-of-periodicity value. Each end-condition input sits directly
        // below its radio button without a label of its own.
        CEndOfPeriodicityRadioButton untilSetDate = new CEndOfPeriodicityRadioButton(EndOfPeriodicity.END_DATE, true);
        leftPeriodicSettingsChapter.addControl(untilSetDate);
        untilSetDate.setValueRenderer(new OptionRenderer<Boolean>("subtab.evaPeriodicRating.masterData.periodicSettings.untilSetdate"));
        untilSetDate.setLabelKey("subtab.evaPeriodicRating.masterData.periodicSettings.endOfPeriodicity");

        untilSetDate.setStateEvaluator(passiveSeriesMappingStateEvaluator);

        leftPeriodicSettingsChapter.addControl(finishDate);
        finishDate.setLabel(new TranslatableLabel("subtab.evaPeriodicRating.masterData.periodicSettings.endOfPeriodicity"));
        // The label is not displayed but is still set, because validateSerieTimeFrame uses its
        // translation in the error message.
        finishDate.setLabelPlacement(CControl.LabelPlacement.NONE);
        finishDate.setRequired(true);

        CEndOfPeriodicityRadioButton afterXEvaluationCycles = new CEndOfPeriodicityRadioButton(EndOfPeriodicity.AFTER_X_CYCLES, false);
        afterXEvaluationCycles.setStateEvaluator(passiveSeriesMappingStateEvaluator);
        afterXEvaluationCycles.setValueRenderer(new OptionRenderer<Boolean>("subtab.evaPeriodicRating.masterData.periodicSettings.afterXEvaluationCycles"));
        leftPeriodicSettingsChapter.addControl(afterXEvaluationCycles);

        leftPeriodicSettingsChapter.addControl(cycleCount);
        cycleCount.setLabel(new TranslatableLabel("subtab.evaPeriodicRating.masterData.periodicSettings.endOfPeriodicity"));
        cycleCount.setLabelPlacement(CControl.LabelPlacement.NONE);
        cycleCount.setRequired(true);

        CEndOfPeriodicityRadioButton noEndDefined = new CEndOfPeriodicityRadioButton(EndOfPeriodicity.NOT_DEFINED, false);
        noEndDefined.setStateEvaluator(passiveSeriesMappingStateEvaluator);
        leftPeriodicSettingsChapter.addControl(noEndDefined);
        noEndDefined.setValueRenderer(new OptionRenderer<Boolean>("subtab.evaPeriodicRating.masterData.periodicSettings.noEndDefined"));

        // Selecting any end option refreshes only the left chapter. That is enough to re-evaluate
        // the visibility of finishDate and cycleCount.
        ControlReference leftColumnControlReference = new ControlReference(leftPeriodicSettingsChapter);
        afterXEvaluationCycles.setOnValueChangedAction(new Action().setRelatedComponentsOnSuccess(leftColumnControlReference));
        untilSetDate.setOnValueChangedAction(new Action().setRelatedComponentsOnSuccess(leftColumnControlReference));
        noEndDefined.setOnValueChangedAction(new Action().setRelatedComponentsOnSuccess(leftColumnControlReference));
        // Runs the command of the radio button that matches the stored end condition, so the
        // section opens in that state. For example, END_DATE runs the untilSetDate command. A null
        // end condition runs none of them.
        if (getObject().getEndOfPeriodicity() != null) {
            switch (getObject().getEndOfPeriodicity()) {
            case END_DATE:
                untilSetDate.getCommand().execute();
                break;
            case AFTER_X_CYCLES:
                afterXEvaluationCycles.getCommand().execute();
                break;
            case NOT_DEFINED:
                noEndDefined.getCommand().execute();
                break;
            }
        }

        // Informational only: the box is fixed read-only, and its evaluator returns READONLY in
        // every mode.
        CCheckBox passiveSeriesCheckBox = new CCheckBoxImpl();
        passiveSeriesCheckBox.setModel(new PropertyModel(getObject(), "passiveSeries"));
        passiveSeriesCheckBox.setLabelKey("subtab.evaPeriodicRating.masterData.passiveSeries");
        passiveSeriesCheckBox.setState(CControl.ControlState.READONLY);

        passiveSeriesCheckBox.setStateEvaluator(new MappingStateEvaluator() {
            @Override
            public CControl.ControlState evaluate(BoxMode mode) {
                return CControl.ControlState.READONLY;
            }
        });
        leftPeriodicSettingsChapter.addControl(passiveSeriesCheckBox);

        periodicSettingsContainer.addControl(new CSeparatorImpl());

        CMChapter<CMControl> rightPeriodicSettingsChapter = new CChapterImpl();
        periodicSettingsContainer.addControl(rightPeriodicSettingsChapter);

        // The right chapter holds four required interval controls: create, coordination,
        // evaluation and release. It also holds the auto-start flag.
        createInterval = new CIntervalTimePeriodControl("createInterval");
        rightPeriodicSettingsChapter.addControl(createInterval);
        createInterval.setRequired(true);

        isAutoStartCheckBox = new CCheckBoxImpl();
        isAutoStartCheckBox.bindToDomainObject("automaticStart");
        rightPeriodicSettingsChapter.addControl(isAutoStartCheckBox);
        isAutoStartCheckBox.setLabelKey("subtab.evaPeriodicRating.masterData.periodicSettings.automaticStart");
        // Auto-start is read-only in edit mode whenever SeriesService reports that this series
        // cannot be auto-started.
        isAutoStartCheckBox.setStateEvaluator(new MappingStateEvaluator() {
            @Override
            public CControl.ControlState evaluate(BoxMode mode) {
                if (BoxMode.EDIT.equals(mode) && !seriesService.isEvaluationCanBeAutostarted(getObject())) {
                    return CControl.ControlState.READONLY;
                }
                return super.evaluate(mode);
            }

        });

        coordinationInterval = new CIntervalTimePeriodControl("coordinationInterval");
        rightPeriodicSettingsChapter.addControl(coordinationInterval);
        coordinationInterval.setRequired(true);

        evaluationInterval = new CIntervalTimePeriodControl("evaluationInterval");
        rightPeriodicSettingsChapter.addControl(evaluationInterval);
        evaluationInterval.setRequired(true);

        releaseInterval = new CIntervalTimePeriodControl("releaseInterval");
        rightPeriodicSettingsChapter.addControl(releaseInterval);
        releaseInterval.setRequired(true);

        // Hidden when the rating type's workflow cannot be coordinated. In that case onBeforeSave
        // also nulls the stored coordination interval, so a hidden value is not kept.
        coordinationInterval.setStateEvaluator(new MappingStateEvaluator() {
            @Override
            public CControl.ControlState evaluate(BoxMode mode) {
                if (getRatingType() != null && !workflowUtil.isCoordinable(getRatingType().getWorkflow())) {
                    return CControl.ControlState.INVISIBLE;
                }
                return super.evaluate(mode);
            }

        });
    }

    /**
     * Rebuilds the scope section: categories on the left, organizations and regions on the right.
     * Each control edits the collection named in its SimpleRelatedObjectHolder on the series.
     */
    @Override
    protected void formScopeChapter() {
        scopeContainer.removeAllControls();
        CMChapter chapterMaterialGroup = new CChapterImpl();
        scopeContainer.addControl(chapterMaterialGroup);
        CControlImpl scopeMaterialGroupControl = getScopeMaterialGroupControl();
        scopeMaterialGroupControl.setRelatedObjectHolder(new SimpleRelatedObjectHolder(getObject(), "scopeMaterialGroups"));
        chapterMaterialGroup.addControl(scopeMaterialGroupControl);
        scopeMaterialGroupControl.setLabelKey("subtab.evaPeriodicRating.masterData.generalInfoContainer.categories");
        scopeContainer.addControl(new CSeparatorImpl());

        CMChapter rightScopeChapter = new CChapterImpl();
        scopeContainer.addControl(rightScopeChapter);

        CControlImpl scopeOrganizationControl = getScopeOrganizationControl();
        scopeOrganizationControl.setRelatedObjectHolder(new SimpleRelatedObjectHolder(getObject(), "scopeOrganizations"));
        rightScopeChapter.addControl(scopeOrganizationControl);
        scopeOrganizationControl.setLabelKey("subtab.evaPeriodicRating.masterData.generalInfoContainer.organizations");
        // An empty label acts as a spacer between the organization and region controls.
        rightScopeChapter.addControl(new CLabelImpl());
        CControlImpl scopeRegionControl = getScopeRegionControl();
        scopeRegionControl.setRelatedObjectHolder(new SimpleRelatedObjectHolder(getObject(), "scopeRegions"));
        rightScopeChapter.addControl(scopeRegionControl);
        scopeRegionControl.setLabelKey("subtab.evaPeriodicRating.masterData.generalInfoContainer.regions");

        // The whole scope section is hidden when the rating type has no scope.
        scopeContainer.setStateEvaluator(typeHasNoScope() ? invisibleStateEvaluator : defaultStateEvaluator);
    }

    /**
     * After the base prefill, copies all periodic timing settings, auto-start and confidentiality
     * from the chosen evaluation template onto the series. A null template leaves these values
     * unchanged.
     */
    @Override
    protected void prefillFromTemplate() {
        super.prefillFromTemplate();
        PeriodicRatingTemplate series = getObject();
        EvaluationTemplate evaluationTemplate = series.getEvaluationTemplate();
        if (evaluationTemplate != null) {
            series.setPeriodUnitTimePeriod(evaluationTemplate.getPeriodUnitTimePeriod());
            series.setEndOfPeriodicity(evaluationTemplate.getEndOfPeriodicity());
            series.setFinishDate(evaluationTemplate.getFinishDate());
            series.setEvaluationCyclesCount(evaluationTemplate.getEvaluationCyclesCount());
            series.setCreateIntervalTimePeriod(evaluationTemplate.getCreateIntervalTimePeriod());
            series.setCoordinationIntervalTimePeriod(evaluationTemplate.getCoordinationIntervalTimePeriod());
            series.setEvaluationIntervalTimePeriod(evaluationTemplate.getEvaluationIntervalTimePeriod());
            series.setReleaseIntervalTimePeriod(evaluationTemplate.getReleaseIntervalTimePeriod());
            series.setAutomaticStart(evaluationTemplate.getAutomaticStart());
            series.setConfidential(evaluationTemplate.isConfidential());
        }
        // Rebuilt even without a template, so the controls show the current model values. The
        // participants are then updated through the series form panel.
        formPeriodicSettings();
        ((SeriesFormPanel) getFormPanel()).updateParticipants();
    }

    /**
     * Steps run in this order: base handling, validation (only when this tab is the editing box),
     * cleanup of the series-end properties, the warning flag, nulling of a non-coordinable
     * interval, template-change handling, and finally saving the contracts.
     */
    @Override
    public void onBeforeSave() {
        super.onBeforeSave();

        if (getSubTabContainer().getFormPanel().getEditingBox() == this) {
            evaSeriesValidator.validateMasterData(getObject());
        }
        cleanSeriesEndProperty();
        // The changed state of the containers is read here before saving, and carried to
        // onAfterSave through showWarningMessage.
        if (scopeContainer.isChanged() || periodicSettingsContainer.isChanged()) {
            showWarningMessage = true;
        }

        RatingType ratingType = getRatingType();
        if (ratingType != null && !workflowUtil.isCoordinable(ratingType.getWorkflow())) {
            getObject().setCoordinationIntervalTimePeriod(null);
        }

        // For an existing series with a changed template, the series is reattached to the DAO
        // session and its contributions are cleared. The flag is reset in every case, so this runs
        // only once per change.
        if (isEvaluationTemplateChanged()) {
            if (!getObject().isNew()) {
                ratingService.getDao().reassociate(getObject());
                ((SeriesFormPanel) getFormPanel()).getInitiateAbstractRatingService().clearContributions(getObject());
            }
            setEvaluationTemplateChanged(false);
        }
        saveContracts();
    }

    /**
     * Shows the warning at most once per save. A pending source rating is reattached, receives the
     * contributors copied from the series, and is saved. It is then cleared so this happens only
     * once. The assign-evaluator sub-tab is reopened after every save.
     */
    @Override
    public void onAfterSave() {
        super.onAfterSave();
        if (isShowWarningMessage()) {
            FeedbackReporter.INSTANCE.warning(new TranslatableLabel("periodicTemplate.warningMessage"));
            showWarningMessage = false;
        }
        if (sourceRating != null) {
            ratingService.getDao().reassociate(sourceRating);
            seriesService.copyContributors(getObject(), sourceRating, participantStoreService);

            ratingService.save(sourceRating);
            sourceRating = null;
            ((SeriesFormPanel) getFormPanel()).getInitiateAbstractRatingService().refresh();
        }

        ((SeriesFormPanel) getFormPanel()).getAssignEvaluatorSubTab().onAfterOpen();
    }

    /**
     * The scorecard is initialised before the base init. sourceRating is reset, and then only a
     * new series is scanned for AGGREGATED records: the last one whose target is a Rating supplies
     * sourceRating, and any one whose source is an IInquiry triggers permission-based visibility.
     */
    @Override
    public void onAfterInit() {
        ((SeriesLoaderImpl) loader).initializeScorecard(getObject());
        super.onAfterInit();
        sourceRating = null;
        boolean processPermissions = false;

        if (getObject().isNew() && getObject().getDependencyRecords() != null) {
            for (IInquiryDependencyRecord record : getObject().getDependencyRecords()) {
                if (record.getType().equals(InquiryDependencyType.AGGREGATED)) {

                    if (record.getTarget() instanceof Rating) {
                        sourceRating = (Rating) record.getTarget();
                    }
                    if (record.getSource() instanceof IInquiry) {
                        processPermissions = true;
                    }
                }
            }
        }
        if (processPermissions) {
            processControlsVisibilityAccordingToPermissions();
        }

        // When creating from a source rating, the participants and assign-evaluator sub-tabs start
        // collapsed.
        if (sourceRating != null) {

            ((SeriesFormPanel) getFormPanel()).getParticipantsSubTab().setExpanded(false);
            ((SeriesFormPanel) getFormPanel()).getAssignEvaluatorSubTab().setExpanded(false);
        }
    }

    /**
     * A copied series also needs its scorecard initialised before the base copy handling runs.
     */
    @Override
    public void onAfterCopy() {
        ((SeriesLoaderImpl) loader).initializeScorecard(getObject());
        super.onAfterCopy();
    }

    /**
     * True only when settings changed in this save and the series already has generated
     * evaluations.
     */
    private boolean isShowWarningMessage() {
        if (showWarningMessage && getObject().isSeriesHasGeneratedEVA()) {
            return true;
        }
        return false;
    }

    public boolean isSupplierScopeChanged() {
        return supplierScopeChanged;
    }

    public void setSupplierScopeChanged(boolean supplierScopeChanged) {
        this.supplierScopeChanged = supplierScopeChanged;
    }

    /**
     * The evaluation template cannot be changed once the series has generated evaluations.
     */
    @Override
    protected boolean isTemplateReadonly() {
        return getObject().isSeriesHasGeneratedEVA();
    }

    /**
     * Runs up to three checks. First, when finishDate is visible (END_DATE), a start after the
     * finish fails. Then, for an active series, a next date before today fails, and so does a next
     * date earlier than the start day's midnight.
     */
    public void validateSerieTimeFrame() {
        if (finishDate.isVisible()) {
            Date fromDate = getObject().getStartDate();
            Date toDate = getObject().getFinishDate();
            if (fromDate != null && fromDate.compareTo(toDate) > 0) {
                throw new BusinessException(new TranslatableLabel("exception.timeFrame.wrongTimeRange")
                        .setSubstitutor(new SimpleSubstitutor(startDate.getLabel().getTranslation(), finishDate.getLabel()
                                .getTranslation())));
            }
        }
        // check NextCreationDate Time frame
        if (getObject().isSeriaActive()) {
            Date date = getObject().getNextRatingOn();
            if (date.before(seriesService.today())) {
                throw new BusinessException(new TranslatableLabel("exception.timeFrame.wrong.NextCreationDate")
                        .setSubstitutor(new SimpleSubstitutor(nextCreationDate.getLabel().getTranslation())));
            }
            // check Range
            if (getObject().isSeriaActive() && getObject().getNextRatingOn() != null) {
                Date fromDate = getObject().getStartDate();
                // The start is truncated to midnight first. For example, a start at 14:30 on a
                // given day still allows a next date at 00:00 on that same day.
                if (fromDate != null && getActualDate(fromDate).compareTo(getObject().getNextRatingOn()) > 0) {
                    throw new BusinessException(new TranslatableLabel("exception.timeFrame.wrongTimeRange")
                            .setSubstitutor(new SimpleSubstitutor(startDate.getLabel().getTranslation(), nextCreationDate
                                    .getLabel().getTranslation())));
                }
            }
        }
    }

    /**
     * An active series must satisfy SeriesService.canGenerateEvaluationNext for its current next
     * creation date. An inactive series always passes.
     */
    public void validateSeriaActive() {
        if (getObject().isSeriaActive()
                && !seriesService.canGenerateEvaluationNext(getObject(), getObject().getNextRatingOn())) {

            throw new BusinessException(new TranslatableLabel("exception.timeFrame.wrong.active.condition"));
        }
    }

    /**
     * Deactivating clears the date, makes it optional and read-only. Activating makes it editable
     * and required, and fills it with a value computed from the current start date.
     */
    private void onActiveChanged(boolean active) {
        nextCreationDate.setState(active ? CControl.ControlState.ACTIVE : CControl.ControlState.READONLY);
        if (!active) {
            nextCreationDate.setObjectToModel(null);
            nextCreationDate.setRequired(false);
        } else {
            setNexCreationDate();
            nextCreationDate.setRequired(true);
        }
    }

    /**
     * Computed by SeriesService from the series and the start date currently held in the
     * start-date control's model.
     */
    private void setNexCreationDate() {
        getObject().setNextRatingOn(seriesService.calculateNextDate(getObject(), startDate.getObjectFromModel()));
    }

    /**
     * Only active series get a new date. clearUnsavedUserInput makes the control show the computed
     * value instead of any stale typed input.
     */
    private void startDateOnChanged() {
        if (getObject().isSeriaActive()) {
            setNexCreationDate();
            nextCreationDate.clearUnsavedUserInput();
        }
    }

    private boolean canChangeNextCreationDate() {
        return getObject().isNew();
    }

    /**
     * A new template can change the periods, so the next date is recomputed after the base
     * handling.
     */
    @Override
    protected void onEvaluationTemplateChanged() {
        super.onEvaluationTemplateChanged();
        startDateOnChanged();
    }

    /**
     * True only when there is a source rating and SeriesService reports that it already belongs to
     * a series.
     */
    public boolean isSourceRatingHasSeria() {
        if (sourceRating != null && seriesService.isRatingHasSeria(sourceRating)) {
            return true;
        }
        return false;
    }

    /**
     * Returns the same day at 00:00:00.000 in the default time zone. For example, 14:30:15.250
     * becomes 00:00:00.000 on that day.
     */
    private Date getActualDate(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 00);
        calendar.set(Calendar.MINUTE, 00);
        calendar.set(Calendar.SECOND, 00);
        calendar.set(Calendar.MILLISECOND, 00);
        return calendar.getTime();
    }

    /**
     * Makes a control read-only in edit mode while the series is passive. Otherwise the default
     * mapping applies.
     */
    private class PassiveSeriesMappingStateEvaluator extends MappingStateEvaluator {

        @Override
        public CControl.ControlState evaluate(BoxMode mode) {
            if (BoxMode.EDIT.equals(mode) && getObject().getPassiveSeries()) {
                return CControl.ControlState.READONLY;
            }
            return super.evaluate(mode);
        }

    }

    /**
     * Makes a control read-only in edit mode while the series is inactive.
     */
    private class ActiveSeriaStateEvaluator extends MappingStateEvaluator {

        @Override
        public CControl.ControlState evaluate(BoxMode mode) {
            if (BoxMode.EDIT.equals(mode) && !getObject().isSeriaActive()) {
                return CControl.ControlState.READONLY;
            }
            return super.evaluate(mode);
        }
    }

    /**
     * Makes a control read-only in edit mode once the series has generated evaluations.
     */
    private class SeriesWithGeneratedEVAStateEvaluator extends MappingStateEvaluator {

        @Override
        public CControl.ControlState evaluate(BoxMode mode) {
            if (BoxMode.EDIT.equals(mode) && getObject().isSeriesHasGeneratedEVA()) {
                return CControl.ControlState.READONLY;
            }
            return super.evaluate(mode);
        }
    }
}
