/*
 * Builds a risk contribution with one answer per indicator on the scorecard, seeds the answers
 * from an older contribution or from indicator defaults, and has the calculation service score
 * them. Callers set the assessment, scorecard and old contribution before calling
 * createContribution. That call creates a fresh contribution for the current user, fills it with
 * empty answers, copies or adapts old values, and then either recalculates the result or reuses
 * the old one. process() works on whatever contribution is held at that point. It adjusts
 * hard-fact subscriptions, recalculates the result and restamps changed answers. Throughout, old
 * and new answers are paired by AnswerUtil.findAnalogue.
 */
package com.dradenor.suite.modules.ris.business;

import com.google.common.base.Optional;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.modules.ris.business.hardfact.IHardFactSubscriber;
import com.dradenor.suite.modules.ris.domain.indicator.ChoiceType;
import com.dradenor.suite.modules.ris.domain.indicator.CommentOptions;
import com.dradenor.suite.modules.ris.domain.indicator.Indicator;
import com.dradenor.suite.modules.ris.domain.indicator.NumberType;
import com.dradenor.suite.modules.ris.domain.indicator.PossibleAnswer;
import com.dradenor.suite.modules.ris.domain.process.RiskResult;
import com.dradenor.suite.modules.ris.domain.process.assessment.Assessment;
import com.dradenor.suite.modules.ris.domain.process.contribution.Contribution;
import com.dradenor.suite.modules.ris.domain.process.contribution.answer.AbstractAnswer;
import com.dradenor.suite.modules.ris.domain.process.contribution.answer.CalculatedAnswer;
import com.dradenor.suite.modules.ris.domain.process.contribution.answer.ChoiceAnswer;
import com.dradenor.suite.modules.ris.domain.process.contribution.answer.HardFactAwareAnswer;
import com.dradenor.suite.modules.ris.domain.process.contribution.answer.NumberAnswer;
import com.dradenor.suite.modules.ris.domain.scorecard.IndicatorReference;
import com.dradenor.suite.modules.ris.domain.scorecard.Scorecard;
import com.dradenor.suite.modules.ris.util.AnswerUtil;
import com.dradenor.suite.modules.ris.util.ChoiceTypeUtil;
import com.dradenor.suite.modules.ris.util.IndicatorUtil;
import com.dradenor.suite.modules.ris.util.matcher.AnswerMatcher;

import java.math.BigDecimal;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;

/**
 * The actual beast class that
 * processes <code>Contribution</code> and all of its <code>Answer</code>s.
 */

@Configurable
public class AnswerProcessor {

    /**
     * Earlier contribution that supplies answer values and serves as the baseline for change
     * detection; when null, both comparison steps of process do nothing and the non-upgrade result
     * stays null.
     */
    private Contribution oldContribution;
    /**
     * Contribution being built or processed; createContribution replaces it each time, and
     * setContribution lets process run on one that already exists.
     */
    private Contribution contribution;

    /**
     * Owner of the new contribution; its current result decides whether old answers are reused,
     * and it is passed along on every hard-fact subscription change.
     */
    private Assessment assessment;
    /**
     * Supplies the indicator references that decide which answers exist, and is passed to the
     * calculation service when scoring.
     */
    private Scorecard scorecard;

    @Autowired
    private IHardFactSubscriber hardFactSubscriber;

    @Autowired
    private CalculationService calculationService;

    @Autowired
    private AnswerMatcher answerMatcher;


    /**
     *
     * @param upgradeEnabled true means contribution must be upgraded
     */
    public Contribution createContribution(boolean upgradeEnabled) {
        // Instantiation must come first, because initialization adds answers to the new
        // contribution and reads its account and change date.
        instantiateContribution();
        initializeContribution(upgradeEnabled);
        return contribution;
    }

    /**
     * Actual processing of the answers
     */
    public Contribution process() {
        processHardFactSubscriptionChanges();
        calculateResult();
        answersProcessChanges();
        return contribution;
    }

    private void subscribeToHardfacts(AbstractAnswer answer) {
        hardFactSubscriber.subscribeAndUpdate(assessment, (HardFactAwareAnswer) answer);
    }

    private void unSubscribeFromHardfacts(AbstractAnswer answer) {
        hardFactSubscriber.unSubscribe(assessment, (HardFactAwareAnswer) answer);
    }

    private void initializeContribution(boolean upgradeEnabled) {
        // Records on the contribution whether this build was an upgrade.
        contribution.setNewVersion(upgradeEnabled);

        // The empty answers must exist before initializeAnswers runs, since that step fills values
        // into exactly these answer objects.
        initializeContributionWithEmptyAnswers();
        initializeAnswers(contribution.getAnswers(), upgradeEnabled);

        // Runs last so that, on upgrade, the result is calculated from answers whose values are
        // already filled in.
        initializeResult(upgradeEnabled);
    }

