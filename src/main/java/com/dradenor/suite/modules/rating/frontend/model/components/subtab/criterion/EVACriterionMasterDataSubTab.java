/*
 * Builds the master-data sub-tab used to edit a Criterion. It has general information, scope
 * selection, an answer-definition area and presentation-score settings. Most controls write
 * straight into properties of the edited object through bindToDomainObject or PropertyModel.
 * Picking an answer type swaps the criterion's expected answer format and calls
 * onAnswerTypeChanging, which rebuilds the answer-definition area and refreshes the presentation
 * part. The allow-NA and allow-comment checkboxes recompute the states of the dependent comment
 * dropdowns through the evaluate helpers, which read those checkboxes' model values. For a set of
 * possible answers, a grid menu opens modal panels whose SaveCommand writes answers back into the
 * set and refreshes the grid.
 */
package com.dradenor.suite.modules.rating.frontend.model.components.subtab.criterion;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.common.util.ITransformation;
import com.dradenor.suite.frontend.controls.select.multi.CEntityMultiSelect;
import com.dradenor.suite.frontend.model.components.subtab.BaseHistorizableObjectBox;
import com.dradenor.suite.kernel.domain.historizable.HistorizableObjectStatus;
import com.dradenor.suite.kernel.domain.historizable.IHistorizable;
import com.dradenor.suite.modules.md.frontend.controls.select.multi.CMaterialGroupMultiSelectImpl;
import com.dradenor.suite.modules.md.frontend.controls.select.multi.COrganizationMultiSelectImpl;
import com.dradenor.suite.modules.rating.definition.RatingModule;
import com.dradenor.suite.modules.rating.domain.EVAMultilanguageString;
import com.dradenor.suite.modules.rating.domain.criteria.Criterion;
import com.dradenor.suite.modules.rating.domain.criteria.CriterionCommentForScore;
import com.dradenor.suite.modules.rating.domain.criteria.answerconstraint.AvailableAnswers;
import com.dradenor.suite.modules.rating.domain.criteria.answerconstraint.IPossibleAnswer;
import com.dradenor.suite.modules.rating.domain.criteria.answerconstraint.ISetOfPossibleAnswers;
import com.dradenor.suite.modules.rating.domain.criteria.answerconstraint.RatingPossibleAnswer;
import com.dradenor.suite.modules.rating.domain.criteria.answerconstraint.RatingSetOfPossibleAnswers;
import com.dradenor.suite.modules.rating.frontend.controls.select.single.CEVChapterSingleSelectImpl;
import com.dradenor.suite.modules.rating.frontend.model.mainframe.formpanel.CriterionFormPanel;
import com.dradenor.suite.modules.rating.frontend.model.mainframe.modalpanel.EVAPossibleAnswerModalPanel;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.base.editable.OnValueChangedProcessingMoment;
import com.dradenor.suite.view.controls.base.evaluator.IStateEvaluator;
import com.dradenor.suite.view.controls.base.evaluator.MappingStateEvaluator;
import com.dradenor.suite.view.controls.base.holder.relativity.SimpleRelatedObjectHolder;
import com.dradenor.suite.view.controls.base.selectable.renderer.BooleanOptionRenderer;
import com.dradenor.suite.view.controls.base.selectable.renderer.EnumValueRenderer;
import com.dradenor.suite.view.controls.checkbox.CCheckBox;
import com.dradenor.suite.view.controls.checkbox.CCheckBoxImpl;
import com.dradenor.suite.view.controls.dropdown.CDropDown;
import com.dradenor.suite.view.controls.dropdown.CDropDownImpl;
import com.dradenor.suite.view.controls.grid.CGrid;
import com.dradenor.suite.view.controls.grid.CGridImpl;
import com.dradenor.suite.view.controls.label.CLabel;
import com.dradenor.suite.view.controls.label.CLabelImpl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.chapter.CChapterImpl;
import com.dradenor.suite.view.controls.layout.chapter.CMChapter;
import com.dradenor.suite.view.controls.layout.chapter.extensible.CExtensibleControlsChapterImpl;
import com.dradenor.suite.view.controls.layout.chapter.extensible.CMExtensibleControlsChapter;
import com.dradenor.suite.view.controls.layout.singlecolumn.CSingleColumnLayoutImpl;
import com.dradenor.suite.view.controls.layout.transparent.CTransparentLayoutImpl;
import com.dradenor.suite.view.controls.layout.twincolumns.CDoubleColumnsLayoutImpl;
import com.dradenor.suite.view.controls.separator.CSeparatorImpl;
import com.dradenor.suite.view.controls.status.CStatusField;
import com.dradenor.suite.view.controls.status.CStatusFieldImpl;
import com.dradenor.suite.view.controls.text.CTextField;
import com.dradenor.suite.view.controls.text.CTextFieldImpl;
import com.dradenor.suite.view.controls.text.multilanguage.CSmartMultiLanguageField;
import com.dradenor.suite.view.controls.text.multilanguage.CSmartMultiLanguageFieldImpl;
import com.dradenor.suite.view.controls.text.multilanguage.area.CSmartMultiLanguageArea;
import com.dradenor.suite.view.controls.text.multilanguage.area.CSmartMultiLanguageAreaImpl;
import com.dradenor.suite.view.controls.text.number.CNumberField;
import com.dradenor.suite.view.controls.text.number.CNumberFieldImpl;
import com.dradenor.suite.view.model.common.action.Action;
import com.dradenor.suite.view.model.common.mode.BoxMode;
import com.dradenor.suite.view.model.components.common.reference.BoxReference;
import com.dradenor.suite.view.model.components.grid.IHeaderItem;
import com.dradenor.suite.view.model.components.grid.IMGridRow;
import com.dradenor.suite.view.model.components.grid.SimpleHeaderItem;
import com.dradenor.suite.view.model.components.grid.representation.aspect.evaluator.ICellAspectsEvaluator;
import com.dradenor.suite.view.model.components.grid.representation.aspect.store.IMAspectsStore;
import com.dradenor.suite.view.model.components.grid.representation.aspect.transformative.TransformativeAspect;
import com.dradenor.suite.view.model.components.grid.representation.data.ICellData;
import com.dradenor.suite.view.model.components.grid.representation.data.column.NumberColumnDataPresentation;
import com.dradenor.suite.view.model.components.grid.representation.representer.CellRepresenter;
import com.dradenor.suite.view.model.components.grid.simple.SimpleCollectionGrid;
import com.dradenor.suite.view.model.components.menu.ClickableMenuItem;
import com.dradenor.suite.view.model.components.menu.Menu;
import com.dradenor.suite.view.model.controls.validate.HistorizableCodeValidator;
import com.dradenor.suite.view.utils.captionmapper.PrefixCaptionMapper;
import com.dradenor.suite.view.wicket.utils.WicketUtility;
import com.dradenor.suite.view.wicket.utils.validators.MultiLanguageStringMaximumLengthValidator;

