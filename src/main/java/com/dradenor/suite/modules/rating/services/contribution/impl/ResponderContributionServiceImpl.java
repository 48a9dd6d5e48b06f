/*
 * Loads, counts and saves the responder contributions of an inquiry through Hibernate detached
 * criteria, and decides whether their answers are complete enough. It is an abstract generic base:
 * each subclass passes its DAO to the constructor and names, via contributionClass, the class
 * whose Loader serves load. Most queries start from the same base restrictions (inquiry id, status
 * not EXCLUDED, deleteFlag '0'), built either by buildContributionCriteria or inline. The
 * initialising readers first reset the historizable filters to a dated or last-released view
 * slice, then join-fetch items down to question pointer slices. The answer checks get their
 * answers from AnswerService, which must be injected through setAnswerService first.
 */
package com.dradenor.suite.modules.rating.services.contribution.impl;

import com.google.common.base.Preconditions;
import com.dradenor.suite.kernel.dao.newapproach.DAO;
import com.dradenor.suite.kernel.services.HistorizableObjectUtil;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.NServiceRegister;
import com.dradenor.suite.kernel.services.newapproach.Persister;
import com.dradenor.suite.kernel.services.newapproach.Updator;
import com.dradenor.suite.kernel.transfer.object.IReference;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.rating.domain.criteria.IAbstractQuestion;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IAbstractQuestionnaire;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IQuestionReference;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IQuestionnaireTemplate;
import com.dradenor.suite.modules.rating.domain.process.contribution.ContributionStatus;
import com.dradenor.suite.modules.rating.domain.process.contribution.HardfactResponderContribution;
import com.dradenor.suite.modules.rating.domain.process.contribution.IAbstractAnswer;
import com.dradenor.suite.modules.rating.domain.process.contribution.IAbstractResponderContribution;
import com.dradenor.suite.modules.rating.domain.process.contribution.IAutoResponderContribution;
import com.dradenor.suite.modules.rating.domain.process.contribution.IContributionItem;
import com.dradenor.suite.modules.rating.domain.process.contribution.INAResponderContribution;
import com.dradenor.suite.modules.rating.domain.process.contribution.NARatingResponderContribution;
import com.dradenor.suite.modules.rating.domain.process.contribution.RatingAbstractResponderContribution;
import com.dradenor.suite.modules.rating.domain.process.contribution.RatingContribution;
import com.dradenor.suite.modules.rating.domain.process.contribution.RatingHumanCoordinatorResponderContribution;
import com.dradenor.suite.modules.rating.domain.process.contribution.RatingHumanResponderContribution;
import com.dradenor.suite.modules.rating.domain.process.contribution.hardfact.HardFactAnswer;
import com.dradenor.suite.modules.rating.domain.process.rating.IAbstractInquiry;
import com.dradenor.suite.modules.rating.domain.process.rating.IInquiry;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;
import com.dradenor.suite.modules.rating.services.AnswerService;
import com.dradenor.suite.modules.rating.services.RatingServiceUtil;
import com.dradenor.suite.modules.rating.services.contribution.ResponderContributionService;

import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.hibernate.FetchMode;
import org.hibernate.criterion.CriteriaSpecification;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.transaction.annotation.Transactional;

/**
 * RC types load and the DAO only; every query method picks its own entity class per call, so
 * results are not limited to RC.
 */
public abstract class ResponderContributionServiceImpl<RC extends IAbstractResponderContribution> implements ResponderContributionService<RC> {

    /**
     * Switches the session's historizable filters; the initialising readers set them before
     * querying so that joined slices are read through one view, either on a date or the last
     * released slice.
     */
    @Autowired
    protected HistorizableObjectUtil historizableObjectUtil;

    /**
     * Registry looked up by entity class plus service interface; load asks it for a Loader, save
     * for a Persister or Updator.
     */
    @Resource(name = "nServiceRegister")
    private NServiceRegister nServiceRegister;

    /**
     * Set once by the constructor; every criteria query in this class runs through it.
     */
    private DAO<RC> dao;

    /**
     * Injected through setAnswerService; isEnoughAnswers, isEnoughAnswersOnDate and
     * isEnoughAnswersForCalculation all call it and fail with a NullPointerException if it was
     * never set.
     */
    protected AnswerService answerService;

    /**
     * The DAO is fixed per instance; getDao is final, so subclasses can read it but cannot replace
     * it.
     */
    protected ResponderContributionServiceImpl(final DAO<RC> dao) {
        this.dao = dao;
    }

