/*
 * Evaluator variant of the scorecard contribution processor. It reports evaluator accounts that
 * lack assignment on some question, offers every evaluator account for removal, and supplies the
 * evaluator toolbar and group-assignment translation keys. The group permission and email flags go
 * straight to the superclass. The remaining methods of the processor interface are inherited from
 * the superclass.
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
 * Evaluator processor implementation class.
 */
public class ScorecardEvaluatorProcessorImpl extends
	      AbstractReferenceEvaluatorWrapperProcessorImpl implements
	      ScorecardContributionProcessor
{

	public ScorecardEvaluatorProcessorImpl(
		      AbstractRating rating,
		      Map<IAbstractReference, CEVACriterionNode> referenceWrapperMap,
		      boolean isCurrentUserHasGroupPermission,
		      boolean isAllowByEmail)
	{
		super(rating, referenceWrapperMap, isCurrentUserHasGroupPermission,
			isAllowByEmail);
	}

	@Override
	public Set<Account> getAssignedAllContributors()
	{
		Set<Account> resultCollection = new HashSet<Account>();
		// Same scan as the coordinator processor but over evaluator wrappers: an evaluator is
		// added as soon as one question lacks it, and the labelled continue skips the remaining
		// questions for that account. With evaluators A and B, where only B is missing on one
		// question, the result is {B}. A question with no node in the map throws on node access.
		l1: for (Account account : getAllAccountEvaluators()) {
			for (IQuestionReference question : getAllQuestions()) {
				CEVACriterionNode node = getReferenceWrapperMap().get(question);
				boolean found = false;
				for (EvaluatorWrapper assignedEvaluator : node.getEvaluatorWrappers()) {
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
	    // The removal list is every evaluator account, whether or not it is newly assigned; the
	    // remove-special subclass narrows it.
	    return getAllAccountEvaluators();
    }

	@Override
	public boolean isRemoveContributorButtonVisible()
	{
		return true;
	}

	@Override
	public boolean isRemoveToolbarEnable()
	{
		// Removal is enabled while at least one evaluator account exists.
		return !getRemoveContributors().isEmpty();
	}

	@Override
	public boolean isAddToolbarEnable()
	{
		return true;
	}
	
	@Override
    public String getAddToolbarTitle()
    {
	    return "formPanel.evaluation.add.evaluator";
    }

	@Override
    public String getRemoveToolbarTitle()
    {
	    return "subtab.rating.criteria.grid.menu.detractEvaluator";
    }

	@Override
    public String getAddGroupContributionButtonTitle()
    {
	    return "subtab.evaAssignEvaluation.assignByUserGroup.toolbar.button";
    }

	
	
}
