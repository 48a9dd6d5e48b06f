/*
 * Checks questionnaire answers against the constraints of their questions and stops at the first
 * violation by throwing AnswerValidationException with a translatable label. validate and
 * validateOnDraftSave walk a collection, skip answers that are not editable or are hidden by
 * dependencies, and hand the rest to validateAnswer. validateAnswer recurses into included answers
 * and dispatches by answer subtype to the number, character, date, object and attachment checks.
 * validate then also runs makeMissingValidation for mandatory, repetition-count and
 * per-constituent rules of complex questions. State-only region answers are tied to a linked
 * country answer, found by question pointer or by constituent, and only the two injected helpers
 * are shared between calls.
 */
package com.dradenor.suite.modules.qlf.services.utils;

import com.google.common.base.Optional;
import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.dradenor.suite.common.substitutor.MapBasedSubstitutor;
import com.dradenor.suite.common.substitutor.SimpleSubstitutor;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.converter.impl.DateConverter;
import com.dradenor.suite.kernel.domain.historizable.IHistorizableObjectPointer;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.util.RegularExpressionUtil;
import com.dradenor.suite.modules.md.domain.Region;
import com.dradenor.suite.modules.md.domain.components.RegionType;
import com.dradenor.suite.modules.qlf.domain.process.contribution.QLFPrefillingContribution;
import com.dradenor.suite.modules.qlf.domain.process.contribution.QLFPurchaserResponderContribution;
import com.dradenor.suite.modules.qlf.domain.process.contribution.QLFSupplierResponderContribution;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.IAbstractAnswer;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.QLFAttachmentAnswer;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.QLFCharacterAnswer;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.QLFDateAnswer;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.QLFNumberAnswer;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.QLFObjectAnswer;
import com.dradenor.suite.modules.qlf.domain.process.contribution.enums.ContributionStatus;
import com.dradenor.suite.modules.qlf.domain.question.ComplexType;
import com.dradenor.suite.modules.qlf.domain.question.Constituent;
import com.dradenor.suite.modules.qlf.domain.question.QLFComplexQuestion;
import com.dradenor.suite.modules.qlf.domain.question.QLFQuestion;
import com.dradenor.suite.modules.qlf.domain.question.QLFQuestionPointer;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.QLFAttachment;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.QLFCharacter;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.QLFDate;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.QLFNumber;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.QLFObjectSelection;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.enums.RegionSubType;
import com.dradenor.suite.modules.qlf.domain.question.enums.BusinessClass;
import com.dradenor.suite.modules.qlf.domain.questionnaire.enums.EvaluatorsMode;
import com.dradenor.suite.modules.qlf.domain.questionnaire.interfaces.IQuestionReference;
import com.dradenor.suite.modules.qlf.frontend.model.controls.VisibilityResolver;
import com.dradenor.suite.modules.qlf.services.exceptions.AnswerValidationException;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;

import javax.annotation.Nullable;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.beans.factory.aspectj.ConfigurableObject;

/**
 * This helper is used to validate answers and make final validation of response.
 */
@Configurable
public class AnswerValidationUtil implements ConfigurableObject {

    /**
     * Passed to VisibilityResolver to decide whether an answer is visible, or made mandatory,
     * through its question's dependencies.
     */
    @Autowired DependencyUtil dependencyUtil;

    /**
     * Used only in makeMissingValidation to choose between the empty-answer mandatory check and
     * the attachment-count check.
     */
    @Autowired protected Answers answersUtil;

