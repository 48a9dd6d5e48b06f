/*
 * Builds and runs the master-data form for an evaluation template: key data, scope, timeframe and
 * periodicity, auto-release, and approve steps. Each form change that needs a refresh re-runs
 * setBoxMode or formScopeChapter, and each asks the whole box to refresh afterwards. Opening
 * recomputes the isUsedByEvaluations flag, and opening or copying loads approve steps through the
 * loader before the base hooks run. Once a template is used by evaluations, the shared restricted
 * state evaluator turns rating type, scorecard and auto-release read-only in EDIT mode. Saving
 * validates the template, clears approve steps for auto-released templates and checks the releaser
 * graph for loops.
 */
package com.dradenor.suite.modules.rating.frontend.model.components.subtab;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.controls.dropdown.entity.CEntityDropDownImpl;
import com.dradenor.suite.kernel.domain.utils.AccountPresentationUtil;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.kernel.util.StringRepresentableAscComparator;
import com.dradenor.suite.modules.participant.decomposed.service.IParticipantStoreStatefulService;
import com.dradenor.suite.modules.participant.frontend.model.components.subtab.participant.decomposed.NewParticipantsBoxDecomposed;
import com.dradenor.suite.modules.rating.domain.EVAMultilanguageString;
import com.dradenor.suite.modules.rating.domain.criteriaSet.AbstractScorecard;
import com.dradenor.suite.modules.rating.domain.process.rating.RatingType;
import com.dradenor.suite.modules.rating.domain.process.rating.template.EndOfPeriodicity;
import com.dradenor.suite.modules.rating.domain.process.rating.template.EvaluationTemplate;
import com.dradenor.suite.modules.rating.domain.process.rating.template.InitiatorAsReleaser;
import com.dradenor.suite.modules.rating.frontend.model.util.OptionRenderer;
import com.dradenor.suite.modules.rating.services.EVAAbstractScorecardService;
import com.dradenor.suite.modules.rating.services.EvaApprovalService;
import com.dradenor.suite.modules.rating.services.EvaTemplateService;
import com.dradenor.suite.modules.rating.services.impl.RatingTypeServiceImpl;
import com.dradenor.suite.modules.rating.services.impl.approve.EvaApproveStepSorterService;
import com.dradenor.suite.modules.rating.services.impl.operator.EvaTemplateLoaderImpl;
import com.dradenor.suite.modules.rating.services.validators.EvaTemplateValidator;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.CControlImpl;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.base.editable.OnValueChangedProcessingMoment;
import com.dradenor.suite.view.controls.base.evaluator.IStateEvaluator;
import com.dradenor.suite.view.controls.base.evaluator.MappingStateEvaluator;
import com.dradenor.suite.view.controls.base.holder.relativity.SimpleRelatedObjectHolder;
import com.dradenor.suite.view.controls.checkbox.CCheckBox;
import com.dradenor.suite.view.controls.checkbox.CCheckBoxImpl;
import com.dradenor.suite.view.controls.datebox.CDateBoxImpl;
import com.dradenor.suite.view.controls.label.CLabelImpl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.chapter.CChapterImpl;
import com.dradenor.suite.view.controls.layout.chapter.CMChapter;
import com.dradenor.suite.view.controls.layout.singlecolumn.CSingleColumnLayoutImpl;
import com.dradenor.suite.view.controls.layout.twincolumns.CDoubleColumnsLayoutImpl;
import com.dradenor.suite.view.controls.layout.twincolumns.chapter.CDoubleColumnsChapterImpl;
import com.dradenor.suite.view.controls.separator.CSeparatorImpl;
import com.dradenor.suite.view.controls.text.CTextField;
import com.dradenor.suite.view.controls.text.CTextFieldImpl;
import com.dradenor.suite.view.controls.text.multilanguage.CSmartMultiLanguageField;
import com.dradenor.suite.view.controls.text.multilanguage.CSmartMultiLanguageFieldImpl;
import com.dradenor.suite.view.controls.text.multilanguage.area.CSmartMultiLanguageArea;
import com.dradenor.suite.view.controls.text.multilanguage.area.CSmartMultiLanguageAreaImpl;
import com.dradenor.suite.view.controls.text.number.CNumberFieldImpl;
import com.dradenor.suite.view.model.common.action.Action;
import com.dradenor.suite.view.model.common.mode.BoxMode;
import com.dradenor.suite.view.model.components.common.reference.BoxReference;
import com.dradenor.suite.view.model.components.common.reference.ControlReference;
import com.dradenor.suite.view.model.components.subtab.IMSubTab;
import com.dradenor.suite.view.model.components.subtab.IMSubTabContainer;
import com.dradenor.suite.view.model.components.subtab.SubTab;
import com.dradenor.suite.view.wicket.utils.validators.MultiLanguageStringMaximumLengthValidator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import org.apache.wicket.validation.validator.MinimumValidator;
import org.apache.wicket.validation.validator.StringValidator;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Required;

