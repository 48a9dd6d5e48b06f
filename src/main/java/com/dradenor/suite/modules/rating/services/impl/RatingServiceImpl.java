/*
 * Carries ratings through their status changes, finds the evaluations a rating draws on as input,
 * decides how much of a result an account may see, and checks answers before scores are
 * calculated. Input evaluations are found by building Hibernate criteria from the rating's respond
 * rules: one subquery picks the source scorecard's templates, and further subqueries relate
 * suppliers, categories, organizations and regions by hierarchy, with a separate filter for the
 * time frame. Visibility is read from the rating type's settings, checked in a fixed fallback
 * order. Status changes all go through changeStatus, which sets the status and saves the rating.
 * Answer checks combine the contribution service with the answer service, and score calculation is
 * handed to the injected rating analyzer.
 */
package com.dradenor.suite.modules.rating.services.impl;

import com.dradenor.suite.kernel.dao.newapproach.DAO;
import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.domain.IHierarchical;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedRestrictions;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.kernel.services.newapproach.Persister;
import com.dradenor.suite.kernel.services.newapproach.Updator;
import com.dradenor.suite.kernel.workflow.ITaskDeadLine;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.md.domain.Organization;
import com.dradenor.suite.modules.md.domain.hierarchical.HMaterialGroupEx;
import com.dradenor.suite.modules.md.domain.hierarchical.HOrganizationEx;
import com.dradenor.suite.modules.md.domain.hierarchical.HRegionEx;
import com.dradenor.suite.modules.md.domain.hierarchical.HSupplierEx;
import com.dradenor.suite.modules.participant.decomposed.service.IParticipantStoreStatelessService;
import com.dradenor.suite.modules.participant.decomposed.service.impl.ParticipantToAccountTransformer;
import com.dradenor.suite.modules.participant.decomposed.service.impl.ParticipantToPersonTransformer;
import com.dradenor.suite.modules.participant.decomposed.service.impl.ParticipantsWalkerBuilder;
import com.dradenor.suite.modules.persons.domain.ExternalPerson;
import com.dradenor.suite.modules.persons.domain.InternalPerson;
import com.dradenor.suite.modules.persons.domain.Person;
import com.dradenor.suite.modules.rating.domain.criteria.IAbstractQuestion;
import com.dradenor.suite.modules.rating.domain.criteria.answerconstraint.AvailableAnswers;
import com.dradenor.suite.modules.rating.domain.criteriaSet.EVADependencyRule;
import com.dradenor.suite.modules.rating.domain.criteriaSet.EVAScorecardRole;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IQuestionReference;
import com.dradenor.suite.modules.rating.domain.criteriaSet.RatingTypeReferenceRule;
import com.dradenor.suite.modules.rating.domain.criteriaSet.ScorecardTemplate;
import com.dradenor.suite.modules.rating.domain.participants.EvaRatingParticipantRole;
import com.dradenor.suite.modules.rating.domain.process.InquiryDependencyType;
import com.dradenor.suite.modules.rating.domain.process.InquiryStatus;
import com.dradenor.suite.modules.rating.domain.process.PublishingDetails;
import com.dradenor.suite.modules.rating.domain.process.PublishingDetailsOrganizationScope;
import com.dradenor.suite.modules.rating.domain.process.contribution.ContributionStatus;
import com.dradenor.suite.modules.rating.domain.process.contribution.IAbstractAnswer;
import com.dradenor.suite.modules.rating.domain.process.contribution.IAbstractResponderContribution;
import com.dradenor.suite.modules.rating.domain.process.contribution.IAutoResponderContribution;
import com.dradenor.suite.modules.rating.domain.process.contribution.IContributionItem;
import com.dradenor.suite.modules.rating.domain.process.contribution.IHardFactResponderContribution;
import com.dradenor.suite.modules.rating.domain.process.contribution.INAResponderContribution;
import com.dradenor.suite.modules.rating.domain.process.contribution.RatingNumericAnswer;
import com.dradenor.suite.modules.rating.domain.process.contribution.RatingSelectedAnswer;
import com.dradenor.suite.modules.rating.domain.process.contribution.RatingStringAnswer;
import com.dradenor.suite.modules.rating.domain.process.contribution.hardfact.HardFactNumericAnswer;
import com.dradenor.suite.modules.rating.domain.process.contribution.hardfact.HardFactSelectedAnswer;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;
import com.dradenor.suite.modules.rating.domain.process.rating.RatingDependencyRecord;
import com.dradenor.suite.modules.rating.domain.process.rating.RatingType;
import com.dradenor.suite.modules.rating.domain.process.rating.template.EvaluationRolePersonDependency;
import com.dradenor.suite.modules.rating.domain.process.rating.template.EvaluationTemplate;
import com.dradenor.suite.modules.rating.domain.process.rating.template.IInquiryDependencyRecord;
import com.dradenor.suite.modules.rating.domain.process.rating.template.ReferencingMethod;
import com.dradenor.suite.modules.rating.frontend.model.components.subtab.EVAReleaseFinishSubTab;
import com.dradenor.suite.modules.rating.services.AnswerService;
import com.dradenor.suite.modules.rating.services.EvaluationResultAnalyzer;
import com.dradenor.suite.modules.rating.services.EvaluationService;
import com.dradenor.suite.modules.rating.services.InquiryAnalyzer;
import com.dradenor.suite.modules.rating.services.RatingServiceUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.time.DateUtils;
import org.hibernate.Hibernate;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.hibernate.criterion.Subqueries;
import org.springframework.beans.factory.ObjectFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.transaction.annotation.Transactional;