    /**
     * Shared engine of the initialising readers: clazz selects the root entity, criterion is an
     * optional extra restriction (null adds nothing). The element type ARC is unchecked, so the
     * caller's declared type must fit clazz.
     */
    private <ARC extends IAbstractResponderContribution> Collection<ARC> getResponderContributionsForInquiry(final IAbstractInquiry inquiry,
            final Class<? extends IAbstractResponderContribution> clazz, final Criterion criterion) {
        checkObjectForNull(inquiry, "inquiry");

        // filterOnDate stays null for new inquiries and for saved ones whose questionnaire is not
        // a scorecard template and that are not a Rating; those cases fall through to the last
        // released slice.
        Date filterOnDate = null;
        // if not inquiry is new, set filter date depending on the type of inquiry/questionnaire
        if (!inquiry.isNew()) {
            // The scorecard check comes first, so a Rating using a scorecard template is filtered
            // on the template's selected date, not on its own created date.
            if (inquiry.getQuestionnaire() != null && inquiry.getQuestionnaire().isScorecardTemplate()) {
                // if used questionnaire is scorecard template, get sort date from it
                final IQuestionnaireTemplate questionnaireTemplate = (IQuestionnaireTemplate) inquiry
                		.getQuestionnaire();
                // The cast assumes a questionnaire reporting isScorecardTemplate is an
                // IQuestionnaireTemplate; any other implementation throws ClassCastException here.
                filterOnDate = questionnaireTemplate.getScorecardSelectedDate();
            } else if (inquiry instanceof Rating) {
                // if used questionnaire is not scorecard template and entity is of type rating, use entity created date
                // as sort date
                filterOnDate = inquiry.getCreatedDate();
            }
        }

        // disable all historizable filters
        historizableObjectUtil.disableFilters();

        // if filter date is set (prepared before), add view slice filter to session
        if (filterOnDate != null) {
            // The slice filter has to be active before findByCriteria runs, because the
            // join-fetched slices further down are read through it.
            historizableObjectUtil.enableViewSliceOnDate(filterOnDate);
        } else {
            historizableObjectUtil.enableViewLastReleasedSlice();
        }

        // reassociate entity with Hibernate session
        if (getDao().contains(inquiry)) {
            getDao().reassociate(inquiry);
        }
        // Hibernate criteria are polymorphic, so rooting at clazz also returns rows of every
        // mapped subclass of clazz.
        final DetachedCriteria criteria = DetachedCriteria.forClass(clazz);

        // specify all aliasses to join all nested objects (cascade)
        criteria.setResultTransformer(CriteriaSpecification.DISTINCT_ROOT_ENTITY);
        criteria.add(Restrictions.eq("inquiry.id", inquiry.getId()));
        // EXCLUDED contributions are left out of every reader in this class.
        criteria.add(Restrictions.ne("status", ContributionStatus.EXCLUDED));
        if (criterion != null) {
            // The extra criterion is ANDed with the base restrictions, for example a respondedBy
            // equality or an object_type list.
            criteria.add(criterion);
        }
        // Hibernate replaces {alias} with the root table alias, so this raw SQL tests the
        // deleteFlag column of the contribution row itself.
        criteria.add(Restrictions.sqlRestriction("{alias}.deleteFlag='0'"));
        // Loads the responder in the same SELECT instead of a later lazy load.
        criteria.setFetchMode("respondedBy", FetchMode.JOIN);
        // createCriteria on a collection is an inner join, so contributions without any items are
        // dropped; the fetch joins repeat each root once per joined row, which the
        // DISTINCT_ROOT_ENTITY transformer collapses back to one instance.
        final DetachedCriteria contributionItemsCriteria = criteria.createCriteria("contributionItems");
        contributionItemsCriteria.setFetchMode("reference", FetchMode.JOIN);
        // Each nested criteria level walks one association further: item to reference, reference
        // to questionPointer.
        final DetachedCriteria questionRefenceCriteria = contributionItemsCriteria.createCriteria("reference");
        questionRefenceCriteria.setFetchMode("questionPointer", FetchMode.JOIN);
        final DetachedCriteria questionPointerCriteria = questionRefenceCriteria.createCriteria("questionPointer");
        // Fetches the pointer's slices in the same query, so they pass through the view slice
        // filter set above.
        questionPointerCriteria.setFetchMode("slices", FetchMode.JOIN);

        // findByCriteria yields an unchecked List that is cast to the caller's ARC element type.
        final List<ARC> responderContributions = getDao().findByCriteria(criteria);

        // Forces the question of every item to load inside the transaction, so callers can use it
        // after the session ends; that is one initialize call per item.
        for (final IAbstractResponderContribution contribution : responderContributions) {
            for (final IContributionItem contributionItem : contribution.getContributionItems()) {
                getDao().initialize(contributionItem.getReference().getQuestion());
            }
        }

        return responderContributions;
    }