import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;

import org.apache.commons.collections.CollectionUtils;
import org.apache.wicket.model.Model;
import org.apache.wicket.model.PropertyModel;
import org.apache.wicket.validation.validator.RangeValidator;
import org.apache.wicket.validation.validator.StringValidator;

/**
 * Box editing one Criterion, reached through getObject(); every control built below is wired to
 * that object or to its expected answer format.
 */
public class EVACriterionMasterDataSubTab extends BaseHistorizableObjectBox<Criterion> {

    /**
     * Grid column identifiers are property paths on each possible-answer row; the dotted ones
     * reach into the answer's scores.
     */
    public static final String COLUMN_TITLE = "title";

    public static final String COLUMN_DESCRIPTION = "description";

    public static final String COLUMN_POINTS = "scores.pointsIfFilled";

    public static final String COLUMN_BONUSMALUS = "scores.bonusMalus";

    public static final String COLUMN_KO = "scores.KOIfFilled";

    public static final String COLUMN_MUST_COMMENT = "mustComment";

    /**
     * The order of this array is the column order of the possible-answers grid built in
     * initSetOfPossibleAnswerGrid.
     */
    public static final String[] COLUMNS_NAMES = { COLUMN_TITLE, COLUMN_DESCRIPTION, COLUMN_POINTS, COLUMN_BONUSMALUS,
            COLUMN_KO, COLUMN_MUST_COMMENT };

    /**
     * Translation key shown for true, both in the comment-for-NA dropdown and in the must-comment
     * grid column.
     */
    public static final String KEY_MANDATORY = "subtab.evaCriterion.mandatory";

    /**
     * Translation key shown for false in the same two places as KEY_MANDATORY.
     */
    public static final String KEY_OPTINAL = "subtab.evaCriterion.optional";

    /**
     * Domain property name bound by the show-percentage checkbox; it is also appended to that
     * checkbox's label key.
     */
    public static final String FIELD_SHOW_PERCENTAGE = "showPercentage";

    /**
     * Domain property name bound by the use-rounding checkbox.
     */
    public static final String FIELD_USE_ROUNDING = "useRounding";

    /**
     * Prefix for the sub-tab title and for most label keys built in this class.
     */
    public static final String SUBTAB_CRITERION_MD = "subtab.evaCriterion.masterData";

    /**
     * Controls.
     */
    private CCheckBox allowNACheckBox;

    /**
     * Created only by initAdditionalCheckboxes, so it stays null while the answer type is TEXT;
     * the allow-NA callback checks for that.
     */
    private CDropDown<Boolean> commentForNADropDown;

    /**
     * Used to show/hide some comment controls.
     */
    private CCheckBox allowCommentCheckBox;

    /**
     * Created only when the answer type is NUMBER; the allow-comment callback touches it only when
     * isNumericAnswer() is true.
     */
    private CDropDown<CriterionCommentForScore> commentForScoreDropDown;

    /**
     * Mirrors the answer type chosen in the dropdown; the dropdown's custom model reads and writes
     * it, and the switch in initAnswerDefinitionContainer branches on it.
     */
    private AvailableAnswers answerType;

    /**
     * Placed once in the main layout and emptied and refilled on every answer-type change, so
     * references to it stay valid across rebuilds.
     */
    private CMAutoControlsContainer<CMControl> answerDefinitionContainer;

    /**
     * Grid model over the possible answers; assigned only for SET_OF_POSSIBLE_ANSWERS criteria.
     */
    private SimpleCollectionGrid<IPossibleAnswer> possibleAnswersGrid;

    /**
     * Stays null when createPresentationScore returns early for an existing text criterion.
     */
    private CTransparentLayoutImpl<CMControl> presentationContainer = null;

    @Override
    public void onAfterOpen() {
        // The question service prepares the criterion's master data before the base class handles
        // the open event.
        final CriterionFormPanel panel = (CriterionFormPanel) getFormPanel();
        panel.getQuestionService().initializeQuestionMasterData(getObject());

        super.onAfterOpen();
    }

    @Override
    public void onAfterCopy() {
        ((CriterionFormPanel) getFormPanel()).getQuestionService().initializeQuestionMasterData(
                getObject());
        // Mirrors onAfterOpen: master data is initialized on the copied object before the base
        // copy handling runs.
        super.onAfterCopy();
    }

