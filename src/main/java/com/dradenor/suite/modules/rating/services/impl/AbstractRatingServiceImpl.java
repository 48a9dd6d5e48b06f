/*
 * Provides the shared service logic for rating inquiries of type R: saving, checking that every
 * question of the inquiry's questionnaire has a responder assigned, and validating a rating's
 * scope against its rating type. Subclasses supply getScopeFrom, which picks the date used both to
 * switch on the historised-slice filters and to load the questionnaire slice. A null date falls
 * back to the last released slice for the filters but to the creation date for loading. The
 * responder check enables the filters, loads the slice and disables the filters again before
 * returning. The rating-type checks resolve the type through getRatingType, and the question-rule
 * checks scan a scorecard template's respond and hard-fact rules.
 */
package com.dradenor.suite.modules.rating.services.impl;

import com.google.common.base.Preconditions;
import com.dradenor.suite.kernel.services.HistorizableObjectUtil;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.modules.ccc.domain.components.Multiplicity;
import com.dradenor.suite.modules.rating.domain.criteriaSet.EVADependencyRule;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IAbstractQuestionnaire;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IQuestionReference;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IQuestionnaireTemplate;
import com.dradenor.suite.modules.rating.domain.criteriaSet.ScorecardTemplate;
import com.dradenor.suite.modules.rating.domain.criteriaSet.hardfact.EVAHardFactRule;
import com.dradenor.suite.modules.rating.domain.criteriaSet.hardfact.HardFactMethod;
import com.dradenor.suite.modules.rating.domain.process.VolumeScopingMethod;
import com.dradenor.suite.modules.rating.domain.process.rating.AbstractRating;
import com.dradenor.suite.modules.rating.domain.process.rating.RatingType;
import com.dradenor.suite.modules.rating.domain.process.rating.template.PeriodicRatingTemplate;
import com.dradenor.suite.modules.rating.frontend.util.MultiplicityUtil;
import com.dradenor.suite.modules.rating.services.AbstractRatingService;
import com.dradenor.suite.modules.rating.services.contribution.RatingHumanResponderContributionService;
import com.dradenor.suite.modules.rating.services.contribution.ResponderContributionService;
import com.dradenor.suite.modules.rating.services.impl.operator.ScorecardTemplateLoaderImpl;
import com.dradenor.suite.modules.rating.services.participant.EvaParticipantsService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.transaction.annotation.Transactional;

public abstract class AbstractRatingServiceImpl<R extends AbstractRating> implements AbstractRatingService<R> {

    @Autowired
    protected HistorizableObjectUtil historizableObjectUtil;

    @Autowired
    protected EvaParticipantsService evaParticipantsService;

    /**
     * isAllRespondersAssigned casts this loader to ScorecardTemplateLoaderImpl, so for scorecard
     * templates the injected loader must be of that class.
     */
    @Operator(ScorecardTemplate.class)
    private Loader<ScorecardTemplate> scorecardTemplateLoader;

    /**
     * Supplies the assigned question pointer ids that isAllRespondersAssigned compares against; it
     * is protected so subclasses can use it too.
     */
    protected ResponderContributionService contributionService;

    private RatingHumanResponderContributionService responderContributionService;

    @Required
    public void setResponderContributionService(RatingHumanResponderContributionService responderContributionService) {
        Preconditions.checkNotNull(responderContributionService);
        this.responderContributionService = responderContributionService;
    }

    @Override
    @Transactional
    public void save(R abstractInquiry){
        // isNew chooses the path: a new entity goes to the persister and an existing one to the
        // updater, both inside the same transaction.
        if (abstractInquiry.isNew()) {
            getPersister().persist(abstractInquiry);
        } else {
            getUpdator().update(abstractInquiry);
        }
    }