    /**
     * A null value always passes. The constraint comes from the constituent at the answer's
     * position for a complex question, otherwise from the question's expected format. The max
     * check runs first, so a value breaking both bounds reports max. A value equal to a bound
     * passes, e.g. max 10 and answer 10 gives compareTo 0.
     */
    private void validateNumberAnswer(QLFNumberAnswer answer) {
        if (answer.getAnswer() != null) {
            if (answer.getQuestion() instanceof QLFComplexQuestion) {
                QLFComplexQuestion complexQuestion = (QLFComplexQuestion)answer.getQuestion();
                // The answer's position selects which constituent of the complex type governs this
                // value.
                Constituent constituent = complexQuestion.getComplexType().getConstituent(answer.getPosition());

                // The value is too large when max compared to it is below zero, e.g. max 10 and
                // answer 12 gives -1.
                if (((QLFNumber)constituent.getAnswerConstraint()).getMaxValue() != null
                    && ((QLFNumber)constituent.getAnswerConstraint()).getMaxValue().compareTo(answer.getAnswer()) == -1) {
                    throw new AnswerValidationException(
                        new TranslatableLabel("exception.answer.validation.number.max")
                            .setSubstitutor(new SimpleSubstitutor(answer.getAnswer())));
                } else if (((QLFNumber)constituent.getAnswerConstraint()).getMinValue() != null
                    && ((QLFNumber)constituent.getAnswerConstraint()).getMinValue().compareTo(answer.getAnswer()) == 1) {
                    throw new AnswerValidationException(
                        new TranslatableLabel("exception.answer.validation.number.min")
                            .setSubstitutor(new SimpleSubstitutor(answer.getAnswer())));
                }
            } else {
                if (((QLFNumber)answer.getQuestion().getExpectedFormatForAnswer()).getMaxValue() != null
                    && ((QLFNumber)answer.getQuestion().getExpectedFormatForAnswer()).getMaxValue().compareTo(answer.getAnswer()) == -1) {
                    throw new AnswerValidationException(
                        new TranslatableLabel("exception.answer.validation.number.max")
                            .setSubstitutor(new SimpleSubstitutor(answer.getAnswer())));
                } else if (((QLFNumber)answer.getQuestion().getExpectedFormatForAnswer()).getMinValue() != null
                    && ((QLFNumber)answer.getQuestion().getExpectedFormatForAnswer()).getMinValue().compareTo(answer.getAnswer()) == 1) {
                    throw new AnswerValidationException(
                        new TranslatableLabel("exception.answer.validation.number.min")
                            .setSubstitutor(new SimpleSubstitutor(answer.getAnswer())));
                }
            }
        }
    }

    /**
     * For a constituent of a complex question only the regular expression is enforced. For a
     * simple question the regular expression, the content restriction against the other answers
     * and the presence of the restricting question are checked, in that order.
     */
    private void validateCharacterAnswer(QLFCharacterAnswer answer, Collection<IAbstractAnswer> allAnswers) {
        if (answer.getAnswer() != null) {
            if (answer.getQuestion() instanceof QLFComplexQuestion) {
                QLFComplexQuestion complexQuestion = (QLFComplexQuestion)answer.getQuestion();
                Constituent constituent = complexQuestion.getComplexType().getConstituent(answer.getPosition());

                // A null logic expression means no pattern applies.
                if (((QLFCharacter)constituent.getAnswerConstraint()).getLogicExpression() != null
                    && !RegularExpressionUtil.matches(((QLFCharacter)constituent.getAnswerConstraint()).getLogicExpression(), answer.getAnswer())) {
                    throw new AnswerValidationException(
                        new TranslatableLabel("exception.qlf.answer.regular.expression.mismatch")
                            .setSubstitutor(new MapBasedSubstitutor<>(MapBasedSubstitutor.QUOTE_KEY_STYLE.ANT_STYLE, "questionTitle", getQuestionName(answer))));
                }
            } else if (answer.getAnswer() != null) {
                QLFCharacter answerConstraint = (QLFCharacter)answer.getQuestion().getExpectedFormatForAnswer();

                if (answerConstraint.getLogicExpression() != null
                    && !RegularExpressionUtil.matches(answerConstraint.getLogicExpression(), answer.getAnswer())) {
                    throw new AnswerValidationException(
                        new TranslatableLabel("exception.qlf.answer.regular.expression.mismatch")
                            .setSubstitutor(new MapBasedSubstitutor<>(MapBasedSubstitutor.QUOTE_KEY_STYLE.ANT_STYLE, "questionTitle", getQuestionName(answer))));
                }

                // A new matcher is built for each answer and decides with the whole answer
                // collection whether this value is allowed by its restricting answer.
                ContentRestrictionMatcher contentRestrictionMatcher = new ContentRestrictionMatcher();
                if (!contentRestrictionMatcher.answerMatch(answer, allAnswers))
                    throw new AnswerValidationException(
                        new TranslatableLabel("exception.answer.validation.character.match.business.restrictor")
                            .setSubstitutor(new MapBasedSubstitutor<>(MapBasedSubstitutor.QUOTE_KEY_STYLE.ANT_STYLE,
                                "questionTitle", getQuestionName(answer), "titleOfRestrictor", getRestrictorName(answer))));

                // This runs only when a non-empty collection was passed. The single-argument
                // validateAnswer passes an empty list, so this check is skipped on that route.
                if (!CollectionUtils.isEmpty(allAnswers) && !isRestrictorPresentOrVisible(answer, allAnswers))
                    throw new AnswerValidationException(
                        new TranslatableLabel("exception.answer.validation.character.no.content.restrictor")
                            .setSubstitutor(new MapBasedSubstitutor<>(MapBasedSubstitutor.QUOTE_KEY_STYLE.ANT_STYLE, "titleOfRestrictor", getRestrictorName(answer))));
            }
        }
    }

