/*
 * Declares operations on series, typed as PeriodicRatingTemplate, on top of AbstractRatingService.
 * They cover generating a rating from a series, and finding the ratings a series produced, the one
 * before a given rating, and the series behind a rating. They also cover creating active or
 * passive series from a rating, copying contributors and prefilling ratings, updating task
 * deadlines, and deciding from dates whether and when the next rating may be generated.
 */
package com.dradenor.suite.modules.rating.services;

import com.dradenor.suite.kernel.workflow.ITaskDeadLine;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.participant.decomposed.service.IParticipantStoreStatefulService;
import com.dradenor.suite.modules.rating.domain.process.rating.AbstractRating;
import com.dradenor.suite.modules.rating.domain.process.rating.IDeadlinesSupport;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;
import com.dradenor.suite.modules.rating.domain.process.rating.template.EvaluationTemplate;
import com.dradenor.suite.modules.rating.domain.process.rating.template.PeriodicRatingTemplate;

import java.util.Date;
import java.util.List;

public interface SeriesService extends AbstractRatingService<PeriodicRatingTemplate> {

    Rating generateEvaluation(PeriodicRatingTemplate series);

    List<Rating> findEvaluationsFromSeries(PeriodicRatingTemplate series);

    /**
     * Takes both the series and a rating of it, so the lookup is scoped to that one series.
     */
    Rating findPreviousEvaluationFromSeries(PeriodicRatingTemplate series, Rating rating);

    /**
     * A rating can map to several series here, whereas the ForSS variant below returns at most one
     * series.
     */
    List<PeriodicRatingTemplate> findSeriesByGeneratedEvaluation(Rating rating);

    PeriodicRatingTemplate findSeriesByGeneratedEvaluationForSS(Rating rating);

    void copyContributors(final AbstractRating template, final AbstractRating newRating, final IParticipantStoreStatefulService participantStore);

    void prefillRating(final Rating performanceEvaluation, Account account);

    List<Long> findActiveSerieIds();

    boolean canGenerateEvaluationNow(final PeriodicRatingTemplate serie);

    PeriodicRatingTemplate createSeriesFromRating(final Rating performanceEvaluation);

    PeriodicRatingTemplate createSeriesFromRatingByPostFunction(final Rating rating);

    PeriodicRatingTemplate createPassiveSeriesFromRating(final Rating performanceEvaluation, EvaluationTemplate planningTemplate);

    /**
     * The caller chooses through the flag whether the run happens in a new thread, and gets back a
     * Rating in either case.
     */
    Rating createFromSourceAndRun(final Rating startedEvaluation, final AbstractRating newRating, boolean runInNewThread);

    Date today();

    /**
     * add or update deadlines for rating object tasks
     *
     * @param deadlineHolder deadline holder
     * @param today add deadlines starting from
     * @param copyDeadlines add deadlines from list if list not null
     * @return list of deadlines
     */
    List<ITaskDeadLine> updateDeadlines(final IDeadlinesSupport deadlineHolder, final Date today, final List<ITaskDeadLine> copyDeadlines);

    void inactivateSeria(PeriodicRatingTemplate serie, Rating evaluationToInactivate);

    /**
     * This method and canGenerateEvaluationNext both take the series and the previous evaluation
     * date, so they compute from the same inputs.
     */
    Date calculateNextDate(final PeriodicRatingTemplate serie, final Date previousEvaluationDate);

    boolean canGenerateEvaluationNext(final PeriodicRatingTemplate serie, final Date previousEvaluationDate);

    boolean isRatingHasSeria(final Rating rating);
}