    @Override
    @Transactional(readOnly = true)
    public boolean isAllRespondersAssigned(R abstractInquiry) {
        Collection<Long> pointerIds = contributionService.getAssignedQuestionPointerIds(abstractInquiry);
        // With no assigned pointer ids at all the result is false at once, without loading the
        // questionnaire or touching the filters.
        if (CollectionUtils.isNotEmpty(pointerIds)) {
            // Switches the slice filters on before loading the questionnaire. The finally block
            // always switches them off again, so the filters never remain active after this call,
            // even when it throws.
            isAllRespondersAssignedEnableFilter(abstractInquiry);
            try {
                IAbstractQuestionnaire abstractQuestionnaire = loadAbstractQuestionnaireByDate(abstractInquiry);
                // For a scorecard template, the based-on questionnaire is loaded after the
                // enhanced scorecard is initialised, and its question references are the ones
                // checked.
                if (abstractQuestionnaire.isScorecardTemplate()) {
                    ((ScorecardTemplateLoaderImpl) scorecardTemplateLoader).initializeScorecardBasedOnEnhancedScorecardDate((ScorecardTemplate) abstractQuestionnaire);
                    abstractQuestionnaire = ((IQuestionnaireTemplate)abstractQuestionnaire).getBasedOnQuestionnaire();
                }
                List<Long> skipQuestionPointerId = new ArrayList<Long>();

                // For a periodic rating template whose own questionnaire is a scorecard template,
                // questions targeted by a respond rule are excluded from the check. For example,
                // rules targeting pointers 7 and 9 fill this list with [7, 9], so references to 7
                // or 9 pass even when unassigned.
                if(abstractInquiry instanceof PeriodicRatingTemplate && abstractInquiry.getQuestionnaire().isScorecardTemplate()){
                    IQuestionnaireTemplate scorecardTemplate = (IQuestionnaireTemplate) abstractInquiry.getQuestionnaire();
                    for(EVADependencyRule rule : scorecardTemplate.getRespondRules()){
                        skipQuestionPointerId.add(rule.getTargetQuestionPointer().getId());
                    }
                }

                Collection<IQuestionReference> qRefs = abstractQuestionnaire.getQuestionReferences();
                // Every remaining question pointer must be in the assigned ids; the first one
                // missing returns false. An empty reference list yields true.
                for (IQuestionReference curRef : qRefs) {
                    if(skipQuestionPointerId.contains(curRef.getQuestionPointer().getId())){
                        continue;
                    }
                    // Example: with assigned ids {1, 2} and references to pointers 1, 2 and 3, the
                    // loop returns false at 3; with 3 in the skip list it returns true.
                    if(!pointerIds.contains(curRef.getQuestionPointer().getId())){
                        return false;
                    }
                }
                return true;
            }
            finally {
                historizableObjectUtil.disableFilters();
            }

        } else {
            return false;
        }
    }

    /**
     * Loads the questionnaire slice valid on the scope start date, falling back to the inquiry's
     * creation date when the subclass gives no scope start.
     */
    protected IAbstractQuestionnaire loadAbstractQuestionnaireByDate(R abstractInquiry) {
        IAbstractQuestionnaire abstractQuestionnaire;
        Date scopeFrom = getScopeFrom(abstractInquiry);
        if (scopeFrom == null) {
            scopeFrom = abstractInquiry.getCreatedDate();
        }
        // When called from isAllRespondersAssigned, the filters set by
        // isAllRespondersAssignedEnableFilter are already active at this point.
        abstractQuestionnaire = historizableObjectUtil.getFilteredObjectSliceOnDate(abstractInquiry.getQuestionnaire(),
                                                                                                             scopeFrom);
        return abstractQuestionnaire;
    }

    /**
     * Resets all filters first, then views either the slice on the scope date or the last released
     * slice when there is no scope date.
     */
    private void isAllRespondersAssignedEnableFilter(R abstractInquiry) {
        Date scopeFrom = getScopeFrom(abstractInquiry);
        historizableObjectUtil.disableFilters();
        // With a null scopeFrom the filter shows the last released slice, while
        // loadAbstractQuestionnaireByDate uses the creation date instead.
        if (scopeFrom != null) {
            historizableObjectUtil.enableViewSliceOnDate(scopeFrom);
        } else {
            historizableObjectUtil.enableViewLastReleasedSlice();
        }
    }

    /**
     * Returns the start of the inquiry's scope period, or null when there is none. Both the filter
     * setup and the slice loading call it, so it runs twice per responder check.
     */
    protected abstract Date getScopeFrom(R abstractInquiry);

    @Required
    public void setContributionService(ResponderContributionService contributionService) {
        Preconditions.checkNotNull(contributionService);
        this.contributionService = contributionService;
    }

