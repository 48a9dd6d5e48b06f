/*
 * Specializes EVAContributionEvaluateTaskControlBuilder for bulk evaluation. While controls are
 * built, the validator hooks mostly register deferred ValidationAnswers checks in validationList.
 * A caller later runs each check's validate() and reads getWarningMessages(), where every failure
 * has been collected as a translated label. The visible criteria tree is limited to questions that
 * are in the set given to setQuestions and have a non-hard-fact answer in the answer processor. A
 * chapter shows only if some descendant does, and visibility results are cached per reference id.
 * The comparison components are left out.
 */
package com.dradenor.suite.modules.rating.frontend.model.controls.factory.builder;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.converter.impl.BigDecimalConverter;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.log.helper.MessageFormatter;
import com.dradenor.suite.modules.rating.domain.criteria.Criterion;
import com.dradenor.suite.modules.rating.domain.criteria.IAbstractQuestion;
import com.dradenor.suite.modules.rating.domain.criteria.answerconstraint.IPossibleAnswer;
import com.dradenor.suite.modules.rating.domain.criteria.answerconstraint.RatingText;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IAbstractReference;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IChapterReference;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IQuestionReference;
import com.dradenor.suite.modules.rating.domain.process.contribution.IAbstractAnswer;
import com.dradenor.suite.modules.rating.domain.process.contribution.hardfact.HardFactAnswer;
import com.dradenor.suite.modules.rating.frontend.controls.criterion.CMEVACriterion;
import com.dradenor.suite.view.controls.base.editable.CEditable;
import com.dradenor.suite.view.controls.base.selectable.single.CSingleSelectable;
import com.dradenor.suite.view.controls.text.area.CTextArea;
import com.dradenor.suite.view.controls.text.area.CTextAreaImpl;
import com.dradenor.suite.view.controls.text.number.CNumberField;
import com.dradenor.suite.view.wicket.models.IValueHolder;
import com.dradenor.suite.view.wicket.utils.WicketUtility;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.wicket.validation.validator.StringValidator;

public class BulkEvaluateEVAContributionEvaluateTaskControlBuilder extends EVAContributionEvaluateTaskControlBuilder {

    /**
     * Caches question visibility per reference id on first query; later changes to the answers or
     * to the question set do not alter an entry already cached.
     */
    private Map<Long, Boolean> questionReferenceMap = new HashMap<Long, Boolean>();
    /**
     * Caches chapter visibility per reference id, computed from the chapter's descendants on first
     * query.
     */
    private Map<Long, Boolean> chapterReferenceMap = new HashMap<Long, Boolean>();
    /**
     * Each failing check appends one translated label here, in the order the checks run.
     */
    private Collection<TranslatableLabel> warningMessages = new ArrayList<TranslatableLabel>();
    /**
     * Deferred checks registered while controls are built; they run only when a caller invokes
     * validate() on each entry.
     */
    private List<ValidationAnswers> validationList = new ArrayList<ValidationAnswers>();
    /**
     * Shared by all ValidationNumber instances to format the entered value for warnings.
     */
    private final BigDecimalConverter bigDecimalConverter = new BigDecimalConverter();
    /**
     * Must be set through setQuestions before isNodeVisible meets a question reference, because it
     * is read there without a null check.
     */
    private Set<IQuestionReference> questions;

    /**
     * Each implementation below reports a failure by appending a warning message.
     */
    public interface ValidationAnswers {
        void validate();
    }

    /**
     * Registers two deferred checks for a numeric answer and attaches no validator to the field
     * itself. One is a range check against the question's minimum and maximum presentation scores,
     * converted to double here (e.g. 0 and 100). The other is a required check.
     */
    @Override
    protected void addNumericValidators(IAbstractAnswer answer,
                                        IValueHolder<Boolean> internalInputValidationRequirementHolder, CNumberField<BigDecimal> answerNumericField) {
        ValidationNumber validNumber = new ValidationNumber(answer.getQuestion().getMinPresentationScore().doubleValue(),
                answer.getQuestion().getMaxPresentationScore().doubleValue(),answerNumericField);
        validationList.add(validNumber);
        AnswerRequiredValidator av = new AnswerRequiredValidator(answerNumericField, answer);
        validationList.add(av);
    }

    @Override
    protected void addValidatorToHftReasonControl(CTextArea<String> reasonControl, IValueHolder<Boolean> hftReasonInputValidationRequirementHolder,
            IAbstractAnswer answer) {
        // Runs the parent's handling first, then adds a deferred check that warns when the reason
        // is empty and the requirement holder is true.
        super.addValidatorToHftReasonControl(reasonControl, hftReasonInputValidationRequirementHolder, answer);
        ReasonRequiredValidator validator = new ReasonRequiredValidator(reasonControl, answer, hftReasonInputValidationRequirementHolder);
        validationList.add(validator);
    }

