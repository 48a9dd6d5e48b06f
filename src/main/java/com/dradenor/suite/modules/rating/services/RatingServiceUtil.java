/*
 * Static helpers for ratings that hold no state of their own. Date helpers choose the date at
 * which a rating's questionnaire is read, and scorecard helpers unwrap scorecard templates to the
 * questionnaire they are based on. The prefill helpers add candidate regions, material groups,
 * organizations or contracts to a rating's scope sets, as the multiplicities of its template type
 * allow. The remaining helpers build a display title that falls back to the template code, sort
 * InquiryStatus values into groups, and test BigDecimal values with null treated as zero. The
 * prefill methods change the rating they receive and need its evaluation template and that
 * template's type to be set.
 */
package com.dradenor.suite.modules.rating.services;

import com.dradenor.suite.kernel.domain.DomainObject;
import com.dradenor.suite.kernel.domain.Language;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.util.LanguageUtil;
import com.dradenor.suite.modules.ccc.domain.components.Multiplicity;
import com.dradenor.suite.modules.contract.domain.ContractInfo;
import com.dradenor.suite.modules.md.domain.MaterialGroup;
import com.dradenor.suite.modules.md.domain.Organization;
import com.dradenor.suite.modules.md.domain.Region;
import com.dradenor.suite.modules.md.domain.Supplier;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IAbstractQuestionnaire;
import com.dradenor.suite.modules.rating.domain.criteriaSet.ScorecardTemplate;
import com.dradenor.suite.modules.rating.domain.process.InquiryStatus;
import com.dradenor.suite.modules.rating.domain.process.rating.AbstractRating;
import com.dradenor.suite.modules.rating.domain.process.rating.IAbstractInquiry;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;
import com.dradenor.suite.modules.rating.domain.process.rating.template.EvaluationTemplate;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Set;

import static com.dradenor.suite.modules.rating.domain.process.InquiryStatus.ABORTED;
import static com.dradenor.suite.modules.rating.domain.process.InquiryStatus.CREATED;
import static com.dradenor.suite.modules.rating.domain.process.InquiryStatus.FINISHED;
import static com.dradenor.suite.modules.rating.domain.process.InquiryStatus.IN_APPROVAL;
import static com.dradenor.suite.modules.rating.domain.process.InquiryStatus.IN_COORDINATION;
import static com.dradenor.suite.modules.rating.domain.process.InquiryStatus.IN_PROGRESS;
import static com.dradenor.suite.modules.rating.domain.process.InquiryStatus.RELEASED;
import static com.dradenor.suite.modules.rating.domain.process.InquiryStatus.SCHEDULED;
import static com.dradenor.suite.modules.rating.domain.process.InquiryStatus.STARTED;
import static org.apache.commons.collections.CollectionUtils.isNotEmpty;
import static org.apache.commons.lang.StringUtils.isEmpty;

public class RatingServiceUtil {
    /**
     * Statuses treated as having a result. Both isRatingFinishedApprovedReleased and
     * getAllowedStatusesToShowResult read this one instance, so they always agree. Arrays.asList
     * returns a fixed-size list, so add or remove on it throws UnsupportedOperationException.
     */
    private static final List<InquiryStatus> INQUIRY_STATUSES_WITH_RESULT = Arrays.asList(RELEASED, FINISHED, IN_APPROVAL);

    /**
     * Returns the scorecard-selected date of the template's questionnaire only when the rating has
     * an evaluation template and is based on an enhanced scorecard; otherwise it returns the
     * creation date. Unlike getRatingSliceDate, a null selected date is returned as null rather
     * than replaced by the change date.
     */
    public static Date getDateSelectedForFilter(IAbstractInquiry rating) {
        if (rating.getEvaluationTemplate() != null) {
            IAbstractQuestionnaire abstractQuestionnaire = rating.getEvaluationTemplate().getQuestionnaire();
            // The template null check runs first, so an enhanced rating without a template falls
            // through to the creation date. The cast throws ClassCastException if the
            // questionnaire is not a ScorecardTemplate.
            if (rating.isBasedOnEnhancedScorecard()) {
                return ((ScorecardTemplate) abstractQuestionnaire).getScorecardSelectedDate();
            }
        }

        return rating.getCreatedDate();
    }

