/*
 * Builds the answers for a responder contribution and, in a bulk action over several ratings,
 * prefills them with the values those ratings already share. The full constructor loads the
 * question references of the first rating, checks that every rating is answered, and stores one
 * merged answer per question where the ratings agree on answer value, comment or not-applicable
 * flag. prefillAnswers then copies those values into the answers returned by getAnswers(). For
 * questions covered by a scorecard template's EVA hard-fact rules, generateAnswersForContribution
 * reuses the stored answer of a contribution that is not new instead of creating a fresh one.
 */
package com.dradenor.suite.modules.rating.services.processor.impl;

import static com.google.common.base.Preconditions.checkArgument;

import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.modules.rating.domain.criteria.IAbstractQuestion;
import com.dradenor.suite.modules.rating.domain.criteriaSet.AbstractScorecard;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IQuestionReference;
import com.dradenor.suite.modules.rating.domain.criteriaSet.ScorecardTemplate;
import com.dradenor.suite.modules.rating.domain.criteriaSet.hardfact.EVAHardFactRule;
import com.dradenor.suite.modules.rating.domain.process.EvaluationMethod;
import com.dradenor.suite.modules.rating.domain.process.contribution.IAbstractAnswer;
import com.dradenor.suite.modules.rating.domain.process.contribution.IAbstractResponderContribution;
import com.dradenor.suite.modules.rating.domain.process.contribution.IContributionItem;
import com.dradenor.suite.modules.rating.domain.process.contribution.IHumanResponderContribution;
import com.dradenor.suite.modules.rating.domain.process.contribution.RatingContribution;
import com.dradenor.suite.modules.rating.domain.process.contribution.hardfact.HardFactAnswer;
import com.dradenor.suite.modules.rating.domain.process.rating.IAbstractInquiry;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;
import com.dradenor.suite.modules.rating.services.AnswerService;
import com.dradenor.suite.modules.rating.services.EvaluationService;
import com.dradenor.suite.modules.rating.services.RatingServiceUtil;
import com.dradenor.suite.modules.rating.services.contribution.impl.RatingContributionServiceImpl;
import com.dradenor.suite.modules.rating.services.impl.AnswerProcessor;
import com.dradenor.suite.modules.rating.services.impl.operator.RatingLoaderImpl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.transaction.annotation.Transactional;

public class EVABulkActionAnswerProcessor extends AnswerProcessor {

    /**
     * Filled only by findEqualsAnswers and read by prefillAnswers, mapping each question to a
     * copied answer that holds just the values all ratings agree on.
     */
    private Map<IAbstractQuestion, IAbstractAnswer> dataAnswerMap = new HashMap<IAbstractQuestion, IAbstractAnswer>();

    private RatingContributionServiceImpl responderContributionService;

    /**
     * Set only by the full constructor; the shorter constructor leaves it null, so
     * getScorecardReferences works only on instances built with the rating collection.
     */
    private Loader<Rating> ratingLoader;

    public EVABulkActionAnswerProcessor(RatingContributionServiceImpl responderContributionService,
            AnswerService answerService, EvaluationService inquiryService,
            IAbstractResponderContribution contribution, Loader<Rating> ratingLoader,
            Collection<Rating> ratings) {
        super(answerService, inquiryService, contribution);

        this.responderContributionService = responderContributionService;
        this.ratingLoader = ratingLoader;

        // This must run before prefillAnswers, because prefilling only reads the map this call
        // fills.
        findEqualsAnswers(ratings);
        prefillAnswers(getAnswers());
    }

    /**
     * No ratings are given here, so dataAnswerMap stays empty and nothing is prefilled.
     */
    public EVABulkActionAnswerProcessor(RatingContributionServiceImpl responderContributionService,
            AnswerService answerService, EvaluationService inquiryService,
            IAbstractResponderContribution contribution) {
        super(answerService, inquiryService, contribution);

        this.responderContributionService = responderContributionService;
    }

