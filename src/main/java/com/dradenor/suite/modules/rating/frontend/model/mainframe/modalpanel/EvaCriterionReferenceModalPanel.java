/*
 * Runs a modal panel that creates or edits one criterion reference inside a scorecard chapter. The
 * chosen criterion, the allow-N/A flag and the multiple-choice presentation are bound straight to
 * a CriterionReference. Criteria already used by the given references or chapters are excluded
 * from the selection. Picking a criterion changes the allow-N/A checkbox, the weight field and
 * whether the presentation dropdown is visible. After a save, the new reference joins the shared
 * collection and a fresh panel opens with the same commands.
 */
package com.dradenor.suite.modules.rating.frontend.model.mainframe.modalpanel;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.modalpanel.NewEntitySingleSelectionModalPanel;
import com.dradenor.suite.kernel.hibernate.datasource.IMetaDataSource;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedRestrictions;
import com.dradenor.suite.modules.rating.domain.criteria.Criterion;
import com.dradenor.suite.modules.rating.domain.criteria.IAbstractQuestion;
import com.dradenor.suite.modules.rating.domain.criteria.answerconstraint.AvailableAnswers;
import com.dradenor.suite.modules.rating.domain.criteriaSet.CriterionReference;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IChapterReference;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IQuestionReference;
import com.dradenor.suite.modules.rating.domain.criteriaSet.MultipleChoicePresentation;
import com.dradenor.suite.modules.rating.frontend.controls.select.single.CCriterionSingleSelectImpl;
import com.dradenor.suite.modules.rating.frontend.model.components.subtab.EVAScorecardChapterSubTab;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.base.editable.OnValueChangedProcessingMoment;
import com.dradenor.suite.view.controls.base.evaluator.MappingStateEvaluator;
import com.dradenor.suite.view.controls.base.holder.relativity.PermissionRelatedClassHolder;
import com.dradenor.suite.view.controls.base.selectable.renderer.EnumValueRenderer;
import com.dradenor.suite.view.controls.checkbox.CCheckBox;
import com.dradenor.suite.view.controls.checkbox.CCheckBoxImpl;
import com.dradenor.suite.view.controls.dropdown.CDropDown;
import com.dradenor.suite.view.controls.dropdown.CDropDownImpl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.singlecolumn.CSingleColumnLayoutImpl;
import com.dradenor.suite.view.controls.layout.twincolumns.chapter.CDoubleColumnsChapterImpl;
import com.dradenor.suite.view.controls.separator.CSeparatorImpl;
import com.dradenor.suite.view.model.common.action.Action;
import com.dradenor.suite.view.model.common.mode.BoxMode;
import com.dradenor.suite.view.model.components.common.reference.ControlReference;
import com.dradenor.suite.view.model.components.common.reference.IViewComponentReference;
import com.dradenor.suite.view.model.mainframe.content.formpanel.IMFormPanel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

import org.apache.wicket.model.PropertyModel;
import org.hibernate.criterion.DetachedCriteria;

public class EvaCriterionReferenceModalPanel extends EvaAbstractReferenceModalPanel {

    /**
     * Criterion bound to the single select through the property name "question", so renaming the
     * field breaks that binding; it stays null for a new reference until the user picks one.
     */
    private Criterion question;

    /**
     * Reference being edited; it is also registered with the superclass through setReference, and
     * the checkbox and dropdown models read and write it directly.
     */
    private CriterionReference questionReference;

    /**
     * References excluded from selection; this set is handed to the next panel opened after a
     * save, so each save adds to the same exclusions.
     */
    private Collection<IQuestionReference> availableQuestionReferences;

    // checkbox

    private CCheckBox allowNACheckBox;

    // drop down

    private CDropDown<MultipleChoicePresentation> multipleChoiceDropDown;

    public EvaCriterionReferenceModalPanel(final TranslatableLabel title, final CriterionReference questionReference
            , final Collection<IChapterReference> availableChapters
            , final Collection<IQuestionReference> availableQuestionReferences) {
        // The superclass keeps availableChapters, which getExcludedQuestionPointerIds and the
        // follow-up panel read later.
        super(title, questionReference, availableChapters);

        // A null argument leaves the field null, so exclusions then come only from the chapters;
        // the copy is a HashSet, so duplicate references collapse.
        if (availableQuestionReferences != null) {
            this.availableQuestionReferences = new HashSet(availableQuestionReferences);
        }

        // A null reference means create mode: a blank CriterionReference is made and no criterion
        // is preselected.
        if (questionReference == null) {
            this.questionReference = new CriterionReference();
            question = null;
        } else {
            this.questionReference = questionReference;
            question = questionReference.getQuestion();
        }

        setReference(this.questionReference);
    }

