/*
 * Narrows the evaluator processor's removal candidates to accounts whose wrappers are flagged new.
 * Adding, the assignment scan and all titles are inherited unchanged.
 */
package com.dradenor.suite.modules.rating.frontend.model.controls.factory.builder.contribution;

import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IAbstractReference;
import com.dradenor.suite.modules.rating.domain.process.rating.AbstractRating;
import com.dradenor.suite.modules.rating.frontend.model.controls.factory.builder.CEVACriterionNode;
import com.dradenor.suite.modules.rating.frontend.model.controls.factory.builder.EvaluatorWrapper;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Evaluator processor that offers only newly assigned evaluators for removal.
 */
public class ScorecardEvaluatorRemoveSpecialProcessorImpl extends
	      ScorecardEvaluatorProcessorImpl
{

	public ScorecardEvaluatorRemoveSpecialProcessorImpl(
		      AbstractRating rating,
		      Map<IAbstractReference, CEVACriterionNode> referenceWrapperMap,
		      boolean isCurrentUserHasGroupPermission,
		      boolean isAllowByEmail)
	{
		super(rating, referenceWrapperMap, isCurrentUserHasGroupPermission,
			isAllowByEmail);
	}

	@Override
    public Set<Account> getRemoveContributors()
    {
		// Walks every node in the reference map, not only question nodes, and skips nodes whose
		// wrapper list is null. A wrapper counts only when isNew is true, and the set merges an
		// account that is new on several nodes into one entry. Example: node 1 holds A (new) and B
		// (not new), node 2 holds A (new), so the result is {A}. The inherited
		// isRemoveToolbarEnable calls this method, so the toolbar is off when nothing is new.
		Set<Account> assignedAccount = new HashSet<Account>();
		final Collection<CEVACriterionNode> nodes = referenceWrapperMap.values();
		for (final CEVACriterionNode node : nodes) {
			final List<EvaluatorWrapper> accountList = node.getEvaluatorWrappers();
			if (accountList != null) {
				for (final EvaluatorWrapper assignedEvaluator : accountList) {
					if (assignedEvaluator.isNew()) {
						assignedAccount.add(assignedEvaluator.getAccount());
					}
				}
			}
		}
		return assignedAccount;
    }



}