    /**
     * Returns Collection of RatingAbstractResponderContribution for a given IInquiry.
     *
     * @param inquiry
     *            - IInquiry, for which you want to get RatingAbstractResponderContribution
     * @return Collection of RatingAbstractResponderContribution bassociated with the given IAbstractInquiry
     */
    @Override
    @Transactional(readOnly = true)
    public Collection<IAbstractResponderContribution> getResponderContributionsForInquiry(final IAbstractInquiry inquiry) {
        // No extra criterion: every non-excluded contribution of any
        // RatingAbstractResponderContribution subtype with deleteFlag '0' and at least one item.
        return getResponderContributionsForInquiry(inquiry, RatingAbstractResponderContribution.class, null);
    }

    /**
     * Returns Collection of EvaluatorProcessor implementations for given IInquiry.
     *
     * @param inquiry
     *            - IInquiry, for which you want to get EvaluatorProcessor implementations
     * @return Collection of EvaluatorProcessor for a given IInquiry
     */
    @Override
    @Transactional(readOnly = true)
    public Collection<IAbstractResponderContribution> getResponderContributionsForEvaluatorProcessor(
            final IAbstractInquiry inquiry) {
        // The codes are compared literally against the object_type column, so a row stored under
        // any other code is not returned.
        return getResponderContributionsForInquiry(inquiry, RatingAbstractResponderContribution.class,
                Restrictions.sqlRestriction("{alias}.object_type in ('R','C','N','HF')"));
    }

    /**
     * Returns Collection of ResponderContributions for a given IInquiry.
     *
     * @param inquiry
     *            - IInquiry, for which you want to get ResponderContributions
     * @return Collection of ResponderContribution
     */
    @Override
    @Transactional(readOnly = true)
    public Collection<RatingContribution> getEvaluatorResponderContributions(final IAbstractInquiry inquiry) {
        // Only RatingContribution rows and their subclasses, with the same fetching and
        // initialisation as above.
        return getResponderContributionsForInquiry(inquiry, RatingContribution.class, null);
    }

    /**
     * Returns Collection of ResponderContributions for a given IInquiry.
     *
     * @param inquiry
     *            - IInquiry, for which you want to get ResponderContributions
     * @return Collection of ResponderContribution
     */
    @Transactional(readOnly = true)
    public Collection<RatingHumanResponderContribution> getHumanResponderContributionsForInquiry(final IAbstractInquiry inquiry,
            final Account account) {
        // Adds an equality on respondedBy, keeping only the given account's human contributions.
        return getResponderContributionsForInquiry(inquiry, RatingHumanResponderContribution.class,
                Restrictions.eq("respondedBy", account));
    }

    /**
     * Returns Collection of NARatingResponderContributions for a given IAbstractInquiry.
     *
     * @param inquiry
     *            - IAbstractInquiry, for which you want to get NARatingResponderContributions
     * @return Collection of NARatingResponderContribution
     */
    @Override
    @Transactional(readOnly = true)
    public Collection<NARatingResponderContribution> getNaContributionsForInquiry(final IAbstractInquiry inquiry) {
        return getResponderContributionsForInquiry(inquiry, NARatingResponderContribution.class, null);
    }

    /**
     * Returns Collection of IAbstractResponderContributions for a given IAbstractInquiry.
     *
     * @param inquiry
     *            - IAbstractInquiry, for which you want to get IAbstractResponderContributions
     * @return Collection of IAbstractResponderContributions
     */
    @Override
    @Transactional(readOnly = true)
    public Collection<IAbstractResponderContribution> getResponderContributionsForCopying(final IAbstractInquiry inquiry) {
        // A lighter query: no joins, no fetches and no change to the historizable filters, so
        // items stay lazy and, unlike the initialising readers, contributions without items are
        // included.
        checkObjectForNull(inquiry, "inquiry");

        final DetachedCriteria criteria = DetachedCriteria
                .forClass(RatingAbstractResponderContribution.class);
        criteria.setResultTransformer(CriteriaSpecification.DISTINCT_ROOT_ENTITY);
        // Compares against the inquiry entity rather than its id; in SQL both resolve to the
        // foreign key column.
        criteria.add(Restrictions.eq("inquiry", inquiry));
        criteria.add(Restrictions.ne("status", ContributionStatus.EXCLUDED));
        criteria.add(Restrictions.sqlRestriction("{alias}.deleteFlag='0'"));

        final List<IAbstractResponderContribution> responderContributions = getDao().findByCriteria(criteria);
        return responderContributions;
    }