    /**
     * Dates pass unless the constraint allows only future dates, in which case the value must be
     * strictly after midnight at the start of today in the default time zone. For example, today
     * at 09:00 passes while today at 00:00 or any earlier day fails.
     */
    private void validateDateAnswer(QLFDateAnswer answer) {
        if (answer.getAnswer() != null) {
            if (answer.getQuestion() instanceof QLFComplexQuestion) {
                QLFComplexQuestion complexQuestion = (QLFComplexQuestion)answer.getQuestion();
                Constituent constituent = complexQuestion.getComplexType().getConstituent(answer.getPosition());

                if (((QLFDate)constituent.getAnswerConstraint()).isOnlyAllowFutureDates()) {
                    Calendar now = Calendar.getInstance();
                    Calendar today = Calendar.getInstance();
                    // clear() resets the hour, minute, second and millisecond fields, so after
                    // setting year, month and day the instant is midnight instead of the current
                    // time.
                    today.clear();
                    today.set(Calendar.YEAR, now.get(Calendar.YEAR));
                    today.set(Calendar.MONTH, now.get(Calendar.MONTH));
                    today.set(Calendar.DAY_OF_MONTH, now.get(Calendar.DAY_OF_MONTH));

                    if(!answer.getAnswer().after(today.getTime())) {
                        // The rejected date is formatted for the current user before being put
                        // into the message.
                        DateConverter converter = new DateConverter();
                        throw new AnswerValidationException(
                            new TranslatableLabel("exception.answer.validation.date")
                                .setSubstitutor(new SimpleSubstitutor(converter.convertToString(answer.getAnswer(), CurrentUser.get()))));
                    }
                }
            } else {
                if (((QLFDate)answer.getQuestion().getExpectedFormatForAnswer()).isOnlyAllowFutureDates()) {
                    Calendar now = Calendar.getInstance();
                    Calendar today = Calendar.getInstance();
                    today.clear();
                    today.set(Calendar.YEAR, now.get(Calendar.YEAR));
                    today.set(Calendar.MONTH, now.get(Calendar.MONTH));
                    today.set(Calendar.DAY_OF_MONTH, now.get(Calendar.DAY_OF_MONTH));

                    if(!answer.getAnswer().after(today.getTime())) {
                        DateConverter converter = new DateConverter();
                        throw new AnswerValidationException(
                            new TranslatableLabel("exception.answer.validation.date")
                                .setSubstitutor(new SimpleSubstitutor(converter.convertToString(answer.getAnswer(), CurrentUser.get()))));
                    }
                }
            }
        }
    }

    /**
     * Only answers that are visible and belong to a simple QLFQuestion are checked. The answer
     * value is the attachment count, and a count above the question's maximum fails. A null count
     * passes here. The minimum is enforced in makeMissingValidation.
     */
    public void validateAttachmentAnswer(QLFAttachmentAnswer answer) {
        if (answer.isQuestionVisible() && answer.getQuestion() instanceof QLFQuestion) {
            Integer attCount = answer.getAnswer();
            if (attCount != null && attCount > answer.getQuestion().getMaxNumberOfRepetitions()) {
                throw new AnswerValidationException(
                    new TranslatableLabel("AnswersValidator.attachment.range.max")
                        .setSubstitutor(new SimpleSubstitutor(answer.getQuestion().getMaxNumberOfRepetitions())));
            }
        }
    }

