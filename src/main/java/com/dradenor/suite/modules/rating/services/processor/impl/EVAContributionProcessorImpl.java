/*
 * Keeps the responder contributions of one rating and decides whether every question has an
 * answer. The constructor loads all contributions for the rating. It sorts them into evaluator and
 * dependency lists and caches the NA and hard fact contributions. It also indexes every
 * contribution item by question reference and by contribution class. The completeness checks read
 * that index. Unanswered questions get an NA contribution when each of them allows NA. For
 * scorecard templates, they can instead get hard fact items from the template's rules. Methods
 * that add items rebuild the index so that later checks see the new answers.
 */
package com.dradenor.suite.modules.rating.services.processor.impl;

import com.google.common.base.Preconditions;
import com.dradenor.suite.common.exception.business.ValidationBusinessException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IAbstractQuestionnaire;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IQuestionReference;
import com.dradenor.suite.modules.rating.domain.criteriaSet.ScorecardTemplate;
import com.dradenor.suite.modules.rating.domain.criteriaSet.hardfact.EVAHardFactRule;
import com.dradenor.suite.modules.rating.domain.criteriaSet.hardfact.HardFactMethod;
import com.dradenor.suite.modules.rating.domain.process.contribution.ContributionStatus;
import com.dradenor.suite.modules.rating.domain.process.contribution.EVADependentContribution;
import com.dradenor.suite.modules.rating.domain.process.contribution.HardfactResponderContribution;
import com.dradenor.suite.modules.rating.domain.process.contribution.IAbstractResponderContribution;
import com.dradenor.suite.modules.rating.domain.process.contribution.IContributionItem;
import com.dradenor.suite.modules.rating.domain.process.contribution.IDependentContribution;
import com.dradenor.suite.modules.rating.domain.process.contribution.IHumanResponderContribution;
import com.dradenor.suite.modules.rating.domain.process.contribution.INAResponderContribution;
import com.dradenor.suite.modules.rating.domain.process.contribution.NARatingResponderContribution;
import com.dradenor.suite.modules.rating.domain.process.contribution.RatingContribution;
import com.dradenor.suite.modules.rating.domain.process.contribution.RatingContributionItem;
import com.dradenor.suite.modules.rating.domain.process.contribution.RatingHumanCoordinatorResponderContribution;
import com.dradenor.suite.modules.rating.domain.process.rating.AbstractRating;
import com.dradenor.suite.modules.rating.exceptions.NotEnoughAnswersException;
import com.dradenor.suite.modules.rating.services.InitiateAbstractRatingService;
import com.dradenor.suite.modules.rating.services.contribution.ResponderContributionService;
import com.dradenor.suite.modules.rating.services.processor.IExcludeEvaluatorProcessor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.transaction.annotation.Transactional;

public class EVAContributionProcessorImpl implements IExcludeEvaluatorProcessor {

    /**
     * All contributions of the rating as loaded from the store, plus any NA or hard fact
     * contribution created here; every list and the question index are derived from it.
     */
    private Collection<IAbstractResponderContribution> abstractContributions;

    /**
     * Loading happens here, so the object is usable right after construction; the field
     * initializers below run before this body, so the lists and map already exist when
     * initContributions fills them.
     */
    public EVAContributionProcessorImpl(ResponderContributionService<IAbstractResponderContribution> responderContributionService, InitiateAbstractRatingService initiateAbstractRatingService, AbstractRating abstractRating) {
        this.responderContributionService = responderContributionService;
        this.initiateAbstractRatingService = initiateAbstractRatingService;
        this.abstractRating = abstractRating;
        initContributions();
    }

    /**
     * Re-reads the contributions from the store and rebuilds the typed lists, the question map
     * and the cached NA and hard fact contributions from them.
     */
    public void reloadContributions() {
        // The cached NA and hard fact contributions are nulled because buildLists only sets them
        // when it finds one. Without this, a contribution from the previous load would survive a
        // reload that no longer contains it.
        abstractContributions.clear();
        naContribution = null;
        hardfactContribution = null;
        initContributions();
    }