/**
 * The "ratingService": status changes, dependencies between evaluations, answer checks, result
 * visibility and score calculation of ratings.
 */
public class RatingServiceImpl extends AbstractRatingServiceImpl<Rating> implements EvaluationService {

    /** Statuses an input evaluation may have under the AT_LEAST_FINISHED status rule. */
    private static final List<InquiryStatus> AT_LEAST_FINISHED = Arrays.asList(InquiryStatus.FINISHED, InquiryStatus.IN_APPROVAL,
            InquiryStatus.RELEASED);

    /**
     * Created on first use by getDao, so other code reads it through getDao and never through the
     * field itself.
     */
    private DAO<Rating> dao;

    /**
     * Injected through the Operator annotation for Rating and handed out by getPersister.
     */
    @Operator(Rating.class)
    private Persister<Rating> ratingPersister;

    @Operator(Rating.class)
    private Updator<Rating> ratingUpdator;

    /**
     * The analyzer registered as "ratingAnalyzer", used by both calculateScore methods.
     */
    @Autowired
    @Qualifier("ratingAnalyzer")
    private InquiryAnalyzer inquiryAnalyzer;

    @Autowired
    private AnswerService answerService;

    @Autowired
    private IParticipantStoreStatelessService participantStoreStatelessService;

    /** Gives a new analyzer for every call, so each rating gets its own caches. */
    @Autowired
    private ObjectFactory<EvaluationResultAnalyzer> evaluationResultAnalyzerFactory;

    /**
     * Creates the DAO once and then reuses it for every criteria query in this class.
     */
    public DAO<Rating> getDao() {
        if (dao == null) {
            dao = DAOImpl.createDAO(Rating.class);
        }
        return dao;
    }

    @Override
    public Persister<Rating> getPersister() {
        return ratingPersister;
    }

    @Override
    public Updator<Rating> getUpdator() {
        return ratingUpdator;
    }

    @Override
    protected Date getScopeFrom(Rating rating) {
        return rating.getScopeFrom();
    }

    // ---------------------------------------------------------------- dependencies

    @Override
    public long countDependencyRulesForRating(final Rating rating, final ReferencingMethod referencingMethod) {
        // Counts the rating's respond rules whose referencing method equals the given one; a
        // rating without an enhanced scorecard has no respond rules, so the count is 0.
        long count = 0;
        for (EVADependencyRule rule : getRespondRules(rating)) {
            if (referencingMethod.equals(rule.getReferencingMethod())) {
                count++;
            }
        }
        return count;
    }

    @Override
    public boolean ratingHasManualDependencyRules(final Rating rating) {
        return countDependencyRulesForRating(rating, ReferencingMethod.MANUAL) > 0;
    }

    @Override
    public boolean ratingHasRoles(final Rating rating) {
        // The flag is checked first because the questionnaire is cast to ScorecardTemplate only
        // after that, and the cast holds just for enhanced scorecards.
        return rating.isBasedOnEnhancedScorecard()
                && CollectionUtils.isNotEmpty(loaded(((ScorecardTemplate) rating.getQuestionnaire()).getScorecardRoles(), EVAScorecardRole.class,
                        "scorecardTemplate", rating));
    }