    /**
     * Only non-null selections under a state-only region constraint are checked, against a linked
     * country answer. In the simple-question branch the link is a question pointer looked up in
     * the whole collection, and that branch does nothing when the collection is empty. In the
     * complex branch the link is a constituent looked up among the object answers of the same
     * complex entry.
     */
    private void validateEntityAnswer(QLFObjectAnswer answer, Collection<IAbstractAnswer> allAnswers) {
        if (answer.getQuestion() instanceof QLFQuestion) {
            QLFObjectSelection answerConstraint = (QLFObjectSelection)answer.getQuestion().getExpectedFormatForAnswer();
            if (answer.getAnswer() != null && isRegionEntity(answerConstraint) && !allAnswers.isEmpty()) {
                QLFQuestionPointer linkedQuestionPointer = answerConstraint.getLinkedQuestionPointer();

                IAbstractAnswer linkedAnswer = null;
                for (IAbstractAnswer ans : allAnswers) {
                    // The first answer whose question history pointer equals the linked pointer is
                    // taken. With no match, linkedAnswer stays null and only the state type is
                    // checked.
                    if (ans.getQuestion().getHistoryDescription().getHistorizableObjectPointer().equals(linkedQuestionPointer)) {
                        linkedAnswer = ans;
                        break;
                    }
                }

                validateRegionRestrictedAnswer(linkedAnswer, answer, allAnswers);
            }
        } else if (answer.getQuestion() instanceof QLFComplexQuestion) {
            // When this answer sits inside another object answer, the enclosing answer supplies
            // the position used to find the constituent. The enclosing answer's parent is then the
            // complex entry searched for the linked constituent.
            QLFObjectAnswer constituentAnswer = (answer.getParent() instanceof QLFObjectAnswer) ? (QLFObjectAnswer)answer.getParent() : answer;

            QLFObjectSelection answerConstraint = (QLFObjectSelection)((QLFComplexQuestion)constituentAnswer.getQuestion())
                .getComplexType().getConstituent(constituentAnswer.getPosition()).getAnswerConstraint();
            if (answer.getAnswer() != null && isRegionEntity(answerConstraint)) {
                Constituent linkedConstituent = answerConstraint.getLinkedConstituent();

                IAbstractAnswer linkedAnswer = null;
                for (IAbstractAnswer ans : getAllCountryAnswerInComplex(constituentAnswer.getParent())) {
                    // Every object answer in the entry is cast to a complex question's answer so
                    // that its constituent can be compared with the linked one.
                    if (((QLFComplexQuestion)ans.getQuestion()).getComplexType().getConstituent(ans.getPosition()).equals(linkedConstituent)) {
                        linkedAnswer = ans;
                        break;
                    }
                }

                validateRegionRestrictedAnswer(linkedAnswer, answer, allAnswers);
            }

        }
    }

    /**
     * A null region subtype gives false, because the equals call is made on the enum constant.
     */
    private boolean isRegionEntity(QLFObjectSelection answerConstraint) {
        if (answerConstraint.getTypeOfSelectedObject().equals(BusinessClass.REGION)
            && RegionSubType.STATES_ONLY.equals(answerConstraint.getRegionSubType()))
            return true;
        return false;
    }

    /**
     * Returns every object answer among the included answers, whatever it selects. Callers narrow
     * the result by constituent or by question pointer. The result is the filtered view that
     * Guava's Collections2.filter returns.
     */
    Collection<IAbstractAnswer> getAllCountryAnswerInComplex(IAbstractAnswer complexAnswer) {
        return Collections2.filter(complexAnswer.getIncludedAnswers(), new Predicate() {
            @Override
            public boolean apply(@Nullable Object input) {
                return input instanceof QLFObjectAnswer;
            }
        });
    }

    /**
     * The selection must be a Region of type STATE. When a linked answer exists, it must hold a
     * Region whose id equals the state's parent id. For example, a state whose parent has id 7
     * passes with a linked country of id 7 and fails with id 8.
     */
    private void validateRegionRestrictedAnswer(IAbstractAnswer linkedAnswer, QLFObjectAnswer answer, Collection<IAbstractAnswer> allAnswers) {
        if (!(answer.getAnswer() instanceof Region) || !((Region)answer.getAnswer()).getRegionType().equals(RegionType.STATE))
            throw new AnswerValidationException(
                new TranslatableLabel("AnswersValidator.entity.state.type"));

        if (linkedAnswer != null) {
            // A linked country left empty makes any chosen state invalid.
            if (linkedAnswer.getAnswer() == null)
                throw new AnswerValidationException(
                    new TranslatableLabel("AnswersValidator.entity.linkedCountry.empty"));
            if (!(linkedAnswer.getAnswer() instanceof Region)
                || !((Region)answer.getAnswer()).getParent().getId().equals(((Region)linkedAnswer.getAnswer()).getId()))
                throw new AnswerValidationException(
                    new TranslatableLabel("AnswersValidator.entity.linkedCountry.wrong"));
        }
    }

    /**
     * Full validation, run when the whole answer set must be complete. Character answers get the
     * full collection for their restriction checks, while the other kinds go through the
     * single-argument overload with an empty list. As a result, entity answers to simple questions
     * skip the linked-country check here.
     */
    public void validate(Collection<IAbstractAnswer> answers) {
        for (IAbstractAnswer answer : answers) {

            // Check if editable and visible.
            if(isEditable(answer) && VisibilityResolver.isVisibleByDependencies(answer, answers, dependencyUtil)) {
                if(answer instanceof QLFCharacterAnswer) {
                    validateAnswer(answer, answers);
                } else {
                    validateAnswer(answer);
                }

                // Runs only after the format checks have passed, and only for answers that are
                // editable and visible.
                makeMissingValidation(answer, answers);
            }
        }
    }

