/*
 * Builds the UI control for a complex question whose answer is made of several typed constituents.
 * buildControl creates one container and fills it with inner sections, one per included answer,
 * chosen by layout mode and by whether the question allows multiple answers. buildIncludedControl
 * fills each section with one sub-control per constituent, built by the simple-question builders
 * from a reference synthesized out of the constituent. In edit mode, add and remove buttons carry
 * commands that add sections or take them away again, moving answer positions and clearing values.
 * Attachment save commands are gathered in a list that callers can swap or read, and removal
 * prunes that list.
 */
package com.dradenor.suite.modules.qlf.frontend.model.controls.builders;

import com.google.common.collect.Sets;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.kernel.domain.DomainObjectUtil;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.IAbstractAnswer;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.QLFAbstractAnswer;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.QLFAttachmentAnswer;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.QLFCharacterAnswer;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.QLFDateAnswer;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.QLFNumberAnswer;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.QLFObjectAnswer;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.QLFSelectedAnswer;
import com.dradenor.suite.modules.qlf.domain.question.Constituent;
import com.dradenor.suite.modules.qlf.domain.question.QLFAbstractQuestion;
import com.dradenor.suite.modules.qlf.domain.question.QLFComplexQuestion;
import com.dradenor.suite.modules.qlf.domain.question.QLFQuestion;
import com.dradenor.suite.modules.qlf.domain.question.QLFQuestionPointer;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.QLFAttachment;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.QLFCharacter;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.QLFDate;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.QLFNumber;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.QLFObjectSelection;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.QLFSetOfPossibleAnswers;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.interfaces.IAttachment;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.interfaces.IObjectSelection;
import com.dradenor.suite.modules.qlf.domain.question.presentmenttype.QLFQuestionPresentmentType;
import com.dradenor.suite.modules.qlf.domain.questionnaire.QLFQuestionReference;
import com.dradenor.suite.modules.qlf.domain.questionnaire.interfaces.IQuestionReference;
import com.dradenor.suite.modules.qlf.frontend.controls.question.CAbstractQuestion;
import com.dradenor.suite.modules.qlf.frontend.controls.question.CAbstractQuestionImpl;
import com.dradenor.suite.modules.qlf.frontend.controls.question.complex.CComplexQuestionImpl;
import com.dradenor.suite.modules.qlf.frontend.controls.question.complex.CInnerButtonImpl;
import com.dradenor.suite.modules.qlf.frontend.controls.question.complex.CInnerComplexQuestionImpl;
import com.dradenor.suite.modules.qlf.frontend.util.command.QLFAttachmentSaveCommand;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.label.text.CText;
import com.dradenor.suite.view.controls.label.text.CTextImpl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.chapter.CMChapter.BackgroundColor;
import com.dradenor.suite.view.model.common.mode.LayoutMode;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.AddToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.RemoveToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.ToolbarSeparator;
import com.dradenor.suite.view.wicket.dojo.DojoType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import lombok.Getter;
import lombok.Setter;

import org.springframework.beans.factory.annotation.Configurable;

@Configurable
public class ComplexQuestionControlBuilder extends BaseQuestionControlBuilder<QLFAbstractAnswer> implements IBackgroundColorChangeable {

    // =====================================================================================================================================================================================================
    // Fields
    // =====================================================================================================================================================================================================

    @Setter
    private LayoutMode layoutMode;

    /**
     * Assigned in buildAddButtonControl and read again by every remove command, so the single add
     * button can be taken out and appended again at the end of the container.
     */
    private CInnerButtonImpl addButtonControl;

    /**
     * Applied to the outer container's segments and to the add button, not to the constituent
     * sub-controls; the attachment sub-builder is given GRAY instead.
     */
    @Getter
    @Setter
    private BackgroundColor segmentAndButtonBackgroundColor;

    /**
     * Collects the save commands of attachment constituents, each tagged with its answer so a
     * remove command can find and drop the one for its section.
     */
    private List<QLFAttachmentSaveCommand> saveCommands;
    // =====================================================================================================================================================================================================
    // Constructors
    // =====================================================================================================================================================================================================
    public ComplexQuestionControlBuilder(final QLFQuestionReference reference, final QLFAbstractAnswer answer) {
        super(reference, answer);

        // NONE is neither DESIGN nor EDIT, so by default a multi-answer question shows only
        // answered sections, or the no-answer text.
        this.layoutMode = LayoutMode.NONE;
        this.addButtonControl = null;
        this.segmentAndButtonBackgroundColor = BackgroundColor.BLUE_DARK;
        this.saveCommands = new ArrayList<QLFAttachmentSaveCommand>();
    }

