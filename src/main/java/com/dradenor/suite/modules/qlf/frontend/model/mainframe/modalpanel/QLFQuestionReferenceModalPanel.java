/*
 * Builds and runs a modal sub-box that edits one question reference in a questionnaire chapter:
 * the question chosen, who may see it, whether it is mandatory, who may edit it, and how the
 * answer is presented. initControlsContainer creates every control and binds each one through
 * PropertyModel to the reference itself, so user edits land in that object at once. The
 * value-change commands on the question select and the view dropdown then recompute the
 * participants dropdown and rebuild the presentment chapter through initPresentmentTypeChapter.
 * The buttons close the panel and run an optional SaveReferenceCommand, while Cancel restores
 * visibility, edit mode and mandatory from a snapshot that only the edit constructor takes.
 */
package com.dradenor.suite.modules.qlf.frontend.model.mainframe.modalpanel;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.translation.holder.CustomTranslationHolder;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.modalpanel.NewEntitySingleSelectionModalPanel;
import com.dradenor.suite.kernel.util.EnumTranslationUtil;
import com.dradenor.suite.modules.qlf.domain.question.QLFAbstractQuestion;
import com.dradenor.suite.modules.qlf.domain.question.QLFComplexQuestion;
import com.dradenor.suite.modules.qlf.domain.question.QLFQuestion;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.QLFAttachment;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.interfaces.IAttachment;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.interfaces.ISetOfPossibleAnswers;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.interfaces.IText;
import com.dradenor.suite.modules.qlf.domain.question.presentmenttype.ChoiseType;
import com.dradenor.suite.modules.qlf.domain.question.presentmenttype.QLFQuestionPresentmentType;
import com.dradenor.suite.modules.qlf.domain.questionnaire.QLFQuestionReference;
import com.dradenor.suite.modules.qlf.domain.questionnaire.enums.EvaluatorsMode;
import com.dradenor.suite.modules.qlf.domain.questionnaire.interfaces.IQuestionReference;
import com.dradenor.suite.modules.qlf.frontend.model.commands.SaveReferenceCommand;
import com.dradenor.suite.modules.qlf.frontend.model.components.QLFQuestionnaireMasterDataSubTab;
import com.dradenor.suite.modules.qlf.frontend.model.controls.select.single.CQLFQuestionSingleSelect;
import com.dradenor.suite.modules.qlf.services.utils.EvaluatorsModeUtil;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.base.editable.OnValueChangedProcessingMoment;
import com.dradenor.suite.view.controls.base.evaluator.MappingStateEvaluator;
import com.dradenor.suite.view.controls.base.selectable.renderer.DefaultOptionRenderer;
import com.dradenor.suite.view.controls.checkbox.CCheckBoxImpl;
import com.dradenor.suite.view.controls.dropdown.CDropDown;
import com.dradenor.suite.view.controls.dropdown.CDropDownImpl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.singlecolumn.CSingleColumnLayoutImpl;
import com.dradenor.suite.view.controls.layout.twincolumns.chapter.CDoubleColumnsChapterImpl;
import com.dradenor.suite.view.controls.layout.twincolumns.chapter.CMDoubleColumnsChapter;
import com.dradenor.suite.view.controls.separator.CSeparatorImpl;
import com.dradenor.suite.view.controls.text.CTextField;
import com.dradenor.suite.view.controls.text.CTextFieldImpl;
import com.dradenor.suite.view.model.common.action.Action;
import com.dradenor.suite.view.model.common.mode.BoxMode;
import com.dradenor.suite.view.model.components.common.reference.ControlReference;
import com.dradenor.suite.view.model.components.common.reference.IViewComponentReference;
import com.dradenor.suite.view.model.components.subtab.IMSubTab;
import com.dradenor.suite.view.model.components.subtab.SubBox;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.AddToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.CancelToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.SaveToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.formpanel.IMFormPanel;
import com.dradenor.suite.view.wicket.utils.WicketUtility;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.wicket.model.PropertyModel;
import org.apache.wicket.validation.validator.NumberValidator;

