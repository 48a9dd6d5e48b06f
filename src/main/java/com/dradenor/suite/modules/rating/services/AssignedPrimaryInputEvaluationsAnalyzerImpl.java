/*
 * Collects, for a secondary rating built on an enhanced scorecard, the primary evaluations
 * assigned as inputs to each of its respond rules. initDependencyRecords walks the rating's
 * non-aggregated dependency records. It loads each target once through a cache of initialized
 * ratings and files it under every respond rule whose source questionnaire pointer matches. MANUAL
 * rules go into one map and all other referencing methods into another. The readers return sets
 * from these maps after swapping equal but stale instances for the cached ones.
 * prepareInputEvaluationsForRespondRules resets both maps and the status cache but not the rating
 * cache or the init flag.
 */
package com.dradenor.suite.modules.rating.services;

import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.modules.rating.domain.criteriaSet.EVADependencyRule;
import com.dradenor.suite.modules.rating.domain.criteriaSet.ScorecardTemplate;
import com.dradenor.suite.modules.rating.domain.process.InquiryDependencyType;
import com.dradenor.suite.modules.rating.domain.process.contribution.ContributionStatus;
import com.dradenor.suite.modules.rating.domain.process.contribution.EVADependentContribution;
import com.dradenor.suite.modules.rating.domain.process.contribution.IAbstractResponderContribution;
import com.dradenor.suite.modules.rating.domain.process.contribution.RatingAbstractResponderContribution;
import com.dradenor.suite.modules.rating.domain.process.rating.AbstractRating;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;
import com.dradenor.suite.modules.rating.domain.process.rating.template.IInquiryDependencyRecord;
import com.dradenor.suite.modules.rating.domain.process.rating.template.ReferencingMethod;
import com.dradenor.suite.modules.rating.services.contribution.EVADependentContributionService;
import com.dradenor.suite.modules.rating.services.contribution.ResponderContributionService;
import com.dradenor.suite.modules.rating.services.impl.operator.RatingLoaderImpl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * @see IAssignedPrimaryInputEvaluationsAnalyzer
 */
public class AssignedPrimaryInputEvaluationsAnalyzerImpl implements IAssignedPrimaryInputEvaluationsAnalyzer {

    /**
     * getRatingLoader casts this to RatingLoaderImpl before every use, so the injected loader has
     * to be of that type.
     */
    @Operator(Rating.class)
    private Loader<Rating> ratingLoader;

    @Resource(name = "evaDependentContributionService")
    private EVADependentContributionService dependentContributionService;

    /**
     * contains all rating that assigned by user, but where not get from database, but initialized from dependency records.
     */
    private List<Rating> initializedAssignedPrimaryEvaluations = new ArrayList<Rating>();

    /**
     * contains mapping from EVADependencyRule to chosen rating evaluations from user interface.
     */
    private Map<EVADependencyRule, Set<Rating>> assignedManuallyInputEvaluationsForRespondRules = new HashMap<EVADependencyRule, Set<Rating>>();

    /**
     * contains mapping from EVADependencyRule to chosen rating evaluations from user interface.
     * For rule that based on ReferencingMethod not MANUAL itself
     */
    private Map<EVADependencyRule, Set<Rating>> assignedOtherwiseInputEvaluationsForRespondRules = new HashMap<EVADependencyRule, Set<Rating>>();

    /**
     * Maps a primary evaluation id to the status of its dependent contribution. Null means not
     * loaded yet, and prepareInputEvaluationsForRespondRules sets it back to null.
     */
    private Map<Long, ContributionStatus> dependentContributionStatus;

    /**
     * flag indicates whether dependency records was initialized or not.
     */
    private boolean dependencyRecordsInited;

    @Override
    public void prepareInputEvaluationsForRespondRules(AbstractRating rating) {
        // By default the input evaluations sub tab of the rating is initialized as well.
        prepareInputEvaluationsForRespondRules(rating, true);
    }