    /**
     * Reads the questionnaire from the rating itself, not from its evaluation template. For
     * enhanced scorecards it delegates to getScorecardTemplateSliceDate, which falls back to the
     * template's change date; any other rating uses its creation date.
     */
    public static Date getRatingSliceDate(IAbstractInquiry rating) {
        if (rating.isBasedOnEnhancedScorecard()) {
            return getScorecardTemplateSliceDate((ScorecardTemplate) rating.getQuestionnaire());
        }

        return rating.getCreatedDate();
    }

    /**
     * Prefers the selected date and uses the change date only when the selected date is null; the
     * template itself must not be null.
     */
    public static Date getScorecardTemplateSliceDate(ScorecardTemplate scorecardTemplate) {
        return scorecardTemplate.getScorecardSelectedDate() != null ? scorecardTemplate.getScorecardSelectedDate() : scorecardTemplate.getChangeDate();
    }

    /**
     * Returns the first supplier in the set's iteration order, or null when the scope set is null
     * or empty. If there are several suppliers, which one is returned depends on that iteration
     * order.
     */
    public static Supplier getRatingSupplier(final AbstractRating rating) {
        Supplier currentSupplier = null;

        final Set<Supplier> supplierSet = rating.getScopeSuppliers();
        if (supplierSet != null && supplierSet.size()>0){
            currentSupplier = supplierSet.iterator().next();
        }

        return currentSupplier;
    }

    /**
     * Unwraps one level only: a scorecard template becomes the questionnaire it is based on, and
     * anything else is returned unchanged. The argument must not be null.
     */
    public static IAbstractQuestionnaire getRatingScorecard(IAbstractQuestionnaire abstractScorecard) {
        if (abstractScorecard.isScorecardTemplate()) {
            abstractScorecard = ((ScorecardTemplate) abstractScorecard).getBasedOnQuestionnaire();
        }
        return abstractScorecard;
    }

    /**
     * For each rating, takes the questionnaire slice valid on the rating's creation date and
     * unwraps templates, then keeps the slice whose validFrom is latest. An empty collection makes
     * iterator().next() throw NoSuchElementException. Example: slices valid from 10 and 20 (as
     * dates) give the slice from 20.
     */
    public static IAbstractQuestionnaire getStandardQuestionnaireForRatings(Collection<Rating> ratingsLoaded) {

        // Picks the questionnaire slice with the latest valid-from date among all ratings
        Rating standardRating = ratingsLoaded.iterator().next();
        // The first rating seeds the comparison and is visited again in the loop. That second
        // visit changes nothing because the comparison is strict.
        IAbstractQuestionnaire standardQuestionnaire = getRatingScorecard(standardRating.getEvaluationTemplate().getQuestionnairePointer().selectSliceOnDate(standardRating.getCreatedDate()));
        for (Rating curRating : ratingsLoaded) {
            IAbstractQuestionnaire abstractScorecard = getRatingScorecard(curRating.getEvaluationTemplate().getQuestionnairePointer().selectSliceOnDate(curRating.getCreatedDate()));;
            // getRatingScorecard has already unwrapped once, so this branch only matters when the
            // based-on questionnaire is itself a template.
            if (abstractScorecard.isScorecardTemplate()) {
                abstractScorecard = ((ScorecardTemplate) abstractScorecard).getBasedOnQuestionnaire();
            }

            // The comparison is a strict after, so when validFrom dates tie, the questionnaire
            // found first is kept.
            if (abstractScorecard.getHistoryDescription().getValidFrom()
                    .after(standardQuestionnaire.getHistoryDescription().getValidFrom())) {
                standardQuestionnaire = abstractScorecard;
            }
        }
        return standardQuestionnaire;
    }

    /**
     * Template regions win over source regions whenever they are non-empty. With single
     * multiplicity a region is added only if there is exactly one candidate; with multiple
     * multiplicity all candidates are added; in every other case nothing is added. Example: single
     * multiplicity with two candidates adds nothing. Regions are added to the existing scope set,
     * never replacing it.
     */
    public static void prefillScopeRegions(final AbstractRating abstractRating,
                                           final Set<Region> sourceObjectScopeRegions,
                                           Set<Region> scopeTemplateRegions) {
        Set<Region> candidateRegions = isNotEmpty(scopeTemplateRegions) ? scopeTemplateRegions : sourceObjectScopeRegions;
        if (isNotEmpty(candidateRegions)) {
            Multiplicity multiplicity = abstractRating.getEvaluationTemplate().getType().getRegionMultiplicity();
            if (multiplicity.isSingle() && candidateRegions.size() == 1) {
                abstractRating.getScopeRegions().add(candidateRegions.iterator().next());
            } else if (multiplicity.isMultiple()) {
                abstractRating.getScopeRegions().addAll(candidateRegions);
            }
        }
    }