    @Override
    protected Set<IAbstractAnswer> generateAnswersForContribution(IAbstractResponderContribution rc,
            Set<IAbstractAnswer> answers) {
        // A null set is replaced by a new HashSet, so callers always receive a set with one added
        // answer per contribution item.
        if (answers == null) {
            answers = new HashSet<>();
        }

        IAbstractInquiry inquiry = rc.getInquiry();

        Collection<EVAHardFactRule> hardFactRules = null;
        AbstractScorecard scrd = (AbstractScorecard) inquiry.getQuestionnaire();

        // Hard-fact rules come only from a ScorecardTemplate; for any other questionnaire or a
        // null one the list stays null and every item is treated as a normal answer.
        if (scrd != null && scrd.isScorecardTemplate()) {
            ScorecardTemplate scrdTmpl = (ScorecardTemplate) scrd;
            hardFactRules = scrdTmpl.getEvaHardFactRules();
        }

        for (IContributionItem curItem : rc.getContributionItems()) {
            IAbstractQuestion question = curItem.getReference().getQuestion();

            boolean isHardFactAnswer = isHardFactAnswer(curItem, hardFactRules);
            IAbstractAnswer answer = null;
            if (isHardFactAnswer == false) {
                answer = getInquiryService().createAnswerByQuestion(question, isHardFactAnswer);
            } else {
                // For a hard-fact question on a contribution that is not new, the answer already
                // stored for that question is fetched; new contributions and normal questions
                // always get a freshly created answer.
                if (rc.isNew()) {
                    answer = getInquiryService().createAnswerByQuestion(question, isHardFactAnswer);
                } else {
                    answer = getAnswerService().getContributionQuestionAnswer(rc, question);
                }
            }

            answer.setResponderContribution(rc);
            answers.add(answer);
        }

        return answers;
    }

    // Collects, per question, the answer values shared by all given ratings.
    @Transactional(readOnly = true)
    protected void findEqualsAnswers(Collection<Rating> ratings) {
        // The references are taken from the first rating only, so all given ratings are assumed to
        // share that criteria set.
        Set<IQuestionReference> qrs = getScorecardReferences(ratings);
        boolean isAllRtnAnswered = isAllRatingAnswered(ratings);
        // If any rating lacks answers, no question is prefilled at all.
        if (isAllRtnAnswered) {
            for (IQuestionReference curQR : qrs) {
                IAbstractAnswer answer = isEqualsAnswers(ratings, curQR);
                if (answer != null) {
                    dataAnswerMap.put(curQR.getQuestion(), answer);
                }
            }
        }
    }

    /**
     * Answers whose question has no entry in dataAnswerMap keep their values unchanged.
     */
    protected void prefillAnswers(Collection<IAbstractAnswer> answers) {
        for (IAbstractAnswer curAnswer : answers) {
            IAbstractAnswer foundAnswer = dataAnswerMap.get(curAnswer.getQuestion());
            if (foundAnswer != null) {
                curAnswer.setAnswer(foundAnswer.getAnswer());
                curAnswer.setComment(foundAnswer.getComment());
                curAnswer.setAnsweredNotApplicable(foundAnswer.isAnsweredNotApplicable());

                // The overwrite reason, aggregation and manual-overwrite flag are copied only when
                // both answers are HardFactAnswer instances.
                if (curAnswer instanceof HardFactAnswer && foundAnswer instanceof HardFactAnswer) {
                    HardFactAnswer curHftAnswer = (HardFactAnswer) curAnswer;
                    HardFactAnswer copyHftAnswer = (HardFactAnswer) foundAnswer;
                    curHftAnswer.setOverwriteReason(copyHftAnswer.getOverwriteReason());
                    curHftAnswer.setAggregation(copyHftAnswer.getAggregation());
                    curHftAnswer.setManualOverwrite(copyHftAnswer.isManualOverwrite());
                }
            }
        }
    }