    /**
     * Loads AbstractResponderContribution instance with specified id.
     *
     * @param id
     *            - Long value of the requested object
     * @return found object
     */
    @SuppressWarnings("unchecked")
    @Override
    @Transactional(readOnly = true)
    public RC load(final Long id) {
        // The Loader is resolved by contributionClass(), not by RC, so the subclass must return a
        // class for which the register holds a Loader; the cast to RC is unchecked.
        final Loader loader = nServiceRegister.getService(contributionClass(), Loader.class);
        return (RC) loader.load(id);
    }

    /**
     * Returns the Type of ResponderContribution which the implementation handles
     * @return Type supported by current implementation
     */
    protected abstract Class<? extends IReference> contributionClass();

    /**
     * Saves or updates IAbstractResponderContribution instance.
     *
     * @param contribution
     *            - Contribution to save or update
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    @Override
    @Transactional
    public void save(final IAbstractResponderContribution contribution) {
        // isNew picks persist or update, and the service is looked up by the runtime class, so
        // each concrete contribution type is handled by its own registered Persister or Updator.
        if (contribution.isNew()) {
            final Persister persister = nServiceRegister.getService(contribution.getClass(), Persister.class);
            persister.persist(contribution);
        } else {
            final Updator updator = nServiceRegister.getService(contribution.getClass(), Updator.class);
            updator.update(contribution);
        }
    }

    /**
     * Final accessor; subclasses use the DAO through this method only.
     */
    protected final DAO<RC> getDao() {
        return dao;
    }

    @Override
    @Transactional(readOnly = true)
    public Collection<RatingHumanResponderContribution> getHumanResponderContributionsWithoutInitialization(
            final IAbstractInquiry inquiry) {
        // Base restrictions only: no fetch joins and no filter change, so items and responder stay
        // lazy.
        final DetachedCriteria criteria = buildContributionCriteria(inquiry, RatingHumanResponderContribution.class);
        criteria.setResultTransformer(CriteriaSpecification.DISTINCT_ROOT_ENTITY);

        return getDao().findByCriteria(criteria);
    }

    @Override
    @Transactional(readOnly = true)
    public Collection<IAbstractResponderContribution> getResponderContributionsForInquiryWithoutInitialisation(
            final IAbstractInquiry inquiry) {
        // Same lazy base query as above but rooted at the abstract type, returning every subtype.
        final DetachedCriteria criteria = buildContributionCriteria(inquiry, RatingAbstractResponderContribution.class);
        criteria.setResultTransformer(CriteriaSpecification.DISTINCT_ROOT_ENTITY);

        return getDao().findByCriteria(criteria);
    }


    @Override
    @Transactional(readOnly = true)
	public Collection<IAbstractResponderContribution> getResponderContributionsForCalculateHardfacts(final IAbstractInquiry inquiry) {
        // Same initialising path as the evaluator processor reader, with a shorter literal
        // object_type list.
        return getResponderContributionsForInquiry(inquiry, RatingAbstractResponderContribution.class,
                Restrictions.sqlRestriction("{alias}.object_type in ('R','HF')"));
    }

    @Override
    @Transactional(readOnly = true)
    public boolean hasHumanResponderContribution(final IAbstractInquiry inquiry) {
        final DetachedCriteria criteria = buildContributionCriteria(inquiry, RatingHumanResponderContribution.class);
        // The count projection makes the query return a one-element list; get(0) is that count.
        // Example: two non-excluded human contributions give [2] and therefore true.
        criteria.setProjection(Projections.count("id"));

        final List<Long> result = getDao().findByCriteria(criteria);
        return result.get(0) > 0;
    }