public class QLFQuestionReferenceModalPanel extends SubBox {

    /**
     * The reference being edited; every control writes into it through PropertyModel, so it
     * already holds the user's changes before any save command runs.
     */
    protected IQuestionReference questionReference;

    /**
     * Save & Close runs this after close(); Save & New runs it before close() and then retargets
     * it to the fresh reference with setQuestionReference.
     */
    protected SaveReferenceCommand onSaveCommand;

    private ICommand onCancelCommand;

    /**
     * Read only inside initControlsContainer, so it must be set before the controls are built;
     * when true it makes just the question select read-only.
     */
    protected boolean viewMode = false;

    protected CDropDownImpl<EvaluatorsMode> viewDropDown;
    protected CDropDownImpl<EvaluatorsMode> participantsDropDown;

    /**
     * Visibility mode of the parent chapter, which limits the view dropdown's options through
     * EvaluatorsModeUtil.getAvailableViewModes; the create constructor may pass null.
     */
    protected EvaluatorsMode chapterViewMode = null;

    /**
     * Assigned only partway through initControlsContainer, yet the question select's change
     * command uses it, so that command relies on the controls being fully built before it fires.
     */
    CCheckBoxImpl mandatoryCheckBox;

    /**
     * True only through the edit constructor; it turns off preselection from the chapter and
     * parent questionnaire, hides Save & New, and enables clamping of the stored visibility mode.
     */
    private boolean isEdit = false;

    private CMDoubleColumnsChapter<CMControl> presentmentTypeChapter;

    /**
     * Snapshot taken by the edit constructor and read by revertChanges; it stays null in create
     * mode, so Cancel then restores nothing.
     */
    private QLFQuestionReference copyQuestionReference;

    /**
     * Gates checkParticipantDropDownPrecondition; cleared when the question changes or when the
     * participants value changes with no question selected, and set back to true after a save or a
     * revert.
     */
    private boolean shouldDynamicRearrangeParticipantDropDown = true;

    public void setViewMode(boolean viewMode) {
        this.viewMode = viewMode;
    }

    /**
     * Edit mode: the reference must already have a parent, because its visibility mode becomes
     * chapterViewMode, and copy() must return a QLFQuestionReference or the cast fails.
     */
    public QLFQuestionReferenceModalPanel(TranslatableLabel title,
                                          IQuestionReference questionReference) {
        super();
        this.setTitle(title);
        this.isEdit = true;
        this.questionReference = questionReference;
        this.chapterViewMode = questionReference.getParent().getVisibilityMode();
        this.copyQuestionReference = (QLFQuestionReference)questionReference.copy();
    }

    /**
     * Create mode: no snapshot is taken, and chapterViewMode comes from the caller and may be
     * null.
     */
    public QLFQuestionReferenceModalPanel(TranslatableLabel title,
                                          IQuestionReference questionReference,
                                          EvaluatorsMode chapterViewMode) {
        super();
        this.setTitle(title);
        this.questionReference = questionReference;
        this.chapterViewMode = chapterViewMode;
    }