    /**
     * Comma-separated ids of the input evaluations recorded for the rating's respond rules, or null
     * when there are none.
     */
    @Override
    public String getPrimaryRatingIdString(final Rating rating) {
        // Aggregated records and records without a target are skipped, so ids from two records
        // give "12,15" and a rating with only aggregated records gives null.
        StringBuilder ids = new StringBuilder();
        if (rating.getDependencyRecords() != null) {
            for (IInquiryDependencyRecord dependencyRecord : rating.getDependencyRecords()) {
                if (!InquiryDependencyType.AGGREGATED.equals(dependencyRecord.getType()) && dependencyRecord.getTarget() != null) {
                    if (ids.length() > 0) {
                        ids.append(",");
                    }
                    ids.append(dependencyRecord.getTarget().getId());
                }
            }
        }
        return ids.length() > 0 ? ids.toString() : null;
    }

    /**
     * Ratings that use the given rating as input evaluation.
     */
    @Override
    @Transactional(readOnly = true)
    public List<Rating> findDependingEvaluationsForGrid(final Rating rating) {
        // Selects the source ids of every non-aggregated dependency record that points at this
        // rating; the outer criteria then keeps those ratings that are not deleted.
        DetachedCriteria records = DetachedCriteria.forClass(RatingDependencyRecord.class, "record")
                .add(Restrictions.eq("record.target", rating))
                .add(Restrictions.ne("record.type", InquiryDependencyType.AGGREGATED))
                .setProjection(Projections.property("record.source.id"));
        DetachedCriteria criteria = DetachedCriteria.forClass(Rating.class, "rating")
                .add(Subqueries.propertyIn("rating.id", records))
                .add(Restrictions.eq("rating.deleteFlag", Boolean.FALSE));
        return getDao().findByCriteria(criteria);
    }

    /**
     * For every respond rule the evaluations its reference rules select; under the LATEST status
     * rule only the last released one.
     */
    @Override
    @Transactional(readOnly = true)
    public Map<EVADependencyRule, Set<Rating>> findPrimaryPerformanceEvaluations(final Rating rating) {
        // A LinkedHashMap keeps the rules in the order getRespondRules returns them, and each rule
        // gets a set of its own, which may be empty.
        Map<EVADependencyRule, Set<Rating>> result = new LinkedHashMap<>();
        for (EVADependencyRule rule : getRespondRules(rating)) {
            DetachedCriteria criteria = prepareCriteriaForInputPerformanceEvaluations(DetachedCriteria.forClass(Rating.class, "inputRating"),
                    rating, rule);
            List<Rating> ratings = getDao().findByCriteria(criteria);
            Set<Rating> selected = new HashSet<>();
            // The status rule is compared by name; prepareCriteriaForInputPerformanceEvaluations
            // already limits LATEST to released ratings, so this loop only chooses one of them.
            if (rule.getStatusReferenceRule() != null && "LATEST".equals(rule.getStatusReferenceRule().name())) {
                // The first candidate is taken, and any later one replaces it when it has a
                // release date and the current choice has none or an earlier one. With A (no
                // date), B (day 3) and C (day 5), the choice goes A, then B, then C.
                Rating latest = null;
                for (Rating candidate : ratings) {
                    if (latest == null || (candidate.getReleaseDate() != null
                            && (latest.getReleaseDate() == null || candidate.getReleaseDate().after(latest.getReleaseDate())))) {
                        latest = candidate;
                    }
                }
                if (latest != null) {
                    selected.add(latest);
                }
            } else {
                selected.addAll(ratings);
            }
            result.put(rule, selected);
        }
        return result;
    }