    @Transactional(readOnly = true)
    private void initContributions() {
        // Order matters: buildLists and buildQuestionMap both read the collection assigned here.
        abstractContributions = responderContributionService.getResponderContributionsForInquiry(abstractRating);
        buildLists();
        buildQuestionMap();
    }

    /**
     * A contribution can land in more than one slot if it matches several instanceof checks. If
     * several NA or hard fact contributions exist, the last one iterated wins.
     */
    private void buildLists() {
        evaluatorContributions.clear();
        dependencyContributions.clear();
        for (IAbstractResponderContribution contribution : abstractContributions) {
            if (contribution instanceof RatingContribution) {
                evaluatorContributions.add((RatingContribution) contribution);
            }
            if (contribution instanceof NARatingResponderContribution) {
                naContribution = (NARatingResponderContribution) contribution;
            }
            if (contribution instanceof EVADependentContribution) {
                dependencyContributions.add((EVADependentContribution) contribution);
            }
            if (contribution instanceof HardfactResponderContribution) {
                hardfactContribution = (HardfactResponderContribution) contribution;
            }
        }
    }

    /**
     * First every question of the criteria set is entered with a null value, meaning no answer
     * yet. Each contribution item then replaces the null with a map holding one list per known
     * contribution class. The contribution is filed under its exact runtime class, so a subclass
     * is not filed under its parent's key.
     */
    private void buildQuestionMap() {
        questionsMap.clear();
        for (IQuestionReference reference : abstractRating.getCriteriaSet().getQuestionReferences()) {
            questionsMap.put(reference, null);
        }
        for (IAbstractResponderContribution contribution : abstractContributions) {
            if (contribution.getContributionItems() != null) {
                for (IContributionItem item : contribution.getContributionItems()) {
                    Map<Class<? extends IAbstractResponderContribution>, Collection<IAbstractResponderContribution>> contributionMap = questionsMap.get(item.getReference());
                    if (contributionMap == null) {
                        contributionMap = new HashMap<Class<? extends IAbstractResponderContribution>, Collection<IAbstractResponderContribution>>();
                        contributionMap.put(RatingContribution.class, new ArrayList<IAbstractResponderContribution>());
                        contributionMap.put(RatingHumanCoordinatorResponderContribution.class, new ArrayList<IAbstractResponderContribution>());
                        contributionMap.put(NARatingResponderContribution.class, new ArrayList<IAbstractResponderContribution>());
                        contributionMap.put(EVADependentContribution.class, new ArrayList<IAbstractResponderContribution>());
                        contributionMap.put(HardfactResponderContribution.class, new ArrayList<IAbstractResponderContribution>());
                        questionsMap.put(item.getReference(), contributionMap);
                    }
                    contributionMap.get(contribution.getClass()).add(contribution);
                }
            }
        }
    }

    @Override
    public List<IHumanResponderContribution> getEvaluatorContributions() {
        // Read-only views of the live lists, so later rebuilds by buildLists show through in views
        // handed out earlier.
        return Collections.unmodifiableList(evaluatorContributions);
    }

    @Override
    public List<IDependentContribution> getDependencyContributions() {
        return Collections.unmodifiableList(dependencyContributions);
    }

