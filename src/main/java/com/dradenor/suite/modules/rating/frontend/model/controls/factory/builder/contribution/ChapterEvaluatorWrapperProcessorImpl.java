/*
 * Supplies the chapter-level evaluator rules for the contributor toolbar: which accounts may be
 * offered for adding or removal, the translation keys for the button titles, and when the add and
 * remove toolbars are enabled. Evaluator lookups come from the inherited processor, which is built
 * on the rating and the reference-to-node map given to the constructor.
 */
package com.dradenor.suite.modules.rating.frontend.model.controls.factory.builder.contribution;

import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IAbstractReference;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IChapterReference;
import com.dradenor.suite.modules.rating.domain.process.rating.AbstractRating;
import com.dradenor.suite.modules.rating.frontend.model.controls.factory.builder.CEVACriterionNode;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ChapterEvaluatorWrapperProcessorImpl extends AbstractReferenceEvaluatorWrapperProcessorImpl implements AbstractReferenceContributionWrapperProcessor<IChapterReference>{

    public ChapterEvaluatorWrapperProcessorImpl(AbstractRating rating,
                                                Map<IAbstractReference, CEVACriterionNode> referenceWrapperMap, boolean isCurrentUserHasGroupPermission, boolean isAllowByEmail) {
        super(rating, referenceWrapperMap, isCurrentUserHasGroupPermission,isAllowByEmail);
    }

    @Override
    public Set<Account> getAssignedAllContributors(IChapterReference reference) {
       // Holds the reference's evaluators that are found in the chapter, so they can be taken out
       // of the full evaluator set below.
       Set<Account> setCollection = new HashSet<>();
       Set<Account> resultCollection = new HashSet<>();
        for (Account account: getAllEvaluatorsAccount(reference)){
           // Check if account is in chapter.
           boolean found =  isAccountInChapter(account, reference, true);
            // if not add..
            if(!found){
                resultCollection.add(account);
            }else{
                setCollection.add(account);
            }
        }
        // Result is the reference's evaluators that are not in the chapter, plus every account
        // evaluator except those that are. For example, reference evaluators {A, B} with only A in
        // the chapter, and all evaluators {A, B, C}, give {B} plus {B, C}, which is {B, C}.
        Set<Account> all = getAllAccountEvaluators();
        all.removeAll(setCollection);
        resultCollection.addAll(all);
        return  resultCollection;
    }

    @Override
    public Set<Account> getRemoveContributors(IChapterReference reference) {
       // Offers every evaluator of the reference, whether or not it is in the chapter, and
       // isRemoveToolbarEnable checks this same set.
       return getAllEvaluatorsAccount(reference);
    }

    @Override
    public String getAddToolbarTitle() {
     return ADD_EVALUATOR_TITLE;
    }

    @Override
    public String getRemoveToolbarTitle() {
     return DECRACT_EVALUATOR_TITLE;
    }

    @Override
    public boolean isRemoveContributorButtonVisible() {
        return true;
    }

    @Override
    public String getAddGroupContributionButtonTitle() {
        return ADD_EVALUATOR_FROM_GROUP_MENU;
    }

    @Override
    public boolean isRemoveToolbarEnable(IChapterReference reference) {
        return !getRemoveContributors(reference).isEmpty();
    }

    @Override
    public boolean isAddToolbarEnable(IChapterReference reference) {
        // The reference must have a node in the map, because a missing key yields null and the
        // next line throws NullPointerException.
        CEVACriterionNode criterionNode = getReferenceWrapperMap().get(reference);
        boolean enable = !criterionNode.isNotApplicable();
        return enable;
    }
}