    // =====================================================================================================================================================================================================
    // Public Methods
    // =====================================================================================================================================================================================================
    @Override
    public CAbstractQuestionImpl buildControl() {
        // The cast assumes the reference points to a QLFComplexQuestion; any other question type
        // throws ClassCastException here.
        final QLFComplexQuestion question = (QLFComplexQuestion) this.reference.getQuestion();
        final CComplexQuestionImpl complexQuestionControl = new CComplexQuestionImpl(this.reference, this.answer);
        complexQuestionControl.setLayoutMode(this.layoutMode);
        complexQuestionControl.setSegmentBackgroundColor(this.segmentAndButtonBackgroundColor);
        if (question.isAllowMultipleAnswers()) {
            if (layoutMode.equals(LayoutMode.DESIGN)) {
                // Design mode shows just the first sorted included answer as a template, with the
                // builder's own reference and no remove button; an answer with no included answers
                // would make next() throw NoSuchElementException.
                buildIncludedControl(complexQuestionControl, question, reference, (QLFAbstractAnswer) answer.getSortedIncludedAnswers().iterator().next(), false, //
                        false);
            } else if (layoutMode.equals(LayoutMode.EDIT) || answer.isAnsweredNotEmpty()) {
                // A null minimum is treated as 0.
                final int min = reference.getQuestion().getMinNumberOfRepetitions() == null ? 0 : reference.getQuestion().getMinNumberOfRepetitions();
                int count = 0;
                for (Object includedAnswer : answer.getSortedIncludedAnswers()) {
                    // The first max(min, 1) sorted included answers are always shown, and later
                    // ones only if answered non-empty. Example: min 2 and five included answers
                    // with only the fourth answered gives sections for the first, second and
                    // fourth. Each section gets a fresh blank reference, and remove buttons appear
                    // only in EDIT mode.
                    if (count < Math.max(min, 1)) { // displays at least one
                        buildIncludedControl(complexQuestionControl, question, generateReference(), (QLFAbstractAnswer) includedAnswer, reference.isMandatory() || min > 0, //
                                LayoutMode.EDIT.equals(layoutMode));
                        ++count;
                    } else if (((QLFAbstractAnswer) includedAnswer).isAnsweredNotEmpty()) {
                        buildIncludedControl(complexQuestionControl, question, generateReference(), (QLFAbstractAnswer) includedAnswer, false, //
                                LayoutMode.EDIT.equals(layoutMode));
                    }
                }
                if (layoutMode.equals(LayoutMode.EDIT)) {
                    addButtonControl = buildAddButtonControl(complexQuestionControl, question);
                    // The add button is created in edit mode but appended only while the section
                    // count is below the question's maximum repetitions.
                    if (complexQuestionControl.getIncludedQuestionControlsCount() < reference.getQuestion().getMaxNumberOfRepetitions()) {
                        complexQuestionControl.addControl(addButtonControl);
                    }
                }
            } else {
                // Neither editing nor answered: a single translated no-answer label replaces the
                // sections.
                final CText title = new CTextImpl();
                title.setLabel(new TranslatableLabel("complexAnswers.noAnswerLabel"));
                complexQuestionControl.addControl((CMControl) title);
            }
        } else {
            // A single-answer question becomes one section that uses the builder's own reference
            // and answer, with no required mark and no remove button.
            buildIncludedControl(complexQuestionControl, question, this.reference, this.answer, false, //
                    false);
        }
        return complexQuestionControl;
    }

