/*
 * Provides the shared pieces of free-text question controls: it builds one text input bound to an
 * answer and checks a typed value against the question's character constraint. Subclasses lay out
 * the inputs by calling createTextField, then call validateRegexp and validateMaxLength from their
 * own validation. Both validators report through the given feedback reporter and highlight the
 * controls the subclass names. The constraint is read from the question again on every check.
 */
package com.dradenor.suite.modules.qlf.frontend.controls.question.character;

import com.dradenor.suite.common.substitutor.MapBasedSubstitutor;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.translation.holder.CustomTranslationHolder;
import com.dradenor.suite.kernel.util.RegularExpressionUtil;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.IAbstractAnswer;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.QLFCharacterAnswer;
import com.dradenor.suite.modules.qlf.domain.question.QLFQuestion;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.QLFCharacter;
import com.dradenor.suite.modules.qlf.domain.question.presentmenttype.ChoiseType;
import com.dradenor.suite.modules.qlf.domain.questionnaire.interfaces.IQuestionReference;
import com.dradenor.suite.modules.qlf.frontend.controls.question.CAbstractQuestionImpl;
import com.dradenor.suite.modules.qlf.frontend.model.components.common.reference.QuestionControlReference;
import com.dradenor.suite.view.controls.base.checkable.CCheckable;
import com.dradenor.suite.view.controls.text.CTextField;
import com.dradenor.suite.view.controls.text.CTextFieldImpl;
import com.dradenor.suite.view.controls.text.area.CTextAreaImpl;
import com.dradenor.suite.view.model.components.feedback.reporter.IFeedbackReporter;

import java.util.Collection;

import org.apache.wicket.model.Model;
import org.apache.wicket.validation.validator.StringValidator;
import org.springframework.beans.factory.annotation.Configurable;

@Configurable
public abstract class CCharacterQuestionImpl extends CAbstractQuestionImpl<QLFQuestion, QLFCharacterAnswer> {

    Collection<IAbstractAnswer> allAnswers;

    protected CCharacterQuestionImpl(final IQuestionReference reference, final QLFCharacterAnswer answer, final Collection<IAbstractAnswer> allAnswers) {
        super(reference, answer);
        this.allAnswers = allAnswers;
    }

    /**
     * Builds a text area when the presentment is MULTI_LINE and a single-line field for any other
     * choice type. A null answer gives an input that shows null and discards what is typed; the
     * multiple-answer subclass relies on this when no answer exists yet.
     */
    protected CCheckable<String> createTextField(final IAbstractAnswer<String> answer) {
        CCheckable<String> control;
        if (getReference().getPresentmentType().getChoiseType().equals(ChoiseType.MULTI_LINE)) {
            control = new CTextAreaImpl<String>() {
                @Override
                public Integer getWidth() {
                    // Read on every call, so the width follows the current presentment length and
                    // falls back to the control default when it is unset.
                    if (getReference().getPresentmentType().getLength() != null) {
                        return getReference().getPresentmentType().getLength();
                    }
                    return super.getWidth();
                }
            };
        } else {
            control = new CTextFieldImpl<String>() {
                @Override
                public Integer getWidth() {
                    if (getReference().getPresentmentType().getLength() != null) {
                        return getReference().getPresentmentType().getLength();
                    }
                    return super.getWidth();
                }
            };
        }
        // The model holds no value of its own and reads and writes straight through the answer, so
        // a committed value lands in the answer object at once.
        control.setModel(new Model<String>() {

            @Override
            public void setObject(String object) {
                if (answer != null) {
                    answer.setAnswer(object);
                }
            }

            @Override
            public String getObject() {
                return answer == null ? null : answer.getAnswer();
            }
        });
        // A fixed 1000-character cap enforced by the form validator; the question's own maxLength
        // is checked separately in validateMaxLength and may be lower.
        control.addValidators(StringValidator.maximumLength(1000));
        // The trailing label is only added for SINGLE_LINE, where the control was built as
        // CTextFieldImpl, which is what lets the cast hold; the translation is fetched when the
        // label renders.
        if (getReference().getPresentmentType().getChoiseType().equals(ChoiseType.SINGLE_LINE) && getQuestion().getQuestionAfterAnswer() != null) {
            ((CTextField<String>) control).setTrailingLabel(new TranslatableLabel(new CustomTranslationHolder() {
                @Override
                public String getTranslation() {
                    return getQuestion().getQuestionAfterAnswer().getTranslation();
                }
            }));
        }
        return control;
    }

    public abstract void setImmediatelyProcessingMoment(final QuestionControlReference... onSuccessComponents);

    /**
     * Casts the question's expected format, so a question whose format is not QLFCharacter throws
     * ClassCastException here and in both validators below.
     */
    @Override
    protected final QLFCharacter getAnswerConstraint() {
        return ((QLFCharacter) getQuestion().getExpectedFormatForAnswer());
    }

    /**
     * Passes when there is no input or no expression; on a mismatch it reports one error naming
     * the question and returns false, leaving the caller to decide whether to continue.
     */
    protected boolean validateRegexp(final IFeedbackReporter feedbackReporter, final String answerSelected) {
        String regex = getAnswerConstraint().getLogicExpression();
        if ((answerSelected != null) && (regex != null) && !RegularExpressionUtil.matches(regex, answerSelected)) {
            feedbackReporter.error(
                new TranslatableLabel("exception.qlf.answer.regular.expression.mismatch").setSubstitutor(new MapBasedSubstitutor(MapBasedSubstitutor.QUOTE_KEY_STYLE.ANT_STYLE,
                    "questionTitle", getQuestion().getName().getTranslation()
                )),
                getControlsForRequiredErrorHighlighting()
            );
            return false;
        }
        return true;
    }

    /**
     * Same null handling as validateRegexp: with maxLength 5, "abcde" (length 5) passes and
     * "abcdef" (length 6) reports an error carrying the label, the input and the limit.
     */
    protected boolean validateMaxLength(final IFeedbackReporter feedbackReporter, final String answerSelected) {
        Integer maxLength = getAnswerConstraint().getMaxLength();
        if ((answerSelected != null) && (maxLength != null) && (answerSelected.length() > maxLength)) {
            feedbackReporter.error(
                new TranslatableLabel("StringValidator.maximum").setSubstitutor(new MapBasedSubstitutor(MapBasedSubstitutor.QUOTE_KEY_STYLE.ANT_STYLE,
                    "label", getQuestion().getName().getTranslation(),
                    "input", answerSelected,
                    "maximum", String.valueOf(maxLength)
                )),
                getControlsForRequiredErrorHighlighting()
            );
            return false;
        }
        return true;
    }
}