    /**
     * A question counts as answered when at least one non-excluded evaluator, NA, dependent or
     * hard fact contribution covers it. Coordinator contributions are not counted. For example, a
     * question with only an EXCLUDED evaluator contribution and a coordinator contribution is
     * reported.
     */
    public Collection<IQuestionReference> findQuestionWithoutContributions() {
        Collection<IQuestionReference> emptyAnswersQuestions = new ArrayList<IQuestionReference>();

        main: for (IQuestionReference questionReference : questionsMap.keySet()) {
            Map<Class<? extends IAbstractResponderContribution>, Collection<IAbstractResponderContribution>> questionContributions = questionsMap.get(questionReference);

            // A null value means no contribution item references this question at all, so it falls
            // through to the empty list.
            if (questionContributions != null) {
                if (hasValidContribution(questionContributions.get(RatingContribution.class)) ||
                        hasValidContribution(questionContributions.get(NARatingResponderContribution.class)) ||
                        hasValidContribution(questionContributions.get(EVADependentContribution.class)) ||
                        hasValidContribution(questionContributions.get(HardfactResponderContribution.class))) continue main;
            }

            emptyAnswersQuestions.add(questionReference);
        }

        return emptyAnswersQuestions;
    }

    /**
     * Returns true on the first contribution whose status is not EXCLUDED, and false for an empty
     * collection.
     */
    private boolean hasValidContribution(Collection<? extends IAbstractResponderContribution> contributions) {
        for (IAbstractResponderContribution contribution : contributions) {
            if (!contribution.getStatus().equals(ContributionStatus.EXCLUDED)) return true;
        }

        return false;
    }

    @Override
    public void processVisibleWithOverwriteHardFactContributions() {
        IAbstractQuestionnaire abstractQuestionnaire = abstractRating.getQuestionnaire();
        // Only scorecard templates carry hard fact rules, so any other questionnaire, or none,
        // leaves contributions untouched.
        if (abstractQuestionnaire == null || !abstractQuestionnaire.isScorecardTemplate()) {
            return;
        }

        final Collection<IQuestionReference> hardFactQuestionReferences = new HashSet<IQuestionReference>();
        ScorecardTemplate template = (ScorecardTemplate) abstractQuestionnaire;

        // check questions without contributions
        Collection<IQuestionReference> questionReferences = findQuestionWithoutContributions();

        for (IQuestionReference reference : questionReferences) {
            for (EVAHardFactRule hfRule : template.getEvaHardFactRules()) {
                // Together with the next condition, only HIDDEN_NO_EVALUATOR and
                // VISIBLE_NO_OVERWRITE rules match; a question is picked when it is unanswered and
                // some such rule names its question.
                if (hfRule.getHardFactMethod() != HardFactMethod.VISIBLE_WITH_OVERWRITE) {
                    if (reference.getQuestion().equals(hfRule.getQuestion()) &&
                            (hfRule.getHardFactMethod() == HardFactMethod.HIDDEN_NO_EVALUATOR ||
                                    hfRule.getHardFactMethod() == HardFactMethod.VISIBLE_NO_OVERWRITE)) {
                        hardFactQuestionReferences.add(reference);
                    }
                }
            }
        }

        // setHardFact saves and reindexes first. The flush then pushes pending changes before
        // automatic evaluation runs over the now extended contribution collection.
        if (!hardFactQuestionReferences.isEmpty()) {
            setHardFact(hardFactQuestionReferences);
            initiateAbstractRatingService.flush();
            initiateAbstractRatingService.processAutomaticEvaluationForHardFactContributions(abstractRating, abstractContributions, true);
        }
    }

    private AbstractRating abstractRating;

    private List<IHumanResponderContribution> evaluatorContributions = new ArrayList<IHumanResponderContribution>();
    private List<IDependentContribution> dependencyContributions = new ArrayList<IDependentContribution>();
    private HardfactResponderContribution hardfactContribution = null;
    private NARatingResponderContribution naContribution = null;

    /**
     * Question index: the key is a question reference and the value is null or a map from
     * contribution class to the contributions that hold an item for that question.
     */
    private Map<IQuestionReference, Map<Class<? extends IAbstractResponderContribution>, Collection<IAbstractResponderContribution>>> questionsMap = new HashMap<IQuestionReference, Map<Class<? extends IAbstractResponderContribution>, Collection<IAbstractResponderContribution>>>();

    private ResponderContributionService<IAbstractResponderContribution> responderContributionService;