/**
 * Master-data box typed on EvaluationTemplate, so getObject() returns the template that every
 * control here binds to.
 */
public class EvaTemplateMasterDataSubTab extends AbstractEVAEvaluationMasterDataSubTab<EvaluationTemplate> {

    @Autowired
    private RatingTypeServiceImpl ratingTypeService;

    @Autowired
    private EvaTemplateService evaTemplateService;

    @Autowired
    private EvaTemplateValidator evaTemplateValidator;

    @Autowired
    @Qualifier("abstractScorecardService")
    private EVAAbstractScorecardService abstractScorecardService;

    @Resource(name = "accountPresentationUtil")
    private AccountPresentationUtil accountPresentationUtil;

    /**
     * Injected through the Operator annotation keyed on EvaluationTemplate. loadReferences and
     * onScorecardChanged cast it to EvaTemplateLoaderImpl, so any other Loader implementation
     * would fail there with a ClassCastException.
     */
    @Operator(EvaluationTemplate.class)
    private Loader<EvaluationTemplate> loader;

    private EvaApprovalService evaApprovalService;

    private EvaApproveStepSorterService evaApproveStepSorterService;

    /**
     * Kept as a field so that setBoxMode can replace the offered values when the box switches to
     * EDIT. It stays null until initControlContainer has built it, hence the null checks in
     * setBoxMode.
     */
    private CEntityDropDownImpl<RatingType> ratingTypeDropDown;

    private CEntityDropDownImpl<AbstractScorecard> scorecardDropDown;

    /**
     * Created once in installEvaApproveStep and reused on later builds of the control container.
     */
    private EvaTemplateApproveStepBuilder evaTemplateApproveStepSubTab;

    /**
     * Set by determineIfTemplateIsUsedByEvaluations and read on every evaluation by the restricted
     * state evaluator and by setBoxMode.
     */
    private boolean isUsedByEvaluations;

    /**
     * Cached so that one evaluator instance is shared by the rating type, scorecard and
     * auto-release controls.
     */
    private IStateEvaluator stateEvaluator;

