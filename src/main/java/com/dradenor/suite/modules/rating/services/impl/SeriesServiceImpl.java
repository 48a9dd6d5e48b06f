/*
 * Drives periodic evaluation series: it decides when a series is due, creates each evaluation with
 * its scope period, and moves the series on by one cycle and one period. A daily job can use
 * findActiveSerieIds and canGenerateEvaluationNow to pick due series and then call
 * generateEvaluation. generateEvaluation saves the rating, records the link, advances the series,
 * then hands the rating to createFromSourceAndRun, which copies evaluators and coordinators,
 * starts the workflow and sets task deadlines. Series are also built from an existing rating, and
 * prefillRating carries answers over from the previous evaluation of the same series. The shared
 * add helper and DEADLINE_TASKS tie period arithmetic and workflow task names together.
 */
package com.dradenor.suite.modules.rating.services.impl;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.dao.newapproach.DAO;
import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.kernel.domain.DomainObjectUtil;
import com.dradenor.suite.kernel.exception.business.ObjectIsMarkedAsDeletedException;
import com.dradenor.suite.kernel.exception.business.StateBusinessException;
import com.dradenor.suite.kernel.services.newapproach.Instantiator;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.kernel.services.newapproach.Persister;
import com.dradenor.suite.kernel.services.newapproach.Updator;
import com.dradenor.suite.kernel.util.DateUtil;
import com.dradenor.suite.kernel.workflow.IBusinessProcessInstance;
import com.dradenor.suite.kernel.workflow.ITaskDeadLine;
import com.dradenor.suite.kernel.workflow.IWorkflowFacadeService;
import com.dradenor.suite.kernel.workflow.IWorkflowTask;
import com.dradenor.suite.kernel.workflow.TaskDeadLineImpl;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.participant.decomposed.service.IParticipantStoreStatefulService;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IQuestionReference;
import com.dradenor.suite.modules.rating.domain.process.InquiryDependencyType;
import com.dradenor.suite.modules.rating.domain.process.InquiryStatus;
import com.dradenor.suite.modules.rating.domain.process.PrefillPreviousScoresOptions;
import com.dradenor.suite.modules.rating.domain.process.contribution.IAbstractAnswer;
import com.dradenor.suite.modules.rating.domain.process.contribution.IAbstractResponderContribution;
import com.dradenor.suite.modules.rating.domain.process.rating.AbstractRating;
import com.dradenor.suite.modules.rating.domain.process.rating.IDeadlinesSupport;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;
import com.dradenor.suite.modules.rating.domain.process.rating.RatingDependencyRecord;
import com.dradenor.suite.modules.rating.domain.process.rating.template.EvaluationTemplate;
import com.dradenor.suite.modules.rating.domain.process.rating.template.EndOfPeriodicity;
import com.dradenor.suite.modules.rating.domain.process.rating.template.IInquiryDependencyRecord;
import com.dradenor.suite.modules.rating.domain.process.rating.template.PeriodUnitTimePeriod;
import com.dradenor.suite.modules.rating.domain.process.rating.template.PeriodicRatingTemplate;
import com.dradenor.suite.modules.rating.services.AnswerService;
import com.dradenor.suite.modules.rating.services.BulkActionRatingTaskServiceFacade;
import com.dradenor.suite.modules.rating.services.EVAInitiateFromBulkActionService;
import com.dradenor.suite.modules.rating.services.EvaCopyUtil;
import com.dradenor.suite.modules.rating.services.EvaluationService;
import com.dradenor.suite.modules.rating.services.SeriesService;
import com.dradenor.suite.modules.rating.services.contribution.RatingHumanResponderContributionService;
import com.dradenor.suite.modules.rating.services.processor.EVAProcessorsFactory;
import com.dradenor.suite.modules.rating.services.processor.ICoordinatorProcessor;
import com.dradenor.suite.modules.rating.services.processor.IEvaluatorProcessor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.lang.time.DateUtils;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.hibernate.criterion.Subqueries;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.transaction.annotation.Transactional;

/**
 * The "seriesService": generation of evaluations from periodic rating templates (series), their
 * dates and deadlines, and the link between a series and its evaluations.
 */
public class SeriesServiceImpl extends AbstractRatingServiceImpl<PeriodicRatingTemplate> implements SeriesService {