    @Override
    @Transactional(readOnly = true)
    public boolean hasAnyFinishedContribution(final IAbstractInquiry inquiry) {
    	final DetachedCriteria criteria = buildContributionCriteria(inquiry,
    			RatingAbstractResponderContribution.class);

        // Looks only among non-excluded rows for at least one FINISHED contribution of any
        // subtype.
        criteria.add(Restrictions.eq("status", ContributionStatus.FINISHED));
        criteria.setProjection(Projections.count("id"));

        final List<Long> result = getDao().findByCriteria(criteria);
        return result.get(0) > 0;
    }

    @Override
    @Transactional(readOnly = true)
    public boolean hasFinishedEvaluatorContribution(final IAbstractInquiry inquiry) {
        // Same count pattern, restricted to RatingContribution rows.
        final DetachedCriteria criteria = buildContributionCriteria(inquiry, RatingContribution.class);

        criteria.add(Restrictions.eq("status", ContributionStatus.FINISHED));
        criteria.setProjection(Projections.count("id"));

        final List<Long> result = getDao().findByCriteria(criteria);
        return result.get(0) > 0;
    }

	@Override
	@Transactional(readOnly = true)
	public boolean allEvaluatorContributionsAreFinished(final IAbstractInquiry inquiry) {
		final DetachedCriteria criteria = buildContributionCriteria(inquiry,
				RatingContribution.class);

		// Counts evaluator rows that are not FINISHED; the answer is true when that count is zero.
		// Example: an inquiry with no evaluator contributions at all also counts 0 and returns
		// true.
		criteria.add(Restrictions.ne("status", ContributionStatus.FINISHED));
		criteria.setProjection(Projections.count("id"));

		final List<Long> result = getDao().findByCriteria(criteria);

		if (result.get(0).longValue() == 0) {
			return true;
		}
		return false;
	}

	@Override
	@Transactional(readOnly = true)
	public boolean allContributionsHaveStatus(final IAbstractInquiry inquiry, final ContributionStatus contributionStatus) {
		final DetachedCriteria criteria = buildContributionCriteria(inquiry,
				RatingAbstractResponderContribution.class);

		// Only rows with one of the listed object_type codes are counted, so other types never
		// make the result false.
		criteria.add(Restrictions
				.sqlRestriction("{alias}.object_type in ('R','AD','HF')"));
		// True when no counted row differs from the requested status, which includes the case of
		// no counted rows at all.
		criteria.add(Restrictions.ne("status", contributionStatus));
		criteria.setProjection(Projections.count("id"));

		final List<Long> result = getDao().findByCriteria(criteria);

		if (result.get(0).longValue() == 0) {
			return true;
		}
		return false;
	}

	/**
	 * Builds the base restrictions shared by most queries: no result transformer, projection or
	 * fetch, so callers add whichever they need.
	 */
	private DetachedCriteria buildContributionCriteria(
			final IAbstractInquiry inquiry,
			final Class<? extends IAbstractResponderContribution> clazz) {
        // Preconditions.checkArgument throws IllegalArgumentException for a null inquiry before
        // any criteria are built.
        checkObjectForNull(inquiry, "inquiry");

        final DetachedCriteria criteria = DetachedCriteria.forClass(clazz);

        criteria.add(Restrictions.eq("inquiry.id", inquiry.getId()));
        criteria.add(Restrictions.ne("status", ContributionStatus.EXCLUDED));
        criteria.add(Restrictions.sqlRestriction("{alias}.deleteFlag='0'"));

		return criteria;
	}

	@Override
    public Collection<Long> getAssignedQuestionPointerIds(final IAbstractInquiry inquiry) {
        final DetachedCriteria criteria = buildContributionCriteria(inquiry,
        		RatingAbstractResponderContribution.class);

        // The aliases inner join items and their references so the projection below can use a
        // property path through them.
        criteria.createAlias("contributionItems", "contributionItems");
        criteria.createAlias("contributionItems.reference", "questionReference");
        criteria.createAlias("questionReference.questionPointer", "questionPointer");

        // Returns distinct pointer ids: two contributions referencing the same question pointer
        // yield that id once.
        criteria.setProjection(Projections.distinct(Projections.property("questionReference.questionPointer.id")));

        return getDao().findByCriteria(criteria);
    }

    @Override
    public boolean isEnoughAnswers(final IAbstractResponderContribution contribution) {
        checkObjectForNull(contribution, "contribution");

        // Answers are loaded through AnswerService for this contribution, without a date.
        final Collection<IAbstractAnswer> answers = answerService.getContributionAnswers(contribution);

        // No answers means not enough; isEnoughAnswersOnDate has no such check and returns true
        // for an empty collection, because the loop in answersAreAnswered then never runs.
        if (answers.isEmpty()) {
            return false;
        }

        if (answersAreAnswered(answers, contribution)) {
            return true;
        }
        return false;
    }