    @Override
    public void prepareInputEvaluationsForRespondRules(AbstractRating rating, boolean initRating) {
        // Both maps and the status cache are reset so that nothing from a previously prepared
        // rating is carried into this one.
        assignedManuallyInputEvaluationsForRespondRules.clear();
        assignedOtherwiseInputEvaluationsForRespondRules.clear();
        dependentContributionStatus = null;

        // New ratings and ratings not on an enhanced scorecard keep empty maps, so
        // hasAssignedInputEvaluations then returns false.
        if (!rating.isNew() && rating.isBasedOnEnhancedScorecard()) {
            if (initRating) {
                // Runs before initDependencyRecords, which reads the rating's dependency records
                // and questionnaire.
                getRatingLoader().initializeInputEvaluationsSubTab(rating);
            }
            initDependencyRecords(rating);
        }
    }

    @Override
    public void initializeDependencyRecords(AbstractRating rating) {
        // Only ever initializes once: dependencyRecordsInited is set in initDependencyRecords and
        // never cleared in this class. After any earlier prepare or initialize call this does
        // nothing, while prepare always rebuilds.
        if (!dependencyRecordsInited && !rating.isNew() && rating.isBasedOnEnhancedScorecard()) {
            initDependencyRecords(rating);
        }
    }

    @Override
    public Set<Rating> getRatingListForDependencyRule(EVADependencyRule dependencyRule) {
        // The rule's referencing method picks the map: MANUAL uses the manual map, any other
        // method uses the other map.
        Map<EVADependencyRule, Set<Rating>> chosenInputEvaluationsForRespondRules = assignedManuallyInputEvaluationsForRespondRules;
        if (!dependencyRule.getReferencingMethod().equals(ReferencingMethod.MANUAL)) {
            chosenInputEvaluationsForRespondRules = assignedOtherwiseInputEvaluationsForRespondRules;
        }

        // A rule seen for the first time gets an empty set, so callers never get null. The key
        // then stays in the map, which makes hasAssignedInputEvaluations true even though no
        // rating was assigned.
        if (chosenInputEvaluationsForRespondRules.get(dependencyRule) == null) {
            chosenInputEvaluationsForRespondRules.put(dependencyRule, new HashSet<Rating>());
        }
        prepareOnlyInitializedRatings(chosenInputEvaluationsForRespondRules.get(dependencyRule));
        // Returns the stored set itself, so changes the caller makes to it change the analyzer's
        // state.
        return chosenInputEvaluationsForRespondRules.get(dependencyRule);
    }

    @Override
    public Map<EVADependencyRule, Set<Rating>> getInputEvaluationsByDependencyRule() {
        Map<EVADependencyRule, Set<Rating>> inputEvaluations = new HashMap<EVADependencyRule, Set<Rating>>();
        // putAll copies the references to the sets, not the sets themselves.
        inputEvaluations.putAll(assignedOtherwiseInputEvaluationsForRespondRules);

        for (EVADependencyRule dependencyRule : assignedManuallyInputEvaluationsForRespondRules.keySet()) {
            Set<Rating> ratingList = assignedManuallyInputEvaluationsForRespondRules.get(dependencyRule);

            if (inputEvaluations.get(dependencyRule) == null) {
                inputEvaluations.put(dependencyRule, ratingList);
            } else {
                // For a rule present in both maps, the manual ratings are added into the set that
                // the non-manual map also holds, so that map's set grows as well.
                inputEvaluations.get(dependencyRule).addAll(ratingList);
            }
        }
        return inputEvaluations;
    }

    @Override
    public boolean hasAssignedInputEvaluations() {
        // Only keys are checked; a rule mapped to an empty set still counts as assigned.
        if (assignedManuallyInputEvaluationsForRespondRules.isEmpty() && assignedOtherwiseInputEvaluationsForRespondRules.isEmpty()) {
            return false;
        }

        return true;
    }

    /**
     * Swaps each element for the cached instance that equals it but is a different object. For
     * example, if the set holds A and the cache holds B with A.equals(B), A is removed through the
     * iterator and B is added after the loop. Additions wait until after the loop because adding
     * to a HashSet while iterating it fails with ConcurrentModificationException.
     */
    private void prepareOnlyInitializedRatings(Set<Rating> oldRatings) {
        Set<Rating> newRatings = new HashSet<Rating>();
        for (Iterator<Rating> it = oldRatings.iterator(); it.hasNext(); ) {
            Rating oldRating = it.next();
            Rating initializedRaring = getInitializedAssignedPrimaryEvaluation(oldRating);
            if (oldRating.equals(initializedRaring) && oldRating != initializedRaring) {
                it.remove();
                newRatings.add(initializedRaring);
            }
        }
        oldRatings.addAll(newRatings);
    }