    /**
     * Same loop as validate without makeMissingValidation, so a draft may lack mandatory answers
     * or repetitions while every value that is present must still be well formed.
     */
    public void validateOnDraftSave(Collection<IAbstractAnswer> answers) {
        for (IAbstractAnswer answer : answers) {
            // Check if editable and visible.
            if(isEditable(answer) && VisibilityResolver.isVisibleByDependencies(answer, answers, dependencyUtil)) {
                if(answer instanceof QLFCharacterAnswer) {
                    validateAnswer(answer, answers);
                } else {
                    validateAnswer(answer);
                }
            }
        }
    }

    /**
     * Passing an empty list turns off every check that needs the other answers: restrictor
     * presence, simple-question region links and the empty-collection guards.
     */
    public void validateAnswer(IAbstractAnswer answer) {
        validateAnswer(answer, new ArrayList<IAbstractAnswer>());
    }

    public void validateAnswer(IAbstractAnswer answer, Collection<IAbstractAnswer> answers) {
        // A container answer is not type-checked itself. Each included answer is validated with
        // the same collection, recursively.
        if (answerHasIncluded(answer)) {
            for (IAbstractAnswer ans : (Collection<IAbstractAnswer>) answer.getIncludedAnswers()) {
                validateAnswer(ans, answers);
            }
            return;
        }

        // Answer subtypes not listed below pass without a check.
        if (answer != null) {
            if (answer instanceof QLFNumberAnswer) {
                validateNumberAnswer((QLFNumberAnswer)answer);
            } else if (answer instanceof QLFCharacterAnswer) {
                validateCharacterAnswer((QLFCharacterAnswer)answer, answers);
            } else if (answer instanceof QLFDateAnswer) {
                validateDateAnswer((QLFDateAnswer)answer);
            } else if (answer instanceof QLFObjectAnswer) {
                validateEntityAnswer((QLFObjectAnswer)answer, answers);
            } else if (answer instanceof QLFAttachmentAnswer) {
                validateAttachmentAnswer((QLFAttachmentAnswer)answer);
            }
        }
    }

    /**
     * Make all necessary checks if there all answer is given.
     *
     * @param answer QLFAbstractAnswer for check
     */
    private void makeMissingValidation(IAbstractAnswer answer, Collection<IAbstractAnswer> allAnswers) {
        // Non-attachment answers are checked only when empty, and then only if mandatory.
        // Attachment answers compare their count with the question's minimum. With min 2, a count
        // of 1 fails, and a null count fails whenever min is above 0.
        if (answersUtil.isNotAttachment(answer)) {
            if (!answer.isAnsweredNotEmpty()) {
                // If answer is empty check if it's mandatory.
                if (isMandatoryValidationRequired(answer, allAnswers)) {
                    throw new AnswerValidationException(
                        new TranslatableLabel("exception.answer.validation.mandatory")
                            .setSubstitutor(new MapBasedSubstitutor<>(MapBasedSubstitutor.QUOTE_KEY_STYLE.ANT_STYLE, "questionTitle",
                                answer.getQuestion().getName().getTranslation())));
                }
            }
        } else {
            Integer attCount = (Integer)answer.getAnswer();
            if (answer.getQuestion().getMinNumberOfRepetitions() != null
                && ((attCount == null && answer.getQuestion().getMinNumberOfRepetitions() > 0)
                || (attCount != null && attCount < answer.getQuestion().getMinNumberOfRepetitions()))) {
                throw new AnswerValidationException(
                    new TranslatableLabel("AnswersValidator.attachment.range.min")
                        .setSubstitutor(new SimpleSubstitutor(answer.getQuestion().getMinNumberOfRepetitions())));
            }
        }

        // Container answers also have the number of non-empty repetitions checked against the
        // question's range.
        if (answerHasIncluded(answer)) {
            // Make validation of exemption of number of repetitions of included answers.
            validateExemptQuantityOfRepetitions(answer);
        }

        // Complex answers also get their constituents checked for mandatory values and ranges.
        if (answer.getQuestion() instanceof QLFComplexQuestion) {
            doConstituentsMandatoryCheck(answer);
        }
    }

    /**
     * Checks whether answer has included or not.
     * @param answer - abstract answer
     * @return - true if answer has included, false otherwise
     */
    private boolean answerHasIncluded(IAbstractAnswer answer) {
        // A null or empty list of included answers both mean "no included answers".
        if (answer.getIncludedAnswers() != null && answer.getIncludedAnswers().size() > 0) {
            return true;
        }
        return false;
    }