    /**
     * Stores the new button in addButtonControl as well as returning it, so the remove commands
     * created later see the same instance.
     */
    private CInnerButtonImpl buildAddButtonControl(final CComplexQuestionImpl complexQuestionContainer, final QLFComplexQuestion question) {
        final AddToolbarButton addButton = new AddToolbarButton("complexAnswers.add", null);
        addButtonControl = new CInnerButtonImpl(addButton);
        addButtonControl.setBackgroundColor(segmentAndButtonBackgroundColor);
        addButton.setShouldProcessFormOnSubmit(false);
        addButton.setOnClickCommand(new ICommand() {

            @Override
            public void execute() {
                // Picks the sorted included answer whose index equals the current section count.
                // With two sections shown it takes index 2, the third. This relies on spare
                // included answers existing beyond those shown; if none is left, toArray()
                // indexing throws ArrayIndexOutOfBoundsException.
                final QLFAbstractAnswer newAnswer = (QLFAbstractAnswer) answer.getSortedIncludedAnswers().toArray()[complexQuestionContainer.getIncludedQuestionControlsCount()];
                // The chosen answer gets a fresh non-null value before its section is built.
                newAnswer.setAnswer(new Object());
                // The new section is marked required while the count before adding is below the
                // minimum. Example: with min 3 and two sections, the third is required and a
                // fourth is not.
                if (question.getMinNumberOfRepetitions() != null && complexQuestionContainer.getIncludedQuestionControlsCount() < question.getMinNumberOfRepetitions()) {
                    buildIncludedControl(complexQuestionContainer, question, generateReference(), newAnswer, true, //
                            true);
                } else {
                    buildIncludedControl(complexQuestionContainer, question, generateReference(), newAnswer, false, //
                            true);
                }
                // Taking the button out and adding it back keeps it after the new section; it
                // stays out once the count reaches the maximum.
                complexQuestionContainer.removeControl(addButtonControl);
                if (complexQuestionContainer.getIncludedQuestionControlsCount() < reference.getQuestion().getMaxNumberOfRepetitions()) {
                    complexQuestionContainer.addControl(addButtonControl);
                }
            }
        });
        return addButtonControl;
    }

    /**
     * Creates one inner section, adds it to the container, fills it with constituent controls and
     * wires its remove command. The reference and answer parameters shadow the builder's fields of
     * the same names, so everything inside refers to this section.
     */
    private void buildIncludedControl(final CComplexQuestionImpl complexQuestionContainer, final QLFComplexQuestion question, final IQuestionReference reference, final QLFAbstractAnswer answer, final boolean mandatory,
            final boolean hasRemoveButton) {
        final RemoveToolbarButton deleteButton = new RemoveToolbarButton("complexAnswers.remove", null);
        deleteButton.setShouldProcessFormOnSubmit(false);
        final CComplexQuestionImpl singleControl;
        if (hasRemoveButton) {
            singleControl = new CInnerComplexQuestionImpl(reference, answer, deleteButton, complexQuestionContainer);
        } else { // in order to have it present in all sections -> but disabled
            // The invisible separator fills the slot the remove button would take, so sections
            // without removal keep the same structure.
            singleControl = new CInnerComplexQuestionImpl(reference, answer, new ToolbarSeparator() {

                @Override
                public boolean isVisible() {
                    return false;
                }

            }, complexQuestionContainer);
        }
        // The required mark is set on the section control; the generated references themselves are
        // never mandatory.
        singleControl.setMarkedAsRequired(mandatory);
        singleControl.setLayoutMode(layoutMode);
        complexQuestionContainer.addControl(singleControl);

        buildComplexAnswerControl(question, singleControl, answer);
        // Removing a section takes its control out, drops its attachment save command, moves and
        // clears the answer through removeAnswer, gives it a new code and then restores the add
        // button below the maximum.
        deleteButton.setOnClickCommand(new ICommand() {

            @Override
            public void execute() {
                complexQuestionContainer.removeControl(singleControl);

                // removing saveCommand
                QLFAttachmentSaveCommand saveCommand = null;
                // Keeps the last command whose answer equals this section's answer. If none
                // matches, saveCommand stays null and remove(null) on the list removes nothing
                // unless the list holds a null.
                for (QLFAttachmentSaveCommand sc : saveCommands) {
                    if (answer.equals(sc.getAnswer())) {
                        saveCommand = sc;
                    }
                }
                saveCommands.remove(saveCommand);

                removeAnswer(answer);
                // The cleared answer receives a new code from DomainObjectUtil's next id.
                answer.setAnswerCode(DomainObjectUtil.instance().getNextId());
                complexQuestionContainer.removeControl(addButtonControl);
                // Uses the maximum repetitions from getQuestion() here, while the add command
                // reads it through reference.getQuestion().
                if (complexQuestionContainer.getIncludedQuestionControlsCount() < getQuestion().getMaxNumberOfRepetitions()) {
                    complexQuestionContainer.addControl(addButtonControl);
                }
            }
        });

    }