    @Override
    protected void initControlsContainer() {
        initButtons();
        final CMAutoControlsContainer<CMControl> targetControlsContainer = (CMAutoControlsContainer) new CSingleColumnLayoutImpl();
        setControlContainer(targetControlsContainer);
        final CDoubleColumnsChapterImpl doubleChapter = new CDoubleColumnsChapterImpl();
        doubleChapter.setLabel(new TranslatableLabel("questionnaire.element.dialog.headline"));
        targetControlsContainer.addControl(doubleChapter);

        final CCriterionSingleSelectImpl<Criterion, NewEntitySingleSelectionModalPanel<Criterion>> questionSingleSelect = instantiateQuestionSingleSelect();
        questionSingleSelect.setLabelKey("modalPanel." + this.getClass().getSimpleName() + ".questions");
        questionSingleSelect.setPermissionRelatedClassHolder(new PermissionRelatedClassHolder(null, null));
        // Choosing a criterion also copies its own allow-N/A setting onto the reference, so the
        // checkbox starts from the criterion's value.
        questionSingleSelect.setModel(new PropertyModel<Criterion>(this, "question") {

            @Override
            public void setObject(final Criterion object) {
                super.setObject(object);

                if (object != null) {
                    questionReference.setAllowNA(object.isAllowNA());
                }
            }

        });

        final Collection<Long> questionExcludedIds = getExcludedQuestionPointerIds();

        // The restriction is added only when at least one id exists; it hides criteria whose
        // historizable pointer id is already used by a listed reference or chapter.
        if (questionExcludedIds.size() > 0) {
            questionSingleSelect.addRestrictionsCriteria(new IMetaDataSource.RestrictionsCriteriaCallback() {

                public org.hibernate.criterion.Criterion createCriterion(final DetachedCriteria criteria) {
                    return AdvancedRestrictions.conjunction().add(
                            AdvancedRestrictions.not(AdvancedRestrictions.in("historyDescription.historizableObjectPointer.id", questionExcludedIds)));
                }
            });
        }

        // In edit mode the criterion cannot be swapped, so an existing reference keeps its
        // question.
        questionSingleSelect.setState(editMode ? CControl.ControlState.READONLY : CControl.ControlState.ACTIVE);
        questionSingleSelect.setRequired(true);
        // Changes are handled at once so that the weight field and the select re-render with
        // values for the new criterion.
        questionSingleSelect.setOnValueChangedAction(new Action(new ICommand() {

            @Override
            public void execute() {
                final IAbstractQuestion question = questionSingleSelect.getObjectFromModel();

                if (question != null) {
                    onChangeQuestion(question);
                }
            }

        }).setRelatedComponentsOnSuccess(new IViewComponentReference[]{new ControlReference(weightTextField),
                new ControlReference(questionSingleSelect)}));
        questionSingleSelect.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);
        doubleChapter.addControl(questionSingleSelect);

        // The order of these calls sets the order of the controls in the chapter: presentation,
        // separator, weight, allow-N/A, parent chapter.
        installMulipleChoicePresentation(doubleChapter);

        doubleChapter.addControl(new CSeparatorImpl());

        installQuestionWeight(doubleChapter);

        installAllowNACheckBox(doubleChapter);