    /**
     * Do constituents check for mandatory answers.
     *
     * @param answer - QLFAbstractAnswer of complex question
     */
    private void doConstituentsMandatoryCheck(IAbstractAnswer answer) {
        // For a multi-entry complex question, each included entry is checked and the entries that
        // pass are counted. An entry that is empty passes checkAnswerByConstituent and is counted
        // too. The minimum-repetitions error takes precedence. Otherwise the last entry error is
        // rethrown. For example, with min 2 and three entries of which one fails, the count is 2
        // and that entry's exception is thrown.
        final ComplexType complexType = ((QLFComplexQuestion)answer.getQuestion()).getComplexType();

        if(answer.getQuestion().isAllowMultipleAnswers()) {
            int minCounter = 0;
            AnswerValidationException validationException = null;
            for(IAbstractAnswer complexAnswer : (Collection<IAbstractAnswer>) answer.getIncludedAnswers()) {
                try {
                    checkAnswerByConstituent(complexAnswer, complexType);
                    ++minCounter;
                } catch(AnswerValidationException ex) {
                    validationException = ex;
                }
            }
            if (answer.getQuestion().getMinNumberOfRepetitions() != null && minCounter < answer.getQuestion().getMinNumberOfRepetitions()) {
                throwConstituentMandatoryError((QLFComplexQuestion)answer.getQuestion());
            }
            if (validationException != null) {
                throw validationException;
            }
        } else {
            checkAnswerByConstituent(answer, complexType);
        }
    }

    /**
     * Perform actual answer check by constituents config from Complex Type.
     *
     * @param answer - Complex question answer
     * @param complexType - Ref to Complex Type
     */
    private void checkAnswerByConstituent(IAbstractAnswer answer, ComplexType complexType) {
        // An empty complex answer is skipped entirely. Whether it may be empty at all is decided
        // by the mandatory check in makeMissingValidation.
        if(!answer.isAnsweredNotEmpty()) {
            return;
        }

        for (Constituent constituent : complexType.getConstituents()) {
            // Attachment constituents read their count from the sub-answer at the constituent's
            // position and are checked against the constituent's min and max. continue skips the
            // mandatory and range checks below for them.
            if (constituent.getAnswerConstraint() instanceof QLFAttachment) {
                Integer attCount = (Integer)answer.getAnswer(constituent.getPosition()).getAnswer();

                if ((attCount == null && constituent.getMinNumberOfRepetitions() > 0)
                    || (attCount != null && attCount < constituent.getMinNumberOfRepetitions())) {
                    throw new AnswerValidationException(
                        new TranslatableLabel("AnswersValidator.attachment.range.min")
                            .setSubstitutor(new SimpleSubstitutor(constituent.getMinNumberOfRepetitions())));
                }
                if (attCount != null && attCount > constituent.getMaxNumberOfRepetitions()) {
                    throw new AnswerValidationException(
                        new TranslatableLabel("AnswersValidator.attachment.range.max")
                            .setSubstitutor(new SimpleSubstitutor(constituent.getMaxNumberOfRepetitions())));
                }
                continue;
            }

            // A mandatory constituent must be filled, except a state constituent whose linked
            // country within the same entry is empty.
            if (constituent.isMandatory()
                && isFurtherMandatoryNeedToCheckForStateFromCountryDependency(answer.getAnswer(constituent.getPosition()), getAllCountryAnswerInComplex(answer))
                && !answer.getAnswer(constituent.getPosition()).isAnsweredNotEmpty()) {
                throwConstituentMandatoryError((QLFComplexQuestion)answer.getQuestion());
            }
            // Multi-valued constituents get the repetition range check on their sub-answer, under
            // the same country-dependency exemption.
            if (constituent.isAllowMultipleAnswers()
                && isFurtherMandatoryNeedToCheckForStateFromCountryDependency(answer.getAnswer(constituent.getPosition()), getAllCountryAnswerInComplex(answer))) {
                validateExemptQuantityOfRepetitions(answer.getAnswer(constituent.getPosition()));
            }
        }
    }
    /**
     * Throw standard exception about missing mandatory constituent in complex.
     *
     * @param question - reference to Complex Question.
     */
    private void throwConstituentMandatoryError(QLFComplexQuestion question) {
        // Only the complex question's translated name goes into the message, not which constituent
        // is missing.
        throw new AnswerValidationException(
            new TranslatableLabel("exception.answer.validation.mandatory.by.constituent")
                .setSubstitutor(new MapBasedSubstitutor<>(MapBasedSubstitutor.QUOTE_KEY_STYLE.ANT_STYLE, "questionTitle",
                    question.getName().getTranslation())));
    }