    private void initializeResult(boolean upgradeEnabled) {
        // An upgrade scores the answers against the current scorecard; otherwise the old
        // contribution's result is reused unchanged, or null when there is no old contribution.
        if (upgradeEnabled) {
            calculateResult();
        } else {
            contribution.setResult(oldContribution != null ? oldContribution.getResult() : null);
        }
    }

    private void instantiateContribution() {
        contribution = new Contribution();
        contribution.setAccount(CurrentUser.get());
        contribution.setAssessment(assessment);
    }

    /**
     * Each answer is stamped with the contribution's account and change date; for answers that
     * match an old one, these stamps are later replaced by the old creator and date.
     */
    private void initializeContributionWithEmptyAnswers() {
        Set<IndicatorReference> indicatorReferences = scorecard.getIndicatorReferences();
        for (IndicatorReference reference : indicatorReferences) {
            AbstractAnswer answer = createEmptyAnswer(reference.getIndicator());
            answer.setCreatedOn(contribution.getChangeDate());
            answer.setCreatedBy(contribution.getAccount());
            answer.setIndicator(reference.getIndicator());
            answer.setPosition(reference.getPosition());
            answer.setContribution(contribution);
            contribution.getAnswers().add(answer);
        }
    }

    /**
     * Indicator kinds are checked in the order number, choice, calculated; any other kind yields
     * null.
     */
    private AbstractAnswer createEmptyAnswer(Indicator indicator) {
        if (IndicatorUtil.isNumberIndicator(indicator)) {
            return new NumberAnswer();
        } else if (IndicatorUtil.isChoiceIndicator(indicator)) {
            return new ChoiceAnswer();
        } else if (IndicatorUtil.isCalculatedIndicator(indicator)) {
            return new CalculatedAnswer();
        }

        return null;
    }

