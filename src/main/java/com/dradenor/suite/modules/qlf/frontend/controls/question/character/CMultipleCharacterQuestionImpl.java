/*
 * Renders a free-text question that takes several answers: a title followed by one text input per
 * repetition. The inputs are bound to the stored sub-answers, or left unbound up to the maximum
 * repetition count when there is no answer. On form validation a listener gathers the non-empty
 * inputs and, unless a mandatory question is left blank, checks their count against the minimum
 * and then each value's length and pattern. Required marking is applied when the inputs are built
 * and again through setMarkedAsRequired. addAnswerControl has to run before
 * setImmediatelyProcessingMoment or setMarkedAsRequired, because both walk the textFields field
 * directly.
 */
package com.dradenor.suite.modules.qlf.frontend.controls.question.character;

import com.dradenor.suite.common.substitutor.MapBasedSubstitutor;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.util.PositionComparator;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.IAbstractAnswer;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.QLFCharacterAnswer;
import com.dradenor.suite.modules.qlf.domain.questionnaire.interfaces.IQuestionReference;
import com.dradenor.suite.modules.qlf.frontend.controls.question.CAbstractQuestionImpl;
import com.dradenor.suite.modules.qlf.frontend.model.components.common.reference.QuestionControlReference;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.base.checkable.CCheckable;
import com.dradenor.suite.view.controls.base.editable.CEditable;
import com.dradenor.suite.view.controls.base.editable.OnValueChangedProcessingMoment;
import com.dradenor.suite.view.controls.label.text.CText;
import com.dradenor.suite.view.controls.label.text.CTextImpl;
import com.dradenor.suite.view.controls.utils.ControlUtility;
import com.dradenor.suite.view.model.common.action.Action;
import com.dradenor.suite.view.model.common.color.BasicColor;
import com.dradenor.suite.view.model.common.color.IColor;
import com.dradenor.suite.view.model.components.feedback.reporter.IFeedbackReporter;
import com.dradenor.suite.view.wicket.components.common.editable.processing.FormProcessingLifecycleListener;
import com.dradenor.suite.view.wicket.utils.validators.base.IValidatableObjectResolver;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

import org.springframework.beans.factory.annotation.Configurable;

@Configurable
public class CMultipleCharacterQuestionImpl extends CCharacterQuestionImpl {

    /**
     * Inputs in creation order, filled by addAnswerControl; getTextFields creates the list on
     * first use.
     */
    private Collection<CCheckable<String>> textFields;

    private CText title;

    public CMultipleCharacterQuestionImpl(final IQuestionReference reference, final QLFCharacterAnswer answer, final Collection<IAbstractAnswer> allAnswers) {
        super(reference, answer, allAnswers);
        addFormProcessingLifecycleListener(new FormProcessingLifecycleListener() {

            @Override
            public void onValidate(final IFeedbackReporter feedbackReporter, final IValidatableObjectResolver validatableObjectResolver) {
                List<String> selectedAnswers = getSelectedAnswersForValidating();

                // A mandatory question left completely blank skips every check below, so no count,
                // length or pattern errors are added for it here.
                boolean validatingStopped
                    = (reference.isMandatory() || isMandatoryByMinNumberOfAnswers())
                    && selectedAnswers.isEmpty();
                if (validatingStopped) {
                    return;
                }
                // All three checks run and each may add an error; the per-answer checks stop at
                // the first failing value, so each reports at most one error.
                validateNumberOfRepetitions(feedbackReporter, selectedAnswers);
                validateMaxLength(feedbackReporter, selectedAnswers);
                validateRegexp(feedbackReporter, selectedAnswers);
            }

        });
    }

    private void validateNumberOfRepetitions(final IFeedbackReporter feedbackReporter, final List<String> selectedAnswers) {
        // With a minimum of 2 and one filled input, 1 < 2 and an error naming the question and the
        // minimum is reported; empty inputs are never counted.
        if (selectedAnswers.size() < getQuestion().getMinNumberOfRepetitions()) {
            feedbackReporter.error(
                new TranslatableLabel("AnswersValidator.range.min").setSubstitutor(new MapBasedSubstitutor(MapBasedSubstitutor.QUOTE_KEY_STYLE.ANT_STYLE,
                    "questionTitle", getQuestion().getName().getTranslation(),
                    "minimum", String.valueOf(getQuestion().getMinNumberOfRepetitions())
                )),
                getControlsForRequiredErrorHighlighting()
            );
        }
    }

    private void validateRegexp(final IFeedbackReporter feedbackReporter, final List<String> selectedAnswers) {
        for (String curAnswer : selectedAnswers) {
            if (!validateRegexp(feedbackReporter, curAnswer)) {
                break;
            }
        }
    }

    private void validateMaxLength(final IFeedbackReporter feedbackReporter, final List<String> selectedAnswers) {
        for (String curAnswer : selectedAnswers) {
            if (!validateMaxLength(feedbackReporter, curAnswer)) {
                break;
            }
        }
    }