    /** Tasks of the evaluation workflow that get a deadline, in the order their periods chain. */
    private static final List<String> DEADLINE_TASKS = Arrays.asList("Initiate_3", "Coordinate", "Respond_3", "Release_3");

    /**
     * Built lazily by getDao on first use; always read it through getDao, because the field stays
     * null until then.
     */
    private DAO<PeriodicRatingTemplate> dao;

    @Operator(PeriodicRatingTemplate.class)
    private Persister<PeriodicRatingTemplate> seriesPersister;

    @Operator(PeriodicRatingTemplate.class)
    private Updator<PeriodicRatingTemplate> seriesUpdator;

    @Operator(PeriodicRatingTemplate.class)
    private Instantiator<PeriodicRatingTemplate> seriesInstantiator;

    /**
     * Creates the bare Rating objects that generateEvaluation fills from the series.
     */
    @Operator(Rating.class)
    private Instantiator<Rating> ratingInstantiator;

    @Autowired
    @Qualifier("ratingService")
    private EvaluationService ratingService;

    @Autowired
    private AnswerService answerService;

    @Resource(name = "ratingContributionService")
    private RatingHumanResponderContributionService ratingContributionService;

    @Autowired
    private EVAProcessorsFactory processorsFactory;

    @Autowired
    private IWorkflowFacadeService workflowFacadeService;

    /**
     * Starts a rating's workflow and stores its deadline timeline in createFromSourceAndRun.
     */
    @Autowired
    private EVAInitiateFromBulkActionService initiateFromBulkActionService;

    /**
     * Used only to start the evaluation step directly when a generated rating is autostarted.
     */
    @Autowired
    private BulkActionRatingTaskServiceFacade bulkActionRatingTaskServiceFacade;

    public DAO<PeriodicRatingTemplate> getDao() {
        // No synchronisation: two threads reaching this at once can each build a DAO, and one of
        // them is kept.
        if (dao == null) {
            dao = DAOImpl.createDAO(PeriodicRatingTemplate.class);
        }
        return dao;
    }

    @Override
    public Persister<PeriodicRatingTemplate> getPersister() {
        return seriesPersister;
    }

    @Override
    public Updator<PeriodicRatingTemplate> getUpdator() {
        return seriesUpdator;
    }

    /** A series has no scope time frame, so the last released questionnaire slice is used. */
    @Override
    protected Date getScopeFrom(PeriodicRatingTemplate series) {
        return null;
    }

    // ---------------------------------------------------------------- dates

    @Override
    public Date today() {
        // Dates are compared at day level: calculateNextDate strips the time before comparing with
        // this, and canGenerateEvaluationNow checks nextRatingOn against it.
        return DateUtil.getTodayMidnight();
    }

    /**
     * One period after the given date, moved on by whole periods until it is not before today.
     * Null without a date; the date itself when the series has no usable period.
     */
    @Override
    public Date calculateNextDate(final PeriodicRatingTemplate serie, final Date previousEvaluationDate) {
        if (previousEvaluationDate == null) {
            return null;
        }
        PeriodUnitTimePeriod period = serie.getPeriodUnitTimePeriod();
        // A zero or negative duration counts as no period here, which keeps the loop below from
        // running forever.
        if (period == null || period.getDuration() == null || period.getDuration() <= 0) {
            return previousEvaluationDate;
        }
        Calendar calendar = Calendar.getInstance();
        // The time of day is dropped so that a date equal to today is not counted as before today.
        calendar.setTime(DateUtil.getDateWithoutTime(previousEvaluationDate));
        // do-while adds at least one period even when the given date lies in the future. Example:
        // monthly with duration 1, previous Mar 10, today Jun 20 gives Apr 10, May 10, Jun 10,
        // then Jul 10, which is returned. With previous Jun 25 the result is Jul 25.
        do {
            add(calendar, period, 1);
        } while (calendar.getTime().before(today()));
        return calendar.getTime();
    }