    /**
     * Builds the full control tree; containers appear in the order they are added, so general
     * info, scope, answer definition and presentation are stacked top to bottom in one column.
     */
    protected void initControlContainer() {
        // Init sub tab
        this.setTitle(SUBTAB_CRITERION_MD + ".title");

        // Init main layout
        CMAutoControlsContainer<CMControl> controlsContainer = new CSingleColumnLayoutImpl();
        this.setControlContainer(controlsContainer);

        // Add general informations
        CMAutoControlsContainer<CMControl> generalInfoContainer = new CDoubleColumnsLayoutImpl();
        generalInfoContainer.setLabelKey(SUBTAB_CRITERION_MD + ".generalInfoContainer");
        controlsContainer.addControl(generalInfoContainer);

        // Left part
        CMChapter<CMControl> leftGeneralInfoChapter = new CChapterImpl();
        generalInfoContainer.addControl(leftGeneralInfoChapter);
        generalInfoContainer.addControl(new CSeparatorImpl());

        // Right part
        CMChapter<CMControl> rightGeneralInfoChapter = new CChapterImpl();
        generalInfoContainer.addControl(rightGeneralInfoChapter);
        // Code
        final CTextField<String> idField = new CTextFieldImpl();
        // The code lives on the historizable pointer inside the history description, not on the
        // criterion itself.
        idField.bindToDomainObject("historyDescription.historizableObjectPointer.code");
        idField.addValidators(StringValidator.maximumLength(256));

        // We need to set up an historizable code validator to check the unicity
        idField.addValidators(new HistorizableCodeValidator((IHistorizable) getObject()));
        leftGeneralInfoChapter.addControl(idField);
        // Each field is added to its chapter first and then configured (required flag, label key),
        // a pattern repeated for most controls below.
        idField.setRequired(true);
        idField.setLabelKey(SUBTAB_CRITERION_MD + ".generalInfoContainer.code");

        // Name
        final CSmartMultiLanguageField titleField = new CSmartMultiLanguageFieldImpl(EVAMultilanguageString.class);
        titleField.bindToDomainObject("name");
        titleField.addValidators(new MultiLanguageStringMaximumLengthValidator(1000));

        leftGeneralInfoChapter.addControl(titleField);
        titleField.setRequired(true);
        titleField.setLabelKey(SUBTAB_CRITERION_MD + ".generalInfoContainer.title");

        // Description
        final CSmartMultiLanguageArea descriptionField = new CSmartMultiLanguageAreaImpl(EVAMultilanguageString.class);
        descriptionField.bindToDomainObject("description");
        descriptionField.addValidators(new MultiLanguageStringMaximumLengthValidator(2000));
        leftGeneralInfoChapter.addControl(descriptionField);
        descriptionField.setLabelKey(SUBTAB_CRITERION_MD + ".generalInfoContainer.description");

        // Instruction
        final CSmartMultiLanguageArea instructionField = new CSmartMultiLanguageAreaImpl(EVAMultilanguageString.class);
        instructionField.bindToDomainObject("instruction");
        instructionField.addValidators(new MultiLanguageStringMaximumLengthValidator(2000));
        leftGeneralInfoChapter.addControl(instructionField);
        instructionField.setLabelKey(SUBTAB_CRITERION_MD + ".generalInfoContainer.instruction");

        // Status of the criteria
        CStatusField<HistorizableObjectStatus> statusField = new CStatusFieldImpl<HistorizableObjectStatus>() {

            // Requests for ACTIVE are ignored, so the status keeps its READONLY state even when a
            // parent container activates its children; any other state, such as INVISIBLE, passes
            // through.
            @Override
            public CControl<HistorizableObjectStatus> setState(CControl.ControlState state) {
                if (CControl.ControlState.ACTIVE.equals(state)) {
                    return this;
                }
                return super.setState(state);
            }
        };

        // The status is reached by a PropertyModel on the nested history status instead of
        // bindToDomainObject, and is only displayed here.
        statusField.setModel(new PropertyModel(getObject(), "historyDescription.status"));
        statusField.setValueRenderer(EnumValueRenderer.get());
        statusField.setState(CControl.ControlState.READONLY);
        statusField.setRelatedObjectHolder(new SimpleRelatedObjectHolder(getObject(), "description"));
        leftGeneralInfoChapter.addControl(statusField);
        statusField.setLabel(new TranslatableLabel("formPanel.criterion.status"));

        // Chapter
        CEVChapterSingleSelectImpl chapterSingleSelect = new CEVChapterSingleSelectImpl();
        chapterSingleSelect.setLabelKey("subtab.criterion.chapter");

        // The chapter select writes the chosen chapter straight into the criterion's chapter
        // property.
        chapterSingleSelect.setModel(new PropertyModel(getObject(), "chapter"));
        rightGeneralInfoChapter.addControl(chapterSingleSelect);

        // Creation of the materialGroup-organization container
        createScopeContainer(controlsContainer);

        // Creation of the answer definition container
        answerDefinitionContainer = new CTransparentLayoutImpl();
        answerDefinitionContainer.setLabelKey(SUBTAB_CRITERION_MD + ".answerDefinition");

        controlsContainer.addControl(answerDefinitionContainer);
        initAnswerDefinitionContainer();

        // Presentation score
        createPresentationScore(controlsContainer);

        // Add forced read-only to parent box and all children components
        if (getObject().getHistoryDescription().isAvailable()) {
            // Runs last, so the read-only state reaches every control added above, including the
            // answer section and the scope selects.
            controlsContainer.setState(CControl.ControlState.READONLY);
        }
    }

    /**
     * Adds a two-column block with the material-group multi-select on the left and the
     * organization multi-select on the right; each select is bound to a scope collection property
     * of the criterion.
     */
    private void createScopeContainer(CMAutoControlsContainer<CMControl> controlsContainer) {
        // Creation of the materialGroup-organization container
        CMAutoControlsContainer<CMControl> criteriaScopeContainer = new CDoubleColumnsLayoutImpl();
        criteriaScopeContainer.setLabelKey(SUBTAB_CRITERION_MD + ".criteriaScope");
        controlsContainer.addControl(criteriaScopeContainer);

        // Material Groups
        CMChapter<CMControl> materialGroupChapter = new CChapterImpl();
        criteriaScopeContainer.addControl(materialGroupChapter);

        CEntityMultiSelect materialGroupMultiSelect = new CMaterialGroupMultiSelectImpl();
        materialGroupMultiSelect.bindToDomainObject("scopeMaterialGroups");
        materialGroupChapter.addControl(materialGroupMultiSelect);
        materialGroupMultiSelect.setLabelKey(SUBTAB_CRITERION_MD + ".criteriaScope.materialGroups");

        // Separator
        criteriaScopeContainer.addControl(new CSeparatorImpl());

        CMChapter<CMControl> organizationChapter = new CChapterImpl();
        criteriaScopeContainer.addControl(organizationChapter);

        CEntityMultiSelect organizationMultiSelect = new COrganizationMultiSelectImpl();
        organizationMultiSelect.bindToDomainObject("scopeOrganizations");
        organizationChapter.addControl(organizationMultiSelect);
        organizationMultiSelect.setLabelKey(SUBTAB_CRITERION_MD + ".criteriaScope.organizations");
    }