    /**
     * Input evaluations of a rule: other, not deleted ratings on the rule's source scorecard whose
     * type, status, supplier, categories, organizations, regions and time frame stand to the given
     * rating as the rule's reference rules say. A hierarchical rule relates the input's scope to
     * the rating's scope: EQUAL the same entry, BELOW a descendant, EQUAL_OR_BELOW either, PARENT
     * the parent, ROOT the top of the tree, INCLUDED the entry or one of its ancestors.
     */
    @Override
    public DetachedCriteria prepareCriteriaForInputPerformanceEvaluations(final DetachedCriteria criteria, final Rating rating,
            final EVADependencyRule dependencyRule) {
        // Every restriction is built on the caller's alias, so one method serves criteria with any
        // alias, such as "inputRating".
        final String alias = criteria.getAlias() + ".";
        // A rating that is not yet saved has no id; otherwise it is excluded so that it never
        // counts as its own input.
        if (rating.getId() != null) {
            criteria.add(Restrictions.ne(alias + "id", rating.getId()));
        }
        criteria.add(Restrictions.eq(alias + "deleteFlag", Boolean.FALSE));

        // The input's template must point at the rule's source questionnaire; its type is also
        // compared only under EVA_PERFORMANCE_TYPE, so every other type rule accepts templates of
        // any type.
        DetachedCriteria templates = DetachedCriteria.forClass(EvaluationTemplate.class, "template")
                .add(Restrictions.eq("template.questionnairePointer", dependencyRule.getSourceQuestionnairePointer()))
                .setProjection(Projections.id());
        if (RatingTypeReferenceRule.EVA_PERFORMANCE_TYPE.equals(dependencyRule.getTypeReferenceRule())) {
            templates.add(Restrictions.eq("template.type", dependencyRule.getInquiryType()));
        }
        criteria.add(Subqueries.propertyIn(alias + "evaluationTemplate.id", templates));

        // With no status rule the status is left open. LATEST and ONLY_RELEASED both require
        // RELEASED here, and the default case keeps every status except ABORTED.
        if (dependencyRule.getStatusReferenceRule() != null) {
            switch (dependencyRule.getStatusReferenceRule()) {
            case LATEST:
            case ONLY_RELEASED:
                criteria.add(Restrictions.eq(alias + "status", InquiryStatus.RELEASED));
                break;
            case AT_LEAST_FINISHED:
                criteria.add(Restrictions.in(alias + "status", AT_LEAST_FINISHED));
                break;
            default:
                criteria.add(Restrictions.ne(alias + "status", InquiryStatus.ABORTED));
                break;
            }
        }

        // Each scope dimension passes its own reference rule and the hierarchy class whose entity
        // is searched for child entries.
        addScopeRestriction(criteria, "scopeSuppliers", rating.getScopeSuppliers(), dependencyRule.getSupplierReferenceRule(),
                HSupplierEx.class);
        addScopeRestriction(criteria, "scopeMaterialGroups", rating.getScopeMaterialGroups(), dependencyRule.getCategoryReferenceRule(),
                HMaterialGroupEx.class);
        addScopeRestriction(criteria, "scopeOrganizations", rating.getScopeOrganizations(),
                dependencyRule.getOrganizationReferenceRule(), HOrganizationEx.class);
        addScopeRestriction(criteria, "scopeRegions", rating.getScopeRegions(), dependencyRule.getRegionReferenceRule(), HRegionEx.class);
        addTimeFrameRestriction(criteria, rating, dependencyRule);
        return criteria;
    }

    /**
     * Rules of different enum types are compared by name, so each dimension can use its own enum.
     * A null rule or NONE adds no restriction; any other rule that yields no ids adds a
     * restriction that never holds.
     */
    private void addScopeRestriction(DetachedCriteria criteria, String scopeProperty, Collection<? extends IHierarchical> scope, Enum<?> rule,
            Class<?> hierarchy) {
        if (rule == null || "NONE".equals(rule.name())) {
            return;
        }
        Set<Long> ids = new HashSet<>();
        if (scope != null) {
            // For a tree A > B > C and scope {C}: EQUAL gives {C}, PARENT {B}, ROOT {A}, INCLUDED
            // {C, B, A}, and BELOW the entries read from the database whose parentId is C's id.
            for (IHierarchical entry : scope) {
                String ruleName = rule.name();
                if ("EQUAL".equals(ruleName) || "EQUAL_OR_BELOW".equals(ruleName) || "INCLUDED".equals(ruleName)) {
                    ids.add(entry.getId());
                }
                if ("BELOW".equals(ruleName) || "EQUAL_OR_BELOW".equals(ruleName)) {
                    // The query names the entity by the hierarchy class's simple name and reads
                    // only the ids of entries whose parentId equals the entry's id.
                    ids.addAll(getDao().findByCriteria(DetachedCriteria.forEntityName(hierarchy.getSimpleName(), "h")
                            .add(Restrictions.eq("h.parentId", entry.getId())).setProjection(Projections.property("h.id"))));
                }
                if ("PARENT".equals(ruleName) && entry.getParent() != null) {
                    ids.add(entry.getParent().getId());
                }
                // The walk climbs until there is no parent. INCLUDED collects every ancestor on
                // the way, and both rules add the top entry, which the set keeps only once.
                if ("ROOT".equals(ruleName) || "INCLUDED".equals(ruleName)) {
                    IHierarchical top = entry;
                    while (top.getParent() != null) {
                        top = top.getParent();
                        if ("INCLUDED".equals(ruleName)) {
                            ids.add(top.getId());
                        }
                    }
                    ids.add(top.getId());
                }
            }
        }
        // An empty scope on the rating, or a PARENT rule on top-level entries, leaves no ids; the
        // input list then stays empty instead of ignoring the dimension.
        if (ids.isEmpty()) {
            criteria.add(AdvancedRestrictions.alwaysFalseRestriction());
            return;
        }
        // The join to the scope collection keeps an input when any one of its scope entries has a
        // collected id.
        DetachedCriteria inScope = DetachedCriteria.forClass(Rating.class, "scoped").createAlias("scoped." + scopeProperty, "scopeEntry")
                .add(Restrictions.in("scopeEntry.id", ids)).setProjection(Projections.id());
        criteria.add(Subqueries.propertyIn(criteria.getAlias() + ".id", inScope));
    }