    /**
     * Sets the supplier only when there is exactly one candidate; a null, empty or larger set
     * leaves the rating's current supplier untouched.
     */
    public static void prefillScopeSuppliers(final AbstractRating abstractRating, final Set<Supplier> candidateSuppliers) {
        if (isNotEmpty(candidateSuppliers) && candidateSuppliers.size() == 1) {
            abstractRating.setSupplier(candidateSuppliers.iterator().next());
        }
    }

    /**
     * Same selection and multiplicity rule as prefillScopeRegions, here driven by the category
     * multiplicity and applied to the scope material groups.
     */
    public static void prefillScopeMaterials(final AbstractRating abstractRating, final Set<MaterialGroup> scopeSourceMGroups, Set<MaterialGroup> scopeTemplateMGroups) {
        Set<MaterialGroup> candidateMaterialGroups = isNotEmpty(scopeTemplateMGroups) ? scopeTemplateMGroups : scopeSourceMGroups;
        if (isNotEmpty(candidateMaterialGroups)) {
            Multiplicity multiplicity = abstractRating.getEvaluationTemplate().getType().getCategoryMultiplicity();
            if (multiplicity.isSingle() && candidateMaterialGroups.size() == 1) {
                abstractRating.getScopeMaterialGroups().add(candidateMaterialGroups.iterator().next());
            } else if (multiplicity.isMultiple()) {
                abstractRating.getScopeMaterialGroups().addAll(candidateMaterialGroups);
            }
        }
    }

    /**
     * Same rule as prefillScopeRegions, using the organization multiplicity and the scope
     * organizations.
     */
    public static void prefillScopeOrganizations(final AbstractRating abstractRating, final Set<Organization> scopeSourceOrganizations, final Set<Organization> scopeTemplateOrganizations) {
        Set<Organization> candidateOrganizations = isNotEmpty(scopeTemplateOrganizations) ? scopeTemplateOrganizations : scopeSourceOrganizations;
        if (isNotEmpty(candidateOrganizations)) {
            Multiplicity multiplicity = abstractRating.getEvaluationTemplate().getType().getOrganizationMultiplicity();
            if (multiplicity.isSingle() && candidateOrganizations.size() == 1) {
                abstractRating.getScopeOrganizations().add(candidateOrganizations.iterator().next());
            } else if (multiplicity.isMultiple()) {
                abstractRating.getScopeOrganizations().addAll(candidateOrganizations);
            }
        }
    }

    /**
     * Same rule as prefillScopeRegions, using the contract multiplicity and the scope contracts.
     */
    public static void prefillScopeContracts(AbstractRating abstractRating, Set<ContractInfo> scopeSourceContracts, Set<ContractInfo> scopeTemplateContracts) {
        Set<ContractInfo> candidateContracts = isNotEmpty(scopeTemplateContracts) ? scopeTemplateContracts : scopeSourceContracts;
        if (isNotEmpty(candidateContracts)) {
            Multiplicity multiplicity = abstractRating.getEvaluationTemplate().getType().getContractMultiplicity();
            if (multiplicity.isSingle() && candidateContracts.size() == 1) {
                abstractRating.getScopeContracts().add(candidateContracts.iterator().next());
            } else if (multiplicity.isMultiple()) {
                abstractRating.getScopeContracts().addAll(candidateContracts);
            }
        }
    }

    public static String getSafetyEvaluationTemplateTitleForSystemLanguage(EvaluationTemplate evaluationTemplate) {
        return getSafetyEvaluationTemplateTitle(evaluationTemplate, true);
    }

    public static String getSafetyEvaluationTemplateTitleForCurrentUser(EvaluationTemplate evaluationTemplate) {
        return getSafetyEvaluationTemplateTitle(evaluationTemplate, false);
    }

    /**
     * Uses the current user's preferred language unless the system language is requested or no
     * user is present; in those cases it uses the mandatory language from LanguageUtil. A null or
     * empty translation falls back to the template code.
     */
    public static String getSafetyEvaluationTemplateTitle(EvaluationTemplate evaluationTemplate, boolean useSystemLanguage) {
        Language language = !useSystemLanguage && CurrentUser.get() != null ?
                CurrentUser.get().getPreferences().getLanguage() : LanguageUtil.getInstance().getMandatoryLanguage();
        String title = evaluationTemplate.getTitle().getTranslation(language);
        return isEmpty(title) ? evaluationTemplate.getCode() : title;
    }