    public EvaTemplateMasterDataSubTab() {
        super(false);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onOpen(final Long id) {
        super.onOpen(id);
        // Runs after super.onOpen, so the usage check sees whatever object the base class holds
        // once opening is done.
        determineIfTemplateIsUsedByEvaluations();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onAfterInit() {
        super.onAfterInit();
        // default value for additional participants state
        initializeDefaultAdditionalParticipantsSettings();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onAfterOpen() {
        // Approve steps are loaded before the base after-open handling runs, so that handling
        // already sees them on the template.
        loadReferences();
        super.onAfterOpen();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onAfterCopy() {
        loadReferences();
        super.onAfterCopy();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onBeforeSave() {
        final IParticipantStoreStatefulService participantService;
        // Master data is validated only when this box is the one being edited. The releaser check
        // below runs in every case.
        if (getSubTabContainer().getFormPanel().getEditingBox() == this) {
            evaTemplateValidator.validateMasterData(getObject());
        }

        // This is null when no participants box exists among the sub tabs, and it is passed on to
        // validateReleaser unchanged.
        participantService = findParticipantService(getSubTabContainer());
        evaTemplateValidator.validateReleaser(getObject(), participantService);

        cleanSeriesEndProperty();

        // The base save handling runs after this class's validation and series-end cleanup and
        // before the approve-step clearing.
        super.onBeforeSave();

        // An auto-released template keeps no approve steps, so the loop check below then runs on
        // an empty step list.
        if (this.getObject().isAutoRelease()) {
            this.getObject().getEvaApproveSteps().clear();
        }

        // check for loops in releaser graph
        evaApprovalService.checkLoop(this.getObject());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public SubTab setBoxMode(final BoxMode boxMode) {
        // Only a switch to EDIT recomputes the usage flag and reloads the dropdown lists; every
        // other mode goes straight to the base implementation.
        if (boxMode.equals(BoxMode.EDIT)) {
            determineIfTemplateIsUsedByEvaluations();
            if (evaTemplateApproveStepSubTab != null) {
                evaTemplateApproveStepSubTab.getActiveApproveStep();
            }
            // A template already used by evaluations keeps its current dropdown lists; the
            // restricted evaluator makes those dropdowns read-only anyway.
            if (!isUsedByEvaluations) {
                if (ratingTypeDropDown != null) {
                    final List<RatingType> typeList = new ArrayList<RatingType>();
                    typeList.addAll(ratingTypeService.findAllActiveTypes());
                    // Both lists are sorted ascending by string representation, matching the order
                    // used when the dropdowns are first created.
                    Collections.sort(typeList, new StringRepresentableAscComparator());
                    ratingTypeDropDown.setAvailableValues(typeList);
                }
                if (scorecardDropDown != null) {
                    final List<AbstractScorecard> list = new ArrayList<AbstractScorecard>();
                    list.addAll(abstractScorecardService.findAllActiveScorecards());
                    Collections.sort(list, new StringRepresentableAscComparator());
                    scorecardDropDown.setAvailableValues(list);
                }
            }
        }

        return super.setBoxMode(boxMode);
    }

    /**
     * {@inheritDoc}.
     */
    @Override
    protected void initControlContainer() {

        setTitle(new TranslatableLabel("formPanel.evaTemplate.masterdata.headline"));

        final CMAutoControlsContainer<CMControl> mainContainer = new CSingleColumnLayoutImpl();
        setControlContainer(mainContainer);

        final CMAutoControlsContainer<CMControl> keyDataContainer = new CDoubleColumnsLayoutImpl();
        keyDataContainer.setLabelKey("formPanel.evaTemplate.masterdata.keyData.headline");
        mainContainer.addControl(keyDataContainer);

        // scopeContainer has to exist before initKeyDataContainer runs. Preselecting a sole rating
        // type there calls onRatingTypeChanged, which calls formScopeChapter, and formScopeChapter
        // starts with scopeContainer.removeAllControls().
        scopeContainer = new CDoubleColumnsLayoutImpl();
        scopeContainer.setLabelKey("formPanel.evaTemplate.masterdata.scope.headline");
        mainContainer.addControl(scopeContainer);

        initKeyDataContainer(keyDataContainer);

        // Fills the scope container that was just added; the same method rebuilds it whenever the
        // rating type changes.
        formScopeChapter();

        installTimeframeChapter(mainContainer);

        installAutoReleaseChapter(mainContainer);

        installEvaApproveStep(mainContainer);
    }

    /**
     * Initialize the key data container,.
     * 
     * @param keyDataContainer
     *            the container
     */
    private void initKeyDataContainer(final CMAutoControlsContainer<CMControl> keyDataContainer) {
        // Two-column layout: left chapter, separator, right chapter. The timeframe chapter repeats
        // this pattern.
        final CMChapter<CMControl> leftColumn = new CChapterImpl();
        keyDataContainer.addControl(leftColumn);
        keyDataContainer.addControl(new CSeparatorImpl());
        final CMChapter<CMControl> rightColumn = new CChapterImpl();
        keyDataContainer.addControl(rightColumn);

        // code
        final CTextField<String> codeField = new CTextFieldImpl();
        codeField.bindToDomainObject("code");
        // The code is required and capped at 256 characters; the title and description below are
        // capped per language at 1000 and 2000.
        codeField.addValidators(StringValidator.maximumLength(256));
        leftColumn.addControl(codeField);
        codeField.setRequired(true);

        // title
        final CSmartMultiLanguageField titleField = new CSmartMultiLanguageFieldImpl(EVAMultilanguageString.class);
        titleField.addValidators(new MultiLanguageStringMaximumLengthValidator(1000));
        titleField.bindToDomainObject("title");
        leftColumn.addControl(titleField);
        titleField.setRequired(true);

        // rating type
        createRatingTypeDropDown(leftColumn);

        // scorecard
        createScorecardDropDown(leftColumn);

        // confidential
        confidentialCheckBox = new CCheckBoxImpl() {
            @Override
            public CControl<Boolean> setState(final CControl.ControlState state) {
                final RatingType ratingType = getObject().getType();
                if ((ratingType != null) && ratingType.isAllowConfidential()) {
                    return super.setState(state);
                }
                return super.setState(CControl.ControlState.INVISIBLE);
            }
        };

        confidentialCheckBox.bindToDomainObject("confidential");
        leftColumn.addControl(confidentialCheckBox);

        // active
        final CCheckBox activeCheckBox = new CCheckBoxImpl();
        activeCheckBox.bindToDomainObject("active");
        leftColumn.addControl(activeCheckBox);

        final CSmartMultiLanguageArea descriptionField = new CSmartMultiLanguageAreaImpl(EVAMultilanguageString.class);
        descriptionField.bindToDomainObject("description");
        descriptionField.addValidators(new MultiLanguageStringMaximumLengthValidator(2000));
        rightColumn.addControl(descriptionField);
    }

    /**
     * Protected, unlike the other install methods, so a subclass can replace the timeframe
     * section.
     */
    protected void installTimeframeChapter(final CMAutoControlsContainer<CMControl> mainContainer) {
        final CMAutoControlsContainer<CMControl> doubleColumnsContainer = new CDoubleColumnsLayoutImpl();
        doubleColumnsContainer.setLabelKey("formPanel.evaTemplate.masterdata.timeframe.headline");

        mainContainer.addControl(doubleColumnsContainer);

        final CMChapter<CMControl> leftColumn = new CChapterImpl();
        doubleColumnsContainer.addControl(leftColumn);
        doubleColumnsContainer.addControl(new CSeparatorImpl());
        final CMChapter<CMControl> rightColumn = new CChapterImpl();
        doubleColumnsContainer.addControl(rightColumn);

        // period
        final CIntervalTimePeriodControl periodControl = new CIntervalTimePeriodControl("periodUnit");
        leftColumn.addControl(periodControl);
        periodControl.setRequired(true);
        // end of periodicity
        final CEndOfPeriodicityRadioButton untilSetDate = new CEndOfPeriodicityRadioButton(EndOfPeriodicity.END_DATE, true);
        leftColumn.addControl(untilSetDate);
        untilSetDate.setValueRenderer(new OptionRenderer<Boolean>("formPanel.evaTemplate.periodicSettings.untilSetdate"));
        untilSetDate.setLabelKey("formPanel.evaTemplate.periodicSettings.endOfPeriodicity");
        // The date box is visible only when visibility is requested and the template's periodicity
        // is END_DATE. So although it is required, it stays hidden for AFTER_X_CYCLES or
        // NOT_DEFINED.
        finishDate = new CDateBoxImpl() {
            @Override
            public CControl<Date> setVisible(final boolean visible) {
                return super.setVisible(visible && EndOfPeriodicity.END_DATE.equals(getObject().getEndOfPeriodicity()));
            }
        };
        finishDate.bindToDomainObject("finishDate");
        leftColumn.addControl(finishDate);
        finishDate.setLabel(new TranslatableLabel("formPanel.evaTemplate.periodicSettings.endOfPeriodicity"));
        // The label is set but not rendered; the radio button above supplies the visible text.
        finishDate.setLabelPlacement(CControl.LabelPlacement.NONE);
        finishDate.setRequired(true);
        final CEndOfPeriodicityRadioButton afterXEvaluationCycles = new CEndOfPeriodicityRadioButton(EndOfPeriodicity.AFTER_X_CYCLES, false);
        leftColumn.addControl(afterXEvaluationCycles);
        afterXEvaluationCycles.setValueRenderer(new OptionRenderer<Boolean>("formPanel.evaTemplate.periodicSettings.afterXEvaluationCycles"));
        // Same visibility rule as finishDate, keyed on AFTER_X_CYCLES. For example, a template set
        // to END_DATE shows finishDate and hides this field.
        cycleCount = new CNumberFieldImpl<Integer>() {
            @Override
            public CControl<Integer> setVisible(final boolean visible) {
                return super.setVisible(visible && EndOfPeriodicity.AFTER_X_CYCLES.equals(getObject().getEndOfPeriodicity()));
            }
        };
        cycleCount.bindToDomainObject("evaluationCyclesCount");
        // At least one evaluation cycle is required when this field is in use.
        cycleCount.addValidators(new MinimumValidator<Integer>(1));
        leftColumn.addControl(cycleCount);
        cycleCount.setLabel(new TranslatableLabel("formPanel.evaTemplate.periodicSettings.endOfPeriodicity"));
        cycleCount.setLabelPlacement(CControl.LabelPlacement.NONE);
        cycleCount.setRequired(true);

        final CEndOfPeriodicityRadioButton noEndDefined = new CEndOfPeriodicityRadioButton(EndOfPeriodicity.NOT_DEFINED, false);
        leftColumn.addControl(noEndDefined);
        noEndDefined.setValueRenderer(new OptionRenderer<Boolean>("formPanel.evaTemplate.periodicSettings.noEndDefined"));

        // conditions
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
            default:
            }
        }

        // Each radio change refreshes the whole left column, so the visibility overrides of
        // finishDate and cycleCount are evaluated again against the new periodicity.
        final ControlReference[] leftColumnControlReference = { new ControlReference(leftColumn) };

        afterXEvaluationCycles.setOnValueChangedAction(new Action().setRelatedComponentsOnSuccess(leftColumnControlReference));
        untilSetDate.setOnValueChangedAction(new Action().setRelatedComponentsOnSuccess(leftColumnControlReference));
        noEndDefined.setOnValueChangedAction(new Action().setRelatedComponentsOnSuccess(leftColumnControlReference));
        // time intervals

        createInterval = new CIntervalTimePeriodControl("createInterval");
        rightColumn.addControl(createInterval);
        createInterval.setRequired(true);

        isAutoStartCheckBox = new CCheckBoxImpl();
        isAutoStartCheckBox.bindToDomainObject("automaticStart");
        rightColumn.addControl(isAutoStartCheckBox);
        // In EDIT mode auto-start becomes read-only when the template service reports that
        // evaluations from this template cannot be auto-started. In every other case the default
        // mapping applies.
        isAutoStartCheckBox.setStateEvaluator(new MappingStateEvaluator() {
            @Override
            public CControl.ControlState evaluate(final BoxMode mode) {
                if (BoxMode.EDIT.equals(mode) && !evaTemplateService.isEvaluationCanBeAutostarted(getObject())) {
                    return CControl.ControlState.READONLY;
                }
                return super.evaluate(mode);
            }
        });

        coordinationInterval = new CIntervalTimePeriodControl("coordinationInterval");
        rightColumn.addControl(coordinationInterval);
        coordinationInterval.setRequired(true);
        // Hidden when the rating type's workflow is not coordinable. A null rating type falls
        // through to the default mapping, so the field shows until a type is chosen.
        coordinationInterval.setStateEvaluator(new MappingStateEvaluator() {
            @Override
            public CControl.ControlState evaluate(final BoxMode mode) {
                final RatingType ratingType = getObject().getType();
                if ((ratingType != null) && (!workflowUtil.isCoordinable(ratingType.getWorkflow()))) {
                    return CControl.ControlState.INVISIBLE;
                }
                return super.evaluate(mode);
            }
        });

        evaluationInterval = new CIntervalTimePeriodControl("evaluationInterval");
        rightColumn.addControl(evaluationInterval);
        evaluationInterval.setRequired(true);

        releaseInterval = new CIntervalTimePeriodControl("releaseInterval");
        rightColumn.addControl(releaseInterval);
        releaseInterval.setRequired(true);
    }

    private void installAutoReleaseChapter(final CMAutoControlsContainer<CMControl> mainContainer) {
        final CMAutoControlsContainer<CMControl> doubleColumnsContainer = new CDoubleColumnsChapterImpl();
        doubleColumnsContainer.setLabel(new TranslatableLabel("formPanel.evaTemplate.masterdata.autoRelease.headline"));
        mainContainer.addControl(doubleColumnsContainer);

        final CCheckBox autoReleaseField = new CCheckBoxImpl();

        autoReleaseField.bindToDomainObject("autoRelease");
        // IMMEDIATELY processing together with the box reference makes each toggle re-run
        // setBoxMode through onAutoReleaseChanged and refresh the whole box.
        autoReleaseField.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);
        // Read-only in EDIT once the template is used by evaluations, like the rating type and
        // scorecard.
        autoReleaseField.setStateEvaluator(getRestrictedStateEvaluator());
        autoReleaseField.setOnValueChangedAction(new Action(new ICommand() {
            @Override
            public void execute() {
                onAutoReleaseChanged();
            }
        }).setRelatedComponentsOnSuccess(new BoxReference(this)));
        doubleColumnsContainer.addControl(autoReleaseField);
    }

    private void installEvaApproveStep(final CMAutoControlsContainer<CMControl> mainContainer) {
        // The builder receives the approval and sorter services at construction, so both @Required
        // setters must have run before the control container is built.
        if (evaTemplateApproveStepSubTab == null) {
            evaTemplateApproveStepSubTab = new EvaTemplateApproveStepBuilder(evaApprovalService, evaApproveStepSorterService, getAccountPresentationUtil());
        }
        // Rebuilt on every call with the current template, while the builder instance itself is
        // reused.
        evaTemplateApproveStepSubTab.buildControlContainer(mainContainer, getObject());
    }

    private void determineIfTemplateIsUsedByEvaluations() {
        // False for a null or new template; only a persisted template is checked against the
        // service.
        isUsedByEvaluations = getObject() != null && !getObject().isNew() && evaTemplateService.isTemplateUsed(getObject());
    }

    public IStateEvaluator getRestrictedStateEvaluator() {
        if (stateEvaluator == null) {
            // The evaluator reads isUsedByEvaluations on each evaluate call, so refreshing the
            // flag in onOpen or setBoxMode changes its result without creating a new evaluator.
            stateEvaluator = new MappingStateEvaluator() {
                @Override
                public CControl.ControlState evaluate(final BoxMode mode) {
                    // Example: a used template in EDIT mode gives READONLY; the same template in
                    // VIEW mode, or an unused one in EDIT, gets the default mapped state.
                    if (isUsedByEvaluations && mode == BoxMode.EDIT) {
                        return CControl.ControlState.READONLY;
                    }
                    return super.evaluate(mode);
                }
            };
        }
        return stateEvaluator;
    }

    private void createRatingTypeDropDown(final CMChapter<CMControl> container) {
        ratingTypeDropDown = new CEntityDropDownImpl<RatingType>();
        ratingTypeDropDown.bindToDomainObject("type");
        ratingTypeDropDown.setSelectableObjectType(RatingType.class);
        final List<RatingType> typeList = new ArrayList<RatingType>();
        // Outside VIEW mode all active types are offered. In VIEW mode, or when the service is
        // absent, only the template's current type is listed.
        if ((ratingTypeService != null) && !getBoxMode().equals(BoxMode.VIEW)) {
            typeList.addAll(ratingTypeService.findAllActiveTypes());
        } else {
            typeList.add(getObject().getType());
        }
        Collections.sort(typeList, new StringRepresentableAscComparator());
        ratingTypeDropDown.setAvailableValues(typeList);
        // Entity names are shown as they are, without localization.
        ratingTypeDropDown.getValueRenderer().setLocalizeDisplayingRepresentation(false);
        ratingTypeDropDown.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);
        ratingTypeDropDown.setOnValueChangedAction(new Action(new ICommand() {
            @Override
            public void execute() {
                onRatingTypeChanged();
            }
        }).setRelatedComponentsOnSuccess(new BoxReference(this)));

        // A new template with exactly one active type gets that type preselected, and the change
        // handling runs as if the user had chosen it; two or more types leave the choice to the
        // user.
        if (getObject().isNew() && (typeList != null) && (typeList.size() == 1)) {
            getObject().setType(typeList.iterator().next());
            onRatingTypeChanged();
        }

        container.addControl(ratingTypeDropDown);
        // The state evaluator and required flag are set after the dropdown is added to its
        // chapter.
        ratingTypeDropDown.setStateEvaluator(getRestrictedStateEvaluator());
        ratingTypeDropDown.setRequired(true);
    }

    private void createScorecardDropDown(final CMChapter<CMControl> container) {
        scorecardDropDown = new CEntityDropDownImpl<AbstractScorecard>();
        scorecardDropDown.bindToDomainObject("questionnaire");
        scorecardDropDown.setSelectableObjectType(AbstractScorecard.class);
        final List<AbstractScorecard> list = new ArrayList<AbstractScorecard>();
        // Same pattern as the rating type: in VIEW mode only the current questionnaire, cast to
        // AbstractScorecard, is offered.
        if (!getBoxMode().equals(BoxMode.VIEW)) {
            list.addAll(abstractScorecardService.findAllActiveScorecards());
        } else {
            list.add((AbstractScorecard) getObject().getQuestionnaire());
        }
        Collections.sort(list, new StringRepresentableAscComparator());
        scorecardDropDown.setAvailableValues(list);
        scorecardDropDown.getValueRenderer().setLocalizeDisplayingRepresentation(false);

        // A sole active scorecard is preselected on a new template and initialized directly,
        // before the change action below is attached.
        if (getObject().isNew() && (list != null) && (list.size() == 1)) {
            getObject().setQuestionnaire(list.iterator().next());
            onScorecardChanged();
        }
        scorecardDropDown.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);
        scorecardDropDown.setOnValueChangedAction(new Action(new ICommand() {
            @Override
            public void execute() {
                onScorecardChanged();
            }
        }).setRelatedComponentsOnSuccess(new BoxReference(this)));

        container.addControl(scorecardDropDown);
        scorecardDropDown.setStateEvaluator(getRestrictedStateEvaluator());
        scorecardDropDown.setRequired(true);

    }

    /**
     * Order: confidential and intervals are adjusted first; the scope is adjusted only for a
     * non-null type; then the scope chapter is rebuilt.
     */
    private void onRatingTypeChanged() {
        adjustConfidential();
        adjustIntervals();

        if (getObject().getType() != null) {
            adjustScopeByRatingType();
        }

        formScopeChapter();
        // Reapplying the current mode re-evaluates control states and, in EDIT, reloads the
        // dropdown lists.
        setBoxMode(getBoxMode());
    }

    private void onScorecardChanged() {
        ((EvaTemplateLoaderImpl) loader).initializeScorecard(getObject());
    }

    /**
     * Populate the scope box with up-to-date controls.
     */
    @Override
    protected void formScopeChapter() {
        // Clearing first keeps repeated rebuilds, one per rating type change, from stacking
        // duplicate controls.
        scopeContainer.removeAllControls();

        final CMChapter chapterMaterialGroup = new CChapterImpl();
        scopeContainer.addControl(chapterMaterialGroup);

        final CControlImpl scopeMaterialGroupControl = getScopeMaterialGroupControl();
        // Each scope control is bound to a collection property of the template as getObject()
        // returns it at rebuild time.
        scopeMaterialGroupControl.setRelatedObjectHolder(new SimpleRelatedObjectHolder<EvaluationTemplate>(this.getObject(), "scopeMaterialGroups"));
        chapterMaterialGroup.addControl(scopeMaterialGroupControl);
        scopeMaterialGroupControl.setLabelKey("formPanel.evaTemplate.scopeMaterialGroups");

        scopeContainer.addControl(new CSeparatorImpl());

        final CMChapter rightScopeChapter = new CChapterImpl();
        scopeContainer.addControl(rightScopeChapter);

        final CControlImpl scopeOrganizationControl = getScopeOrganizationControl();
        scopeOrganizationControl.setRelatedObjectHolder(new SimpleRelatedObjectHolder<EvaluationTemplate>(this.getObject(), "scopeOrganizations"));
        rightScopeChapter.addControl(scopeOrganizationControl);
        scopeOrganizationControl.setLabelKey("formPanel.evaTemplate.scopeOrganizations");
        // Empty label used as spacing between the organization and region controls.
        rightScopeChapter.addControl(new CLabelImpl());

        final CControlImpl scopeRegionControl = getScopeRegionControl();
        scopeRegionControl.setRelatedObjectHolder(new SimpleRelatedObjectHolder<EvaluationTemplate>(this.getObject(), "scopeRegions"));
        rightScopeChapter.addControl(scopeRegionControl);
        scopeRegionControl.setLabelKey("formPanel.evaTemplate.scopeRegions");

        // The whole scope section is hidden when the chosen type has no scope; otherwise it uses
        // the default evaluator.
        scopeContainer.setStateEvaluator(typeHasNoScope() ? invisibleStateEvaluator : defaultStateEvaluator);
    }

    /**
     * @return false is always returned
     */
    @Override
    protected boolean isTemplateReadonly() {
        return false;
    }

    private void initializeDefaultAdditionalParticipantsSettings() {
        // Only new templates get these defaults; persisted templates keep their stored releaser
        // settings. They are applied after the base class's init handling.
        if (this.getObject().isNew()) {
            this.getObject().setAdjustReleaserParticipant(true);
            this.getObject().setInitiatorAsReleaser(InitiatorAsReleaser.IF_NO_OTHER_RELEASE_IS_AVAILABLE);
        }
    }

    /**
     * Load references after open and copy.
     */
    private void loadReferences() {
        ((EvaTemplateLoaderImpl) loader).loadApproveSteps(getObject());

    }

    private void onAutoReleaseChanged() {
        // Reapplies the current mode so that control states and EDIT-mode lists are evaluated
        // again after the auto-release toggle.
        this.setBoxMode(this.getBoxMode());
    }

    /**
     * Get the service (better: the wrapper) from the participant box and make sure it is initialized.
     * 
     * @param container
     *            the sub tab container containing the boxes, anything to edit the participants about
     * @return the participant service assigned to the box, may be {@code null} if there is no participant box
     */
    public IParticipantStoreStatefulService findParticipantService(final IMSubTabContainer container) {
        // Looks up the participants box, then initializes its store service with the current
        // template if that has not happened yet, so the returned service is ready for releaser
        // validation.
        final NewParticipantsBoxDecomposed box = findParticipantsBox(container.getSubTabs());

        IParticipantStoreStatefulService service = null;
        if (box != null) {
            service = box.getParticipantStoreService();
            if (!service.isInitialized()) {
                service.initialize(getObject());
            }
        }

        return service;
    }

    /**
     * Find a participant box within the given list of sub tabs.
     * 
     * @param subTabs
     *            list of available sub tabs
     * @return the box if there is one in the list of {@code subTabs} or {@code null} if there is none
     */
    private static NewParticipantsBoxDecomposed findParticipantsBox(final Collection<? extends IMSubTab> subTabs) {
        // Linear scan in the collection's own order; the first participants box wins and later
        // ones are ignored.
        for (final IMSubTab subTab : subTabs) {
            if (subTab instanceof NewParticipantsBoxDecomposed) {
                return (NewParticipantsBoxDecomposed) subTab;
            }
        }

        return null;
    }

    @Required
    public void setEvaApprovalService(final EvaApprovalService evaApprovalService) {
        this.evaApprovalService = evaApprovalService;
    }

    @Required
    public void setEvaApproveStepSorterService(final EvaApproveStepSorterService evaApproveStepSorterService) {
        this.evaApproveStepSorterService = evaApproveStepSorterService;
    }

    /**
     * Used by installEvaApproveStep to hand the injected presentation helper to the approve step
     * builder.
     */
    public AccountPresentationUtil getAccountPresentationUtil() {
        return accountPresentationUtil;
    }

}