    private boolean isAllRatingAnswered(Collection<Rating> ratings) {
        for (Rating curRating : ratings) {
            Collection<IAbstractResponderContribution> rcs = new ArrayList<>();
            // For COMPAREEVALUATORS ratings only the current user's contribution is checked; for
            // other methods every contribution of the rating is.
            if (!curRating.getEvaluationTemplate().getType().getEvaluationMethod().equals(EvaluationMethod.COMPAREEVALUATORS)) {
                rcs.addAll(responderContributionService.getResponderContributionsForInquiry(curRating));
            } else {
                IHumanResponderContribution rc = responderContributionService.findInquiryContributionForEvaluatorOfInquiry(CurrentUser.get(), curRating);
                rcs.add(rc);
            }
            Date filterOnDate = RatingServiceUtil.getDateSelectedForFilter(curRating);
            // Only RatingContribution instances are tested, each against the filter date of its
            // rating; the first one with no answers on that date ends the check with false.
            for (IAbstractResponderContribution curRC : rcs) {
                if (curRC instanceof RatingContribution) {
                    Collection<IAbstractAnswer> answers = getAnswerService().getContributionAnswersOnDate(curRC, filterOnDate);
                    if (answers.isEmpty()) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Gathers every rating's answers to the question and returns a copy of the first one keeping
     * only the parts shared by all, or null when there are no answers, nothing matches or the
     * first answer is a HardFactAnswer.
     */
    private IAbstractAnswer isEqualsAnswers(Collection<Rating> ratings, IQuestionReference curQR) {
        List<IAbstractAnswer> abstractAnswers = new ArrayList<>();

        for (Rating curRating : ratings) {
            if (!curRating.getEvaluationTemplate().getType().getEvaluationMethod().equals(EvaluationMethod.COMPAREEVALUATORS)) {
                List<IAbstractAnswer> answers = getAnswerService().getAnswersByInquiryAndQuestion(curRating, curQR.getQuestion());
                abstractAnswers.addAll(answers);
            } else {
                IHumanResponderContribution rc = responderContributionService.findInquiryContributionForEvaluatorOfInquiry(CurrentUser.get(), curRating);
                IAbstractAnswer answer = getAnswerService().getContributionQuestionAnswer(rc, curQR.getQuestion());
                if (answer != null) {
                    abstractAnswers.add(answer);
                }
            }
        }

        boolean isEqualsAll = isEqualsAnswers(abstractAnswers);
        boolean isEqualsAllComments = isEqualsAnswerComments(abstractAnswers);
        boolean isEqualsAllNA = isEqualsAnswerNotApplicable(abstractAnswers);

        IAbstractAnswer pfAnswer = null;

        if (!abstractAnswers.isEmpty() && (isEqualsAll || isEqualsAllComments || isEqualsAllNA)) {
            IAbstractAnswer curAnswer = abstractAnswers.iterator().next();
            if (curAnswer instanceof HardFactAnswer)
                return pfAnswer;

            // The copy is cleared first so unequal parts stay empty: for two answers with value 3
            // and 5, both commented "x" and neither not-applicable, the result has a null value,
            // comment "x" and a false flag.
            pfAnswer = (IAbstractAnswer) curAnswer.copy();
            pfAnswer.setAnswer(null);
            pfAnswer.setComment(null);
            pfAnswer.setAnsweredNotApplicable(false);

            if (isEqualsAll) pfAnswer.setAnswer(curAnswer.getAnswer());
            if (isEqualsAllComments) pfAnswer.setComment(curAnswer.getComment());
            if (isEqualsAllNA) pfAnswer.setAnsweredNotApplicable(curAnswer.isAnsweredNotApplicable());
        }

        return pfAnswer;
    }

    /**
     * Any null answer value makes the result false; otherwise values are compared pairwise in
     * order, so "A", "A", "B" gives false at the third. An empty list gives true.
     */
    private boolean isEqualsAnswers(List<IAbstractAnswer> abstractAnswers) {
        IAbstractAnswer prevAnswer = null;
        boolean isEqualsAll = true;
        for (IAbstractAnswer curAnswer : abstractAnswers) {
            if (curAnswer.getAnswer() == null) {
                isEqualsAll = false;
                break;
            } else if (prevAnswer != null) {
                if (!prevAnswer.getAnswer().equals(curAnswer.getAnswer())) {
                    isEqualsAll = false;
                    break;
                }
            }
            prevAnswer = curAnswer;
        }
        return isEqualsAll;
    }

    private boolean isEqualsAnswerComments(List<IAbstractAnswer> abstractAnswers) {
        IAbstractAnswer prevAnswer = null;
        boolean isEqualsAll = true;
        for (IAbstractAnswer curAnswer : abstractAnswers) {
            if (curAnswer.getComment() == null) {
                isEqualsAll = false;
                break;
            } else if (prevAnswer != null) {
                if (!prevAnswer.getComment().equals(curAnswer.getComment())) {
                    isEqualsAll = false;
                    break;
                }
            }
            prevAnswer = curAnswer;
        }
        return isEqualsAll;
    }

    /**
     * Unlike the value and comment checks, there is no null case here: the flags only have to
     * match pairwise, so an all-false list counts as equal.
     */
    private boolean isEqualsAnswerNotApplicable(List<IAbstractAnswer> abstractAnswers) {
        IAbstractAnswer prevAnswer = null;
        boolean isEqualsAll = true;
        for (IAbstractAnswer curAnswer : abstractAnswers) {
            if (prevAnswer != null) {
                // The expression (!previous) == current is true exactly when the two flags differ.
                if (!prevAnswer.isAnsweredNotApplicable() == curAnswer.isAnsweredNotApplicable()) {
                    isEqualsAll = false;
                    break;
                }
            }
            prevAnswer = curAnswer;
        }
        return isEqualsAll;
    }

    private boolean isEqualHftManulaOverwrite(List<IAbstractAnswer> abstractAnswers) {
        HardFactAnswer prevAnswer = null;
        boolean isEqualsAll = true;
        for (IAbstractAnswer curAbsAnswer : abstractAnswers) {
            if (!(curAbsAnswer instanceof HardFactAnswer)) {
                isEqualsAll = false;
                break;
            }

            HardFactAnswer curAnswer = (HardFactAnswer) curAbsAnswer;
            if (prevAnswer != null) {
                if (!prevAnswer.isManualOverwrite() == curAnswer.isManualOverwrite()) {
                    isEqualsAll = false;
                    break;
                }
            }

            prevAnswer = curAnswer;
        }
        return isEqualsAll;
    }

    private boolean isEqualHftReason(List<IAbstractAnswer> abstractAnswers) {
        HardFactAnswer prevAnswer = null;
        boolean isEqualsAll = true;
        for (IAbstractAnswer curAbsAnswer : abstractAnswers) {
            if (!(curAbsAnswer instanceof HardFactAnswer)) {
                isEqualsAll = false;
                break;
            }

            HardFactAnswer curAnswer = (HardFactAnswer) curAbsAnswer;
            if (prevAnswer != null) {
                if ((prevAnswer.getOverwriteReason() == null && curAnswer.getOverwriteReason() != null)
                        || (prevAnswer.getOverwriteReason() != null && curAnswer.getOverwriteReason() == null)
                        || (prevAnswer.getOverwriteReason() != null && curAnswer.getOverwriteReason() != null && !prevAnswer
                        .getOverwriteReason().equals(curAnswer.getOverwriteReason()))) {

                    isEqualsAll = false;
                    break;
                }
            }

            prevAnswer = curAnswer;
        }

        return isEqualsAll;
    }

    /**
     * An empty or null rating collection fails here with IllegalArgumentException, which stops
     * findEqualsAnswers before any answers are inspected.
     */
    private Set<IQuestionReference> getScorecardReferences(Collection<Rating> ratings) {
        checkArgument(ratings != null, "Bad rating collection");
        checkArgument(!ratings.isEmpty(), "Bad rating collection");

        Rating inq = ratings.iterator().next();
        // The first rating is reloaded by id, and its scorecard and references are initialised
        // through RatingLoaderImpl, so the loader must be that class or the cast throws
        // ClassCastException.
        Rating rating = ratingLoader.load(inq.getId());

        ((RatingLoaderImpl) ratingLoader).initializeScorecardAndReferences(rating);
        Set<IQuestionReference> qrs1 = rating.getCriteriaSet().getQuestionReferences();

        return qrs1;
    }

    /**
     * An item counts as hard-fact when its question equals the question of any rule; a null rule
     * list always gives false.
     */
    private boolean isHardFactAnswer(IContributionItem curItem, Collection<EVAHardFactRule> hardFactRules) {
        if (hardFactRules != null) {
            for (EVAHardFactRule curRule : hardFactRules) {
                if (curItem.getReference().getQuestion().equals(curRule.getQuestion()))
                    return true;
            }
        }

        return false;
    }
}