    /**
     * Counts the non-empty included answers against the question's max first and then its min. For
     * example, with max 3 and four non-empty answers, range.max is thrown. With min 2 and one
     * non-empty answer, range.min is thrown. A null bound turns that side off.
     */
    public void validateExemptQuantityOfRepetitions(IAbstractAnswer answer) {
        if (!notRequiresCheckIncludedAnswers(answer)) {

            if (answer.getQuestion().getMaxNumberOfRepetitions() != null
                && answer.countNotEmptyIncludedAnswers() > answer.getQuestion().getMaxNumberOfRepetitions()) {
                throw new AnswerValidationException(
                    new TranslatableLabel("AnswersValidator.range.max")
                        .setSubstitutor(new MapBasedSubstitutor<>(MapBasedSubstitutor.QUOTE_KEY_STYLE.ANT_STYLE,
                            "questionTitle", answer.getQuestion().getName().getTranslation(),
                            "maximum", String.valueOf(answer.getQuestion().getMaxNumberOfRepetitions()))));
            } else if (answer.getQuestion().getMinNumberOfRepetitions() != null
                && answer.countNotEmptyIncludedAnswers() < answer.getQuestion().getMinNumberOfRepetitions()) {
                throw new AnswerValidationException(
                    new TranslatableLabel("AnswersValidator.range.min")
                        .setSubstitutor(new MapBasedSubstitutor<>(MapBasedSubstitutor.QUOTE_KEY_STYLE.ANT_STYLE,
                            "questionTitle", answer.getQuestion().getName().getTranslation(),
                            "minimum", String.valueOf(answer.getQuestion().getMinNumberOfRepetitions()))));
            }
        }
    }

