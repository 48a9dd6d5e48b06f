/*
 * Variant of the chapter evaluator processor that narrows the removal list to evaluators whose
 * wrappers are marked new. These are gathered across all question references of the chapter, and
 * everything else is inherited from ChapterEvaluatorWrapperProcessorImpl.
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

public class ChapterEvaluatorRemoveSpecialWrapperProcessorImpl extends ChapterEvaluatorWrapperProcessorImpl {

	public ChapterEvaluatorRemoveSpecialWrapperProcessorImpl(AbstractRating rating, Map<IAbstractReference, CEVACriterionNode> referenceWrapperMap,
			boolean isCurrentUserHasGroupPermission, boolean isAllowByEmail) {
		super(rating, referenceWrapperMap, isCurrentUserHasGroupPermission, isAllowByEmail);
	}

	@Override
	public Set<Account> getRemoveContributors(IChapterReference reference) {
		Set<Account> assignedAccount = new HashSet<>();
		for (IQuestionReference questionReference : reference.getAllQuestionReferences()) {
			// Questions without a node in the map are skipped.
			CEVACriterionNode wrapper = referenceWrapperMap.get(questionReference);
			if (wrapper == null) {
				continue;
			}
			for (EvaluatorWrapper curWrapper : wrapper.getEvaluatorWrappers()) {
				//only new evaluators can be removed here
				if (curWrapper.isNew()) {
					// An account that is new on one question and existing on another is still
					// listed, once, since one new wrapper is enough.
					assignedAccount.add(curWrapper.getAccount());
				}
			}
		}
		return assignedAccount;		
	}
}