    public static boolean isRatingFinishedApprovedReleased(final InquiryStatus ratingStatus) {
        return INQUIRY_STATUSES_WITH_RESULT.contains(ratingStatus);
    }

    /**
     * True only for FINISHED, IN_APPROVAL and IN_PROGRESS. STARTED, CREATED and the other earlier
     * statuses give false, as does null.
     */
    public static boolean isRatingBeforeReleasedStatus(final InquiryStatus ratingStatus) {
        return FINISHED.equals(ratingStatus) || IN_APPROVAL.equals(ratingStatus) || IN_PROGRESS.equals(ratingStatus);
    }

    /**
     * True for IN_PROGRESS, STARTED, FINISHED, IN_APPROVAL and RELEASED. SCHEDULED, CREATED,
     * IN_COORDINATION, ABORTED and null give false.
     */
    public static boolean isRatingInActiveStatus(final InquiryStatus ratingStatus) {
        return IN_PROGRESS.equals(ratingStatus) || STARTED.equals(ratingStatus) || FINISHED.equals(ratingStatus) || IN_APPROVAL.equals(ratingStatus) || RELEASED.equals(ratingStatus);
    }

    public static boolean isRatingInReleasedStatus(final InquiryStatus ratingStatus) {
        return RELEASED.equals(ratingStatus);
    }

    public static boolean isRatingInProgressStatus(final InquiryStatus ratingStatus) {
        return IN_PROGRESS.equals(ratingStatus);
    }

    /**
     * Lists seven statuses explicitly, so it is not the negation of
     * isRatingStatusReleasedOrApproval: null gives false from both methods.
     */
    public static boolean isRatingNotInReleasedOrApprovalStatus(final InquiryStatus ratingStatus) {
        return SCHEDULED.equals(ratingStatus) || CREATED.equals(ratingStatus) || IN_COORDINATION.equals(ratingStatus) || STARTED.equals(ratingStatus) || IN_PROGRESS.equals(ratingStatus) || FINISHED.equals(ratingStatus) || ABORTED.equals(ratingStatus);
    }

    public static boolean isRatingStatusReleasedOrApproval(final InquiryStatus ratingStatus) {
        return RELEASED.equals(ratingStatus) || IN_APPROVAL.equals(ratingStatus);
    }

    /**
     * True for STARTED, IN_PROGRESS, IN_APPROVAL and FINISHED; RELEASED and null give false.
     */
    public static boolean isRatingAlreadyStarted(final InquiryStatus ratingStatus) {
        return STARTED.equals(ratingStatus) || IN_PROGRESS.equals(ratingStatus) || IN_APPROVAL.equals(ratingStatus) || FINISHED.equals(ratingStatus);
    }

    public static boolean isRatingCanceled(final InquiryStatus ratingStatus) {
        return ABORTED.equals(ratingStatus);
    }

    /**
     * Returns the shared list itself rather than a copy.
     */
    public static List<InquiryStatus> getAllowedStatusesToShowResult() {
        return INQUIRY_STATUSES_WITH_RESULT;
    }

    /**
     * Null counts as zero. signum ignores scale, so 0.00 is zero here even though
     * BigDecimal.equals would not match it with 0.
     */
    public static boolean isZero(final BigDecimal value) {
        return  value == null ? true : value.signum() == 0;
    }

    /**
     * A null value is therefore not "not zero".
     */
    public static boolean isNotZero(final BigDecimal value) {
        return !isZero(value);
    }

    /**
     * Null gives false; only values strictly above zero have signum 1.
     */
    public static boolean isPositive(final BigDecimal value) {
        return value == null ? false : value.signum() == 1;
    }

    /**
     * Clears the scope when multiplicity is none, or when it is single and the set holds two or
     * more items. Example: single multiplicity with three items empties the set, while single with
     * one item or multiple with any size is left as is. The set must be non-null and mutable.
     */
    public static void adjustScopeCollectionByMultiplicity(final Multiplicity multiplicity, final Set<? extends DomainObject> scope) {
        if (multiplicity.isNone() || (multiplicity.isSingle() && scope.size() > 1)) {
            scope.clear();
        }
    }
}