    private void initializeAnswers(Set<AbstractAnswer> answers, boolean upgradeEnabled) {
        // When the assessment already has a result, values come from the old contribution's
        // matching answers; otherwise old answers are ignored and each answer gets its indicator
        // default.
        if (assessment.getCurrentResult() != null) {
            Set<AbstractAnswer> oldAnswers = oldContribution.getAnswers();
            // Without upgrade, the old values are copied unchanged: the answer, comment, creator,
            // date and shield icon, plus, for choice answers, the overwrite flag, its reason, both
            // hard-fact values and the aggregation. Unmatched answers stay empty.
            if (!upgradeEnabled) {
                for (AbstractAnswer newAnswer : answers) {
                    Optional<AbstractAnswer> optional = AnswerUtil.findAnalogue(newAnswer, oldAnswers);
                    if (optional.isPresent()) {
                        AbstractAnswer oldAns = optional.get();
                        newAnswer.setAnswer(oldAns.getAnswer());
                        newAnswer.setComment(oldAns.getComment());
                        newAnswer.setCreatedBy(oldAns.getCreatedBy());
                        newAnswer.setCreatedOn(oldAns.getCreatedOn());
                        newAnswer.setShieldIcon(oldAns.getShieldIcon());
                        if (AnswerUtil.isChoiceAnswer(newAnswer)) {
                            ((ChoiceAnswer) newAnswer).setManualOverwrite(((ChoiceAnswer) oldAns).isManualOverwrite());
                            ((ChoiceAnswer) newAnswer).setReasonForOverwrite(((ChoiceAnswer) oldAns).getReasonForOverwrite());
                            ((ChoiceAnswer) newAnswer).setHardfactValue(((ChoiceAnswer) oldAns).getHardfactValue());
                            ((ChoiceAnswer) newAnswer).setTextHardfactValue(((ChoiceAnswer) oldAns).getTextHardfactValue());
                            ((ChoiceAnswer) newAnswer).setAggregation(((ChoiceAnswer) oldAns).getAggregation());
                        }
                    }
                }
            } else {
                // With upgrade, old values are adapted to the indicator's current definition:
                // numbers are clamped to its bounds, choices are re-resolved by code or hard-fact
                // value, and calculated values are copied.
                for (AbstractAnswer newAnswer : answers) {
                    Optional<AbstractAnswer> matchingAnswer = AnswerUtil.findAnalogue(newAnswer, oldAnswers);

                    if (matchingAnswer.isPresent()) {
                        AbstractAnswer old = matchingAnswer.get();

                        if (AnswerUtil.isNumberAnswer(newAnswer)) {
                            NumberType numberType = IndicatorUtil.getNumberType(newAnswer.getIndicator());
                            BigDecimal minimum = numberType.getMinimumValue();
                            BigDecimal maximum = numberType.getMaximumValue();

                            // An old number outside the indicator's current bounds is clamped,
                            // e.g. old 120 with maximum 100 becomes 100; a null bound means no
                            // limit on that side. A null old answer is carried over as null.
                            if (old.getAnswer() != null && minimum != null && ((BigDecimal) old.getAnswer()).compareTo(minimum) < 0) {
                                newAnswer.setAnswer(minimum);
                            } else if (old.getAnswer() != null && maximum != null && ((BigDecimal) old.getAnswer()).compareTo(maximum) > 0) {
                                newAnswer.setAnswer(maximum);
                            } else {
                                newAnswer.setAnswer(old.getAnswer());
                            }

                        } else if (AnswerUtil.isChoiceAnswer(newAnswer)) {
                            initializeChoiceAnswer((ChoiceAnswer) newAnswer, (ChoiceAnswer) old);
                        } else if (AnswerUtil.isCalculatedAnswer(newAnswer)) {
                            newAnswer.setAnswer(old.getAnswer());
                        }

                        // do we need to update the last comment
                        if (newAnswer.getIndicator().getIndicatorType().getCommentOptions() != CommentOptions.NONE) {
                            // The old comment is carried over only when the indicator type allows
                            // comments; with CommentOptions.NONE the new answer keeps no comment.
                            newAnswer.setComment(old.getComment());
                        }

                        // Taking the old creator and date keeps authorship on unchanged answers;
                        // answersProcessChanges later restamps any answer whose value differs.
                        newAnswer.setCreatedBy(old.getCreatedBy());
                        newAnswer.setCreatedOn(old.getCreatedOn());
                        newAnswer.setShieldIcon(old.getShieldIcon());
                    }

                    // This check covers matched and unmatched answers alike. Hard-fact choices
                    // left without a value are subscribed instead of defaulted, other choices and
                    // numbers get their defaults, and calculated answers stay null. The icon is
                    // recalculated in every one of these cases.
                    if (newAnswer.getAnswer() == null) {
                        if (AnswerUtil.isChoiceAnswer(newAnswer)) {
                            ChoiceType choiceType = IndicatorUtil.getChoiceType(newAnswer.getIndicator());

                            if (choiceType.isUseHardfacts()) { //initially a calculated combo
                                subscribeToHardfacts(newAnswer);
                            } else { //initially a regular combo
                                newAnswer.setAnswer(choiceType.getDefaultValue());
                            }
                        } else if (AnswerUtil.isNumberAnswer(newAnswer)) {
                            newAnswer.setAnswer(IndicatorUtil.getNumberType(newAnswer.getIndicator()).getDefaultValue());
                        }

                        calculationService.calculateAnswerIcon(newAnswer);
                    }
                }
            }
        } else {
            for (AbstractAnswer answer : answers) {
                initAnswerWithDefaultValue(answer);
            }
        }
    }

    /**
     * Calculated answers are not touched here and keep a null value.
     */
    private void initAnswerWithDefaultValue(AbstractAnswer answer) {
        if (AnswerUtil.isNumberAnswer(answer)) {
            answer.setAnswer(IndicatorUtil.getNumberType(answer.getIndicator()).getDefaultValue());
        } else if (AnswerUtil.isChoiceAnswer(answer)) {
            answer.setAnswer(IndicatorUtil.getChoiceType(answer.getIndicator()).getDefaultValue());
        }
    }

    /**
     * Scores all answers against the scorecard and stores the result on the contribution; both
     * initializeResult on upgrade and process call it.
     */
    private RiskResult calculateResult() {

        // This check only has an effect when JVM assertions are enabled.
        assert(contribution != null);

        RiskResult overallResult = calculationService.calculateResult(contribution.getAnswers(), scorecard);
        contribution.setResult(overallResult);

        return overallResult;
    }

    /**
     * Each new answer whose old analogue differs according to answerMatcher gets the current user
     * as creator and the contribution's created-on date. Unchanged answers, answers without an
     * analogue, and all answers when there is no old contribution keep their stamps.
     */
    private void answersProcessChanges() {
        if (oldContribution != null) {
            // Compare old and new answers to identify if answer values were changed
            Set<AbstractAnswer> oldAnswers = oldContribution.getAnswers();
            final Set<AbstractAnswer> newAnswers = contribution.getAnswers();

            for (AbstractAnswer newAnswer : newAnswers) {
                Optional<AbstractAnswer> oldOptional = AnswerUtil.findAnalogue(newAnswer, oldAnswers);
                if (oldOptional.isPresent() && answerMatcher.answersDiffer(newAnswer, oldOptional.get())) {
                    newAnswer.setCreatedOn(contribution.getCreatedOn());
                    newAnswer.setCreatedBy(CurrentUser.get());
                }
            }
        }
    }

