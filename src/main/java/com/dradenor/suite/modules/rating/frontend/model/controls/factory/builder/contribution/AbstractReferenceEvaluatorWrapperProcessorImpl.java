/*
 * Shared base for toolbar processors that assign evaluators and coordinators to criteria-set
 * references. It holds a map from each reference to its criterion node, and every account query
 * reads that node's evaluator and coordinator wrapper lists. The rating's evaluation template type
 * decides the polling method and internal-evaluator mode. Helpers gather accounts either across
 * the whole map or across one chapter's question references, skipping questions with no node. The
 * visibility methods combine the template with the permission and email flags passed to the
 * constructor.
 */
package com.dradenor.suite.modules.rating.frontend.model.controls.factory.builder.contribution;

import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IAbstractReference;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IChapterReference;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IQuestionReference;
import com.dradenor.suite.modules.rating.domain.process.PollingMethod;
import com.dradenor.suite.modules.rating.domain.process.rating.AbstractRating;
import com.dradenor.suite.modules.rating.frontend.model.controls.factory.builder.CEVACriterionNode;
import com.dradenor.suite.modules.rating.frontend.model.controls.factory.builder.CoordinatorWrapper;
import com.dradenor.suite.modules.rating.frontend.model.controls.factory.builder.EvaluatorWrapper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;

public abstract class AbstractReferenceEvaluatorWrapperProcessorImpl implements ContributionWrapperProcessor {

	private AbstractRating rating;
	/**
	 * Shared with subclasses and exposed by getReferenceWrapperMap. Its keys may include question
	 * references and other reference kinds.
	 */
	protected Map<IAbstractReference, CEVACriterionNode> referenceWrapperMap;
	private boolean isCurrentUserHasGroupPermission;
	private boolean isAllowEvaluationByEmail;

	public AbstractReferenceEvaluatorWrapperProcessorImpl(AbstractRating rating, Map<IAbstractReference, CEVACriterionNode> referenceWrapperMap,
			boolean isCurrentUserHasGroupPermission, boolean isAllowEvaluationByEmail) {
		
		this.rating = rating;
		this.referenceWrapperMap = referenceWrapperMap;	
		this.isAllowEvaluationByEmail = isAllowEvaluationByEmail;
		this.isCurrentUserHasGroupPermission = isCurrentUserHasGroupPermission;
	}
	
	protected Set<Account> getAllAccountEvaluators() {
		// Using a set means an account assigned to several nodes appears only once.
		Set<Account> assignedAccount = new HashSet<>();
		Collection<CEVACriterionNode> nodes = referenceWrapperMap.values();
		for (CEVACriterionNode node : nodes) {
			List<EvaluatorWrapper> accountList = node.getEvaluatorWrappers();
			// Null or empty evaluator lists are skipped.
			if (CollectionUtils.isNotEmpty(accountList)) {
				for (EvaluatorWrapper assignedEvaluator : accountList ) {
					assignedAccount.add(assignedEvaluator.getAccount());
				}
			}
		}
		return assignedAccount;
	}

	public Map<IAbstractReference, CEVACriterionNode> getReferenceWrapperMap() {
		return referenceWrapperMap;
	}

	public boolean isSingleSelectEvaluator() {
		return rating.getEvaluationTemplate().getType().getPollingMethod().equals(PollingMethod.SINGLE);
	}

	public boolean isSingleSelectCoordinator() {
		return rating.getEvaluationTemplate().getType().getPollingMethod().equals(PollingMethod.SINGLE);
	}

	protected Collection<IQuestionReference> getAllQuestions() {
		Collection<IQuestionReference> referenceCollection = new ArrayList<>();
		// Only question references are kept; other reference kinds in the key set are dropped.
		for (IAbstractReference abstractRef : referenceWrapperMap.keySet() ) {
			if (abstractRef instanceof IQuestionReference) {
				referenceCollection.add((IQuestionReference)abstractRef);
			}
		}		
		return referenceCollection;
	}
	