        installParentChapterList(doubleChapter);
    }

    /**
     * The checkbox is cleared and then enabled only if the new criterion permits N/A. The question
     * is set on the reference before the dropdown refresh, because the dropdown's state evaluator
     * reads it from there.
     */
    private void onChangeQuestion(final IAbstractQuestion question) {
        allowNACheckBox.setValue(false);
        allowNACheckBox.setState(question.isAllowNA() ? CControl.ControlState.ACTIVE : CControl.ControlState.READONLY);
        questionReference.setQuestion(question);
        updateWeightTextFieldValue();
        updateMultipleChoiceDropDown();
    }

    /**
     * Collects pointer ids from both sources; ids may repeat, and the list is empty when both
     * sources are null, in which case no restriction is added.
     */
    private Collection<Long> getExcludedQuestionPointerIds() {
        final List<Long> questionPointerIds = new ArrayList<>();

        if (availableQuestionReferences != null) {
            for (final IQuestionReference questionReference : availableQuestionReferences) {
                questionPointerIds.add(questionReference.getQuestion().getHistoryDescription().getHistorizableObjectPointer().getId());
            }
        }

        if (availableChapters != null) {
            for (final IChapterReference chapterReference : availableChapters) {
                for (final IQuestionReference questionReference : chapterReference.getAllQuestionReferences()) {
                    questionPointerIds.add(questionReference.getQuestion().getHistoryDescription().getHistorizableObjectPointer().getId());
                }
            }
        }

        return questionPointerIds;
    }

    protected void installAllowNACheckBox(final CDoubleColumnsChapterImpl questionContainer) {
        allowNACheckBox = new CCheckBoxImpl();
        allowNACheckBox.setLabelKey("modalPanel.question.allowNA");
        // The checkbox edits the reference's allowNA property, so toggling it changes the
        // reference immediately.
        allowNACheckBox.setModel(new PropertyModel(questionReference, "allowNA"));
        allowNACheckBox.forceAlwaysDisplayOnlyActualModelValue(true);

        // For an existing criterion that forbids N/A, the checkbox is locked read-only when it
        // opens; onChangeQuestion makes the same decision again after a new pick.
        if (question != null && !question.isAllowNA() && questionReference.isAllowNA() == false) {
            questionReference.setAllowNA(false);
            allowNACheckBox.setState(CControl.ControlState.READONLY);
        }

        questionContainer.addControl(allowNACheckBox);
    }

    private void installMulipleChoicePresentation(final CDoubleColumnsChapterImpl chapterContainer) {
        multipleChoiceDropDown = new CDropDownImpl();
        // Bound to the superclass reference, which the constructor set to the same
        // CriterionReference; null is not offered, so some enum value is always chosen.
        multipleChoiceDropDown.setModel(new PropertyModel(reference, "multipleChoicePresentation"));
        multipleChoiceDropDown.setAvailableValues(Arrays.asList(MultipleChoicePresentation.values()));
        multipleChoiceDropDown.setValueRenderer(EnumValueRenderer.get());
        multipleChoiceDropDown.setAllowedNullSelection(false);
        multipleChoiceDropDown.setLabelKey("modalPanel.question.MultipleChoicePresentation");

        // The initial state covers the preselected criterion, and the evaluator below re-checks
        // whenever the box mode is applied again.
        if (!isPossibleCriterion(question)) {
            multipleChoiceDropDown.setState(CControl.ControlState.INVISIBLE);
        }

        multipleChoiceDropDown.setStateEvaluator(new MappingStateEvaluator() {
            @Override
            public CControl.ControlState evaluate(final BoxMode mode) {
                // Reads the question from the reference rather than from the field, so it reflects
                // what onChangeQuestion just stored; for example, a free-text criterion keeps the
                // dropdown invisible.
                if (!isPossibleCriterion(questionReference.getQuestion())) {
                    return CControl.ControlState.INVISIBLE;
                } else {
                    return super.evaluate(mode);
                }
            }
        });

        chapterContainer.addControl(multipleChoiceDropDown);
    }

    /**
     * True only when the criterion's answer type is SET_OF_POSSIBLE_ANSWERS; null is treated as
     * false.
     */
    private boolean isPossibleCriterion(final Criterion criterion) {
        if (criterion == null) {
            return false;
        } else if (criterion.getExpectedFormatForAnswer().getAnswerType().equals(AvailableAnswers.SET_OF_POSSIBLE_ANSWERS)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Discards stale input and re-applies the current box mode, which makes the state evaluator
     * recompute visibility for the newly chosen criterion.
     */
    private void updateMultipleChoiceDropDown() {
        multipleChoiceDropDown.clearUnsavedUserInput();
        multipleChoiceDropDown.setMode(getBoxMode());
    }

    private void installQuestionWeight(final CDoubleColumnsChapterImpl chapterContainer) {
        installAbstractWeight(chapterContainer, true);
    }

    private CCriterionSingleSelectImpl<Criterion, NewEntitySingleSelectionModalPanel<Criterion>> instantiateQuestionSingleSelect() {
        return new CCriterionSingleSelectImpl<>();
    }

    @Override
    protected boolean isAdditionalRestriction() {
        // True when no criterion is chosen yet, or when the chosen one does not expect a text
        // answer.
        return question == null || !question.isExpectedTextAnswer();
    }

    @Override
    protected void installReferenceOptions() {
        // Copies the bound criterion field onto the reference.
        questionReference.setQuestion(question);
    }

    public IQuestionReference getQuestionReference() {
        return questionReference;
    }

    public void setQuestionReference(final CriterionReference questionReference) {
        this.questionReference = questionReference;
    }

    @Override
    protected void additionalProcessingAfterSaveCommand() {
        // Adding the saved reference to the shared set means the next panel excludes its criterion
        // as well.
        availableQuestionReferences.add(questionReference);
        newQuestionReferenceModalPanel(getOwner());
    }

    private void newQuestionReferenceModalPanel(final IMFormPanel owner) {
        // A null reference makes the new panel start in create mode, with the same chapters and
        // the same exclusion set.
        final EvaCriterionReferenceModalPanel newQReferenceModalPanel = new EvaCriterionReferenceModalPanel(getTitle(), null, availableChapters, availableQuestionReferences);

        newQReferenceModalPanel.setOnSaveCommand(onSaveCommand);
        newQReferenceModalPanel.setOnCancelCommand(onCancelCommand);
        ((EVAScorecardChapterSubTab.QuestionnaireChapterElementCommand) onSaveCommand).setReferenceModalPanel(newQReferenceModalPanel);

        // The save command must be a QuestionnaireChapterElementCommand, or this cast fails; it is
        // pointed at the new panel so the next save acts on that panel.
        final EVAScorecardChapterSubTab.QuestionnaireChapterElementCommand<EvaCriterionReferenceModalPanel> saveCommand = (EVAScorecardChapterSubTab.QuestionnaireChapterElementCommand) onSaveCommand;
        newQReferenceModalPanel.setOnSaveCommand(saveCommand);
        saveCommand.setReferenceModalPanel(newQReferenceModalPanel);
        newQReferenceModalPanel.show(owner);
    }

}