    /**
     * Walks the complex type's sorted constituents and adds one sub-control per constituent,
     * matched by the class of its answer constraint and fed the included answer at the
     * constituent's position. A null or empty constituent set adds nothing. A constituent with an
     * unmatched constraint type gets no control, but its mandatory flag still counts.
     */
    private void buildComplexAnswerControl(final QLFComplexQuestion question, final CMAutoControlsContainer questionContainer, final QLFAbstractAnswer answer) {

        final Set constituents = question.getComplexType().getSortedConstituents();
        if ((constituents == null) || constituents.isEmpty()) {
            return;
        }
        boolean hasMandatoryConstituent = false;
        for (final Iterator constituentIterator = constituents.iterator(); constituentIterator.hasNext();) {
            final Constituent constituent = (Constituent) constituentIterator.next();
            if (constituent.getAnswerConstraint() instanceof QLFCharacter) {
                // Each cast assumes the sub-answer at that position has the answer type matching
                // the constraint; a mismatch throws ClassCastException.
                final QLFCharacterAnswer charAnswer = (QLFCharacterAnswer) answer.getAnswer(constituent.getPosition());
                questionContainer.addControl(buildCharacterControl(constituent, charAnswer));
            } else if (constituent.getAnswerConstraint() instanceof QLFDate) {
                final QLFDateAnswer dateAnswer = (QLFDateAnswer) answer.getAnswer(constituent.getPosition());
                questionContainer.addControl(buildDateControl(constituent, dateAnswer));
            } else if (constituent.getAnswerConstraint() instanceof QLFNumber) {
                final QLFNumberAnswer numAnswer = (QLFNumberAnswer) answer.getAnswer(constituent.getPosition());
                questionContainer.addControl(buildNumberControl(constituent, numAnswer));
            } else if (constituent.getAnswerConstraint() instanceof QLFSetOfPossibleAnswers) {
                final QLFSelectedAnswer setOfPossAnswer = (QLFSelectedAnswer) answer.getAnswer(constituent.getPosition());
                questionContainer.addControl(buildSetOfPossibleAnswersControl(constituent, setOfPossAnswer));
            } else if (constituent.getAnswerConstraint() instanceof QLFObjectSelection) {
                final QLFObjectAnswer objectAnswer = (QLFObjectAnswer) answer.getAnswer(constituent.getPosition());
                questionContainer.addControl(buildEntityAnswersControl(constituent, objectAnswer));
            } else if (constituent.getAnswerConstraint() instanceof QLFAttachment) {
                final QLFAttachmentAnswer attachmentAnswer = (QLFAttachmentAnswer) answer.getAnswer(constituent.getPosition());
                // Attachments also take the questionnaire's one-column flag from the outer
                // reference.
                questionContainer.addControl(buildAttachmentControl(this.reference.getQuestionnaire().isOneColumnLayout(), constituent, attachmentAnswer));
            }

            if (!hasMandatoryConstituent && constituent.isMandatory()) {
                hasMandatoryConstituent = true;
            }
        }
        // The container is marked required only when some constituent is mandatory and the
        // container is not an inner section.
        if (hasMandatoryConstituent && !(questionContainer instanceof CInnerComplexQuestionImpl)) {
            ((CComplexQuestionImpl) questionContainer).setMarkedAsRequired(true);
        }
    }

    /**
     * Each constituent builder follows the same pattern: synthesize a standalone reference from
     * the constituent and let the matching simple-question builder produce the control.
     */
    private CAbstractQuestion buildDateControl(final Constituent constituent, final QLFDateAnswer answer) {
        QLFQuestionReference reference = generateReferenceByConstituent(constituent);
        final DateQuestionControlBuilder dateControlBuilder = new DateQuestionControlBuilder(reference, answer);
        return dateControlBuilder.buildControl();
    }

    private CAbstractQuestion buildNumberControl(final Constituent constituent, final QLFNumberAnswer answer) {
        QLFQuestionReference reference = generateReferenceByConstituent(constituent);
        final NumberQuestionControlBuilder numberQuestionControlFactory = new NumberQuestionControlBuilder(reference, answer);
        return numberQuestionControlFactory.buildControl();
    }

