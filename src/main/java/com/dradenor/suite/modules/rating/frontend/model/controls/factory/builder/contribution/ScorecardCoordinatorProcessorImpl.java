/*
 * Supplies the coordinator variant of the scorecard contribution processor: the accounts for the
 * assignment dialog, the removal candidates, the toolbar switches and the translation keys for the
 * coordinator add/remove toolbar. Account lists, questions and the reference-to-node map come from
 * the superclass. Only the coordinator wrappers of each node are read. Group and email assignment
 * are switched off here, so their title getters return null.
 */
package com.dradenor.suite.modules.rating.frontend.model.controls.factory.builder.contribution;

import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IAbstractReference;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IQuestionReference;
import com.dradenor.suite.modules.rating.domain.process.rating.AbstractRating;
import com.dradenor.suite.modules.rating.frontend.model.controls.factory.builder.CEVACriterionNode;
import com.dradenor.suite.modules.rating.frontend.model.controls.factory.builder.EvaluatorWrapper;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Bulk assignment coordinators processor implementation class.
 */
public class ScorecardCoordinatorProcessorImpl extends
	      AbstractReferenceEvaluatorWrapperProcessorImpl implements
	      ScorecardContributionProcessor
{

	public ScorecardCoordinatorProcessorImpl(AbstractRating rating,
		      Map<IAbstractReference, CEVACriterionNode> referenceWrapperMap,
		      boolean isAllowByEmail)
	{
		// Group permission is fixed to false, whereas the evaluator processor passes the caller's
		// flag through.
		super(rating, referenceWrapperMap, false, isAllowByEmail);
	}

	@Override
	public Set<Account> getAssignedAllContributors()
	{
		Set<Account> resultCollection = new HashSet<Account>();
		// Collects each coordinator account that is missing from the coordinator wrappers of at
		// least one question. The labelled continue moves to the next account as soon as one gap
		// is found, so later questions are not checked. For example, an account present on Q1 but
		// absent on Q2 is added at Q2. An account found on every question is left out.
		l1: for (Account account : getAllCoordinatorAccount()) {
			for (IQuestionReference question : getAllQuestions()) {
				// Every question must have a node in the map; a missing entry leaves node null and
				// the wrapper lookup throws.
				CEVACriterionNode node = getReferenceWrapperMap().get(question);
				boolean found = false;
				// There is no break after a match, because found only needs to become true once.
				for (EvaluatorWrapper assignedEvaluator : node.getCoordinatorWrappers()) {
					if (assignedEvaluator.getAccount().equals(account)) {
						found = true;
					}
				}
				if (!found) {
					resultCollection.add(account);
					continue l1;
				}
			}
		}
		return resultCollection;
	}

	@Override
	public Set<Account> getRemoveContributors()
    {
	    return getAllCoordinatorAccount();
    }

	@Override
	public boolean isRemoveToolbarEnable()
	{
		// Enabled only while there is at least one coordinator account to remove.
		return !getRemoveContributors().isEmpty();
	}

	@Override
	public boolean isRemoveContributorButtonVisible()
	{
		return true;
	}


	@Override
    public String getAddToolbarTitle()
    {
	    return "formPanel.evaluation.add.coordinator";
    }


	@Override
    public String getRemoveToolbarTitle()
    {
	    return "subtab.evaAssignEvaluation.remove.coordinator.toolbar.button";
    }


	@Override
	public boolean isAddToolbarEnable()
	{
		return true;
	}

	@Override
    public boolean isAddContributorGroupButtonVisible()
    {
	    return false;
    }

	@Override
    public String getAddGroupContributionButtonTitle()
    {
	    return null; //case must never be called
    }

	@Override
    public boolean isAddContributorEmailButtonVisible()
    {
	    return false;
    }

	@Override
    public String getAddEmailContributionButtonTitle()
    {
	   return null; //case must never be called
    }
}