    @Override
    protected void addTextAreaValidators(RatingText ratingText, IAbstractAnswer answer,
                                         IValueHolder<Boolean> internalInputValidationRequirementHolder, CTextArea<String> answerTextArea) {
        // Length limits, e.g. 10 to 500 characters, are enforced by validators attached directly
        // to the text area, while the missing-answer check is deferred like the others.
        answerTextArea.addValidators(StringValidator.minimumLength(ratingText.getMinLength()),
                StringValidator.maximumLength(ratingText.getMaxLength()));
        AnswerRequiredValidator av = new AnswerRequiredValidator(answerTextArea, answer);
        validationList.add(av);
    }

    @Override
    protected void addSetPossibleAnswersValidator(IAbstractQuestion criterion, IValueHolder<Boolean> internalInputValidationRequirementHolder,
            CSingleSelectable<IPossibleAnswer> answerBox, IAbstractAnswer answer) {
        // For a selection answer, only a deferred required check is registered.
        AnswerRequiredValidator av = new AnswerRequiredValidator(answerBox, answer);
        validationList.add(av);
    }

    /**
     * Does nothing: the comment requirement is checked by the CommentValidator that
     * createCommentControl registers.
     */
    @Override
    protected void addRequiredValidatorToComment(Criterion criterion,
                                                 IValueHolder<Boolean> commentMandatoryValidationRequirementHolder, CTextArea<String> commentControl) {

    }

    @Override
    protected CTextArea<String> createCommentControl(final Criterion criterion, final IAbstractAnswer answer, final CSingleSelectable<IPossibleAnswer> answerBox) {
        // The anonymous subclass calls isRequiredCommentControl each time the required marker is
        // queried, so the marker follows the current selection in answerBox. CommentValidator
        // applies the same rule, so the marker and the warning agree.
        CTextArea<String> commentControl = new CTextAreaImpl<String>() {
            @Override
            public boolean isMarkedAsRequired() {
               return isRequiredCommentControl(criterion, answer, answerBox);
            }
        };
        CommentValidator valComment = new CommentValidator(commentControl, criterion, answer, answerBox);
        validationList.add(valComment);
        return commentControl;
    }

    /**
     * Answers come from the answer processor, the same source that isNodeVisible consults.
     */
    @Override
    protected Collection<? extends IAbstractAnswer> getContributionAnswers() {
        return getAnswerProcessor().getAnswers();
    }

    @Override
    protected void createCompareEvaluatorsRatingsComponent(IQuestionReference reference, CMEVACriterion cevaCriterion) {
        /** There is nothing to do here  */
    }

    @Override
    protected void createComparisionInTimeComponent(IQuestionReference reference, CMEVACriterion cevaCriterion){
        /** There is nothing to do here  */
    }

    /**
     * A question is visible when the processor holds an answer for it, that answer is not a
     * HardFactAnswer, and the reference is in the questions set. A chapter is visible when any
     * descendant is, and a chapter with null or no children is hidden. Any other reference type
     * counts as visible.
     */
    @Override
    protected boolean isNodeVisible(IAbstractReference reference) {
        boolean isVisible = true;
        if (reference instanceof IQuestionReference) {
            if (!questionReferenceMap.containsKey(reference.getId())) {
                // Computed once per id and stored, so later walks over the tree read the map
                // instead.
                questionReferenceMap.put(reference.getId(),
                        (getAnswerProcessor().getAnswerByQuestion(((IQuestionReference) reference).getQuestion()) != null && !(getAnswerProcessor().getAnswerByQuestion(((IQuestionReference) reference).getQuestion()) instanceof HardFactAnswer) && questions.contains(reference)));

            }
            isVisible = questionReferenceMap.get(reference.getId());

        } else if (reference instanceof IChapterReference) {
            // Example: if a chapter's children are a hard-fact question and then an answered
            // question in the set, the first evaluates false, the second true, and true is cached
            // for the chapter.
            if (!chapterReferenceMap.containsKey(reference.getId())) {
                boolean isFound = false;
                Collection<IAbstractReference> children = reference.getChildren();
                if (children != null && !children.isEmpty()) {
                    isFound = isNodesVisible(children);
                }
                chapterReferenceMap.put(reference.getId(), isFound);
            }
            isVisible =  chapterReferenceMap.get(reference.getId());
        }
        return isVisible;
    }

    private boolean isNodesVisible(Collection<IAbstractReference> children) {
            // Stops at the first visible child, so later siblings are neither evaluated nor cached
            // until they are asked about directly.
            for (IAbstractReference child : children) {
                if (isNodeVisible(child)) {
                    return true;
                }
            }
        return false;
    }


    /**
     * Warns when the control has no value, unless the answer is marked not applicable; the message
     * names the question.
     */
    private class AnswerRequiredValidator implements ValidationAnswers {
        private CEditable controlField;
        private IAbstractAnswer answer;

        private AnswerRequiredValidator(CEditable controlField, IAbstractAnswer answer) {
            this.controlField = controlField;
            this.answer = answer;
        }