    @Override
    public boolean isEnoughAnswersOnDate(final IAbstractResponderContribution contribution, final Date selectedDate) {
        checkObjectForNull(contribution, "contribution");

        final Collection<IAbstractAnswer> answers = answerService.getContributionAnswersOnDate(contribution,
                selectedDate);


        // The date is passed straight to AnswerService; the completeness rule is the shared one
        // below.
        return answersAreAnswered(answers, contribution);
    }

    /**
     * Only mandatory answers can fail the check; answers whose question matches no item of the
     * contribution are ignored. Example: a mandatory HardFactAnswer inside a non-hardfact
     * contribution is skipped unless manually overwritten, and an unanswered mandatory answer of
     * any other kind returns false.
     */
    public boolean answersAreAnswered(Collection<IAbstractAnswer> answers, IAbstractResponderContribution contribution) {
        // Auto responder contributions pass true to isAnswered, which can change what counts as
        // answered for them.
        boolean isAutoAnswer = contribution instanceof IAutoResponderContribution;

        for (IAbstractAnswer curAbstractAnswer : answers) {
            // Linear scan of the items for each answer, so the cost grows with answers times
            // items.
            IQuestionReference reference = getReferenceByQuestion(contribution, curAbstractAnswer.getQuestion());
            if (reference != null && reference.isMandatory()) {
                // Hardfact answers are judged only in a HardfactResponderContribution or after a
                // manual overwrite; otherwise the loop moves on to the next answer.
                if (curAbstractAnswer instanceof HardFactAnswer
                    && !(contribution instanceof HardfactResponderContribution)) {
                    if (!((HardFactAnswer) curAbstractAnswer).isManualOverwrite()) {
                        continue;
                    }
                }
                if (!curAbstractAnswer.isAnswered(isAutoAnswer)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Matches by equals on the question and returns the first item's reference; null when no item
     * matches.
     */
    private IQuestionReference getReferenceByQuestion(IAbstractResponderContribution contribution,
            IAbstractQuestion question) {
        for (IContributionItem item : contribution.getContributionItems()) {
            if (item.getReference().getQuestion().equals(question)) {
                return item.getReference();
            }
        }
        return null;
    }

    @Override
    @Transactional(readOnly = true)
    public Collection<IAbstractResponderContribution> getNotFinishedResponderContributionsWithoutInitialization(
            final IAbstractInquiry inquiry) {
        // Base restrictions plus the status filter below; responder is fetched, items stay lazy
        // and the historizable filters are not touched.
        final DetachedCriteria criteria = buildContributionCriteria(inquiry,
                RatingAbstractResponderContribution.class);

        criteria.setResultTransformer(CriteriaSpecification.DISTINCT_ROOT_ENTITY);
        criteria.add(Restrictions.ne("status", ContributionStatus.FINISHED));

        criteria.setFetchMode("respondedBy", FetchMode.JOIN);

        final List<IAbstractResponderContribution> responderContributions = getDao().findByCriteria(criteria);

        return responderContributions;
    }

    /**
     * Unlike the shared engine, a saved inquiry is always filtered on its created date (there is
     * no scorecard branch), the inquiry is not reassociated and questions are not initialised
     * afterwards.
     */
    @Transactional(readOnly = true)
    public Collection<IAbstractResponderContribution> getNotFinishedResponderContributionsForInquiry(
            final IAbstractInquiry inquiry) {
        checkObjectForNull(inquiry, "inquiry");

        // disable all historizable filters
        historizableObjectUtil.disableFilters();

        // A new inquiry has no date to filter on, so it falls back to the last released slice.
        if (!inquiry.isNew()) {
            historizableObjectUtil.enableViewSliceOnDate(inquiry.getCreatedDate());
        } else {
            historizableObjectUtil.enableViewLastReleasedSlice();
        }

        final DetachedCriteria criteria = DetachedCriteria.forClass(RatingAbstractResponderContribution.class);

        // specify all aliasses to join all nested objects (cascade)
        criteria.setResultTransformer(CriteriaSpecification.DISTINCT_ROOT_ENTITY);
        criteria.add(Restrictions.eq("inquiry.id", inquiry.getId()));
        criteria.add(Restrictions.ne("status", ContributionStatus.EXCLUDED));
        // Together with the EXCLUDED check this leaves only contributions that are neither
        // excluded nor finished.
        criteria.add(Restrictions.ne("status", ContributionStatus.FINISHED));
        criteria.add(Restrictions.sqlRestriction("{alias}.deleteFlag='0'"));
        criteria.setFetchMode("respondedBy", FetchMode.JOIN);
        // Inner join again, so not-finished contributions without items are not returned.
        final DetachedCriteria items = criteria.createCriteria("contributionItems");
        items.setFetchMode("reference", FetchMode.JOIN);
        final DetachedCriteria refs = items.createCriteria("reference");
        refs.setFetchMode("questionPointer", FetchMode.JOIN);
        final DetachedCriteria pointers = refs.createCriteria("questionPointer");
        pointers.setFetchMode("slices", FetchMode.JOIN);

        final List<IAbstractResponderContribution> responderContributions = getDao().findByCriteria(criteria);

        return responderContributions;
    }

    @Override
    @Transactional(readOnly = true)
    public Collection<IAbstractResponderContribution> getResponderContributionsForInquiryWithReferences(
            final IAbstractInquiry inquiry) {
        // Leaves the historizable filters as they are and does no initialisation afterwards.
        checkObjectForNull(inquiry, "inquiry");

        final DetachedCriteria criteria = DetachedCriteria.forClass(RatingAbstractResponderContribution.class);

        // specify all aliasses to join all nested objects (cascade)
        criteria.setResultTransformer(CriteriaSpecification.DISTINCT_ROOT_ENTITY);
        criteria.add(Restrictions.eq("inquiry.id", inquiry.getId()));
        criteria.add(Restrictions.ne("status", ContributionStatus.EXCLUDED));
        criteria.add(Restrictions.sqlRestriction("{alias}.deleteFlag='0'"));

        // Only references are fetched; question pointers stay lazy, and the inner join drops
        // contributions without items.
        final DetachedCriteria items = criteria.createCriteria("contributionItems");
        items.setFetchMode("reference", FetchMode.JOIN);

        final List<IAbstractResponderContribution> responderContributions = getDao().findByCriteria(criteria);

        return responderContributions;
    }

    @Override
    public boolean isEnoughAnswersForCalculation(final IInquiry inquiry) {
        checkObjectForNull(inquiry, "inquiry");

        // Set by any FINISHED contribution; once true the result is true whatever remains
        // unanswered.
        boolean hasFinishedContribution = false;

        // Goes through the initialising reader, so contributions of every subtype with items are
        // examined.
        final Collection<IAbstractResponderContribution> contributions = getResponderContributionsForInquiry(inquiry);
        final IAbstractQuestionnaire questionnaire = inquiry.getQuestionnaire();

        // Pointers of questions still open; it starts with every questionnaire question and
        // shrinks as contributions cover them. A HashSet drops duplicate pointers.
        final Collection<Object> questionPointers = new HashSet<Object>();

        // if questionnaire has IQuestionReferences, iterate over them and collect corrensponding questionPointers
        final Date dateSelectedForFilter = RatingServiceUtil.getDateSelectedForFilter(inquiry);
        // The questionnaire must be non-null, or this loop throws NullPointerException.
        for (final IQuestionReference questionReference : questionnaire.getQuestionReferences()) {
            questionPointers.add(questionReference.getQuestion().getHistoryDescription().getHistorizableObjectPointer());
        }

        for (final IAbstractResponderContribution rc : contributions) {
        	if (rc.getStatus() == ContributionStatus.FINISHED) {
        		hasFinishedContribution = true;
        	}
            // if rc is auto response than set this boolean to true
            final boolean isAutoAnswer = rc instanceof IAutoResponderContribution;

            // An NA contribution clears all of its items' pointers without looking at answers.
            if (rc instanceof INAResponderContribution) {
                // if rc is na responder than remove all question which included in this rc from questionpointer collection
                final Collection<IContributionItem> iContributionItemCollection = rc.getContributionItems();
                for (final IContributionItem item : iContributionItemCollection) {
                    questionPointers.remove(item.getReference().getQuestion().getHistoryDescription()
                            .getHistorizableObjectPointer());
                }
            } else {
                // determine all answers for all contribution items and if answered, remove question pointer from
                // collection
                final Collection<IAbstractAnswer> contributionAnswers = answerService.getContributionAnswersOnDate(rc,
                        dateSelectedForFilter);
                // Other contributions clear a pointer only for answers isAnswered accepts, using
                // the auto flag of that contribution.
                for (final IAbstractAnswer abstractAnswer : contributionAnswers) {
                    if (abstractAnswer.isAnswered(isAutoAnswer)) {
                        questionPointers.remove(abstractAnswer.getQuestion().getHistoryDescription()
                                .getHistorizableObjectPointer());
                    }
                }
            }
        }

        // enough if the question pointer collection became empty (all questions answered) or any contribution is finished
        if (questionPointers.isEmpty() || hasFinishedContribution) {
            // Example: questionnaire pointers {A, B}; an NA contribution covers A and a human
            // answer for B is answered, so the set is empty and the result is true even with
            // nothing finished.
            return true;
        } else {
            return false;
        }
    }

    @Required
    public void setAnswerService(final AnswerService answerService) {
        // Rejects null with IllegalArgumentException, so the field holds a non-null service once
        // set.
        Preconditions.checkArgument(answerService != null, "Used answer service is null");
        this.answerService = answerService;
    }

    private void checkObjectForNull(final Object checkedObject, final String objectName) {
        // Throws IllegalArgumentException whose message names the checked object.
        Preconditions.checkArgument(checkedObject != null, "Used " + objectName + " object is null ");
    }

    @Override
    public String getEvaluatorContributionIds(final IAbstractInquiry inquiry) {
        checkObjectForNull(inquiry, "inquiry");

        final DetachedCriteria criteria = buildContributionCriteria(inquiry,
                RatingContribution.class);
        // Returns distinct primary keys of non-excluded evaluator contributions, joined into one
        // string below.
        criteria.setProjection(Projections.distinct(Projections.id()));
        return convertCollectionToString(getDao().findByCriteria(criteria));
    }

    @Override
    public String getCoordinatorContributionIds(final IAbstractInquiry inquiry) {
        checkObjectForNull(inquiry, "inquiry");

        final DetachedCriteria criteria = buildContributionCriteria(inquiry,
                RatingHumanCoordinatorResponderContribution.class);
        // Same as the evaluator variant, but for coordinator contributions.
        criteria.setProjection(Projections.distinct(Projections.id()));
        return convertCollectionToString(getDao().findByCriteria(criteria));
    }

    /**
     * Joins ids with commas in iteration order, for example [5, 9] becomes "5,9"; a null or empty
     * collection returns null, not an empty string.
     */
    private String convertCollectionToString(final Collection<Long> collection) {
        if (CollectionUtils.isNotEmpty(collection)) {
            final StringBuilder sb = new StringBuilder();
            for (final Long id : collection) {
                if (sb.length() != 0) {
                    sb.append(',');
                }
                sb.append(id);
            }
            return sb.toString();
        }
        return null;
    }

    @Override
    public void removeNonfinshedContributions(final Collection<IAbstractResponderContribution> contributions) {
        // A null collection is accepted and left alone; otherwise the collection must support
        // Iterator.remove, as entries are removed in place.
        if (contributions != null) {
            for (final Iterator<IAbstractResponderContribution> it = contributions.iterator();  it.hasNext();) {
                final IAbstractResponderContribution contribution = it.next();
                if (contribution instanceof RatingContribution) {
                    // Only RatingContribution entries are removed when not FINISHED; a null status
                    // is also removed, because FINISHED.equals(null) is false, and all other types
                    // stay.
                    if (!ContributionStatus.FINISHED.equals(contribution.getStatus())) {
                        it.remove();
                    }
                }
            }
        }

    }

    @Override
    @Transactional(readOnly = true)
    public Collection<IQuestionReference> getAssignedQuestionReferences(final IAbstractInquiry inquiry) {
        final DetachedCriteria criteria = buildContributionCriteria(inquiry,
                RatingHumanResponderContribution.class);

        criteria.add(Restrictions.ne("status", ContributionStatus.EXCLUDED));
        criteria.add(Restrictions.sqlRestriction("{alias}.deleteFlag='0'"));

        criteria.createAlias("contributionItems", "contributionItems");
        criteria.createAlias("contributionItems.reference", "questionReference");
        // Projects the distinct reference entities of the items of every matching human
        // contribution.
        criteria.setProjection(Projections.distinct(Projections.property("contributionItems.reference")));

        return getDao().findByCriteria(criteria);

    }

}