    /**
     * Order matters here: viewDropDown is created before participantsDropDown because the
     * participants' options are derived from the view value, and presentmentTypeChapter is
     * assigned last although the question select's command already refers to it.
     */
    protected void initControlsContainer() {
        this.initButtons();

        CMAutoControlsContainer<CMControl> mainControlsContainer = new CSingleColumnLayoutImpl();
        this.setControlContainer(mainControlsContainer);

        final CMAutoControlsContainer<CMControl> targetControlsContainer = new CDoubleColumnsChapterImpl();
        targetControlsContainer.setLabel(new TranslatableLabel("qlf.questionReference.title"));
        mainControlsContainer.addControl(targetControlsContainer);

        final CQLFQuestionSingleSelect<QLFAbstractQuestion, NewEntitySingleSelectionModalPanel<QLFAbstractQuestion>> questionSingleSelect =
                new CQLFQuestionSingleSelect<QLFAbstractQuestion, NewEntitySingleSelectionModalPanel<QLFAbstractQuestion>>(
                        "qlfQuestionsModalPanel");
        questionSingleSelect.setLabelKey("modalPanel." + this.getClass().getSimpleName() + ".questions");
        // Bound to the reference's "question" property, so picking a question sets it on the
        // reference before the change command below runs.
        questionSingleSelect.setModel(new PropertyModel(questionReference, "question"));
        questionSingleSelect.setRequired(true);
        questionSingleSelect.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);
        // Runs at once on every question change, resetting presentment, mandatory state and
        // participant options to suit the new question.
        questionSingleSelect.setOnValueChangedCommand(new ICommand() {
            @Override
            public void execute() {
                if (questionReference.getQuestion() != null) {
                    // The chapter's controls bind to the presentment object that exists when they
                    // are built, so after the reference gets a copy of the question's presentment
                    // type the chapter must be rebuilt; otherwise the controls would keep writing
                    // into the replaced object.
                    questionReference.setPresentmentType(
                            (QLFQuestionPresentmentType)questionReference.getQuestion().getPresentmentType().copy());

                    initPresentmentTypeChapter();
                    // Complex questions and questions whose answer format is an attachment have no
                    // presentment settings, so the chapter is hidden for them.
                    if (questionReference.getQuestion() instanceof QLFComplexQuestion ||
                            (questionReference.getQuestion() instanceof QLFQuestion &&
                                questionReference.getQuestion().getExpectedFormatForAnswer() instanceof IAttachment)) {
                        presentmentTypeChapter.setState(CControl.ControlState.INVISIBLE);
                    } else {
                        presentmentTypeChapter.setState(CControl.ControlState.ACTIVE);
                    }
                    // Mandatory is first unlocked and cleared, then locked by two rules: a
                    // repeatable question with, say, min 2 repetitions is forced mandatory and
                    // read-only, while a non-repeatable complex question is forced not mandatory
                    // and read-only.
                    mandatoryCheckBox.setState(CControl.ControlState.ACTIVE);
                    questionReference.setMandatory(false);

                    if (questionReference.getQuestion().isAllowMultipleAnswers() &&
                            questionReference.getQuestion().getMinNumberOfRepetitions() > 0) {
                        questionReference.setMandatory(true);
                        mandatoryCheckBox.setState(CControl.ControlState.READONLY);
                    } else if (questionReference.getQuestion() instanceof QLFComplexQuestion &&
                                !questionReference.getQuestion().isAllowMultipleAnswers()) {
                        questionReference.setMandatory(false);
                        mandatoryCheckBox.setState(CControl.ControlState.READONLY);
                    }
                }
                // This check uses the concrete QLFAttachment; for such answers only the stored
                // edit mode is clamped and the options are kept, while any other format gets
                // options rebuilt from the view dropdown's model value.
                if (questionReference.getQuestion() != null &&
                        participantsDropDown != null &&
                        participantsDropDown.getAvailableValues() != null) {

                    if (questionReference.getQuestion().getExpectedFormatForAnswer() instanceof QLFAttachment) {
                        rearrangeParticipantDropDownEditMode();
                    } else {
                        participantsDropDown.setAvailableValues(
                                EvaluatorsModeUtil.getAvailableEditModes(viewDropDown.getObjectFromModel()));
                    }
                }
                // Any question change stops later preselection of the participants value from the
                // parent questionnaire.
                shouldDynamicRearrangeParticipantDropDown = false;
            }
        });
        targetControlsContainer.addControl(questionSingleSelect);
        if (viewMode) {
            questionSingleSelect.setState(CControl.ControlState.READONLY);
        }

        viewDropDown = new CDropDownImpl<EvaluatorsMode>();
        viewDropDown.setLabelKey("qlf.questionReference.visibleFor");
        viewDropDown.setAvailableValues(EvaluatorsModeUtil.getAvailableViewModes(chapterViewMode));
        // Bound to "visibilityMode"; null selection is refused so the reference always keeps a
        // visibility value.
        viewDropDown.setModel(new PropertyModel(questionReference, "visibilityMode"));