    /**
     * HashSet.add keeps an existing equal element, so an equal but different instance is removed
     * first to make the given one the stored element. One removal is enough because a set holds at
     * most one element equal to the argument.
     */
    private void addToCollection(Set<Rating> collection, Rating rating) {
        for (Iterator<Rating> it = collection.iterator(); it.hasNext(); ) {
            Rating oldRating = it.next();
            if (oldRating.equals(rating) && oldRating != rating) {
                it.remove();
                break;
            }
        }
        collection.add(rating);
    }

    /**
     * Creates the rule's set on first use before adding to it.
     */
    private void addRatingForDependencyRule(Map<EVADependencyRule, Set<Rating>> chosenInputEvaluationsForRespondRules, EVADependencyRule dependencyRule, Rating rating) {
        if (chosenInputEvaluationsForRespondRules.get(dependencyRule) == null) {
            chosenInputEvaluationsForRespondRules.put(dependencyRule, new HashSet<Rating>());
        }

        addToCollection(chosenInputEvaluationsForRespondRules.get(dependencyRule), rating);
    }

    private void initDependencyRecords(AbstractRating rating) {
        // The flag is set before the null check, so it stays set even when the rating has no
        // dependency records.
        dependencyRecordsInited = true;

        Collection<IInquiryDependencyRecord> dependencyRecords = rating.getDependencyRecords();
        if (dependencyRecords != null) {
            for (IInquiryDependencyRecord dependencyRecord : dependencyRecords) {
                // Aggregated dependency records are never filed under any rule.
                if (InquiryDependencyType.AGGREGATED.equals(dependencyRecord.getType())) {
                    continue;
                }
                // The target is cast to Rating and replaced by its cached, initialized instance,
                // whose evaluation template is read below.
                Rating assignedEvaluation = getInitializedAssignedPrimaryEvaluation((Rating) dependencyRecord.getTarget());

                // The rating's questionnaire is cast to ScorecardTemplate. A single record can be
                // filed under several rules.
                for (EVADependencyRule dependencyRule : ((ScorecardTemplate) rating.getQuestionnaire()).getRespondRules()) {
                    if (dependencyRule.getSourceQuestionnairePointer().equals(assignedEvaluation.getEvaluationTemplate().getQuestionnairePointer())) {
                        if (!ReferencingMethod.MANUAL.equals(dependencyRule.getReferencingMethod())) {
                            // Non-MANUAL rules accept a record that has no question pointer, or
                            // one equal to the rule's target question pointer.
                            if (dependencyRecord.getQuestionPointer() == null || (dependencyRecord.getQuestionPointer() != null && dependencyRecord.getQuestionPointer().equals(dependencyRule.getTargetQuestionPointer()))) {
                                addRatingForDependencyRule(assignedOtherwiseInputEvaluationsForRespondRules, dependencyRule, assignedEvaluation);
                            }
                        } else if (dependencyRecord.getQuestionPointer() != null && dependencyRecord.getQuestionPointer().equals(dependencyRule.getTargetQuestionPointer())) {
                            // MANUAL rules need a non-null question pointer equal to the rule's
                            // target question pointer.
                            addRatingForDependencyRule(assignedManuallyInputEvaluationsForRespondRules, dependencyRule, assignedEvaluation);
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the loaded and initialized instance of the given rating, loading it once if it is not cached yet.
     *
     * @param rating dependent rating
     * @return loaded dependent rating
     */
    @Transactional(readOnly = true, propagation = Propagation.REQUIRES_NEW)
    protected Rating getInitializedAssignedPrimaryEvaluation(Rating rating) {
        // contains and indexOf compare with equals, so any rating equal to a cached one resolves
        // to that cached instance. Otherwise the rating is reloaded by id, its scorecard and
        // references are initialized, and the fresh instance is cached.
        if (!initializedAssignedPrimaryEvaluations.contains(rating)) {
            rating = getRatingLoader().load(rating.getId());
            getRatingLoader().initializeScorecardAndReferences(rating);
            initializedAssignedPrimaryEvaluations.add(rating);
        }
        // Example: two distinct but equal objects passed in turn both return the single object
        // cached by the first call. The lookup is linear in the size of the cache.
        return initializedAssignedPrimaryEvaluations.get(initializedAssignedPrimaryEvaluations.indexOf(rating));
    }

    @Override
    public void hideExcludedPrimaryEvaluations(Rating secondaryRating, ResponderContributionService<RatingAbstractResponderContribution> responderContributionService) {
        //do not add to collection, because we iterate over this collection
        List<Rating> ratingsCollection = new ArrayList<Rating>();
        // Only EVADependentContribution entries among these contributions are considered below.
        Collection<? extends IAbstractResponderContribution> contributions = responderContributionService.getResponderContributionsForInquiry(secondaryRating);
        // With null or no contributions, nothing is hidden.
        if (contributions != null && !contributions.isEmpty()) {
            for (Rating rating : initializedAssignedPrimaryEvaluations) {
                boolean exist = false;
                for (IAbstractResponderContribution abstractResponderContribution : contributions) {
                    if (abstractResponderContribution instanceof EVADependentContribution) {
                        EVADependentContribution dependentContribution = (EVADependentContribution) abstractResponderContribution;
                        // A cached primary evaluation is kept only when some dependent
                        // contribution names it as its primary evaluation.
                        if (dependentContribution.getPrimaryEvaluation().equals(rating)) {
                            exist = true;
                            break;
                        }
                    }
                }
                if (!exist) {
                    ratingsCollection.add(rating);
                }
            }
        }

        // Each collected rating is removed from the cache and from every rule set in both maps.
        for (Rating rating : ratingsCollection) {
            initializedAssignedPrimaryEvaluations.remove(rating);
            for (Set<Rating> ratings : assignedManuallyInputEvaluationsForRespondRules.values()) {
                ratings.remove(rating);
            }
            for (Set<Rating> ratings : assignedOtherwiseInputEvaluationsForRespondRules.values()) {
                ratings.remove(rating);
            }
        }
    }

    @Override
    public ContributionStatus getDependentContributionStatus(Rating secondaryRating, Rating assignedPrimaryEvaluation) {

        // Built once per prepare call from the first secondary rating passed in. Later calls reuse
        // it, even when they pass a different secondary rating.
        if (dependentContributionStatus == null) {
            dependentContributionStatus = new HashMap<Long, ContributionStatus>();

            List<EVADependentContribution> contributions = dependentContributionService.loadDependentContributions(secondaryRating);
            for (EVADependentContribution evaDependentContribution : contributions) {
                // If two contributions share a primary evaluation id, the later one in the list
                // wins.
                dependentContributionStatus.put(evaDependentContribution.getPrimaryEvaluation().getId(), evaDependentContribution.getStatus());
            }
        }

        // Returns null for a primary evaluation that has no dependent contribution.
        return dependentContributionStatus.get(assignedPrimaryEvaluation.getId());
    }


    @Override
    public Map<EVADependencyRule, Set<Rating>> getRatingListByManualDependencyRule(Rating secondaryRating) {
        Map<EVADependencyRule, Set<Rating>> inputEvaluations = new HashMap<EVADependencyRule, Set<Rating>>();
        // A rating that is not on an enhanced scorecard gets an empty map, and the analyzer's
        // state is left unchanged.
        if (!secondaryRating.isBasedOnEnhancedScorecard()) {
            return inputEvaluations;
        }

        for (EVADependencyRule dependencyRule : ((ScorecardTemplate) secondaryRating.getQuestionnaire()).getRespondRules()) {
            if (ReferencingMethod.MANUAL.equals(dependencyRule.getReferencingMethod())) {
                // Adds an empty set for each MANUAL rule not seen before. The sets returned in the
                // map are the analyzer's own.
                Set<Rating> ruleRatings = getRatingListForDependencyRule(dependencyRule);
                inputEvaluations.put(dependencyRule, ruleRatings);
            }
        }

        return inputEvaluations;
    }

    private RatingLoaderImpl getRatingLoader() {
        // Throws ClassCastException if a different Loader implementation was injected.
        return (RatingLoaderImpl) ratingLoader;
    }

}