	protected Set<Account> getAllCoordinatorAccount() {
		Set<Account> assignedAccount = new HashSet<>();
		Collection<CEVACriterionNode> nodes = referenceWrapperMap.values();
		for (CEVACriterionNode node : nodes) {
			List<CoordinatorWrapper> accountList = node.getCoordinatorWrappers();
			if (accountList != null) {
				// Coordinator wrappers are read through the EvaluatorWrapper type, since only the
				// account is needed.
				for (EvaluatorWrapper assignedEvaluator : accountList) {
					assignedAccount.add(assignedEvaluator.getAccount());
				}
			}		
		}
		return assignedAccount;
	}	
	
	protected Set<Account> getAllEvaluatorsAccount(IChapterReference reference) {
		Set<Account> assignedAccount = new HashSet<>();
		for (IQuestionReference questionReference : reference.getAllQuestionReferences()) {
			// Questions with no node in the map add nothing.
			CEVACriterionNode wrapper = referenceWrapperMap.get(questionReference);
			if (wrapper == null) {
				continue;
			}
			for (EvaluatorWrapper curWrapper : wrapper.getEvaluatorWrappers()) {
				assignedAccount.add(curWrapper.getAccount());
			}
		}
		return assignedAccount;
	}
	
	protected boolean isAccountInChapter(Account account, IChapterReference reference, boolean evaluator) {
		
		// Starts true, so an account is reported as present when the chapter has no questions or
		// none of its questions has a node.
		boolean found = true;
		Set<IQuestionReference> questions = reference.getAllQuestionReferences();
		for (IQuestionReference question : questions) {
			CEVACriterionNode node = referenceWrapperMap.get(question);
			if (node == null) {
				continue;
			}
			List<? extends EvaluatorWrapper> accountList;
			// The flag picks which list is searched: evaluators when true, coordinators when
			// false.
			if (evaluator) {
				accountList = node.getEvaluatorWrappers();
			} else {
				accountList = node.getCoordinatorWrappers();	
			}
			boolean foundWrapper = false;		
			for (EvaluatorWrapper assignedEvaluator : accountList ) {
				if (assignedEvaluator.getAccount().equals(account)) {
					foundWrapper = true;
					break;
				}
			}
			// One question lacking the account is enough to return false. For example, an account
			// on questions A and B of a chapter holding A, B and C gives false at C.
			if (! foundWrapper) {
				found = false;
				break;
			}
		}
		return found;
	}
	
	protected CEVACriterionNode getCriterionNode(IQuestionReference reference) {
		return getReferenceWrapperMap().get(reference);
	}
	
	@Override
	public String getAddContributionButtonTitle() {
		return "subtab.evaAssignEvaluation.assignByUserAccount.toolbar.button";
	}	
	
	@Override
	public String getAddEmailContributionButtonTitle() {
		return "subtab.evaAssignEvaluation.assignByEmail.toolbar.button";
	}

	@Override
	public boolean isAddContributorEmailButtonVisible() {
		// The email button needs both the email permission flag and internal-evaluators mode.
		if (isAllowEvaluationByEmail &&
			isInternalEvaluatorsMode()) {
			return true;
		}

		return false;
	}
	
	@Override
	public boolean hasGroupPermissions() {
		return isCurrentUserHasGroupPermission;
	}	
	
	@Override
	public boolean isAddContributorGroupButtonVisible() {
		// Group assignment is shown only when polling is not SINGLE, the user has group
		// permission, and the template is in internal-evaluators mode.
		if (! isSingleSelectEvaluator() 
				&& hasGroupPermissions()
				&& isInternalEvaluatorsMode()) {
			return true;
		}

		return false;
	}	
	
	private boolean isInternalEvaluatorsMode() {
		return rating.getEvaluationTemplate().getType().isInternalEvaluatorsMode();
	}
	
}