        @Override
        public void validate() {
            if (controlField.getValue() == null && !answer.isAnsweredNotApplicable()) {
                addWarningMessage("bulkAssign.RequiredValidator.criterion", answer.getQuestion().getName().getTranslation());
            }
        }
    }

    /**
     * Returns the list itself. Callers run each entry's validate() after the controls are built,
     * then read getWarningMessages().
     */
    public List<ValidationAnswers> getValidationList() {
        return validationList;
    }

    /**
     * The requirement holder is read when validate() runs, so the check follows the holder's state
     * at that moment rather than when the control was built.
     */
    private class ReasonRequiredValidator implements ValidationAnswers {
        private CEditable controlField;
        private IValueHolder<Boolean> mandatoryValidationRequirementHolder;
        private IAbstractAnswer answer;

        private ReasonRequiredValidator(CEditable controlField, IAbstractAnswer answer, IValueHolder<Boolean> mandatoryValidationRequirementHolder) {
            this.controlField = controlField;
            this.answer = answer;
            this.mandatoryValidationRequirementHolder = mandatoryValidationRequirementHolder;
        }

        @Override
        public void validate() {
            if (controlField.getValue() == null && mandatoryValidationRequirementHolder.getValue()) {
                addWarningMessage("bulkAssign.RequiredValidator.hft.reason.criterion", answer.getQuestion().getName().getTranslation());
            }
        }
    }

    /**
     * The bounds are stored as doubles and turned back into BigDecimal for comparison. In warnings
     * they are printed through String.valueOf, so a minimum of 5 appears as 5.0, while the entered
     * value is formatted for the current user.
     */
    private class ValidationNumber implements ValidationAnswers {
        private double minValue;
        private double maxValue;
        private CNumberField<BigDecimal> answerNumericField;

        private ValidationNumber(double minValue, double maxValue, CNumberField<BigDecimal> answerNumericField) {
            this.minValue = minValue;
            this.maxValue = maxValue;
            this.answerNumericField = answerNumericField;
        }

        @Override
        public void validate() {
            BigDecimal value = answerNumericField.getValue();
            if (value != null) {
                String convertInputValue = bigDecimalConverter.convertToString(value, (CurrentUser.get()));
                // The value is compared with its fractional part, so 4.9 against a minimum of 5
                // warns, and so does 10.9 against a maximum of 10.
                if (value.compareTo(BigDecimal.valueOf(minValue)) < 0){
                    addWarningMessage("bulkAssign.NumberValidator.minimum", convertInputValue, WicketUtility.getInstance().
                            getTranslation("formPanel.evaluation.answer"), String.valueOf(minValue));
                }
                // Independent of the minimum check; both warnings can appear only if the minimum
                // exceeds the maximum.
                if (value.compareTo(BigDecimal.valueOf(maxValue)) > 0){
                    addWarningMessage("bulkAssign.NumberValidator.maximum", convertInputValue, WicketUtility.getInstance().
                            getTranslation("formPanel.evaluation.answer"), String.valueOf(maxValue));
                }
            }
        }
    }

    /**
     * The three-argument constructor leaves answerBox null, whereas createCommentControl uses the
     * four-argument one.
     */
    public class CommentValidator implements ValidationAnswers {

        private CTextArea commentControl;
        private Criterion criterion;
        private IAbstractAnswer answer;
        private CSingleSelectable<IPossibleAnswer> answerBox;

        public CommentValidator(CTextArea commentControl, Criterion criterion, IAbstractAnswer answer) {
            this.commentControl = commentControl;
            this.criterion = criterion;
            this.answer = answer;
        }

        public CommentValidator(CTextArea commentControl, Criterion criterion, IAbstractAnswer answer, CSingleSelectable<IPossibleAnswer> answerBox) {
            this(commentControl, criterion, answer);
            this.answerBox = answerBox;
        }

        @Override
        public void validate() {
            boolean required = isRequiredCommentControl(criterion, answer, answerBox);
            // A null or empty comment counts as missing; a comment made only of spaces does not.
            if (required && (commentControl.getValue() == null || commentControl.getValue().equals(""))) {
                addWarningMessage("bulkAssign.comment.validator.required", criterion.getName().getTranslation());
            }
        }
    }

    /**
     * Returns the collection that addWarningMessage appends to.
     */
    public Collection<TranslatableLabel> getWarningMessages() {
        return warningMessages;
    }

    /**
     * Looks up the message template for the key in the current translation and fills it with the
     * given arguments through MessageFormatter.arrayFormat.
     */
    private void addWarningMessage(String messageKey, String... replaceObject){
        String message = WicketUtility.getInstance().getTranslation(messageKey);
        TranslatableLabel tr = new TranslatableLabel(MessageFormatter.arrayFormat(message, replaceObject), false);
        warningMessages.add(tr);
    }

    /**
     * Must be called before visibility is evaluated; entries already cached in
     * questionReferenceMap are not recomputed when the set is replaced.
     */
    public void setQuestions(Set<IQuestionReference> questions) {
        this.questions = questions;
    }
}
