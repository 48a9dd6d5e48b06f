/*
 * Supplies the question-level rules for adding coordinators to the toolbar builder: which
 * coordinator accounts can still be offered for a question, when adding is allowed, and the title
 * keys. It reads the question's criterion node from the reference map held by the superclass.
 * Removal, group entries and email entries are switched off here, so only account entries and the
 * individual-user entry can appear.
 */
package com.dradenor.suite.modules.rating.frontend.model.controls.factory.builder.contribution;

import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IAbstractReference;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IQuestionReference;
import com.dradenor.suite.modules.rating.domain.process.rating.AbstractRating;
import com.dradenor.suite.modules.rating.frontend.model.controls.factory.builder.CEVACriterionNode;
import com.dradenor.suite.modules.rating.frontend.model.controls.factory.builder.CoordinatorWrapper;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;

/**
 *
 * A processor to provide functionality to manage interactions with Coordinator
 * on question level.
 *
 */

public class QuestionCoordinatorWrapperProcessorImpl extends AbstractReferenceEvaluatorWrapperProcessorImpl implements AbstractReferenceContributionWrapperProcessor<IQuestionReference> {

    /**
     * Passes false for the group-permission flag and passes the email flag through unchanged.
     */
    public QuestionCoordinatorWrapperProcessorImpl(AbstractRating rating,
            Map<IAbstractReference, CEVACriterionNode> referenceWrapperMap, boolean isAllowByEmail) {
        super(rating, referenceWrapperMap,
                false /*
                 * isCurrentUserHasGroupPermission
                 */, isAllowByEmail);
    }

    /**
     * Example: coordinators {A, B, C} with B already on the question give {A, C}. The result is
     * the set returned by getAllCoordinatorAccount after removeAll.
     */
    public Set<Account> getAssignedAllContributors(
            IQuestionReference reference) {
        Set<Account> allAccount = this.getAllCoordinatorAccount();
        Set<Account> questionAccount = this.getAccountByQuestion(reference);
        allAccount.removeAll(questionAccount);
        return allAccount;
    }

    /**
     * Always empty, so isRemoveToolbarEnable is always false.
     */
    public Set<Account> getRemoveContributors(
            IQuestionReference reference) {
        return new HashSet<Account>();
    }

    /**
     * Because this is false, the builder's createRemoveToolbar returns null for coordinators.
     */
    public boolean isRemoveContributorButtonVisible() {
        return false;
    }

    public boolean isAddContributorGroupButtonVisible() {
        return false;
    }

    /**
     * These null titles are not read by the builder, because the matching visibility checks return
     * false.
     */
    public String getAddGroupContributionButtonTitle() {
        return null;
    }

    public boolean isAddContributorEmailButtonVisible() {
        return false;
    }

    public String getAddEmailContributionButtonTitle() {
        return null;
    }

    /**
     * A not-applicable question never allows adding. In single-select mode, a question that
     * already has a coordinator does not allow it either; in every other case adding is allowed.
     */
    @Override
    public boolean isAddToolbarEnable(IQuestionReference reference) {
        CEVACriterionNode criterionNode = getReferenceWrapperMap().get(reference);
        if (criterionNode.isNotApplicable()){
            return false;
        } else {
            if (isSingleSelectCoordinator() && CollectionUtils.isNotEmpty(criterionNode.getCoordinatorWrappers())){
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean isRemoveToolbarEnable(IQuestionReference reference) {
        return !getRemoveContributors(reference).isEmpty();
    }

    @Override
    public String getAddToolbarTitle() {
        return "formPanel.evaluation.add.coordinator";
    }

    @Override
    public String getRemoveToolbarTitle() {
        return "subtab.evaAssignEvaluation.remove.coordinator.toolbar.button";
    }

    /**
     * Accounts repeated across wrappers collapse into a single entry in the set.
     */
    private Set<Account> getAccountByQuestion(IQuestionReference reference) {
        CEVACriterionNode node = getReferenceWrapperMap().get(reference);
        Set<Account> accounts = new HashSet<Account>();
        List<CoordinatorWrapper> accountList = node.getCoordinatorWrappers();
        for (CoordinatorWrapper assignedEvaluator : accountList) {
            accounts.add(assignedEvaluator.getAccount());
        }
        return accounts;
    }

}
