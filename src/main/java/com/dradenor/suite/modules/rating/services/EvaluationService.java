/*
 * Main rating service on top of AbstractRatingService. It covers dependency rules and depending
 * evaluations, releaser and publishing details, and status transitions. It also checks whether
 * enough answers exist, calculates scores, aborts ratings, creates answers and hands out a result
 * analyzer per rating.
 */
package com.dradenor.suite.modules.rating.services;

import com.dradenor.suite.kernel.workflow.ITaskDeadLine;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.persons.domain.Person;
import com.dradenor.suite.modules.rating.domain.criteria.IAbstractQuestion;
import com.dradenor.suite.modules.rating.domain.criteriaSet.EVADependencyRule;
import com.dradenor.suite.modules.rating.domain.criteriaSet.EVAScorecardRole;
import com.dradenor.suite.modules.rating.domain.process.InquiryStatus;
import com.dradenor.suite.modules.rating.domain.process.PublishingDetails;
import com.dradenor.suite.modules.rating.domain.process.contribution.IAbstractAnswer;
import com.dradenor.suite.modules.rating.domain.process.contribution.IAbstractResponderContribution;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;
import com.dradenor.suite.modules.rating.domain.process.rating.RatingType;
import com.dradenor.suite.modules.rating.domain.process.rating.template.ReferencingMethod;
import com.dradenor.suite.modules.rating.frontend.model.components.subtab.EVAReleaseFinishSubTab;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.hibernate.criterion.DetachedCriteria;

public interface EvaluationService extends AbstractRatingService<Rating> {

    /**
     * Counts only the rules of the given referencing method for the rating.
     */
    long countDependencyRulesForRating(final Rating rating, final ReferencingMethod referencingMethod);

    String getPrimaryRatingIdString(final Rating rating);

    long countEvaluationsForEvaluationType(final RatingType ratingType);

    Person getReleaser(final Rating rating);

    PublishingDetails getPublishingDetails(final Rating rating);

    /**
     * Overload that narrows publishing details to one contributor account.
     */
    PublishingDetails getPublishingDetails(final Rating rating, final Account contributor);

    List<Rating> findDependingEvaluationsForGrid(final Rating rating);

    /**
     * Groups the primary evaluations by the dependency rule that links each of them to the rating.
     */
    Map<EVADependencyRule, Set<Rating>> findPrimaryPerformanceEvaluations(final Rating rating);

    /**
     * Receives a Hibernate DetachedCriteria and returns one, so it works on a query built by the
     * caller; a detached criteria runs only once it is bound to a session.
     */
    DetachedCriteria prepareCriteriaForInputPerformanceEvaluations(final DetachedCriteria criteria, final Rating rating, final EVADependencyRule dependencyRule);

    void changeStatusOnStartEvaluation(final Rating rating);

    void changeStatusOnSheduledEvaluation(final Rating rating);

    void changeStatusInProgressEvaluation(final Rating rating);

    void changeStatusOnCreated(final Rating rating);

    void changeStatusOnInCoordination(final Rating rating);

    void changeStatusOnFinished(final Rating rating);

    void changeStatusOnInApproval(final Rating rating);

    /**
     * Generic form taking the target InquiryStatus, while each changeStatusOn... method above
     * names its status and takes only the rating.
     */
    void changeStatus(final Rating rating, InquiryStatus inquiryStatus);

    /**
     * Takes the contributions to check explicitly, while isEnoughAnswers has only the rating.
     */
    boolean isEnoughAnswersWithNA(final Rating rating, final Collection<IAbstractResponderContribution> responderContributions);

    /**
     * This and the next check work on wrapper rows from EVAReleaseFinishSubTab rather than on
     * domain contributions.
     */
    boolean allContributionsExcluded(List<EVAReleaseFinishSubTab.ContributionWrapper> responderContributions);

    boolean allContributionsHardfacts(List<EVAReleaseFinishSubTab.ContributionWrapper> responderContributions);

    EvaluationResultAnalyzer getEvaluationResultAnalyzer(Rating rating);

    boolean ratingHasManualDependencyRules(final Rating rating);

    boolean ratingHasRoles(final Rating rating);

    boolean isEnoughAnswers(final Rating rating);

    void calculateScore(final Rating rating);

    /**
     * Overload with an explicit averaging flag; the single-argument form takes no flag.
     */
    void calculateScore(final Rating rating, final boolean averageScore);

    void abort(final Rating rating);

    /**
     * The boolean asks for an answer created as not applicable.
     */
    IAbstractAnswer createAnswerByQuestion(final IAbstractQuestion question, final boolean naAnswer);

    /**
     * Takes the rating id instead of the entity, together with the account.
     */
    Collection<EVAScorecardRole> getScorecardTemplateRoles(final Long ratingId, final Account account);

    boolean checkHardFactsAnswers(final Rating rating);

    /**
     * Accepts any list of ITaskDeadLine entries, not only rating tasks.
     */
    boolean hasTaskOverdue(List<ITaskDeadLine> workflowTaskList);
}