    /**
     * Only the bounds the rating actually has are compared, so a rating with no end date is
     * checked against its start alone.
     */
    private void addTimeFrameRestriction(DetachedCriteria criteria, Rating rating, EVADependencyRule rule) {
        String from = criteria.getAlias() + ".scopeFrom";
        String to = criteria.getAlias() + ".scopeTo";
        Date scopeFrom = rating.getScopeFrom();
        Date scopeTo = rating.getScopeTo();
        if (rule.getTimeFrameReferenceRule() == null) {
            return;
        }
        switch (rule.getTimeFrameReferenceRule()) {
        case EQUAL:
            addIfSet(criteria, scopeFrom != null ? Restrictions.eq(from, scopeFrom) : null);
            addIfSet(criteria, scopeTo != null ? Restrictions.eq(to, scopeTo) : null);
            break;
        case COMPLETELY_IN_TIME_FRAME:
            addIfSet(criteria, scopeFrom != null ? Restrictions.ge(from, scopeFrom) : null);
            addIfSet(criteria, scopeTo != null ? Restrictions.le(to, scopeTo) : null);
            break;
        // The input's range overlaps the rating's: its start is not after the rating's end and its
        // end is not before the rating's start. For a rating from 10 to 20, an input from 5 to 12
        // matches and one from 21 to 30 does not.
        case PARTLY_INCLUDED_IN_TIME_FRAME:
            addIfSet(criteria, scopeTo != null ? Restrictions.le(from, scopeTo) : null);
            addIfSet(criteria, scopeFrom != null ? Restrictions.ge(to, scopeFrom) : null);
            break;
        // Only the input's start must lie inside the rating's range; the UNTIL case below does the
        // same with the input's end.
        case SCOPE_FROM_INCLUDED_IN_TIME_FRAME:
            addIfSet(criteria, scopeFrom != null ? Restrictions.ge(from, scopeFrom) : null);
            addIfSet(criteria, scopeTo != null ? Restrictions.le(from, scopeTo) : null);
            break;
        case SCOPE_UNTIL_INCLUDED_IN_TIME_FRAME:
            addIfSet(criteria, scopeFrom != null ? Restrictions.ge(to, scopeFrom) : null);
            addIfSet(criteria, scopeTo != null ? Restrictions.le(to, scopeTo) : null);
            break;
        default:
            break;
        }
    }

    /**
     * Lets a missing bound in the time frame switch be passed as null and skipped.
     */
    private static void addIfSet(DetachedCriteria criteria, org.hibernate.criterion.Criterion criterion) {
        if (criterion != null) {
            criteria.add(criterion);
        }
    }

    /**
     * Returns a new empty list when the rating is not on an enhanced scorecard or the template has
     * no rules, so callers can iterate without null checks.
     */
    private Collection<EVADependencyRule> getRespondRules(Rating rating) {
        if (rating.isBasedOnEnhancedScorecard() && ((ScorecardTemplate) rating.getQuestionnaire()).getRespondRules() != null) {
            return loaded(((ScorecardTemplate) rating.getQuestionnaire()).getRespondRules(), EVADependencyRule.class, "questionnaireTemplate", rating);
        }
        return new ArrayList<>();
    }