    /**
     * Decide whether the included answers of an answer need no range check.
     * @param answer - abstract answer
     * @return - true if the included answers need no range check
     */
    private boolean notRequiresCheckIncludedAnswers(IAbstractAnswer answer) {
        // The range is skipped for single-answer questions and for complex answers that are not
        // the top-level entry, so nested complex entries are not counted.
        if(!(answer.getQuestion().isAllowMultipleAnswers())
            || (answer.getQuestion() instanceof QLFComplexQuestion && !isFirstLevelOfMultipleComplex(answer))) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Checks whether current question is first level of multiple complex.
     * @param answer - abstract answer
     * @return - true if it's yes
     */
    private boolean isFirstLevelOfMultipleComplex(IAbstractAnswer answer) {
        // A top-level multi-entry complex answer is recognised by having no parent answer.
        if (answer.getQuestion().isAllowMultipleAnswers()) {
            if (answer.getQuestion() instanceof QLFComplexQuestion
                && answer.getParent() == null) {
                return true;
            }
        }
        return false;
    }

    /**
     * Checks whether validation for answer should be done or not.
     * @param answer - abstract answer
     * @param allAnswers - all answers from questionnaire
     * @return - true if it's yes
     */
    private boolean isMandatoryValidationRequired(IAbstractAnswer answer, Collection<IAbstractAnswer> allAnswers) {
        // No validation if the reference's edit mode excludes this kind of responder.
        if (getReference(answer).isPresent()) {
            // getReference repeats the pointer lookup on each call. The contribution is non-null
            // on this path because isEditable has already required it.
            IQuestionReference reference = getReference(answer).get();
            // A supplier responder is exempt when the reference's edit mode is among the
            // non-external modes. A purchaser responder is exempt when it is among the
            // non-internal modes.
            if ((answer.getResponderContribution() instanceof QLFSupplierResponderContribution && EvaluatorsMode.notExternalModes().contains(reference.getEditMode()))
                || (answer.getResponderContribution() instanceof QLFPurchaserResponderContribution && EvaluatorsMode.notInternalModes().contains(reference.getEditMode()))) {
                return false;
            }
        }
        // A state answer whose linked country is empty is never mandatory.
        if (!isFurtherMandatoryNeedToCheckForStateFromCountryDependency(answer, allAnswers)) {
            return false;
        }
        boolean required = false;

        // Without a question reference, required stays false and the answer is never mandatory.
        if (getReference(answer).isPresent()) {
            required = getReference(answer).get().isMandatory();

            // Questions without dependencies follow the reference's mandatory flag alone.
            if (CollectionUtils.isEmpty(answer.getQuestion().getDependsOnQuestions())) {
                return required;
            }
            // With dependencies, the answer is mandatory when the reference says so or when the
            // dependencies make it mandatory. It is optional only when neither holds.
            if (!VisibilityResolver.isMandatoryByDependencies(answer, allAnswers, dependencyUtil) && !required) {
                return false;
            }
            return true;
        }

        return required;
    }

    /**
     * Checks if answer is editable.
     *
     * @param answer - abstract answer
     * @return true if answer is editable, false otherwise
     */
    private boolean isEditable(IAbstractAnswer answer) {
        // Editable means a responder contribution exists, is not a prefilling contribution, and
        // has not reached FINISHED status. Answers failing this are skipped entirely by both
        // validation loops.
        if (answer.getResponderContribution() != null
            && !(answer.getResponderContribution() instanceof QLFPrefillingContribution)
            && !answer.getResponderContribution().getStatus().equals(ContributionStatus.FINISHED)) {
            return true;
        } else
            return false;
    }

    /**
     * The question's history pointer is the key used to look up the reference in the responder
     * contribution. The result is absent when the contribution holds no reference for it.
     */
    private Optional<IQuestionReference> getReference(IAbstractAnswer answer) {
        IHistorizableObjectPointer pointer = answer.getQuestion().getHistoryDescription().getHistorizableObjectPointer();
        return answer.getResponderContribution().getQuestionReferenceByQuestionPointer(pointer);
    }

    // A state answer needs no further check while its linked country answer is empty.
    private boolean isFurtherMandatoryNeedToCheckForStateFromCountryDependency(IAbstractAnswer answer, Collection<IAbstractAnswer> allAnswers) {
        // The guard tests the question's expected format. For a complex question, the constraint
        // used afterwards is the one of the constituent at the answer's position.
        if (answer.getQuestion().getExpectedFormatForAnswer() instanceof QLFObjectSelection) {
            QLFObjectSelection answerConstraint = (answer.getQuestion() instanceof QLFQuestion)
                ? (QLFObjectSelection)answer.getQuestion().getExpectedFormatForAnswer()
                : (QLFObjectSelection)((QLFComplexQuestion)answer.getQuestion()).getComplexType().getConstituent(answer.getPosition()).getAnswerConstraint();
            if (isRegionEntity(answerConstraint) && !allAnswers.isEmpty()) {
                IAbstractAnswer linkedAnswer = null;
                if (answer.getQuestion() instanceof QLFQuestion) {
                    QLFQuestionPointer linkedQuestionPointer = answerConstraint.getLinkedQuestionPointer();
                    for (IAbstractAnswer ans : allAnswers) {
                        if (ans.getQuestion().getHistoryDescription().getHistorizableObjectPointer().equals(linkedQuestionPointer)) {
                            linkedAnswer = ans;
                            break;
                        }
                    }
                } else if (answer.getQuestion() instanceof QLFComplexQuestion) {
                    Constituent linkedConstituent = answerConstraint.getLinkedConstituent();
                    // Each answer in the given collection is treated as a complex-question answer.
                    // checkAnswerByConstituent passes only the object answers of one entry here.
                    for (IAbstractAnswer ans : allAnswers) {
                        if (((QLFComplexQuestion)ans.getQuestion()).getComplexType().getConstituent(ans.getPosition()).equals(linkedConstituent)) {
                            linkedAnswer = ans;
                            break;
                        }
                    }
                }

                // Returns true when no linked answer is found or the linked answer has a value,
                // and false only when the linked country exists but is empty.
                return (linkedAnswer == null || linkedAnswer.getAnswer() != null);
            }
        }

        return true;
    }

    private String getQuestionName(QLFCharacterAnswer answer) {
        return answer.getQuestion().getName().getTranslation();
    }

    private String getRestrictorName(QLFCharacterAnswer answer) {
        // The name is that of the question the character constraint's pointer refers to.
        return ((QLFCharacter)answer.getQuestion().getExpectedFormatForAnswer()).getConstraintPointer().getQuestion().getName().getTranslation();
    }

    /**
     * Returns true when the constraint has no pointer. Otherwise returns true only if an answer
     * whose question pointer has the same id is in the collection and its question is visible.
     * Matching here uses pointer ids rather than pointer equality.
     */
    private boolean isRestrictorPresentOrVisible(QLFCharacterAnswer answer, Collection<IAbstractAnswer> allAnswers) {
        QLFCharacter answerConstraint = (QLFCharacter)answer.getQuestion().getExpectedFormatForAnswer();

        if (answerConstraint.getConstraintPointer() != null) {
            IAbstractAnswer restrictorAnswer = null;
            for (IAbstractAnswer ans : allAnswers) {
                if (ans.getQuestion().getHistoryDescription().getHistorizableObjectPointer().getId().equals(answerConstraint.getConstraintPointer().getId())) {
                    restrictorAnswer = ans;
                    break;
                }
            }

            if (restrictorAnswer != null && restrictorAnswer.isQuestionVisible())
                return true;

            return false;
        }

        return true;
    }

}