    private CAbstractQuestion buildCharacterControl(final Constituent constituent, final QLFCharacterAnswer answer) {
        QLFQuestionReference reference = generateReferenceByConstituent(constituent);
        final CharacterQuestionControlBuilder characterControlFactory = new CharacterQuestionControlBuilder(reference, answer, null);
        return characterControlFactory.buildControl();
    }

    private CAbstractQuestion buildSetOfPossibleAnswersControl(final Constituent constituent, final QLFSelectedAnswer answer) {
        QLFQuestionReference reference = generateReferenceByConstituent(constituent);
        final SetOfPossibleAnswersControlBuilder setOfPossibleAnswersControlBuilder = new SetOfPossibleAnswersControlBuilder(reference, answer);
        return setOfPossibleAnswersControlBuilder.buildControl();
    }

    private CAbstractQuestion buildEntityAnswersControl(final Constituent constituent, final QLFObjectAnswer answer) {
        QLFQuestionReference reference = generateReferenceByConstituent(constituent);
        final EntityQuestionControlBuilder entityAnswersControlBuilder = new EntityQuestionControlBuilder(reference, answer);
        return entityAnswersControlBuilder.buildControl();
    }

    /**
     * Besides the common pattern, the attachment builder gets the layout mode, a dojo type chosen
     * by column count and a GRAY background. Its save command, if any, is tagged with this answer
     * and registered before the control is built.
     */
    private CAbstractQuestion buildAttachmentControl(final boolean oneColumn, final Constituent constituent, final QLFAttachmentAnswer answer) {
        QLFQuestionReference reference = generateReferenceByConstituent(constituent);
        final AttachmentQuestionControlBuilder attachmentQuestionControlBuilder = new AttachmentQuestionControlBuilder(reference, answer);
        attachmentQuestionControlBuilder.setLayoutMode(layoutMode);
        if (oneColumn) {
            attachmentQuestionControlBuilder.setDojoType(DojoType.QUESTION_V2_SINGLE_COLUMN);
        } else {
            attachmentQuestionControlBuilder.setDojoType(DojoType.QUESTION_V2);
        }
        attachmentQuestionControlBuilder.setSegmentAndButtonBackgroundColor(BackgroundColor.GRAY);
        // Only a non-null save command is registered, so saveCommands holds no nulls from this
        // path.
        if (attachmentQuestionControlBuilder.getSpecificValidationAndSaveCommand() != null) {
            QLFAttachmentSaveCommand saveCommand = attachmentQuestionControlBuilder.getSpecificValidationAndSaveCommand();
            saveCommand.setAnswer(answer);
            saveCommands.add(saveCommand);
        }
        return attachmentQuestionControlBuilder.buildControl();
    }

    /**
     * Builds a reference, pointer and question that all carry the constituent's id. The question
     * becomes the pointer's only slice and the pointer is attached to the reference, so the simple
     * builders see the constituent as an ordinary question. Edit and visibility modes are copied
     * from the outer reference.
     */
    private QLFQuestionReference generateReferenceByConstituent(Constituent constituent) {

        final QLFQuestionReference reference = new QLFQuestionReference(constituent.getId());
        final QLFQuestionPointer pointer = new QLFQuestionPointer(constituent.getId());
        final QLFQuestion question = new QLFQuestion(constituent.getId());
        // Repetition settings are copied only for object-selection and attachment constraints;
        // other constituent questions keep the defaults of a new QLFQuestion.
        if (constituent.getAnswerConstraint() instanceof IObjectSelection || constituent.getAnswerConstraint() instanceof IAttachment) {
            question.setAllowMultipleAnswers(constituent.isAllowMultipleAnswers());
            question.setMinNumberOfRepetitions(constituent.getMinNumberOfRepetitions());
            question.setMaxNumberOfRepetitions(constituent.getMaxNumberOfRepetitions());

        }
        question.setExpectedFormatForAnswer(constituent.getAnswerConstraint());
        question.setName(constituent.getTitle());
        question.setQuestionAfterAnswer(constituent.getTextAfterAnswer());
        question.setPresentmentType(constituent.getPresentmentType());
        if (constituent.getAnswerConstraint() instanceof QLFSetOfPossibleAnswers) {
            // For a selection constraint, the maximum repetitions equal the number of possible
            // answers, so four options allow up to four selections.
            question.setMaxNumberOfRepetitions(((QLFSetOfPossibleAnswers) constituent.getAnswerConstraint()).getPossibleAnswers().size());
        }
        if (constituent.getAnswerConstraint() instanceof QLFAttachment) {
            // For a QLFAttachment constraint, maximum and minimum are set from the constituent no
            // matter how the earlier interface check turned out.
            question.setMaxNumberOfRepetitions(constituent.getMaxNumberOfRepetitions());
            question.setMinNumberOfRepetitions(constituent.getMinNumberOfRepetitions());
        }
        reference.setPresentmentType((QLFQuestionPresentmentType) constituent.getPresentmentType());
        pointer.setSlices(Sets.newHashSet((QLFAbstractQuestion) question));
        reference.setQuestionPointer(pointer);
        reference.setEditMode(this.reference.getEditMode());
        reference.setVisibilityMode(this.reference.getVisibilityMode());
        // in case the minNumberOfRepetition constraint is set the question must be mandatory
        if (constituent.getMinNumberOfRepetitions() != null) {
            // Example: min 1 on a non-mandatory constituent makes the reference mandatory, while
            // min 0 leaves it to the constituent's own flag.
            reference.setMandatory((constituent.isMandatory() || constituent.getMinNumberOfRepetitions() > 0));
        } else {
            reference.setMandatory(constituent.isMandatory());
        }
        return reference;
    }

