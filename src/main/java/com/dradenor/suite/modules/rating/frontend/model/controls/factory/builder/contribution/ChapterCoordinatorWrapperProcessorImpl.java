/*
 * Drives the coordinator toolbar for one chapter, passing no group permission to the base and
 * hiding the group and email buttons. For adding, it offers every coordinator who does not yet
 * coordinate all of the chapter's questions. For removal, it offers every coordinator found on any
 * question of the chapter.
 */
package com.dradenor.suite.modules.rating.frontend.model.controls.factory.builder.contribution;

import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IAbstractReference;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IChapterReference;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IQuestionReference;
import com.dradenor.suite.modules.rating.domain.process.rating.AbstractRating;
import com.dradenor.suite.modules.rating.frontend.model.controls.factory.builder.CEVACriterionNode;
import com.dradenor.suite.modules.rating.frontend.model.controls.factory.builder.EvaluatorWrapper;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ChapterCoordinatorWrapperProcessorImpl extends AbstractReferenceEvaluatorWrapperProcessorImpl
										implements AbstractReferenceContributionWrapperProcessor<IChapterReference> {

	public ChapterCoordinatorWrapperProcessorImpl(AbstractRating rating, Map<IAbstractReference, CEVACriterionNode> referenceWrapperMap,
			boolean isAllowByEmail) {
		// Group permission is fixed to false for coordinators.
		super(rating, referenceWrapperMap, false, isAllowByEmail);
	}

	@Override
	public boolean isRemoveContributorButtonVisible() {
		return true;
	}

	@Override
	public boolean isAddContributorGroupButtonVisible() {
		return false;
	}	
	
	@Override
	public String getAddGroupContributionButtonTitle() {
		return null;
	}

	@Override
	public boolean isAddContributorEmailButtonVisible() {
		return false;
	}
	
	@Override
	public String getAddEmailContributionButtonTitle() {
		return null;
	}
	
	@Override
	public Set<Account> getAssignedAllContributors(IChapterReference reference) {

		Set<Account> setCollection = new HashSet<>();
		Set<Account> resultCollection = new HashSet<>();
		// Coordinators found anywhere in the chapter are split two ways. Those on every question
		// go to setCollection, and those missing from any question go straight into the result.
		for (Account account : getAllCoordinatorAccount(reference)) {
			boolean found = isAccountInChapter(account, reference, false);
			if (! found) {
				resultCollection.add(account);
				continue;
			}
			setCollection.add(account);
		}
		
		// Next, every coordinator in the map is added, except those already complete in this
		// chapter. For example, if X is on all chapter questions, Y is on one, and Z is only
		// elsewhere, the result is Y and Z.
		Set<Account> all = getAllCoordinatorAccount();
		// getAllCoordinatorAccount builds a new set, so removeAll does not alter the wrapper lists
		// or the map.
		all.removeAll(setCollection);
		resultCollection.addAll(all);
		
		return resultCollection;
	}

	@Override
	public Set<Account> getRemoveContributors(IChapterReference reference) {
		return getAllCoordinatorAccount(reference);
	}
	
	@Override
	public boolean isAddToolbarEnable(IChapterReference reference) {
		
		// The node is looked up with the chapter reference itself as the key. A chapter node
		// marked not applicable disables adding.
		CEVACriterionNode criterionNode = getReferenceWrapperMap().get(reference);
		boolean enable = (!criterionNode.isNotApplicable());
		
		return enable;
	}

	@Override
	public boolean isRemoveToolbarEnable(IChapterReference reference) {
		// Removal is enabled as soon as any question in the chapter has a coordinator.
		return ! getRemoveContributors(reference).isEmpty();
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
	 * Chapter-scoped overload of the base getAllCoordinatorAccount; questions without a node are
	 * skipped.
	 */
	protected Set<Account> getAllCoordinatorAccount(IChapterReference reference) {
		Set<Account> assignedAccount = new HashSet<>();
		for (IQuestionReference questionReference : reference.getAllQuestionReferences()) {
			CEVACriterionNode wrapper = referenceWrapperMap.get(questionReference);
			if (wrapper == null) {
				continue;
			}
			for (EvaluatorWrapper curWrapper : wrapper.getCoordinatorWrappers()) {
				assignedAccount.add(curWrapper.getAccount());
			}
		}
		return assignedAccount;
	}

}