    /**
     * The scorecard's rules or roles; those of a scorecard not loaded with them (the detached template of an evaluation
     * restored from a REST task's draft) are read by their reference to it.
     */
    private static <T extends IDomainObject> Collection<T> loaded(Collection<T> items, Class<T> type, String reference, Rating rating) {
        // An initialized collection is returned as it is; otherwise the items are read by a query
        // on their reference property, without touching the uninitialized collection.
        if (Hibernate.isInitialized(items)) {
            return items;
        }
        return DAOImpl.createDAO(type).loadByCriteria(DetachedCriteria.forClass(type).add(Restrictions.eq(reference, rating.getQuestionnaire())));
    }

    // ---------------------------------------------------------------- master data

    @Override
    @Transactional(readOnly = true)
    public long countEvaluationsForEvaluationType(final RatingType ratingType) {
        // The row count comes back as a single Number; an empty result is read as 0.
        DetachedCriteria criteria = DetachedCriteria.forClass(Rating.class, "rating").createAlias("rating.evaluationTemplate", "template")
                .add(Restrictions.eq("template.type", ratingType)).add(Restrictions.eq("rating.deleteFlag", Boolean.FALSE))
                .setProjection(Projections.rowCount());
        List<Number> count = getDao().findByCriteria(criteria);
        return count.isEmpty() ? 0L : count.get(0).longValue();
    }

    @Override
    public Person getReleaser(final Rating rating) {
        // Returns the first participant holding the RELEASER role as a person, or null when no
        // participant holds it.
        return participantStoreStatelessService.findFirst(rating, new ParticipantToPersonTransformer(),
                ParticipantsWalkerBuilder.isUserHasRoleFilter(EvaRatingParticipantRole.RELEASER)).orNull();
    }

    @Override
    @Transactional(readOnly = true)
    public Collection<EVAScorecardRole> getScorecardTemplateRoles(final Long ratingId, final Account account) {
        // Loads the rating by id and collects the scorecard roles of every dependency whose base
        // account equals the given account; the set keeps each role only once.
        Collection<EVAScorecardRole> roles = new HashSet<>();
        Rating rating = getDao().load(ratingId);
        for (EvaluationRolePersonDependency dependency : rating.getEvaluationRolePersonDependencies()) {
            if (account.equals(dependency.getBaseAccount())) {
                roles.add(dependency.getEvaScorecardRole());
            }
        }
        return roles;
    }

    // ---------------------------------------------------------------- result visibility

    @Override
    public PublishingDetails getPublishingDetails(final Rating rating) {
        // Uses the account of the current user.
        return getPublishingDetails(rating, CurrentUser.get());
    }

    /**
     * How much of the result the account may see, following the visibility settings of the
     * rating's type: as participant, as internal user of a scoped organization, as internal user
     * or as external user of the rated supplier, the first that applies. Results of ratings
     * without a result yet are not shown.
     */
    @Override
    public PublishingDetails getPublishingDetails(final Rating rating, final Account contributor) {
        // The status check comes first, so nothing else is read for a rating whose result may not
        // be shown.
        if (!RatingServiceUtil.getAllowedStatusesToShowResult().contains(rating.getStatus())) {
            return PublishingDetails.NOTHING;
        }
        RatingType type = rating.getEvaluationTemplate().getType();
        Person person = contributor.getPerson();
        // Every participant is turned into an account and the contributor is looked up among them.
        boolean participant = participantStoreStatelessService.findAll(rating, new ParticipantToAccountTransformer(),
                ParticipantsWalkerBuilder.isEveryUserFilter()).contains(contributor);
        PublishingDetails details;
        if (contributor.isInternal()) {
            // A null setting on the type means that level does not apply, so the next one is
            // tried. Internal users always end at the general internal setting, and the person is
            // cast to InternalPerson.
            details = participant ? type.getVisibilityIntParticipants() : null;
            if (details == null && person != null && isInScopedOrganization(rating, ((InternalPerson) person).getOrganization(),
                    type.getVisibilityOrganizationScope())) {
                details = type.getVisibilityIntUsersOfScopedOrgs();
            }
            if (details == null) {
                details = type.getVisibilityIntUsers();
            }
        } else {
            // An external account sees a result only as a participant or as a user of the rated
            // supplier; in any other case the result is NOTHING.
            details = participant ? type.getVisibilityExtParticipants() : null;
            if (details == null && person != null && ((ExternalPerson) person).getSupplier().equals(rating.getSupplier())) {
                details = type.getVisibilityExtUsers();
            }
        }
        return details != null ? details : PublishingDetails.NOTHING;
    }

