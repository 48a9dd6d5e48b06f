/*
 * Supplies question-level rules for adding evaluators: the evaluator accounts not yet on a
 * question, when adding is allowed, and the title keys. It finds the question's criterion node
 * through the superclass. Removal is switched off, with a remove set that is always empty and a
 * hidden remove button, so the builder offers only the add popup for evaluators.
 */
package com.dradenor.suite.modules.rating.frontend.model.controls.factory.builder.contribution;

import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IAbstractReference;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IQuestionReference;
import com.dradenor.suite.modules.rating.domain.process.rating.AbstractRating;
import com.dradenor.suite.modules.rating.frontend.model.controls.factory.builder.CEVACriterionNode;
import com.dradenor.suite.modules.rating.frontend.model.controls.factory.builder.EvaluatorWrapper;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 *
 * A processor to provide functionality to manage interactions with Evaluator
 * on question level.
 *
 */

public class QuestionEvaluatorWrapperProcessorImpl extends AbstractReferenceEvaluatorWrapperProcessorImpl implements AbstractReferenceContributionWrapperProcessor<IQuestionReference> {

    public QuestionEvaluatorWrapperProcessorImpl(AbstractRating rating,
            Map<IAbstractReference, CEVACriterionNode> referenceWrapperMap,
            boolean isCurrentUserHasGroupPermission,
            boolean isAllowByEmail) {
        // Both flags are passed to the superclass unchanged.
        super(rating, referenceWrapperMap, isCurrentUserHasGroupPermission, isAllowByEmail);
    }

    @Override
    public Set<Account> getAssignedAllContributors(
            IQuestionReference reference) {
        // The offered accounts are every evaluator not already assigned to this question.
        return oferAccount(reference);
    }

    @Override
    public Set<Account> getRemoveContributors(
            IQuestionReference reference) {
        return new HashSet<Account>();
    }

    @Override
    public boolean isRemoveContributorButtonVisible() {
        return false;
    }

    @Override
    public String getAddToolbarTitle() {
        return "formPanel.evaluation.add.evaluator";
    }

    @Override
    public String getRemoveToolbarTitle() {
        // Not used by the builder, because isRemoveContributorButtonVisible returns false.
        return "subtab.rating.criteria.grid.menu.detractEvaluator";
    }

    @Override
    public boolean isAddToolbarEnable(IQuestionReference reference) {
        boolean enable;
        CEVACriterionNode criterionNode = getCriterionNode(reference);
        // Example: in single-select mode, a question with one evaluator gives size < 1 as false,
        // so adding is disabled. In multi-select mode, only a not-applicable question disables
        // adding.
        enable = (!criterionNode.isNotApplicable()) && (!isSingleSelectEvaluator() || criterionNode.getEvaluatorWrappers().size() < 1);
        return enable;
    }

    @Override
    public boolean isRemoveToolbarEnable(IQuestionReference reference) {
        // Always false, because getRemoveContributors returns an empty set.
        return !getRemoveContributors(reference).isEmpty();
    }

    /**
     * The entry with this key appears only when a group command is supplied and the
     * group-visibility check passes.
     */
    @Override
    public String getAddGroupContributionButtonTitle() {
        return "subtab.evaAssignEvaluation.assignByUserGroup.toolbar.button";
    }

    /**
     * Example: evaluators {A, B} with A already on the question give {B}. The result is the set
     * returned by getAllAccountEvaluators after removeAll.
     */
    protected Set<Account> oferAccount(IQuestionReference reference) {
        Set<Account> allAccount = this.getAllAccountEvaluators();
        Set<Account> questionAccount = this.getAccountEvaluatorByQuestion(reference);
        allAccount.removeAll(questionAccount);
        return allAccount;
    }

    /**
     * Accounts repeated across evaluator wrappers collapse into a single entry.
     */
    private Set<Account> getAccountEvaluatorByQuestion(IQuestionReference reference) {
        CEVACriterionNode node = getCriterionNode(reference);
        Set<Account> accounts = new HashSet<Account>();
        List<EvaluatorWrapper> accountList = node.getEvaluatorWrappers();
        for (EvaluatorWrapper assignedEvaluator : accountList) {
            accounts.add(assignedEvaluator.getAccount());
        }
        return accounts;
    }
}