    private QLFQuestionReference generateReference() {
        // Blank question reference for one inner section: no id, never mandatory, with the outer
        // reference's edit and visibility modes.
        final QLFQuestionReference reference = new QLFQuestionReference();
        final QLFQuestion question = new QLFQuestion();
        reference.setQuestion(question);
        reference.setEditMode(this.reference.getEditMode());
        reference.setVisibilityMode(this.reference.getVisibilityMode());
        reference.setMandatory(false);
        return reference;
    }

    @SuppressWarnings("unchecked")
    private void removeAnswer(final IAbstractAnswer answerToRemove) {
        // delete the selected answer and modify the position of the others that show up in the list >, >2
        final Long currPos = answerToRemove.getPosition();
        // currPos is unboxed against the int size, so the comparison is numeric. When the removed
        // answer is already last, no position changes.
        if (currPos != answer.getIncludedAnswers().size() - 1) {
            // Example with four included answers, removing position 1: the removed answer is set
            // to position 3, then the answers returned by getAnswer(2) and getAnswer(3) are set to
            // 1 and 2.
            answer.getAnswer(currPos).setPosition((long) answer.getIncludedAnswers().size() - 1l); // the removed/deleted iterm is pushed onto the end of the list
            for (Long i = currPos + 1l; i < answer.getIncludedAnswers().size(); i++) {
                answer.getAnswer(i).setPosition(i - 1l); // moves the position of the following elements upside start with 1
            }
        }
        // instead of removing the objects itself I set the answer to null
        answerToRemove.setAnswer(null);
        // Values are cleared through four levels: the answer itself, its included answers, theirs,
        // and one level below; deeper levels keep their values.
        if (answerToRemove.getIncludedAnswers() != null) {
            for (final Object includedAnswer : answerToRemove.getIncludedAnswers()) {
                ((IAbstractAnswer) includedAnswer).setAnswer(null);
                if (((IAbstractAnswer) includedAnswer).getIncludedAnswers() != null) {
                    for (final Object incAns3Level : ((IAbstractAnswer) includedAnswer).getIncludedAnswers()) {
                        ((IAbstractAnswer) incAns3Level).setAnswer(null);
                        if (((IAbstractAnswer) incAns3Level).getIncludedAnswers() != null) {
                            for (final Object incAns4Level : ((IAbstractAnswer) incAns3Level).getIncludedAnswers()) {
                                ((IAbstractAnswer) incAns4Level).setAnswer(null);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * A null argument is ignored and the current list kept; otherwise the given list itself is
     * stored, so attachment commands built afterwards are added to the caller's list.
     */
    public void setSpecificValidationAndSaveCommands(List<QLFAttachmentSaveCommand> saveCommands) {
        if (saveCommands != null) {
            this.saveCommands = saveCommands;
        }
    }

    /**
     * Returns the live list, including any commands already dropped or still to be added by the
     * button commands.
     */
    public List<QLFAttachmentSaveCommand> getSpecificValidationAndSaveCommands() {
        return this.saveCommands;
    }
}