    private boolean isInScopedOrganization(Rating rating, Organization organization, PublishingDetailsOrganizationScope scope) {
        // An exact match counts under every scope. With scoped organization B and the user's
        // organization C below it, a CHILDREN scope matches; with the user's organization A above
        // B, a PARENT scope matches; PARENT_CHILDREN matches both.
        for (Organization scoped : rating.getScopeOrganizations()) {
            if (scoped.equals(organization)
                    || (EnumSet.of(PublishingDetailsOrganizationScope.ORGANIZATION_CHILDREN,
                            PublishingDetailsOrganizationScope.ORGANIZATION_PARENT_CHILDREN).contains(scope) && isAncestor(scoped, organization))
                    || (EnumSet.of(PublishingDetailsOrganizationScope.ORGANIZATION_PARENT,
                            PublishingDetailsOrganizationScope.ORGANIZATION_PARENT_CHILDREN).contains(scope) && isAncestor(organization, scoped))) {
                return true;
            }
        }
        return false;
    }

    /**
     * The check starts at the entry's parent, so an entry is never counted as its own ancestor.
     */
    private static boolean isAncestor(IHierarchical ancestor, IHierarchical entry) {
        for (IHierarchical parent = entry.getParent(); parent != null; parent = parent.getParent()) {
            if (parent.equals(ancestor)) {
                return true;
            }
        }
        return false;
    }

    // ---------------------------------------------------------------- status

    @Override
    public void changeStatusOnStartEvaluation(final Rating rating) {
        changeStatus(rating, InquiryStatus.STARTED);
    }

    @Override
    public void changeStatusOnSheduledEvaluation(final Rating rating) {
        changeStatus(rating, InquiryStatus.SCHEDULED);
    }

    @Override
    public void changeStatusInProgressEvaluation(final Rating rating) {
        changeStatus(rating, InquiryStatus.IN_PROGRESS);
    }

    @Override
    public void changeStatusOnCreated(final Rating rating) {
        changeStatus(rating, InquiryStatus.CREATED);
    }

    @Override
    public void changeStatusOnInCoordination(final Rating rating) {
        changeStatus(rating, InquiryStatus.IN_COORDINATION);
    }

    @Override
    public void changeStatusOnFinished(final Rating rating) {
        changeStatus(rating, InquiryStatus.FINISHED);
    }

    @Override
    public void changeStatusOnInApproval(final Rating rating) {
        changeStatus(rating, InquiryStatus.IN_APPROVAL);
    }

    @Override
    @Transactional
    public void changeStatus(final Rating rating, final InquiryStatus inquiryStatus) {
        // The status is set before saving, so the saved rating carries the new status.
        rating.setStatus(inquiryStatus);
        save(rating);
    }

    @Override
    public void abort(final Rating rating) {
        changeStatus(rating, InquiryStatus.ABORTED);
    }

    // ---------------------------------------------------------------- answers and score

    /**
     * Every question of the rating is answered, or marked not applicable, by one of the given
     * contributions that is not excluded.
     */
    @Override
    @Transactional(readOnly = true)
    public boolean isEnoughAnswersWithNA(final Rating rating, final Collection<IAbstractResponderContribution> responderContributions) {
        // Each question needs at least one contribution, not excluded, that answers it; the method
        // returns false at the first question that has none, and a rating without questions
        // passes.
        for (IQuestionReference questionReference : rating.getCriteriaSet().getQuestionReferences()) {
            boolean answered = false;
            for (IAbstractResponderContribution contribution : responderContributions) {
                if (ContributionStatus.EXCLUDED.equals(contribution.getStatus())) {
                    continue;
                }
                // A not-applicable contribution counts when it holds an item for the question's
                // pointer; any other contribution needs an answer that reports itself answered,
                // with the flag set for automatic contributions.
                if (contribution instanceof INAResponderContribution) {
                    answered = hasItemFor(contribution, questionReference);
                } else {
                    IAbstractAnswer answer = answerService.getContributionQuestionAnswer(contribution, questionReference.getQuestion());
                    answered = answer != null && answer.isAnswered(contribution instanceof IAutoResponderContribution);
                }
                if (answered) {
                    break;
                }
            }
            if (!answered) {
                return false;
            }
        }
        return true;
    }

