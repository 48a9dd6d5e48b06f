/*
 * Creates contributor toolbar builders for a rating. It picks an evaluator or coordinator
 * processor by whether the reference is a chapter or a question, or uses a scorecard processor
 * when no reference is given. Every processor gets the same rating, reference-to-node map and
 * email flag. Evaluator processors also get a group-permission flag that the constructor computes
 * once for the current user. Chapter and question processors are created lazily and cached in
 * fields, and a new builder wraps the cached processor on each call.
 */
package com.dradenor.suite.modules.rating.frontend.model.controls.factory.builder.contribution;

import com.dradenor.suite.kernel.domain.utils.AccountPresentationUtil;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.modules.account.domain.InternalAccountGroup;
import com.dradenor.suite.modules.account.domain.PermissionLevel;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IAbstractReference;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IChapterReference;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IQuestionReference;
import com.dradenor.suite.modules.rating.domain.process.rating.AbstractRating;
import com.dradenor.suite.modules.rating.frontend.model.controls.factory.builder.CEVACriterionNode;

import java.util.Map;

public class ContributionToolbarBuilderFactoryImpl implements ContributionToolbarBuilderFactory {

    private final AbstractRating rating;
    private final Map<IAbstractReference, CEVACriterionNode> referenceWrapperMap;
    private ChapterEvaluatorWrapperProcessorImpl chapterProcessor;
    /**
     * Holds a ChapterEvaluatorRemoveSpecialWrapperProcessorImpl, and the assignment below compiles
     * only because that type is a subtype of this field's type.
     */
    private ChapterEvaluatorWrapperProcessorImpl chapterRemoveSpecialProcessor;
    private QuestionEvaluatorWrapperProcessorImpl questionProcessor;
    private QuestionCoordinatorWrapperProcessorImpl questionCoordinatorProcessor;
    private ChapterCoordinatorWrapperProcessorImpl chapterCoordinatorProcessor;
    private ContributorToolbarBuilder scorecardContributorToolbarBuilder;
    /**
     * Passed to every evaluator processor but to no coordinator processor.
     */
    boolean internalGroupAllow;
    private boolean allowEvaluationByEmail;

    private AccountPresentationUtil accountPresentationUtil;

    public ContributionToolbarBuilderFactoryImpl(AbstractRating rating,
                                                 Map<IAbstractReference, CEVACriterionNode> referenceWrapperMap,
                                                 AccountPresentationUtil accountPresentationUtil, boolean isAllowEvaluationByEmail){
        this.rating = rating;
        this.referenceWrapperMap = referenceWrapperMap;
        allowEvaluationByEmail = isAllowEvaluationByEmail;
        this.accountPresentationUtil = accountPresentationUtil;
        // Checked once here against CurrentUser, so later calls reuse this result and do not
        // recheck the permission.
        internalGroupAllow = accountPresentationUtil.getPermissionService().isAuthorizedFor(CurrentUser.get(),
                PermissionLevel.VIEWKEY, InternalAccountGroup.class);
    }

    /**
     * Get evaluator tool bar by reference. For chapters, a separate processor is cached for the
     * variant that removes only new contributors.
     *
     * @param reference
     * @param excludeFromRemoveReference
     */
    private ContributorToolbarBuilder getEvaluatorToolbarBuilder(IAbstractReference reference, boolean excludeFromRemoveReference){
        ContributorToolbarBuilder builder = null;
        if(reference instanceof IChapterReference){
            // One chapter processor is cached for each flag value, so each kind is reused only
            // for calls with the same flag.
            if(excludeFromRemoveReference){
                if(chapterRemoveSpecialProcessor == null){
                    chapterRemoveSpecialProcessor = new ChapterEvaluatorRemoveSpecialWrapperProcessorImpl
                            (
                                    rating,referenceWrapperMap, internalGroupAllow, allowEvaluationByEmail);
                }
            }else{
                if(chapterProcessor == null){
                    chapterProcessor = new ChapterEvaluatorWrapperProcessorImpl
                            (
                                    rating,referenceWrapperMap, internalGroupAllow, allowEvaluationByEmail);
                }
            }

            // The ternary reads the field that the branch above has just initialized for the same
            // flag, so the chosen processor is never null here.
            builder = new ContributorToolbarBuilderImpl<>(excludeFromRemoveReference ? chapterRemoveSpecialProcessor : chapterProcessor, getAccountPresentationUtil());
        }else if (reference instanceof  IQuestionReference){
            if(questionProcessor == null){
             questionProcessor = new QuestionEvaluatorWrapperProcessorImpl
                     (
                     rating, referenceWrapperMap, internalGroupAllow, allowEvaluationByEmail);
            }
            // Question references ignore excludeFromRemoveReference, so both public evaluator
            // entry points share this one cached question processor.
            builder = new ContributorToolbarBuilderImpl<>(questionProcessor, getAccountPresentationUtil());
        }
        // Null for any reference that is neither a chapter nor a question.
        return builder;
    }