    private InitiateAbstractRatingService initiateAbstractRatingService;

    /**
     * Creates and registers the NA contribution on first use. It then adds an item for each given
     * question not yet in it, but only when no non-NA, non-excluded contribution already answers
     * any of them. Otherwise it throws a validation error and adds nothing.
     */
    public void setNA(Collection<IQuestionReference> questions) {
        Preconditions.checkArgument(questions != null);

        if (naContribution == null) {
            naContribution = new NARatingResponderContribution(abstractRating);
            abstractContributions.add(naContribution);
            buildLists();
        }
        if (questionsAcceptableForSetNA(questions)) {
            for (IQuestionReference curQuestionReference : questions) {
                if (!naContribution.hasQuestion(curQuestionReference)) {
                    RatingContributionItem ratingContributionItem = new RatingContributionItem(curQuestionReference, null);
                    naContribution.addContributionItem(ratingContributionItem);
                }
            }
            // The index is rebuilt so that findQuestionWithoutContributions no longer reports the
            // questions just marked NA.
            buildQuestionMap();    // Re-build the question map
        } else {
            throw new ValidationBusinessException(new TranslatableLabel("Some of questions are already answered.", false));
        }
    }

    @Override
    public boolean isEnoughContributions() throws NotEnoughAnswersException {
        Collection<IQuestionReference> withoutContribution = findQuestionWithoutContributions();
        boolean saveEnable = true;
        for (IQuestionReference questionReference : withoutContribution) {
            if (!questionReference.isAllowNA()) {
                saveEnable = false;
                break;
            }
        }

        if (saveEnable) {
            saveNAContribution(withoutContribution);
        }
        return saveEnable;
    }

    public void saveNAContribution(Collection<IQuestionReference> naQuestions) {
        // An empty collection skips both setNA and the save, so no NA contribution is created or
        // stored.
        if (CollectionUtils.isNotEmpty(naQuestions)) {
            setNA(naQuestions);
            responderContributionService.save(naContribution);
        }
    }

    protected boolean questionsAcceptableForSetNA(Collection<IQuestionReference> questions) {
        for (IQuestionReference curQuestion : questions) {
            for (IAbstractResponderContribution curResponderContribution : abstractContributions) {
                // The check rejects the whole batch as soon as one question is held by a
                // non-excluded contribution that is not an NA contribution, so existing NA items
                // never block.
                if (!(curResponderContribution instanceof INAResponderContribution) && !ContributionStatus.EXCLUDED.equals(curResponderContribution.getStatus()) && curResponderContribution.hasQuestion(curQuestion)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Creates the hard fact contribution bound to this rating when none exists, adds a null-valued
     * item for each question it does not yet contain, saves it and reindexes. A question repeated
     * in the input gets one item, because the second pass finds the first.
     */
    public void setHardFact(Collection<IQuestionReference> questions) {
        Preconditions.checkArgument(questions != null);
        if (hardfactContribution == null) {
            hardfactContribution = new HardfactResponderContribution();
            hardfactContribution.setInquiry(abstractRating);
            abstractContributions.add(hardfactContribution);
            buildLists();
        }

        for (IQuestionReference curQuestionReference : questions) {
            // The linear scan over existing items keeps a question from getting a second item when
            // setHardFact is called again with overlapping questions.
            boolean isContainQuestion = false;
            if (hardfactContribution.getContributionItems() != null) {
                for (IContributionItem item : hardfactContribution.getContributionItems()) {
                    if (item.getReference().equals(curQuestionReference)) {
                        isContainQuestion = true;
                        break;
                    }
                }
            }
            if (!isContainQuestion) {
                RatingContributionItem ratingContributionItem = new RatingContributionItem(curQuestionReference, null);
                hardfactContribution.addContributionItem(ratingContributionItem);
            }
        }
        responderContributionService.save(hardfactContribution);
        buildQuestionMap();    // Re-build the question map
    }
}