    private static boolean hasItemFor(IAbstractResponderContribution contribution, IQuestionReference questionReference) {
        if (contribution.getContributionItems() != null) {
            for (IContributionItem item : contribution.getContributionItems()) {
                // Items are matched by question pointer, and items without a reference are
                // skipped.
                if (item.getReference() != null && item.getReference().getQuestionPointer().equals(questionReference.getQuestionPointer())) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    @Transactional(readOnly = true)
    public boolean isEnoughAnswers(final Rating rating) {
        // Checks the rating against all of its responder contributions.
        return isEnoughAnswersWithNA(rating, contributionService.getResponderContributionsForInquiry(rating));
    }

    @Override
    public boolean allContributionsExcluded(final List<EVAReleaseFinishSubTab.ContributionWrapper> responderContributions) {
        // Returns false as soon as one wrapper is not excluded. An empty list also gives false, so
        // "all excluded" needs at least one contribution.
        for (EVAReleaseFinishSubTab.ContributionWrapper wrapper : responderContributions) {
            if (!wrapper.isExclude()) {
                return false;
            }
        }
        return !responderContributions.isEmpty();
    }

    @Override
    public boolean allContributionsHardfacts(final List<EVAReleaseFinishSubTab.ContributionWrapper> responderContributions) {
        // Like allContributionsExcluded, an empty list gives false.
        for (EVAReleaseFinishSubTab.ContributionWrapper wrapper : responderContributions) {
            if (!(wrapper.getContribution() instanceof IHardFactResponderContribution)) {
                return false;
            }
        }
        return !responderContributions.isEmpty();
    }

    /**
     * Every answer of the rating's hard fact contributions has a value or is not applicable.
     */
    @Override
    @Transactional(readOnly = true)
    public boolean checkHardFactsAnswers(final Rating rating) {
        // Only hard fact contributions are checked, and each of their answers is asked with the
        // flag set to true. A rating without hard fact contributions passes.
        Collection<IAbstractResponderContribution> contributions = contributionService.getResponderContributionsForInquiry(rating);
        for (IAbstractResponderContribution contribution : contributions) {
            if (contribution instanceof IHardFactResponderContribution) {
                for (IAbstractAnswer answer : answerService.getContributionAnswers(contribution)) {
                    if (!answer.isAnswered(true)) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    @Override
    public EvaluationResultAnalyzer getEvaluationResultAnalyzer(final Rating rating) {
        // The rating is set before the analyzer is returned, so the caller gets an analyzer
        // already bound to that rating.
        EvaluationResultAnalyzer analyzer = evaluationResultAnalyzerFactory.getObject();
        analyzer.setRating(rating);
        return analyzer;
    }

    /**
     * Scores run from 0 to 100 percent.
     */
    @Override
    @Transactional
    public void calculateScore(final Rating rating) {
        inquiryAnalyzer.calculateScore(rating, ZERO, HUNDRED);
    }

    /**
     * The flag makes the calculation final: all phases are taken into account.
     */
    @Override
    @Transactional
    public void calculateScore(final Rating rating, final boolean averageScore) {
        inquiryAnalyzer.calculateScore(rating, ZERO, HUNDRED, averageScore);
    }

    /**
     * A new answer of the type the question expects; a hard fact answer for numeric and choice
     * questions when the flag is set.
     */
    @Override
    public IAbstractAnswer createAnswerByQuestion(final IAbstractQuestion question, final boolean naAnswer) {
        // The expected answer format of the question picks the class. Any answer type other than
        // NUMBER or SET_OF_POSSIBLE_ANSWERS gives a string answer, whatever the flag.
        AvailableAnswers answerType = question.getExpectedFormatForAnswer().getAnswerType();
        IAbstractAnswer answer;
        if (AvailableAnswers.NUMBER.equals(answerType)) {
            answer = naAnswer ? new HardFactNumericAnswer() : new RatingNumericAnswer();
        } else if (AvailableAnswers.SET_OF_POSSIBLE_ANSWERS.equals(answerType)) {
            answer = naAnswer ? new HardFactSelectedAnswer() : new RatingSelectedAnswer();
        } else {
            answer = new RatingStringAnswer();
        }
        answer.setQuestion(question);
        return answer;
    }

    /**
     * True when a deadline lies before today.
     */
    @Override
    public boolean hasTaskOverdue(final List<ITaskDeadLine> workflowTaskList) {
        // Truncating to midnight means a deadline of today is not overdue, and only deadlines of
        // earlier days count; null deadlines are skipped and an empty list gives false.
        Date today = DateUtils.truncate(new Date(), Calendar.DATE);
        for (ITaskDeadLine deadLine : workflowTaskList) {
            if (deadLine.getDeadLine() != null && deadLine.getDeadLine().before(today)) {
                return true;
            }
        }
        return false;
    }
}