    /**
     * False without a date; otherwise the end of periodicity decides: the date must not be after
     * the finish date, or fewer cycles than the count must have been started.
     */
    @Override
    public boolean canGenerateEvaluationNext(final PeriodicRatingTemplate serie, final Date previousEvaluationDate) {
        if (previousEvaluationDate == null) {
            return false;
        }
        // Example for END_DATE: with finish date Dec 31, a date of Dec 31 still passes and Jan 1
        // fails; with no finish date every date passes.
        if (EndOfPeriodicity.END_DATE.equals(serie.getEndOfPeriodicity())) {
            return serie.getFinishDate() == null || !previousEvaluationDate.after(serie.getFinishDate());
        }
        // Example for AFTER_X_CYCLES: count 3 with 2 started allows another cycle; after
        // generateEvaluation raises started to 3 this returns false. A missing count never ends
        // the series.
        if (EndOfPeriodicity.AFTER_X_CYCLES.equals(serie.getEndOfPeriodicity())) {
            int started = serie.getEvaluationCyclesStarted() == null ? 0 : serie.getEvaluationCyclesStarted();
            return serie.getEvaluationCyclesCount() == null || started < serie.getEvaluationCyclesCount();
        }
        // A null or any other end-of-periodicity value puts no limit on the series.
        return true;
    }

    /** An active, not passive series whose next rating date has come and whose periodicity has not ended. */
    @Override
    public boolean canGenerateEvaluationNow(final PeriodicRatingTemplate serie) {
        // Null flags are read safely: a null active flag counts as inactive and a null passive
        // flag as not passive. A next rating date equal to today is due.
        return Boolean.TRUE.equals(serie.isSeriaActive()) && !Boolean.TRUE.equals(serie.getPassiveSeries())
                && !serie.isDeleteFlag() && serie.getNextRatingOn() != null && !serie.getNextRatingOn().after(today())
                && canGenerateEvaluationNext(serie, serie.getNextRatingOn());
    }