        viewDropDown.setAllowedNullSelection(false);
        // In create mode the chapter's own mode is written into the reference as the starting
        // visibility.
        if (chapterViewMode != null && !isEdit) {
            viewDropDown.setObjectToModel(chapterViewMode);
        }
        viewDropDown.setValueRenderer(new DefaultOptionRenderer<EvaluatorsMode>() {
            @Override
            protected String representForDisplaying(EvaluatorsMode value) {
                return WicketUtility.getInstance().getTranslation(EnumTranslationUtil
                        .generateTranslationKey(value));
            }
        });

        // Clamps a stored visibility to the chapter's allowed modes first; then, in create mode
        // only, a parent questionnaire visible for BOTH or INTERNAL overrides the chapter default
        // whenever that value is allowed.
        rearrangeViewDropDownEvaluatorsViewMode();
        EvaluatorsMode evaluatorsModeFromParentQuestionnaire = getEvaluatorsModeFromParentQuestionnaire();
        if (evaluatorsModeFromParentQuestionnaire != null) {
            if (!isEdit &&
                    evaluatorsModeFromParentQuestionnaire.equals(EvaluatorsMode.BOTH) &&
                    viewDropDown.getAvailableValues().contains(EvaluatorsMode.BOTH)) {
                viewDropDown.setValue(EvaluatorsMode.BOTH);
            } else if (!isEdit &&
                    evaluatorsModeFromParentQuestionnaire.equals(EvaluatorsMode.INTERNAL) &&
                    viewDropDown.getAvailableValues().contains(EvaluatorsMode.INTERNAL)) {
                viewDropDown.setValue(EvaluatorsMode.INTERNAL);
            }
        }
        viewDropDown.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);
        // When visibility changes, the participants options are recomputed; an edit mode that is
        // no longer allowed is replaced by the first allowed one, and participantsDropDown is
        // re-rendered as a related component.
        viewDropDown.setOnValueChangedAction(new Action(new ICommand() {
            @Override
            public void execute() {
                if (participantsDropDown != null) {
                    participantsDropDown.setAvailableValues(EvaluatorsModeUtil.getAvailableEditModes(viewDropDown.getObjectFromModel()));
                    if (!participantsDropDown.getAvailableValues().contains(questionReference.getEditMode())) {
                        participantsDropDown.setObjectToModel(participantsDropDown.getAvailableValues().get(0));
                    }
                }
            }
        }).setRelatedComponentsOnSuccess(new IViewComponentReference[] {new ControlReference() {
            @Override
            public CControl getControl() {
                return participantsDropDown;
            }
        }}));
        targetControlsContainer.addControl(viewDropDown);

        targetControlsContainer.addControl(new CSeparatorImpl());

        mandatoryCheckBox = new CCheckBoxImpl();
        mandatoryCheckBox.setLabelKey("qlf.modalPanel.question.mandatory");
        // Bound to "mandatory"; in EDIT box mode the evaluator applies the same read-only rule as
        // the question change command, and every other mode defers to the default mapping.
        mandatoryCheckBox.setModel(new PropertyModel(questionReference, "mandatory"));
        mandatoryCheckBox.setStateEvaluator(new MappingStateEvaluator() {
            @Override
            public CControl.ControlState evaluate(BoxMode mode) {
                if (mode.equals(BoxMode.EDIT) && questionReference.getQuestion() != null
                        && ((questionReference.getQuestion().isAllowMultipleAnswers() &&
                                questionReference.getQuestion().getMinNumberOfRepetitions() > 0) ||
                        (questionReference.getQuestion() instanceof QLFComplexQuestion &&
                                !questionReference.getQuestion().isAllowMultipleAnswers()))) {
                    return CControl.ControlState.READONLY;
                }
                return super.evaluate(mode);
            }
        });
        // Applies the lock when the panel opens with a question already set; only the repeatable
        // case is forced to true, and a non-repeatable complex question keeps its stored value.
        if (questionReference.getQuestion() != null && ((questionReference.getQuestion().isAllowMultipleAnswers()
                && questionReference.getQuestion().getMinNumberOfRepetitions() > 0) ||
                    (questionReference.getQuestion() instanceof QLFComplexQuestion &&
                            !questionReference.getQuestion().isAllowMultipleAnswers()))) {
            mandatoryCheckBox.setState(CControl.ControlState.READONLY);
            if (!(questionReference.getQuestion() instanceof QLFComplexQuestion)) {
                questionReference.setMandatory(true);
            }
        }
        mandatoryCheckBox.forceAlwaysDisplayOnlyActualModelValue(true);
        targetControlsContainer.addControl(mandatoryCheckBox);

        participantsDropDown = new CDropDownImpl<EvaluatorsMode>();
        participantsDropDown.setLabelKey("qlf.questionReference.editableFor");
        // Options are taken from the view dropdown's current value, which the preselection steps
        // above may have just set.
        participantsDropDown.setAvailableValues(EvaluatorsModeUtil.getAvailableEditModes(viewDropDown.getValue()));
        participantsDropDown.setModel(new PropertyModel(questionReference, "editMode"));
        participantsDropDown.setAllowedNullSelection(false);

        participantsDropDown.setValueRenderer(new DefaultOptionRenderer<EvaluatorsMode>() {
            @Override
            protected String representForDisplaying(EvaluatorsMode value) {
                return WicketUtility.getInstance().getTranslation(EnumTranslationUtil
                        .generateTranslationKey(value));
            }
        });

        // Makes the stored edit mode valid for those options; a null or disallowed value becomes
        // the first option.
        rearrangeParticipantDropDownEditMode();
        participantsDropDown.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);
        // With no question selected, a manual participants choice turns off later preselection
        // from the parent questionnaire.
        participantsDropDown.setOnValueChangedAction(new Action(new ICommand() {
            @Override
            public void execute() {
                if (questionSingleSelect.getValue() == null) {
                    shouldDynamicRearrangeParticipantDropDown = false;
                }
            }
        }).setRelatedComponentsOnSuccess(new IViewComponentReference[] {new ControlReference() {
            @Override
            public CControl getControl() {
                return participantsDropDown;
            }
        }}));

        // Preselects participants from the parent questionnaire, then resets the options from the
        // view model value; that second step replaces any options chosen earlier.
        checkParticipantDropDownPrecondition(evaluatorsModeFromParentQuestionnaire);
        checkIfQuestionExpectedFormatFotAnswerIsAttachment(questionSingleSelect);

        targetControlsContainer.addControl(participantsDropDown);

        presentmentTypeChapter = new CDoubleColumnsChapterImpl();
        ((CMDoubleColumnsChapter) presentmentTypeChapter).setLabel(
                new TranslatableLabel("qlf.qref.presenment.title"));
        // A plain QLFQuestion with an attachment answer hides the chapter, any other plain
        // QLFQuestion makes it active, and no question or a complex question makes it inactive.
        presentmentTypeChapter.setStateEvaluator(new MappingStateEvaluator() {
            @Override
            public CControl.ControlState evaluate(BoxMode boxMode) {
                if (questionReference.getQuestion() != null) {
                    if (questionReference.getQuestion() instanceof QLFQuestion) {
                        if (questionReference.getQuestion().getExpectedFormatForAnswer() instanceof IAttachment) {
                            return CControl.ControlState.INVISIBLE;
                        }
                        return CControl.ControlState.ACTIVE;
                    }
                }
                return CControl.ControlState.INACTIVE;
            }
        });
        // The chapter gets content only once a question exists; with no question, or with a
        // complex question, it starts hidden.
        if (questionReference.getQuestion() != null) {
            initPresentmentTypeChapter();
        }
        if (questionReference.getQuestion() != null &&
                !(questionReference.getQuestion() instanceof QLFComplexQuestion)) {

            if (questionReference.getQuestion() instanceof QLFQuestion &&
                    (((QLFQuestion) questionReference.getQuestion()).getExpectedFormatForAnswer()
                            instanceof IAttachment)) {
                presentmentTypeChapter.setState(CControl.ControlState.INVISIBLE);
            } else {
                presentmentTypeChapter.setState(CControl.ControlState.ACTIVE);
            }
        } else {
            presentmentTypeChapter.setState(CControl.ControlState.INVISIBLE);
        }
        mainControlsContainer.addControl(presentmentTypeChapter);
    }

    /**
     * Create mode only: a parent questionnaire visible for BOTH defaults editing to EXTERNAL, and
     * one visible for INTERNAL defaults editing to INTERNAL, each only when that value is offered.
     */
    private void checkParticipantDropDownPrecondition(EvaluatorsMode evaluatorsModeFromParentQuestionnaire) {
        if (evaluatorsModeFromParentQuestionnaire != null && !isEdit && shouldDynamicRearrangeParticipantDropDown) {
            if (evaluatorsModeFromParentQuestionnaire.equals(EvaluatorsMode.BOTH) &&
                    participantsDropDown.getAvailableValues().contains(EvaluatorsMode.EXTERNAL)) {
                participantsDropDown.setValue(EvaluatorsMode.EXTERNAL);
            } else if (evaluatorsModeFromParentQuestionnaire.equals(EvaluatorsMode.INTERNAL) &&
                    participantsDropDown.getAvailableValues().contains(EvaluatorsMode.INTERNAL)) {
                participantsDropDown.setValue(EvaluatorsMode.INTERNAL);
            }
        }
    }

    /**
     * Edit mode only: a stored visibility that the chapter's mode no longer allows is replaced by
     * the first allowed mode, so the dropdown never shows a value outside its options.
     */
    private void rearrangeViewDropDownEvaluatorsViewMode() {
        if (viewDropDown.getObjectFromModel() != null && isEdit) {
            List<EvaluatorsMode> listModes =
                    EvaluatorsModeUtil.getAvailableViewModes(chapterViewMode);
            EvaluatorsMode dropDownMod = viewDropDown.getObjectFromModel();
            ((QLFQuestionReference) questionReference).setVisibilityMode(
                    listModes.contains(dropDownMod) ? dropDownMod : listModes.get(0));
        }
    }

    /**
     * Works on a fresh list of the edit modes allowed for the current view value; if the stored
     * edit mode is null or not in the list, the first entry is written to the reference.
     */
    private void rearrangeParticipantDropDownEditMode() {
        List<EvaluatorsMode> listModes = new ArrayList<EvaluatorsMode>(
                EvaluatorsModeUtil.getAvailableEditModes(viewDropDown.getValue()));
        EvaluatorsMode dropDownMod = participantsDropDown.getObjectFromModel();
        ((QLFQuestionReference) questionReference).setEditMode(
                listModes.contains(dropDownMod) ? dropDownMod : listModes.get(0));
    }

    private void checkIfQuestionExpectedFormatFotAnswerIsAttachment(
            CQLFQuestionSingleSelect<QLFAbstractQuestion, NewEntitySingleSelectionModalPanel<QLFAbstractQuestion>> questionSingleSelect) {

        // Overwrites the participants options with those allowed for the view dropdown's model
        // value.
        participantsDropDown.setAvailableValues(EvaluatorsModeUtil.getAvailableEditModes(viewDropDown.getObjectFromModel()));
    }

    /**
     * The parent questionnaire's "visible for" setting, or null when the owner has no master-data
     * subtab.
     */
    private EvaluatorsMode getEvaluatorsModeFromParentQuestionnaire() {
        return getQuestionnaireSubTab() != null ? getQuestionnaireSubTab().getObject().getVisibleFor() : null;
    }

    /**
     * Needs an owner, so it can run only after the panel has been attached; it matches on the
     * exact class, so a subclass of the master-data subtab is not found.
     */
    private QLFQuestionnaireMasterDataSubTab getQuestionnaireSubTab() {
        for (IMSubTab subTab : getOwner().getSubTabContainer().getSubTabs()) {
            if (subTab.getClass().equals(QLFQuestionnaireMasterDataSubTab.class)) {
                return (QLFQuestionnaireMasterDataSubTab) subTab;
            }
        }
        return null;
    }

    /**
     * Empties the chapter and rebuilds it from the question type: choice questions get a style
     * dropdown plus an optional length field, text questions get line mode plus length, other
     * non-attachment plain questions get length alone, and complex or attachment questions get
     * nothing.
     */
    public void initPresentmentTypeChapter() {
        presentmentTypeChapter.removeAllControls();
        if (questionReference.getQuestion() instanceof QLFQuestion &&
                questionReference.getQuestion().getExpectedFormatForAnswer() instanceof ISetOfPossibleAnswers) {

            final CDropDown<ChoiseType> choiseTypeDropDown = new CDropDownImpl<ChoiseType>();
            choiseTypeDropDown.setLabel(new TranslatableLabel("question.modalPanel.presentment.style"));
            // Repeatable choice questions allow several answers, so only list box and check box
            // are offered; single-answer questions get radio buttons and drop-down.
            if (questionReference.getQuestion().isAllowMultipleAnswers()) {
                choiseTypeDropDown.setAvailableValues(Arrays.asList(new ChoiseType[] {ChoiseType.LIST_BOX,
                        ChoiseType.CHECK_BOX}));
            } else {
                choiseTypeDropDown.setAvailableValues(Arrays.asList(new ChoiseType[] {ChoiseType.RADIO_BUTTONS,
                        ChoiseType.DROP_DOWN}));
            }
            choiseTypeDropDown.setAllowedNullSelection(false);
            choiseTypeDropDown.setModel(new PropertyModel(questionReference.getPresentmentType(), "choiseType"));
            choiseTypeDropDown.setOnValueChangedProcessingMoment(
                    OnValueChangedProcessingMoment.IMMEDIATELY);
            // Changing the style rebuilds the chapter at once, because whether the length field
            // appears depends on the chosen style.
            choiseTypeDropDown.setOnValueChangedCommand(new ICommand() {
                @Override
                public void execute() {
                    initPresentmentTypeChapter();
                }
            });
            presentmentTypeChapter.addControl(choiseTypeDropDown);
            presentmentTypeChapter.addControl(new CSeparatorImpl());

            // Needs a non-null choice type; only drop-down and list box styles have a width, so
            // only they get the length field.
            if (questionReference.getPresentmentType().getChoiseType().equals(ChoiseType.DROP_DOWN) ||
                    questionReference.getPresentmentType().getChoiseType().equals(ChoiseType.LIST_BOX)) {
                CTextField fileldLengthField = new CTextFieldImpl();
                fileldLengthField.setLabel(
                        new TranslatableLabel("characterQuestion.subtab.presentment.fieldLength"));
                fileldLengthField.setModel(new PropertyModel(questionReference.getPresentmentType(), "length"));
                fileldLengthField.setTrailingLabel(new TranslatableLabel(new CustomTranslationHolder(){
                    public String getTranslation() {
                        return "%";
                    }
                }));
                // Length is a percentage of the width, accepted from 0 to 100 inclusive, and the
                // fixed "%" trailing label shows that unit.
                fileldLengthField.addValidators(NumberValidator.minimum(0L));
                fileldLengthField.addValidators(NumberValidator.maximum(100L));
                presentmentTypeChapter.addControl(fileldLengthField);
            }
        } else if (questionReference.getQuestion() instanceof QLFQuestion &&
                    !(questionReference.getQuestion().getExpectedFormatForAnswer() instanceof IAttachment)) {
            if (questionReference.getQuestion().getExpectedFormatForAnswer() instanceof IText) {
                final CDropDown<ChoiseType> choiseTypeDropDown = new CDropDownImpl<ChoiseType>();
                choiseTypeDropDown.setLabel(new TranslatableLabel("question.modalPanel.presentment.style"));

                choiseTypeDropDown.setAvailableValues(Arrays.asList(new ChoiseType[] {ChoiseType.SINGLE_LINE,
                        ChoiseType.MULTI_LINE}));
                choiseTypeDropDown.setAllowedNullSelection(false);
                choiseTypeDropDown.setModel(new PropertyModel(questionReference.getPresentmentType(), "choiseType"));
                // Processed LATER, since switching between single and multi line changes nothing
                // else in the chapter.
                choiseTypeDropDown.setOnValueChangedProcessingMoment(
                        OnValueChangedProcessingMoment.LATER);
                presentmentTypeChapter.addControl(choiseTypeDropDown);
                presentmentTypeChapter.addControl(new CSeparatorImpl());
            }
            CTextField fileldLengthField = new CTextFieldImpl();
            fileldLengthField.setLabel(
                    new TranslatableLabel("characterQuestion.subtab.presentment.fieldLength"));
            fileldLengthField.setModel(new PropertyModel(questionReference.getPresentmentType(), "length"));
            fileldLengthField.setTrailingLabel(new TranslatableLabel(new CustomTranslationHolder(){
                public String getTranslation() {
                    return "%";
                }
            }));
            // Same 0 to 100 percent range as the length field for choice questions.
            fileldLengthField.addValidators(NumberValidator.minimum(0L));
            fileldLengthField.addValidators(NumberValidator.maximum(100L));
            presentmentTypeChapter.addControl(fileldLengthField);
        }
    }

    public ICommand getOnSaveCommand() {
        return onSaveCommand;
    }

    public void setOnSaveCommand(SaveReferenceCommand onSaveCommand) {
        this.onSaveCommand = onSaveCommand;
    }

    public ICommand getOnCancelCommand() {
        return onCancelCommand;
    }

    public void setOnCancelCommand(ICommand onCancelCommand) {
        this.onCancelCommand = onCancelCommand;
    }

    /**
     * Buttons are cleared first, so a repeated call does not add them twice.
     */
    protected void initButtons() {
        removeAllButtons();
        // The panel closes before saving; the save command sees the reference exactly as the bound
        // controls left it.
        this.addButton(new SaveToolbarButton("button.saveClose", new ICommand() {
            @Override
            public void execute() {
                close();
                if (onSaveCommand != null) {
                    onSaveCommand.execute();
                }
                shouldDynamicRearrangeParticipantDropDown = true;
            }
        }, true));
        if (!isEdit) {
            // Offered only when creating: it saves, reads the owner before closing, and opens a
            // new panel on a fresh reference with the same chapter mode; the save command moves to
            // the new reference, but the cancel command is not passed on.
            this.addButton(new AddToolbarButton("button.saveNew", new ICommand() {
                @Override
                public void execute() {
                    if (onSaveCommand != null) {
                        onSaveCommand.execute();
                    }
                    IMFormPanel owner = getOwner();
                    close();
                    QLFQuestionReference questionReference = new QLFQuestionReference();

                    QLFQuestionReferenceModalPanel modalPanel = new QLFQuestionReferenceModalPanel(
                            new TranslatableLabel("qlf.chapter.question.subBox.add"), questionReference,
                                    chapterViewMode);

                    if (onSaveCommand != null) {
                        onSaveCommand.setQuestionReference(questionReference);
                        modalPanel.setOnSaveCommand(onSaveCommand);
                    }
                    modalPanel.show(owner);
                    shouldDynamicRearrangeParticipantDropDown = true;
                }
            }, true));
        }
        // Closes, rolls back through the snapshot when one exists, and only then runs the cancel
        // command.
        this.addButton(new CancelToolbarButton("button.cancel", new ICommand() {
            @Override
            public void execute() {
                close();
                revertChanges();
                if (onCancelCommand != null) {
                    onCancelCommand.execute();
                }
            }
        }, false));
    }

    /**
     * Restores only visibility, edit mode and mandatory; any change to the question or its
     * presentment type stays on the reference.
     */
    private void revertChanges() {
        if (copyQuestionReference != null) {
            ((QLFQuestionReference) questionReference).setVisibilityMode(copyQuestionReference.getVisibilityMode());
            ((QLFQuestionReference) questionReference).setEditMode(copyQuestionReference.getEditMode());
            questionReference.setMandatory(copyQuestionReference.isMandatory());
            shouldDynamicRearrangeParticipantDropDown = true;
        }
    }
}