    /**
     * Only a rating type whose scoping method is MANUAL_MANDATORY blocks autostart; a missing
     * rating type allows it.
     */
    @Override
    public boolean isEvaluationCanBeAutostarted(AbstractRating abstractRating) {
        final RatingType ratingType = getRatingType(abstractRating);
        // Example: a template type with MANUAL_MANDATORY returns false. Any other scoping method,
        // a null scoping method or a null type returns true.
        if (ratingType == null || !VolumeScopingMethod.MANUAL_MANDATORY.equals(ratingType.getVolumeScopingMethod())) {
            return true;
        }
        return false;
    }

    @Override
    public boolean checkScopeMultiplicity(AbstractRating abstractRating) {
        final RatingType ratingType = getRatingType(abstractRating);
        // Without a rating type, only the suppliers are checked against ONE_MANDATORY; material
        // groups, organisations, regions and contracts go unchecked.
        if (ratingType == null) {
            return MultiplicityUtil.checkCollectionMultiplicity(abstractRating.getScopeSuppliers(), Multiplicity.ONE_MANDATORY);
        }

        // All five checks must pass, and evaluation stops at the first one that fails. Suppliers
        // always use ONE_MANDATORY, whatever the type says; the other four use the type's own
        // multiplicities.
        if (MultiplicityUtil.checkCollectionMultiplicity(
                abstractRating.getScopeMaterialGroups(),
                ratingType.getCategoryMultiplicity())
                && MultiplicityUtil.checkCollectionMultiplicity(
                abstractRating.getScopeOrganizations(),
                ratingType.getOrganizationMultiplicity())
                && MultiplicityUtil.checkCollectionMultiplicity(
                abstractRating.getScopeRegions(),
                ratingType.getRegionMultiplicity())
                && MultiplicityUtil.checkCollectionMultiplicity(
                abstractRating.getScopeContracts(),
                ratingType.getContractMultiplicity())
                && MultiplicityUtil.checkCollectionMultiplicity(
                abstractRating.getScopeSuppliers(),
                Multiplicity.ONE_MANDATORY)
        ){
            return true;
        }
        return false;
    }

    /**
     * The evaluation template's type takes precedence over the rating's own type.
     */
    private RatingType getRatingType(AbstractRating abstractRating) {
        if(abstractRating.getEvaluationTemplate() != null){
            return abstractRating.getEvaluationTemplate().getType();
        }
        else{
            return abstractRating.getType();
        }
    }

    @Override
    public boolean isQuestionHasRespondRule(IQuestionReference destinationQuestionReference, IAbstractQuestionnaire destinationScorecard) {
        boolean isquestionHasRespondRule = false;
        // Returns false for a null or non-template scorecard. Otherwise it returns true as soon as
        // one respond rule targets the same question pointer, compared with equals.
        if(destinationScorecard != null && destinationScorecard.isScorecardTemplate()) {
            for(EVADependencyRule respondrule : ((ScorecardTemplate)destinationScorecard).getRespondRules()) {
                if(respondrule.getTargetQuestionPointer().equals(destinationQuestionReference.getQuestionPointer())) {
                    isquestionHasRespondRule = true;
                    break;
                }
            }
        }
        return isquestionHasRespondRule;
    }

    @Override
    public boolean isQuestionHasHardfactWithoutEvaluator(IQuestionReference destinationQuestionReference, IAbstractQuestionnaire destinationScorecard) {
        boolean isquestionHasHardfactNoEvaluator = false;
        if(destinationScorecard != null && destinationScorecard.isScorecardTemplate()) {
            for(EVAHardFactRule evaHardFactRule : (((ScorecardTemplate)destinationScorecard).getEvaHardFactRules())) {
                // Only the first rule for the question's pointer decides. The result is true if
                // that rule is HIDDEN_NO_EVALUATOR and false otherwise, and later rules for the
                // same pointer are not examined. Example: rules [A: pointer 5, another method; B:
                // pointer 5, HIDDEN_NO_EVALUATOR] give false for pointer 5.
                if(destinationQuestionReference.getQuestionPointer().equals(evaHardFactRule.getQuestionPointer())) {
                    if(evaHardFactRule.getHardFactMethod().equals(HardFactMethod.HIDDEN_NO_EVALUATOR)) {
                        isquestionHasHardfactNoEvaluator = true;
                    }
                    break;
                }
            }

        }
        return isquestionHasHardfactNoEvaluator;
    }
}