    /**
     * Makes every input submit as soon as its value changes and refresh the given components when
     * that succeeds; call only after addAnswerControl has built the inputs.
     */
    @Override
    public void setImmediatelyProcessingMoment(final QuestionControlReference... onSuccessComponents) {
        for (CCheckable textField : textFields) {
            textField.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);
            textField.setOnValueChangedAction(new Action(){}.setRelatedComponentsOnSuccess(onSuccessComponents));
        }
    }

    public Collection<CCheckable<String>> getTextFields() {
        if (textFields == null)
            textFields = new ArrayList<>();
        return textFields;
    }

    @Override
    protected void addAnswerControl() {
        // The title turns red for a mandatory question, and clicking its label opens the
        // previous-answer assessment.
        title = new CTextImpl() {
            @Override
            public IColor getColor() {
                if (getReference().isMandatory()) {
                    return BasicColor.RED;
                }
                return super.getColor();
            }
        };
        title.setLabel(getQuestionLabel());
        title.setOnLabelClickedAction(new CAbstractQuestionImpl.OpenPreviousAnswerAssessmentAction());
        addControl((CMControl) title);

        QLFCharacterAnswer answer = getAnswer();
        // Without an answer, maxNumberOfRepetitions inputs are made with no backing answer, so
        // typed values are seen only as converted form input; a maximum of 0 gives no inputs.
        if (answer == null) {
            int counter = getQuestion().getMaxNumberOfRepetitions();
            while (counter > 0) {
                CCheckable<String> newTextField = createTextField(null);
                newTextField.setLabel(getQuestionLabel());
                newTextField.setLabelPlacement(CControl.LabelPlacement.NONE);
                addControl(newTextField);
                getTextFields().add(newTextField);
                --counter;
                // counter is checked after decrementing, so the last min inputs are marked: with
                // max 3 and min 2 the counters are 2, 1, 0, and the second and third inputs become
                // required.
                if (counter < getQuestion().getMinNumberOfRepetitions()) {
                    newTextField.setMarkedAsRequired(true);
                }
                // counter is already decremented, so the first field has max - 1
                if (getReference().isMandatory() && getQuestion().getMinNumberOfRepetitions() == 0 && counter == getQuestion().getMaxNumberOfRepetitions() - 1) {
                    newTextField.setMarkedAsRequired(true);
                }
            }
        } else {
            // With an answer, one input is made per included sub-answer, ordered by
            // PositionComparator; the TreeSet keeps only one of any sub-answers that compare as
            // equal.
            int i = 0;
            CCheckable<String> newTextField;
            IAbstractAnswer<String> value;
            Collection<IAbstractAnswer<String>> sortedAnswers = new TreeSet<>(new PositionComparator());
            sortedAnswers.addAll((Collection) answer.getIncludedAnswers());
            for (final Iterator<IAbstractAnswer<String>> iterSettedAnswers = sortedAnswers.iterator(); iterSettedAnswers.hasNext();) {
                value = iterSettedAnswers.next();
                newTextField = createTextField(value);
                newTextField.setLabel(getQuestionLabel());
                newTextField.setLabelPlacement(CControl.LabelPlacement.NONE);
                addControl(newTextField);
                getTextFields().add(newTextField);
                // In this branch the first min inputs are marked, counting from 0.
                if (i < getQuestion().getMinNumberOfRepetitions()) {
                    newTextField.setMarkedAsRequired(true);
                }
                if (getReference().isMandatory() && getQuestion().getMinNumberOfRepetitions() == 0 && i == 0) {
                    newTextField.setMarkedAsRequired(true);
                }
                ++i;
            }
        }
    }

    @Override
    protected CMControl getControlForRequiredErrorHighlighting() {
        // The first input created, or the inherited control when there are no inputs.
        return getTextFields().isEmpty() ? super.getControlForRequiredErrorHighlighting() : getTextFields().iterator().next();
    }

    @Override
    protected CControl[] getControlsForRequiredErrorHighlighting() {
        // The HashSet collapses duplicates and gives the returned array no fixed order; the title
        // is added so it is highlighted together with the inputs.
        Collection<CControl> controlsAndLabel = new HashSet<>();
        controlsAndLabel.add(title);
        for (CControl cont : getTextFields()) {
            controlsAndLabel.add(cont);
        }
        return controlsAndLabel.toArray(new CControl[controlsAndLabel.size()]);
    }

    protected List<String> getSelectedAnswersForValidating() {
        List<String> selectedAnswers = new ArrayList<>();
        for (final CEditable<String> entry : getTextFields()) {
            // Null and empty inputs are dropped, so three inputs holding "a", "" and "b" yield
            // ["a", "b"] in input order.
            String answerSelected = ControlUtility.getConvertedInput(entry);
            if (answerSelected != null && !answerSelected.isEmpty())
                selectedAnswers.add(answerSelected);
        }
        return selectedAnswers;
    }

    @Override
    public boolean isRequiredValidationPassed(final boolean shouldValidateInput) {
        // Passes only when an answer object exists and at least one input is non-empty; with no
        // answer it fails even if text was typed.
        final QLFCharacterAnswer answer = getAnswer();
        if (answer != null) {
            List<String> selectedAnswers = getSelectedAnswersForValidating();
            if (!selectedAnswers.isEmpty()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setMarkedAsRequired(final boolean markedAsRequired) {
        // Marks the first min inputs. For a mandatory question with min 0, the first branch marks
        // input 0 and the break then stops the loop, so only that input is marked. With min 2,
        // inputs 0 and 1 are marked and the third reaches the break.
        int i = 0;
        for (CEditable<String> textField : textFields) {
            if (i == 0 && getQuestion().getMinNumberOfRepetitions() == 0 && getReference().isMandatory()) {
                    textField.setMarkedAsRequired(markedAsRequired);
                    ++i;
            }
            if (i >= getQuestion().getMinNumberOfRepetitions()) {
                break;
            }
            textField.setMarkedAsRequired(markedAsRequired);
            ++i;
        }
    }

}