    /**
     * Chains the holder's periods from today (or the given date): initiation, coordination,
     * evaluation, release. A missing period gives its task no date and the chain goes on from the
     * previous one. The given list is updated in place; without one a list of all four tasks is made.
     */
    @Override
    public List<ITaskDeadLine> updateDeadlines(final IDeadlinesSupport deadlineHolder, final Date today, final List<ITaskDeadLine> copyDeadlines) {
        List<ITaskDeadLine> deadlines = copyDeadlines;
        // Without a list, all four tasks are created with no date, so a task whose period is
        // missing keeps a null deadline.
        if (deadlines == null) {
            deadlines = new ArrayList<>();
            for (String task : DEADLINE_TASKS) {
                deadlines.add(new TaskDeadLineImpl(task, null));
            }
        }
        // A null holder returns the list with no date set or changed.
        if (deadlineHolder == null) {
            return deadlines;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(today != null ? today : today());
        PeriodUnitTimePeriod[] periods = {deadlineHolder.getCreateIntervalTimePeriod(), deadlineHolder.getCoordinationIntervalTimePeriod(),
                deadlineHolder.getEvaluationIntervalTimePeriod(), deadlineHolder.getReleaseIntervalTimePeriod()};
        // The calendar is not reset between tasks, so each deadline builds on the last one that
        // had a period. Example: today Jan 1, create 2 weeks, no coordination period, evaluation 1
        // month, release 3 days gives Initiate_3 Jan 15, Coordinate unchanged, Respond_3 Feb 15
        // and Release_3 Feb 18.
        for (int i = 0; i < periods.length; i++) {
            // Unlike calculateNextDate, only a null duration is skipped; a zero duration gives the
            // task the same date as the previous one.
            if (periods[i] == null || periods[i].getDuration() == null) {
                continue;
            }
            add(calendar, periods[i], 1);
            // Index i picks the task name, so the periods array must keep the order of
            // DEADLINE_TASKS. A task missing from a supplied list gets no date, and duplicate
            // entries all get the same date.
            for (ITaskDeadLine deadline : deadlines) {
                if (DEADLINE_TASKS.get(i).equals(deadline.getTaskName())) {
                    deadline.setDeadLine(calendar.getTime());
                }
            }
        }
        return deadlines;
    }

    /**
     * Precondition: the period's duration is not null, because it is unboxed in the
     * multiplication. Every caller checks this first.
     */
    private static void add(Calendar calendar, PeriodUnitTimePeriod period, int times) {
        int field;
        // A null dimension falls back to the default one, and any dimension not listed here is
        // treated as months.
        switch (period.getDimension() != null ? period.getDimension() : PeriodUnitTimePeriod.DEFAULT_DIMENSION) {
        case DAILY:
            field = Calendar.DAY_OF_MONTH;
            break;
        case WEEKLY:
            field = Calendar.WEEK_OF_YEAR;
            break;
        case YEARLY:
            field = Calendar.YEAR;
            break;
        default:
            field = Calendar.MONTH;
            break;
        }
        // Example: WEEKLY with duration 2 and times 1 adds 14 days. Calendar rolls month ends
        // over, so Jan 31 plus one month becomes the last day of February.
        calendar.add(field, times * period.getDuration());
    }

    // ---------------------------------------------------------------- queries

    @Override
    @Transactional(readOnly = true)
    public List<Long> findActiveSerieIds() {
        // Returns only ids. Passive series and due dates are not filtered here;
        // canGenerateEvaluationNow checks those for each series.
        DetachedCriteria criteria = getDao().getDetachedCriteria();
        criteria.add(Restrictions.eq("seriaActive", Boolean.TRUE));
        criteria.add(Restrictions.eq("deleteFlag", Boolean.FALSE));
        criteria.setProjection(Projections.id());
        return getDao().findByCriteria(criteria);
    }

    /** Not deleted evaluations of the series, oldest first, in a list the caller may change. */
    @Override
    @Transactional(readOnly = true)
    public List<Rating> findEvaluationsFromSeries(final PeriodicRatingTemplate series) {
        DetachedCriteria criteria = DetachedCriteria.forClass(Rating.class);
        criteria.add(Restrictions.eq("seria", series));
        criteria.add(Restrictions.eq("deleteFlag", Boolean.FALSE));
        criteria.addOrder(Order.asc("createdDate"));
        // Copied into a new ArrayList so callers can change the result.
        return new ArrayList<Rating>(getDao().findByCriteria(criteria));
    }

    @Override
    public Rating findPreviousEvaluationFromSeries(final PeriodicRatingTemplate series, final Rating rating) {
        Rating previous = null;
        for (Rating candidate : findEvaluationsFromSeries(series)) {
            if (!candidate.equals(rating) && candidate.getCreatedDate() != null && rating.getCreatedDate() != null
                    && candidate.getCreatedDate().before(rating.getCreatedDate())) {
                previous = candidate;
            }
        }
        return previous;
    }

    /** Not deleted series that hold a dependency record on the rating. */
    @Override
    @Transactional(readOnly = true)
    public List<PeriodicRatingTemplate> findSeriesByGeneratedEvaluation(final Rating rating) {
        // An unsaved rating cannot be the target of a stored record, so the query is skipped.
        if (rating.isNew()) {
            return new ArrayList<>();
        }
        // The subquery selects the source series ids of all dependency records whose target is the
        // rating, whether the link is AGGREGATED or PERIODIC.
        DetachedCriteria records = DetachedCriteria.forClass(RatingDependencyRecord.class, "record")
                .add(Restrictions.eq("record.target", rating)).setProjection(Projections.property("record.source.id"));
        DetachedCriteria criteria = getDao().getDetachedCriteria();
        criteria.add(Subqueries.propertyIn("id", records));
        criteria.add(Restrictions.eq("deleteFlag", Boolean.FALSE));
        return getDao().findByCriteria(criteria);
    }

    @Override
    public PeriodicRatingTemplate findSeriesByGeneratedEvaluationForSS(final Rating rating) {
        List<PeriodicRatingTemplate> series = findSeriesByGeneratedEvaluation(rating);
        // The query sets no order, so when several series hold the rating, which one comes back is
        // not fixed.
        return series.isEmpty() ? null : series.get(0);
    }

    @Override
    public boolean isRatingHasSeria(final Rating rating) {
        // The direct series link is checked first; the query runs only when the rating has no such
        // link.
        return rating.getSeria() != null || !findSeriesByGeneratedEvaluation(rating).isEmpty();
    }

    // ---------------------------------------------------------------- series from a rating

    /**
     * A new, unsaved series with the rating's template, periodic settings, scope and confidentiality,
     * starting today, its next evaluation valid from the day after the rating's period, and holding
     * the rating as aggregated evaluation. Refused for a rating that is
     * already part of a series or whose questionnaire is marked as deleted.
     */
    @Override
    public PeriodicRatingTemplate createSeriesFromRating(final Rating performanceEvaluation) {
        // Both checks run before anything is built, so a refused rating leaves no partial series
        // behind.
        if (isRatingHasSeria(performanceEvaluation)) {
            throw new StateBusinessException(new TranslatableLabel("exception.inquiry.createTemplate.generated.by.periodicTemplate.rating"));
        }
        if (performanceEvaluation.getQuestionnaire() != null && performanceEvaluation.getQuestionnaire().isDeleteFlag()) {
            throw new ObjectIsMarkedAsDeletedException(new TranslatableLabel("exception.inquiry.createTemplate.questionnaire.markAsDeleted.rating"));
        }
        PeriodicRatingTemplate series = newSeries(performanceEvaluation, performanceEvaluation.getEvaluationTemplate());
        series.setStartDate(today());
        // With today as the start date, calculateNextDate adds exactly one period. Example:
        // monthly, today May 5, gives Jun 5. Without a usable period the next rating date is
        // today.
        series.setNextRatingOn(calculateNextDate(series, series.getStartDate()));
        if (performanceEvaluation.getScopeTo() != null) {
            // Example: a rating scoped up to Mar 31 makes the series' first generated evaluation
            // start on Apr 1.
            series.setNextValidFrom(DateUtils.addDays(performanceEvaluation.getScopeTo(), 1));
        }
        // The AGGREGATED record lets findSeriesByGeneratedEvaluation and isRatingHasSeria find
        // this series from the rating once it is saved.
        addRecord(series, performanceEvaluation, InquiryDependencyType.AGGREGATED);
        return series;
    }

    /**
     * Saves the series made from the rating (active when its scope fits the rating type), gives it
     * the rating's participants and evaluators and links the rating to it.
     */
    @Override
    @Transactional
    public PeriodicRatingTemplate createSeriesFromRatingByPostFunction(final Rating rating) {
        PeriodicRatingTemplate series = createSeriesFromRating(rating);
        // The active flag is set before the first save, so a series whose scope does not fit is
        // stored inactive and never generates.
        series.setSeriaActive(checkScopeMultiplicity(series));
        // Saved before the participants and contributors are copied, so those copies are written
        // for a persisted series.
        save(series);
        evaParticipantsService.copyParticipantsFromAbstractRatingAndSaveToDb(series, rating, false);
        // With no participant store, the contributor changes are not recorded in one.
        // copyContributors also sets the rating's series link, and the next line saves that link.
        copyContributors(series, rating, null);
        ratingService.save(rating);
        return series;
    }

    /** A new, unsaved passive series for the rating, set up from the template. */
    @Override
    public PeriodicRatingTemplate createPassiveSeriesFromRating(final Rating performanceEvaluation, final EvaluationTemplate planningTemplate) {
        // Unlike createSeriesFromRating, there are no state checks, no start or next dates and no
        // dependency record.
        PeriodicRatingTemplate series = newSeries(performanceEvaluation, planningTemplate);
        series.setPassiveSeries(true);
        series.setSeriaActive(false);
        return series;
    }

    /**
     * Name, confidentiality and scope always come from the rating. The periodic settings come from
     * the template only when there is one; otherwise they are left as the instantiator made them.
     */
    private PeriodicRatingTemplate newSeries(final Rating rating, final EvaluationTemplate template) {
        PeriodicRatingTemplate series = seriesInstantiator.instantiate();
        series.setName(rating.getName());
        series.setEvaluationTemplate(template);
        if (template != null) {
            series.setPeriodUnitTimePeriod(template.getPeriodUnitTimePeriod());
            series.setEndOfPeriodicity(template.getEndOfPeriodicity());
            series.setFinishDate(template.getFinishDate());
            series.setEvaluationCyclesCount(template.getEvaluationCyclesCount());
            series.setCreateIntervalTimePeriod(template.getCreateIntervalTimePeriod());
            series.setCoordinationIntervalTimePeriod(template.getCoordinationIntervalTimePeriod());
            series.setEvaluationIntervalTimePeriod(template.getEvaluationIntervalTimePeriod());
            series.setReleaseIntervalTimePeriod(template.getReleaseIntervalTimePeriod());
            series.setAutomaticStart(template.getAutomaticStart());
        }
        series.setConfidential(rating.isConfidential());
        copyScope(rating, series);
        return series;
    }

    private static void copyScope(final AbstractRating source, final AbstractRating target) {
        target.setScopeSuppliers(EvaCopyUtil.copyScope(source.getScopeSuppliers()));
        target.setScopeMaterialGroups(EvaCopyUtil.copyScope(source.getScopeMaterialGroups()));
        target.setScopeOrganizations(EvaCopyUtil.copyScope(source.getScopeOrganizations()));
        target.setScopeRegions(EvaCopyUtil.copyScope(source.getScopeRegions()));
        // Contracts go into a new set so the target does not share the source's collection.
        // Without source contracts, the target's contracts are left as they were.
        if (source.getScopeContracts() != null) {
            target.setScopeContracts(new HashSet<>(source.getScopeContracts()));
        }
    }

    /**
     * The record points both ways, from series to rating, and is held in the series' own list of
     * dependency records.
     */
    private static void addRecord(final PeriodicRatingTemplate series, final Rating rating, final InquiryDependencyType type) {
        IInquiryDependencyRecord record = series.createInquirydependencyRecord();
        record.setType(type);
        record.setTarget(rating);
        record.setSource(series);
        series.addInquiryDependencyRecord(record);
    }

    // ---------------------------------------------------------------- generation

    /**
     * Creates the evaluation due on the series' next rating date for one period from where the series'
     * next evaluation becomes valid (its first period's start before the first one), links it to the
     * series, moves the series on by one cycle and one period (ending it when its periodicity is
     * over), and sets the evaluation up from the series.
     */
    @Override
    @Transactional
    public Rating generateEvaluation(final PeriodicRatingTemplate series) {
        // A series without a next rating date is treated as due today; this date is also the base
        // for the following due date.
        Date evaluationDate = series.getNextRatingOn() != null ? series.getNextRatingOn() : today();
        Rating rating = ratingInstantiator.instantiate();
        rating.setName(series.getName());
        rating.setEvaluationTemplate(series.getEvaluationTemplate());
        rating.setStatus(InquiryStatus.CREATED);
        rating.setConfidential(series.isConfidential());
        copyScope(series, rating);
        // Without a period with a duration, the rating keeps whatever scope dates the instantiator
        // gave it, and nextValidFrom does not move.
        if (series.getPeriodUnitTimePeriod() != null && series.getPeriodUnitTimePeriod().getDuration() != null) {
            Calendar calendar = Calendar.getInstance();
            // The first evaluation starts at the series' start date without its time; later ones
            // start where the previous period ended.
            calendar.setTime(series.getNextValidFrom() != null ? series.getNextValidFrom() : DateUtil.getDateWithoutTime(series.getStartDate()));
            rating.setScopeFrom(calendar.getTime());
            add(calendar, series.getPeriodUnitTimePeriod(), 1);
            series.setNextValidFrom(calendar.getTime());
            // The scope ends the day before the next period starts. Example: monthly, valid from
            // Jan 15, gives a scope of Jan 15 to Feb 14 and sets nextValidFrom to Feb 15; the
            // following run gives Feb 15 to Mar 14.
            calendar.add(Calendar.DAY_OF_MONTH, -1);
            rating.setScopeTo(calendar.getTime());
        }
        rating.setSeria(series);
        // The rating is saved before the PERIODIC record pointing at it is added to the series.
        ratingService.save(rating);

        addRecord(series, rating, InquiryDependencyType.PERIODIC);
        // The cycle count is raised before the end check below, so AFTER_X_CYCLES counts this
        // evaluation. Example: count 3, third generation gives started 3 and the series ends.
        series.setEvaluationCyclesStarted((series.getEvaluationCyclesStarted() == null ? 0 : series.getEvaluationCyclesStarted()) + 1);
        Date next = calculateNextDate(series, evaluationDate);
        if (canGenerateEvaluationNext(series, next)) {
            series.setNextRatingOn(next);
        } else {
            series.setSeriaActive(false);
            series.setNextRatingOn(null);
        }
        // The series is saved after its scope, cycle and date changes, and before participants are
        // copied from it into the rating.
        save(series);

        evaParticipantsService.copyParticipantsFromAbstractRatingAndSaveToDb(rating, series, false);
        // The series' automatic start flag decides whether the evaluation itself is started; a
        // null flag means no.
        return createFromSourceAndRun(rating, series, Boolean.TRUE.equals(series.getAutomaticStart()));
    }

    /**
     * Gives the saved rating the evaluators and coordinators of its source (series or template),
     * starts its workflow with the deadlines the source's periods give from today, and when asked
     * also starts the evaluation itself, provided it may be autostarted and every question has an
     * evaluator; otherwise the rating waits in its initiation task, suspended and unlocked so that
     * its initiators can take it (the job starts it as the system account).
     */
    @Override
    @Transactional
    public Rating createFromSourceAndRun(final Rating startedEvaluation, final AbstractRating newRating, final boolean runInNewThread) {
        // The parameter names run against the data flow: contributions are copied from newRating,
        // the source, onto startedEvaluation, with no participant store.
        copyContributions(newRating, startedEvaluation, null);
        // The workflow must exist before its deadlines can be read and updated on the next lines.
        initiateFromBulkActionService.saveAndStartProcess(startedEvaluation);
        if (newRating instanceof IDeadlinesSupport) {
            List<ITaskDeadLine> deadlines = workflowFacadeService.getDeadLines(startedEvaluation.toIdClassPair());
            // The workflow's own deadline list is updated in place from today, so only tasks it
            // lists get dates.
            initiateFromBulkActionService.saveTimeline(startedEvaluation, updateDeadlines((IDeadlinesSupport) newRating, null, deadlines));
        }
        // The rating is autostarted only when all three conditions hold; otherwise every
        // initiation task found for the process is suspended and unlocked.
        if (runInNewThread && isEvaluationCanBeAutostarted(startedEvaluation) && ratingService.isAllRespondersAssigned(startedEvaluation)) {
            bulkActionRatingTaskServiceFacade.ratingStartEvaluation(startedEvaluation);
        } else {
            IBusinessProcessInstance process = workflowFacadeService.getBusinessProcessInstance(startedEvaluation.toIdClassPair());
            for (IWorkflowTask task : workflowFacadeService.findWorkflowTasksByName(process, DEADLINE_TASKS.get(0))) {
                workflowFacadeService.suspendAndUnlockWorkflowTask(task);
            }
        }
        return startedEvaluation;
    }

    /**
     * Takes the evaluators and coordinators of the rating over into the series (the template),
     * recording the participant changes in the given store of the series, and links the rating to
     * the series; the caller saves the rating.
     */
    @Override
    @Transactional
    public void copyContributors(final AbstractRating template, final AbstractRating newRating, final IParticipantStoreStatefulService participantStore) {
        // The series link is set only for a series-and-Rating pair; other pairs get the
        // contributions without any link.
        if (template instanceof PeriodicRatingTemplate && newRating instanceof Rating) {
            ((Rating) newRating).setSeria((PeriodicRatingTemplate) template);
        }
        // Here the rating is the source and the series is the target, so the store records changes
        // on the series side.
        copyContributions(newRating, template, participantStore);
    }

    /**
     * Copies the evaluator (with weight), coordinator and N/A assignments of the source's questions
     * onto the target's questions with the same question pointer, leaving out hard facts without
     * evaluator and questions a respond rule answers.
     */
    private void copyContributions(final AbstractRating source, final AbstractRating target, final IParticipantStoreStatefulService targetStore) {
        // Without a criteria set on either side there are no questions to match, so nothing is
        // copied or saved.
        if (source.getCriteriaSet() == null || target.getCriteriaSet() == null) {
            return;
        }
        Collection<IAbstractResponderContribution> sourceContributions = contributionService.getResponderContributionsForInquiry(source);
        // The source processors are only read, so they get no store; only the target processors
        // record changes in targetStore.
        IEvaluatorProcessor sourceEvaluators = processorsFactory.getEvaluatorProcessor(source, sourceContributions, null);
        ICoordinatorProcessor sourceCoordinators = processorsFactory.getCoordinatorProcessor(source, sourceContributions, null);
        Collection<IAbstractResponderContribution> targetContributions = contributionService.getResponderContributionsForInquiry(target);
        IEvaluatorProcessor targetEvaluators = processorsFactory.getEvaluatorProcessor(target, targetContributions, targetStore);
        ICoordinatorProcessor targetCoordinators = processorsFactory.getCoordinatorProcessor(target, targetContributions, targetStore);

        for (IQuestionReference sourceReference : source.getCriteriaSet().getQuestionReferences()) {
            Collection<Account> evaluators = sourceEvaluators.getQuestionEvaluators(sourceReference);
            Collection<Account> coordinators = sourceCoordinators.getQuestionCoordinators(sourceReference);
            // N/A is carried over only for a question with no evaluators and no coordinators at
            // all; any assignment wins over the flag.
            boolean na = evaluators.isEmpty() && coordinators.isEmpty() && sourceEvaluators.isQuestionMarkedAsNA(sourceReference);
            for (IQuestionReference targetReference : target.getCriteriaSet().getQuestionReferences()) {
                // Matching is by question pointer across the whole target list, so every target
                // reference with the same pointer gets the same assignments.
                if (!targetReference.getQuestionPointer().equals(sourceReference.getQuestionPointer())) {
                    continue;
                }
                if (na) {
                    targetEvaluators.setNA(Collections.singletonList(targetReference));
                } else if (!isQuestionHasHardfactWithoutEvaluator(sourceReference, target.getQuestionnaire())
                        && !isQuestionHasRespondRule(targetReference, target.getQuestionnaire())) {
                    for (Account evaluator : evaluators) {
                        // Each evaluator keeps the weight they had on the source question.
                        targetEvaluators.assignEvaluator(evaluator, targetReference, sourceEvaluators.getEvaluatorWeight(evaluator, sourceReference));
                    }
                    for (Account coordinator : coordinators) {
                        targetCoordinators.assignCoordinator(coordinator, targetReference);
                    }
                }
            }
        }
        // Assignments are only gathered in the processors until these saves; the evaluator cache
        // is cleared only after both have saved.
        targetEvaluators.processSave();
        targetCoordinators.processSave();
        targetEvaluators.clearCashMaps();
    }

    // ---------------------------------------------------------------- lifecycle

    /**
     * When the rating type asks for the last scores of the series, the evaluator's still unanswered
     * answers are filled from his answers in the previous evaluation of the rating's series.
     */
    @Override
    @Transactional
    public void prefillRating(final Rating performanceEvaluation, final Account account) {
        if (performanceEvaluation.getSeria() == null || performanceEvaluation.getEvaluationTemplate() == null
                || !PrefillPreviousScoresOptions.LAST_SCORE_FROM_SERIES.equals(performanceEvaluation.getEvaluationTemplate().getType().getPrefillPreviousScores())) {
            return;
        }
        // The rating's series is unwrapped before it is passed on as the query value for the
        // series' evaluations.
        Rating previous = findPreviousEvaluationFromSeries(
                (PeriodicRatingTemplate) DomainObjectUtil.unwrap(performanceEvaluation.getSeria()), performanceEvaluation);
        if (previous == null) {
            return;
        }
        IAbstractResponderContribution previousContribution = ratingContributionService.findInquiryContributionForEvaluatorOfInquiry(account, previous);
        IAbstractResponderContribution contribution = ratingContributionService.findInquiryContributionForEvaluatorOfInquiry(account, performanceEvaluation);
        // The account must be an evaluator on both the previous and the current evaluation, or
        // nothing is filled.
        if (previousContribution == null || contribution == null) {
            return;
        }
        AnswerProcessor processor = new AnswerProcessor(answerService, ratingService, contribution);
        if (processor.getAnswers() == null) {
            return;
        }
        for (IAbstractAnswer previousAnswer : answerService.getContributionAnswers(previousContribution)) {
            for (IAbstractAnswer answer : processor.getAnswers()) {
                // Answers are matched by the question's historizable object pointer, not by answer
                // identity. Already answered answers are never overwritten.
                if (!answer.isAnswered(false) && answer.getQuestion().getHistoryDescription().getHistorizableObjectPointer()
                        .equals(previousAnswer.getQuestion().getHistoryDescription().getHistorizableObjectPointer())) {
                    // Answer, N/A flag and comment are copied together, so a prefilled answer
                    // matches the earlier one in all three.
                    answer.setAnswer(previousAnswer.getAnswer());
                    answer.setAnsweredNotApplicable(previousAnswer.isAnsweredNotApplicable());
                    answer.setComment(previousAnswer.getComment());
                }
            }
        }
        // A single save stores all prefilled answers at the end.
        processor.processSave();
    }

    /** Stops the series from generating further evaluations. */
    @Override
    @Transactional
    public void inactivateSeria(final PeriodicRatingTemplate serie, final Rating evaluationToInactivate) {
        serie.setSeriaActive(false);
        // Clearing the next date keeps canGenerateEvaluationNow false even if the active flag is
        // set again, until a new date is given.
        serie.setNextRatingOn(null);
        save(serie);
    }
}