    /**
     * Only the manual-overwrite flag is compared. Turning it on unsubscribes the answer from hard
     * facts, and turning it off subscribes it again. Answers with no old analogue, or whose
     * analogue is not a choice, are skipped.
     */
    private void processHardFactSubscriptionChanges() {
        if (oldContribution == null) {
            return;
        }

        Set<AbstractAnswer> oldAnswers = oldContribution.getAnswers();
        final Set<AbstractAnswer> newAnswers = contribution.getAnswers();

        for (AbstractAnswer newAnswer : newAnswers) {
            Optional<AbstractAnswer> oldOptional = AnswerUtil.findAnalogue(newAnswer, oldAnswers);

            if (oldOptional.isPresent() && AnswerUtil.isChoiceAnswer(oldOptional.get())) {
                ChoiceAnswer newChoiceAnswer = (ChoiceAnswer) newAnswer;
                ChoiceAnswer oldChoiceAnswer = (ChoiceAnswer) oldOptional.get();
                if (newChoiceAnswer.isManualOverwrite() != oldChoiceAnswer.isManualOverwrite()) {
                    if (newChoiceAnswer.isManualOverwrite()) { //was subscribed to hardfacts... and isn't anymore. Unsubscribe
                        unSubscribeFromHardfacts(newAnswer);
                    } else {
                        subscribeToHardfacts(newAnswer);
                    }
                }
            }
        }
    }

    /**
     * With hard facts, a manually overwritten old answer is resolved by its code in the current
     * choice type. Otherwise it is resolved by the old numeric hard-fact value, then by the text
     * one. Without hard facts only the code lookup applies. For example, if the old answer's code
     * is no longer a possible answer, the lookup yields null and the default value is used.
     */
    private void initializeChoiceAnswer(ChoiceAnswer newAnswer, ChoiceAnswer ans) {
        ChoiceType choiceType = IndicatorUtil.getChoiceType(newAnswer.getIndicator());
        if (choiceType.isUseHardfacts()) {
            if (ans.isManualOverwrite()) {
                if (ans.getAnswer() != null) {
                    PossibleAnswer possibleAnswer = ChoiceTypeUtil.findAnswerByCode(choiceType, ans.getAnswer().getCode());
                    if (possibleAnswer != null) {
                        newAnswer.setAnswer(possibleAnswer);
                    } else {
                        newAnswer.setAnswer(choiceType.getDefaultValue());
                    }
                } else {
                    newAnswer.setAnswer(choiceType.getDefaultValue());
                }
            } else {
                if (ans.getHardfactValue() != null) {
                    newAnswer.setAnswer(ChoiceTypeUtil.findAnswerByHardFactValue(choiceType, ans.getHardfactValue()));
                } else if (ans.getTextHardfactValue() != null) {
                    newAnswer.setAnswer(ChoiceTypeUtil.findAnswerByHardFactValue(choiceType, ans.getTextHardfactValue()));
                } else {
                    newAnswer.setAnswer(choiceType.getDefaultValue());
                }
            }

            // For hard-fact choices, the overwrite state and the raw hard-fact values are carried
            // over regardless of how the answer was resolved.
            newAnswer.setManualOverwrite(ans.isManualOverwrite());
            newAnswer.setReasonForOverwrite(ans.getReasonForOverwrite());
            newAnswer.setHardfactValue(ans.getHardfactValue());
            newAnswer.setTextHardfactValue(ans.getTextHardfactValue());
            newAnswer.setAggregation(ans.getAggregation());
        } else {
            if (ans.getAnswer() != null) {
                PossibleAnswer possibleAnswer = ChoiceTypeUtil.findAnswerByCode(choiceType, ans.getAnswer().getCode());
                if (possibleAnswer != null) {
                    newAnswer.setAnswer(possibleAnswer);
                } else {
                    newAnswer.setAnswer(choiceType.getDefaultValue());
                }
            } else {
                newAnswer.setAnswer(choiceType.getDefaultValue());
            }
        }
    }

    /*
     * Getters/setters
     */

    public Contribution getContribution() {
        return contribution;
    }

    public void setContribution(Contribution contribution) {
        this.contribution = contribution;
    }

    public Contribution getOldContribution() {
        return oldContribution;
    }

    public void setOldContribution(Contribution oldContribution) {
        this.oldContribution = oldContribution;
    }

    public void setScorecard(Scorecard scorecard) {
        this.scorecard = scorecard;
    }

    public void setAssessment(Assessment assessment) {
        this.assessment = assessment;
    }
}