    /**
     * Builds the presentation settings. An existing text criterion gets none and leaves
     * presentationContainer null. A new one always gets the container, because its type can still
     * change; the state evaluator hides the container while the type is TEXT.
     */
    private void createPresentationScore(CMAutoControlsContainer<CMControl> controlsContainer) {
        // Existing text criteria get no presentation part
        if (!getObject().isNew() && isTextAnswer()) {
            return;
        }

        presentationContainer = new CTransparentLayoutImpl();
        presentationContainer.setLabelKey(SUBTAB_CRITERION_MD + ".presentationScope");
        // Answers INVISIBLE while the answer is text and otherwise falls back to the mode-based
        // mapping of the parent evaluator, so the container reappears in whatever state the box
        // mode gives.
        presentationContainer.setStateEvaluator(new MappingStateEvaluator() {
            @Override
            public CControl.ControlState evaluate(BoxMode mode) {
                if (isTextAnswer()) {
                    return CControl.ControlState.INVISIBLE;
                }
                return super.evaluate(mode);
            }
        });
        controlsContainer.addControl(presentationContainer);
        // Creation of presentation container
        CMAutoControlsContainer<CMControl> criteriaScopeContainer = new CDoubleColumnsLayoutImpl();
        criteriaScopeContainer.setLabelKey(SUBTAB_CRITERION_MD + ".presentationScope");
        presentationContainer.addControl(criteriaScopeContainer);
        // Left chapter
        CMChapter<CMControl> leftChapter = new CChapterImpl();
        criteriaScopeContainer.addControl(leftChapter);
        // Min presentation score
        CNumberField<Integer> minScore = new CNumberFieldImpl();
        // Minimum and maximum presentation scores are required integers; neither field has a range
        // validator or a check against the other.
        minScore.setModel(new PropertyModel(getObject(), "minPresentationScore"));
        minScore.setLabelKey(SUBTAB_CRITERION_MD + ".presentationScope.minPresentationScore");
        leftChapter.addControl(minScore);
        minScore.setRequired(true);
        // Max presentation score
        CNumberField<Integer> maxScore = new CNumberFieldImpl();
        maxScore.setModel(new PropertyModel(getObject(), "maxPresentationScore"));
        maxScore.setLabelKey(SUBTAB_CRITERION_MD + ".presentationScope.maxPresentationScore");
        leftChapter.addControl(maxScore);
        maxScore.setRequired(true);

        CLabel label = new CLabelImpl();
        leftChapter.addControl(label);
        // Separator
        criteriaScopeContainer.addControl(new CSeparatorImpl());
        // Right chapter
        CMChapter<CMControl> rightChapter = new CChapterImpl();
        criteriaScopeContainer.addControl(rightChapter);
        // Number of decimal
        CNumberField<Integer> numberDecimal = new CNumberFieldImpl();
        numberDecimal.setModel(new PropertyModel(getObject(), "numberDecimals"));
        numberDecimal.setLabelKey(SUBTAB_CRITERION_MD + ".presentationScope.number.decimal");

        // RangeValidator bounds are inclusive, so 0 to 12 decimals are accepted; 13 or -1 fails
        // validation.
        numberDecimal.addValidators(new RangeValidator(new Integer(0), new Integer(12)));
        rightChapter.addControl(numberDecimal);
        numberDecimal.setRequired(true);
        // Use rounding
        CCheckBox useRounding = new CCheckBoxImpl();
        useRounding.bindToDomainObject(FIELD_USE_ROUNDING);
        // These two checkboxes use LATER processing, unlike the answer-type and allow checkboxes,
        // which use IMMEDIATELY and trigger callbacks.
        useRounding.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.LATER);
        rightChapter.addControl(useRounding);
        useRounding.setLabelKey(SUBTAB_CRITERION_MD + ".presentationScope.userRounding");
        // Show percentage
        CCheckBox showPercentage = new CCheckBoxImpl();
        showPercentage.bindToDomainObject(FIELD_SHOW_PERCENTAGE);
        showPercentage.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.LATER);
        rightChapter.addControl(showPercentage);
        showPercentage.setLabelKey(SUBTAB_CRITERION_MD + ".presentationScope." + FIELD_SHOW_PERCENTAGE);
    }

    /**
     * Called after each answer-type change. For TEXT it hides the presentation block and resets
     * min, max and decimals to the RatingModule defaults, and sets percentage and rounding to
     * true. For any other type it makes the block ACTIVE and leaves the stored values as they are.
     */
    private void refreshPresentationContainer() {
        if (isTextAnswer()) {
            presentationContainer.setState(CControl.ControlState.INVISIBLE);
            getObject().setMaxPresentationScore(RatingModule.DEFAULT_MAX_PRESENTATION_SCORE);
            getObject().setMinPresentationScore(RatingModule.DEFAULT_MIN_PRESENTATION_SCORE);
            getObject().setNumberDecimals(RatingModule.DEFAULT_NUMBER_DECIMALS);
            getObject().setShowPercentage(true);
            getObject().setUseRounding(true);
        } else {
            presentationContainer.setState(CControl.ControlState.ACTIVE);
        }
    }

    /**
     * Reads the criterion's current expected format, which the answer-type model replaces on
     * selection, so it reflects the latest choice and not the field answerType.
     */
    private boolean isTextAnswer() {
        return AvailableAnswers.TEXT.equals(getObject().getExpectedFormatForAnswer().getAnswerType());
    }

    private boolean isNumericAnswer() {
        return AvailableAnswers.NUMBER.equals(getObject().getExpectedFormatForAnswer().getAnswerType());
    }

    /**
     * Called once at build time and again on every answer-type change. Clearing the container
     * first keeps repeated calls from stacking duplicate controls. The checkbox and dropdown
     * fields are reassigned to the new instances on each call.
     */
    private void initAnswerDefinitionContainer() {
        // Remove all previous components
        answerDefinitionContainer.removeAllControls();

        CMAutoControlsContainer<CMControl> answerDefinitionLayout = new CDoubleColumnsLayoutImpl();
        answerDefinitionContainer.addControl(answerDefinitionLayout);

        CMChapter<CMControl> leftAnswerDefinitionChapter = new CChapterImpl();
        CMChapter<CMControl> rightAnswerDefinitionChapter = new CChapterImpl();

        answerDefinitionLayout.addControl(leftAnswerDefinitionChapter);
        answerDefinitionLayout.addControl(new CSeparatorImpl());
        answerDefinitionLayout.addControl(rightAnswerDefinitionChapter);

        // Answer type -----------------------------------------------------------
        CDropDown<AvailableAnswers> answerTypeDropDown = new CDropDownImpl<AvailableAnswers>() {

            // For a criterion that is not new, every requested state except INACTIVE becomes
            // READONLY. For example, an existing criterion opened in edit mode shows the type but
            // cannot change it, while a new criterion accepts ACTIVE normally.
            @Override
            public CControl<AvailableAnswers> setState(CControl.ControlState state) {
                if (!CControl.ControlState.INACTIVE.equals(state)
                        && !EVACriterionMasterDataSubTab.this.getObject().isNew()) {
                    return super.setState(CControl.ControlState.READONLY);
                }
                else {
                    return super.setState(state);
                }
            }
        };

        leftAnswerDefinitionChapter.addControl(answerTypeDropDown);
        answerTypeDropDown.setLabelKey(SUBTAB_CRITERION_MD + ".answerDefinition.criterionType");

        // Offers every AvailableAnswers value; the enum names are shown without localization, and
        // null selection is disallowed below.
        answerTypeDropDown.setAvailableValues(Arrays.asList(AvailableAnswers.values()));
        answerTypeDropDown.getValueRenderer().setLocalizeDisplayingRepresentation(false);

        answerTypeDropDown.setAllowedNullSelection(false);

        // Seeds the field from the stored format so the dropdown opens on the criterion's current
        // type.
        answerType = getObject().getExpectedFormatForAnswer().getAnswerType();
        // The model keeps the selection in the answerType field. On each non-null set, it replaces
        // the criterion's expected answer format with the format supplied by the chosen type; a
        // null set only clears the field.
        answerTypeDropDown.setModel(new Model<AvailableAnswers>() {

            public AvailableAnswers getAnswerType() {
                return answerType;
            }

            @Override
            public void setObject(AvailableAnswers object) {
                answerType = object;
                if (answerType != null) {
                    EVACriterionMasterDataSubTab.this.getObject()
                            .setExpectedFormatForAnswer(answerType.getAnswerFormat());
                }
            }

            @Override
            public AvailableAnswers getObject() {
                return this.getAnswerType();
            }
        });
        // IMMEDIATELY processing makes the change command run as soon as the selection changes,
        // rebuilding the answer section and presentation block.
        answerTypeDropDown.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);
        answerTypeDropDown.setOnValueChangedCommand(new ICommand() {

            @Override
            public void execute() {
                onAnswerTypeChanging();
            }
        });
        answerTypeDropDown.setRelatedObjectHolder(new SimpleRelatedObjectHolder(getObject(),
                "expectedFormatForAnswer"));

        // Allow NA -----------------------------------------------
        allowNACheckBox = new CCheckBoxImpl();
        allowNACheckBox.bindToDomainObject("allowNA");
        rightAnswerDefinitionChapter.addControl(allowNACheckBox);

        allowNACheckBox.setLabelKey(SUBTAB_CRITERION_MD + ".answerDefinition.na");

        // Listen to the change
        allowNACheckBox.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);
        // On change, unchecking NA first forces comment-for-NA to false (optional), then
        // recomputes that dropdown's state as if in edit mode. Both steps are skipped while the
        // dropdown does not exist, which is the case for TEXT answers.
        allowNACheckBox.setOnValueChangedAction(new Action(new ICommand() {

            @Override
            public void execute() {

                if (commentForNADropDown != null) {
                    // First let's change the value
                    if (!allowNACheckBox.getObjectFromModel()) {
                        commentForNADropDown.setObjectToModel(false);
                    }

                    // Updates the comment for NA state
                    commentForNADropDown.setState(evaluateAllowCommentForNAState(BoxMode.EDIT));
                }
            }
        }).setRelatedComponentsOnSuccess(new BoxReference(this)));

        // NUMBER and SET_OF_POSSIBLE_ANSWERS both get the comment controls and an attachment
        // checkbox. SET also gets the answers grid, with the attachment checkbox placed under it.
        // TEXT gets only the attachment checkbox, with its own label key.
        switch (answerType) {
        case NUMBER:
            initAdditionalCheckboxes(leftAnswerDefinitionChapter, rightAnswerDefinitionChapter);
            // allow attachment check-box
            addAllowAttachmentComponent(leftAnswerDefinitionChapter,
                    "subtab.evaCriterion.masterData.answerDefinition.allowAttachment");
            break;
        case SET_OF_POSSIBLE_ANSWERS:
            initAdditionalCheckboxes(leftAnswerDefinitionChapter, rightAnswerDefinitionChapter);
            // The possible answers grid
            CMChapter<CMControl> gridChapter = initSetOfPossibleAnswerGrid();
            // allow attachment check-box
            addAllowAttachmentComponent(gridChapter, "subtab.evaCriterion.masterData.answerDefinition.allowAttachment");
            break;
        case TEXT:
            addAllowAttachmentComponent(leftAnswerDefinitionChapter,
                    "subtab.evaCriterion.masterData.answerDefinition.text.allowAttachment");
            break;

        default:
            break;
        }

    }

    /**
     * Adds the allow-comment checkbox and the comment-for-NA dropdown; for numeric answers it also
     * adds the comment-for-score dropdown. The checkbox callback refers to commentForNADropDown,
     * which is assigned further down in this same method before any user change can fire it.
     */
    private void initAdditionalCheckboxes(CMChapter<CMControl> leftChapter, CMChapter<CMControl> rightChapter) {
        // Allow comment
        allowCommentCheckBox = new CCheckBoxImpl();
        allowCommentCheckBox.bindToDomainObject("allowComment");
        leftChapter.addControl(allowCommentCheckBox);

        allowCommentCheckBox.setLabelKey(SUBTAB_CRITERION_MD + ".answerDefinition.allowComment");

        // Listen to the Allow comment change
        allowCommentCheckBox.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);
        // When comments are switched off, comment-for-NA becomes read-only, and for a set of
        // possible answers every answer's mustComment flag is cleared. In all cases the dependent
        // dropdown states are then recomputed in edit mode and reset to optional values when
        // comments are off.
        allowCommentCheckBox.setOnValueChangedAction(new Action(new ICommand() {

            @Override
            public void execute() {

                // Hide the field if the Allow Comment is not selected

                if (!allowCommentCheckBox.getObjectFromModel()) {
                    // Readonly the field
                    commentForNADropDown.setState(CControl.ControlState.READONLY);

                    if (AvailableAnswers.SET_OF_POSSIBLE_ANSWERS.equals(getObject()
                            .getExpectedFormatForAnswer().getAnswerType())) {

                        Collection<IPossibleAnswer> answers = ((RatingSetOfPossibleAnswers) getObject()
                                .getExpectedFormatForAnswer()).getPossibleAnswers();

                        if (CollectionUtils.isNotEmpty(answers)) {
                            // Change all the answers to optional (since no comment box is allowed)
                            for (IPossibleAnswer possibleAnswer : answers) {
                                ((RatingPossibleAnswer) possibleAnswer).setMustComment(false);
                            }
                        }
                    }

                }

                // This recomputed state replaces the READONLY set above. With comments off,
                // evaluateAllowCommentForNAState returns INVISIBLE, so the dropdown ends up
                // hidden.
                commentForNADropDown.setState(evaluateAllowCommentForNAState(BoxMode.EDIT));
                // Reads the domain flag the checkbox is bound to, so it sees the value the user
                // just chose.
                if (!getObject().isAllowComment()) {
                    // Without comments, the comment for NA falls back to optional
                    commentForNADropDown.setValue(false);
                }
                // If numeric, update the comment for score
                if (isNumericAnswer()) {
                    commentForScoreDropDown.setState(evaluateAllowCommentState(BoxMode.EDIT));
                    if (!getObject().isAllowComment()) {
                        // Without comments, the comment for score falls back to optional
                        commentForScoreDropDown.setValue(CriterionCommentForScore.OPTIONAL);
                    }

                }
            }
        }).setRelatedComponentsOnSuccess(new BoxReference(this)));

        // Comment for NA -------------------
        commentForNADropDown = new CDropDownImpl<Boolean>();

        // Boolean dropdown offering true and false, rendered as the mandatory and optional labels;
        // null selection is disallowed.
        commentForNADropDown.bindToDomainObject("commentForNA");
        rightChapter.addControl(commentForNADropDown);

        commentForNADropDown.setLabelKey(SUBTAB_CRITERION_MD + ".answerDefinition.commentNA");

        commentForNADropDown.setAvailableValues(Arrays.asList(new Boolean[] { true, false }));
        commentForNADropDown.setAllowedNullSelection(false);
        commentForNADropDown.setValueRenderer(new BooleanOptionRenderer(KEY_MANDATORY, KEY_OPTINAL));

        // The state is set once now for the current box mode, and the evaluator recomputes it on
        // later mode changes; text answers always yield INVISIBLE.
        commentForNADropDown.setState(evaluateCommentForNAState(getBoxMode()));

        commentForNADropDown.setStateEvaluator(new IStateEvaluator() {

            @Override
            public CControl.ControlState evaluate(BoxMode mode) {
                return evaluateCommentForNAState(mode);
            }
        });

        // Allow comment for score
        if (isNumericAnswer()) {
            commentForScoreDropDown = new CDropDownImpl<CriterionCommentForScore>();

            commentForScoreDropDown.setModel(new PropertyModel(getObject(), "commentForScore"));
            commentForScoreDropDown.setLabelKey(SUBTAB_CRITERION_MD + ".answerDefinition.commentScore");

            commentForScoreDropDown.setAvailableValues(Arrays.asList(new CriterionCommentForScore[] {
                    CriterionCommentForScore.OPTIONAL, CriterionCommentForScore.MANDATORY }));
            commentForScoreDropDown.getValueRenderer().setLocalizeDisplayingRepresentation(false);
            commentForScoreDropDown.setAllowedNullSelection(false);
            commentForScoreDropDown.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);
            commentForScoreDropDown.setState(evaluateAllowCommentState(getBoxMode()));
            commentForScoreDropDown.setStateEvaluator(new IStateEvaluator() {

                @Override
                public CControl.ControlState evaluate(BoxMode mode) {
                    return evaluateAllowCommentState(mode);
                }
            });
            leftChapter.addControl(commentForScoreDropDown);
        }

    }

    /**
     * Adds an extensible chapter after the two-column layout and fills it with a grid over the
     * criterion's possible answers. The cast assumes the current format is a
     * RatingSetOfPossibleAnswers, which holds when the type is SET_OF_POSSIBLE_ANSWERS. Column
     * captions are looked up by prefixing the column id.
     */
    private CMExtensibleControlsChapter<CMControl> initSetOfPossibleAnswerGrid() {
        CMExtensibleControlsChapter<CMControl> gridChapter = new CExtensibleControlsChapterImpl();
        answerDefinitionContainer.addControl(gridChapter);

        RatingSetOfPossibleAnswers setOfPossibleAnswers = (RatingSetOfPossibleAnswers) getObject()
                .getExpectedFormatForAnswer();

        possibleAnswersGrid = new SimpleCollectionGrid<IPossibleAnswer>(COLUMNS_NAMES,
                setOfPossibleAnswers.getPossibleAnswers(), new PrefixCaptionMapper(
                        "simpleTableColumn.possibleAnswer."));

        // Only the points and bonus/malus columns get numeric data presentation; the others keep
        // their default.
        for (String headerItemId : possibleAnswersGrid.getHeaderItemIds()) {
            IHeaderItem headerItem = possibleAnswersGrid.getHeaderItem(headerItemId);
            if (COLUMN_POINTS.equals(headerItemId) || COLUMN_BONUSMALUS.equals(headerItemId)) {
                ((SimpleHeaderItem) headerItem).setDataPresentation(new NumberColumnDataPresentation());
            }
        }

        // Registers a transformation for the must-comment column. When the cell holds a Boolean
        // and comments are allowed, true becomes the translated KEY_MANDATORY text and false the
        // KEY_OPTINAL text; in any other case the transform returns null.
        possibleAnswersGrid.getRepresentersRegistry().add(new CellRepresenter(new ICellAspectsEvaluator() {

            @Override
            public void evaluate(final ICellData analyzableObject, IMAspectsStore targetStore) {

                if (COLUMN_MUST_COMMENT.equals(analyzableObject.getColumn().getColumnIdentifier())) {

                    targetStore.add(new TransformativeAspect(new ITransformation() {

                        public String transform(String initialData) {
                            // Translation for the Boolean (must comment)
                            Object cellObject = analyzableObject.getCell().getObject();
                            if ((cellObject instanceof Boolean)
                                    && allowCommentCheckBox.getObjectFromModel()) {
                                return ((Boolean) cellObject) ? WicketUtility.getInstance().getTranslation(KEY_MANDATORY)
                                        : WicketUtility.getInstance().getTranslation(KEY_OPTINAL);

                            } else {
                                return null;
                            }
                        }
                    }));
                }
            }

        }));

        // The grid model is wrapped in a CGrid control, which is shown wide across the chapter and
        // linked to the expected answer format as its related object.
        CGrid answersGrid = new CGridImpl();
        answersGrid.setObjectToModel(possibleAnswersGrid);
        answersGrid
                .setLabelKey(SUBTAB_CRITERION_MD + ".answerDefinition.possibleAnswers.answersSteps");
        answersGrid.setRelatedObjectHolder(new SimpleRelatedObjectHolder(getObject(),
                "expectedFormatForAnswer"));

        gridChapter.addControl(answersGrid, CMChapter.ControlViewMode.WIDE);

        // The bottom menu shares the set, the grid model and the CGrid, so each menu action can
        // change the set and refresh the grid.
        possibleAnswersGrid.setBottomMenu(getGridMenu(setOfPossibleAnswers, possibleAnswersGrid, answersGrid));

        return gridChapter;
    }

    /**
     * Creates three menu items: new, edit and delete. Each one works on the same set of possible
     * answers and refreshes the grid from it.
     */
    private Menu getGridMenu(final ISetOfPossibleAnswers setOfPossibleAnswers,
            final SimpleCollectionGrid<IPossibleAnswer> answers, final CGrid answersGrid) {
        final Menu gridBottomMenu = new Menu();

        // Creates a blank answer and opens a create modal for it. The answer is added to the set
        // only when SaveCommand runs on save, so cancelling leaves the set unchanged.
        gridBottomMenu.addMenuItem(new ClickableMenuItem("grid.answers.new", new ICommand() {

            @Override
            public void execute() {
                IPossibleAnswer answer = new RatingPossibleAnswer();
                EVAPossibleAnswerModalPanel formModalPanel = new EVAPossibleAnswerModalPanel(new TranslatableLabel(
                        "modalPanel.answer.title.new"), answer, getObject().isAllowComment());
                formModalPanel.setOnSaveCommand(new SaveCommand(answer, setOfPossibleAnswers, answers, answersGrid,
                        formModalPanel, false));
                formModalPanel.show(getFormPanel());
            }

        }, false));

        // Opens one edit modal per selected row, each with its own SaveCommand in edit mode.
        // Nothing happens when no row is selected.
        gridBottomMenu.addMenuItem(new ClickableMenuItem("grid.answers.edit", new ICommand() {

            @Override
            public void execute() {

                // let's check that there are selected rows for editing
                if (CollectionUtils.isNotEmpty(answers.getSelectedRows())) {

                    for (IMGridRow answerRow : answers.getSelectedRows()) {

                        IPossibleAnswer answer = (IPossibleAnswer) answerRow.getObject();
                        EVAPossibleAnswerModalPanel formModalPanel = new EVAPossibleAnswerModalPanel(
                                new TranslatableLabel("modalPanel.answer.title.edit"), answer, true,
                                getObject().isAllowComment());
                        formModalPanel.setOnSaveCommand(new SaveCommand(answer, setOfPossibleAnswers, answers,
                                answersGrid, formModalPanel, true));
                        formModalPanel.show(getFormPanel());
                    }
                }
            }

        }, false));

        // Removes each selected answer from the set, then resets the grid collection from the set
        // and flags the CGrid as changed. With no selection the action does nothing.
        gridBottomMenu.addMenuItem(new ClickableMenuItem("grid.answers.delete", new ICommand() {

            @Override
            public void execute() {

                // let's check that there are selected rows for deletion
                if (CollectionUtils.isNotEmpty(answers.getSelectedRows())) {

                    for (IMGridRow answerRow : answers.getSelectedRows()) {

                        IPossibleAnswer answer = (IPossibleAnswer) answerRow.getObject();
                        setOfPossibleAnswers.removePossibleAnswer(answer);
                        answers.setObjectCollection(setOfPossibleAnswers.getPossibleAnswers());
                        answersGrid.setModelChanged(true);
                    }
                }
            }
        }, false));

        return gridBottomMenu;
    }

    /**
     * Rebuilds the answer section first, then updates the presentation block, whose hide-and-reset
     * logic depends on the type already stored by the dropdown model.
     */
    protected void onAnswerTypeChanging() {
        initAnswerDefinitionContainer();
        refreshPresentationContainer();
    }

    /**
     * Adds the Allow Attachment component to the provided subcontainer.
     * 
     * @param componentChapter
     * @param labelKey
     */
    private void addAllowAttachmentComponent(CMChapter<CMControl> componentChapter, String labelKey) {
        // The attachment checkbox is bound to allowAttachment whichever chapter it is placed in;
        // only the label key differs between answer types.
        CCheckBoxImpl allowAttachmentCheckBox = new CCheckBoxImpl();
        allowAttachmentCheckBox.bindToDomainObject("allowAttachment");
        componentChapter.addControl(allowAttachmentCheckBox);
        allowAttachmentCheckBox.setLabelKey(labelKey);
    }

    // The following methods are used during the evaluation of the box state
    // given the allow na and allow comment options choosen by the user.

    private CControl.ControlState evaluateAllowCommentForNAState(BoxMode mode) {
        // Both NA and comments must be allowed for the comment-for-NA dropdown to show. When they
        // are, EDIT mode gives ACTIVE and any other mode gives READONLY; otherwise the result is
        // INVISIBLE. For example, with NA on and comments off, any mode yields INVISIBLE.
        return allowNACheckBox.getObjectFromModel() && allowCommentCheckBox.getObjectFromModel() ? mode
                .equals(BoxMode.EDIT) ? CControl.ControlState.ACTIVE : CControl.ControlState.READONLY : CControl.ControlState.INVISIBLE;
    }

    /**
     * Same mapping, gated only by allow-comment: with comments on, EDIT gives ACTIVE and other
     * modes READONLY; with comments off, the result is INVISIBLE.
     */
    private CControl.ControlState evaluateAllowCommentState(BoxMode mode) {
        return allowCommentCheckBox.getObjectFromModel() ? mode.equals(BoxMode.EDIT) ? CControl.ControlState.ACTIVE
                : CControl.ControlState.READONLY : CControl.ControlState.INVISIBLE;
    }

    /**
     * Text answers hide comment-for-NA regardless of the checkboxes; other types defer to
     * evaluateAllowCommentForNAState.
     */
    private CControl.ControlState evaluateCommentForNAState(BoxMode mode) {
        return isTextAnswer() ? CControl.ControlState.INVISIBLE : evaluateAllowCommentForNAState(mode);
    }

    /**
     * Save handler for the answer modal. It is an inner class so it can reach getFormPanel() when
     * it reopens the modal for the next answer.
     */
    private class SaveCommand implements ICommand {

        private IPossibleAnswer answer;

        private ISetOfPossibleAnswers setOfPossibleAnswers;

        private SimpleCollectionGrid<IPossibleAnswer> answers;

        private CGrid answersGrid;

        private EVAPossibleAnswerModalPanel modalPanel;

        /**
         * When false, the answer is added to the set as-is; when true, it replaces its previous
         * entry.
         */
        private boolean edit = false;

        private SaveCommand(IPossibleAnswer answer, ISetOfPossibleAnswers setOfPossibleAnswers,
                SimpleCollectionGrid<IPossibleAnswer> answers, CGrid answersGrid,
                EVAPossibleAnswerModalPanel modalPanel, boolean mode) {
            this.answer = answer;
            this.setOfPossibleAnswers = setOfPossibleAnswers;
            this.answers = answers;
            this.answersGrid = answersGrid;
            this.modalPanel = modalPanel;
            edit = mode;
        }

        @Override
        public void execute() {

            // Removes every entry that is the same instance as the edited answer (reference
            // equality, not equals). It then adds a copy of that answer, so the set holds the copy
            // rather than the object the modal edited.
            if (edit) {
                // remove the answer
                Iterator<IPossibleAnswer> iterator = setOfPossibleAnswers.getPossibleAnswers().iterator();

                while (iterator.hasNext()) {

                    IPossibleAnswer element = iterator.next();
                    if (element == answer) {
                        iterator.remove();
                    }
                }

                // add the new one
                setOfPossibleAnswers.addPossibleAnswer(answer.copy());
                // The grid collection is reset from the set after each change, so the rows reflect
                // additions and removals.
                answers.setObjectCollection(setOfPossibleAnswers.getPossibleAnswers());
            } else {

                setOfPossibleAnswers.addPossibleAnswer(answer);
                answers.setObjectCollection(setOfPossibleAnswers.getPossibleAnswers());
            }
            // Flags the CGrid as changed in both branches so the grid is redrawn.
            answersGrid.setModelChanged(true);

            // Check if we have to launch a new creation modal panel
            if (modalPanel.isNextStep()) {
                edit = false;
                RatingPossibleAnswer nextPossibleAnswer = new RatingPossibleAnswer();
                answer = nextPossibleAnswer;
                modalPanel.setPossibleAnswer(nextPossibleAnswer);
                modalPanel.setTitle(new TranslatableLabel("modalPanel.answer.title.new"));
                modalPanel.show(getFormPanel());
            }
        }
    }
}