    @Override
    public ContributorToolbarBuilder getEvaluatorToolbarBuilder(IAbstractReference reference) {
      return getEvaluatorToolbarBuilder(reference, false);
    }

    /**
     * Get button for specific remove from account that are
     * only considered as new contributors not saved yet in
     * scorecard.
     *
     * @param reference
     */
    @Override
    public ContributorToolbarBuilder getEvaluatorToolbarBuilderWithRemoveOnlyNewContributor(IAbstractReference reference) {
        return getEvaluatorToolbarBuilder(reference, true);
    }

    @Override
    public ContributorToolbarBuilder getCoordinatorToolbarBuilder(IAbstractReference reference) {
        // As with evaluators, this stays null unless the reference is a chapter or a question.
        ContributorToolbarBuilder builder = null;
        if(reference instanceof IChapterReference){
            if(chapterCoordinatorProcessor == null){
                chapterCoordinatorProcessor = new ChapterCoordinatorWrapperProcessorImpl
                        (
                                rating, referenceWrapperMap, allowEvaluationByEmail);
            }
            builder = new ContributorToolbarBuilderImpl<>(chapterCoordinatorProcessor, getAccountPresentationUtil());
        }else if (reference instanceof  IQuestionReference){
            if(questionCoordinatorProcessor == null){
                questionCoordinatorProcessor = new QuestionCoordinatorWrapperProcessorImpl
                        (
                                rating, referenceWrapperMap, allowEvaluationByEmail);
            }
            builder = new ContributorToolbarBuilderImpl<>(questionCoordinatorProcessor, getAccountPresentationUtil());
        }
        return builder;

    }

    @Override
    public ContributorToolbarBuilder getEvaluatorToolbarBuilder() {
        // Here the builder itself is cached, so repeated calls return the same builder and
        // scorecard processor.
        if(scorecardContributorToolbarBuilder == null){
            scorecardContributorToolbarBuilder =new ContributorToolbarBuilderImpl<>(
                    new ScorecardEvaluatorProcessorImpl(rating,referenceWrapperMap, internalGroupAllow, allowEvaluationByEmail), getAccountPresentationUtil());
        }
        return  scorecardContributorToolbarBuilder;
    }


    @Override
    public ContributorToolbarBuilder getCoordinatorToolbarBuilder() {
        // Unlike the scorecard evaluator variant, this creates a new processor and a new builder
        // on every call.
        return new ContributorToolbarBuilderImpl<>(
                new ScorecardCoordinatorProcessorImpl(rating, referenceWrapperMap, allowEvaluationByEmail), getAccountPresentationUtil());
    }

    @Override
    public ContributorToolbarBuilder getEvaluatorToolbarWithRemoveOnlyNewContributorBuilder(){
        // Also uncached, so each call builds a fresh remove-special scorecard processor.
        return new ContributorToolbarBuilderImpl<>(
                new ScorecardEvaluatorRemoveSpecialProcessorImpl(rating,referenceWrapperMap, internalGroupAllow, allowEvaluationByEmail), getAccountPresentationUtil());
    }

    public AccountPresentationUtil getAccountPresentationUtil() {
        return accountPresentationUtil;
    }
}
