/*
 * Lets evaluators be added to a rating that is already running, reusing the evaluation-initiation
 * task logic it extends. Callers hand in a map from reference to criterion node through
 * setEvaluatorWrappers before calling processFinish. processFinish collects the accounts flagged
 * as new and rejects any evaluator that has already finished. It then assigns and saves the
 * evaluators through the inherited processor, validates them, auto-evaluates hard-fact
 * contributions and cleans misplaced hard-fact answers. Finally it recalculates the score, saves
 * the rating, publishes the new contribution ids and finishes the task.
 */
package com.dradenor.suite.modules.rating.services.manageactions.impl;

import com.dradenor.suite.common.exception.business.BusinessException;
import com.dradenor.suite.common.substitutor.SimpleSubstitutor;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.domain.utils.DomainObjectConversionUtil;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IAbstractReference;
import com.dradenor.suite.modules.rating.domain.process.contribution.IAbstractResponderContribution;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;
import com.dradenor.suite.modules.rating.frontend.model.controls.factory.builder.CEVACriterionNode;
import com.dradenor.suite.modules.rating.frontend.model.controls.factory.builder.EvaluatorWrapper;
import com.dradenor.suite.modules.rating.services.contribution.impl.RatingContributionServiceImpl;
import com.dradenor.suite.modules.rating.services.impl.task.InitiateEvaluationTaskServiceImpl;
import com.dradenor.suite.modules.rating.services.manageactions.AddEvaluatorTaskService;
import com.dradenor.suite.modules.rating.services.processor.IAddEvaluatorProcessor;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.transaction.annotation.Transactional;

public class AddEvaluatorTaskServiceImpl<R extends Rating> extends InitiateEvaluationTaskServiceImpl<R> implements
		AddEvaluatorTaskService<R> {

	@Autowired
	@Qualifier("ratingContributionService")
	RatingContributionServiceImpl ratingContributionService;

	@Autowired
	@Qualifier("domainObjectConversionUtil")
	protected DomainObjectConversionUtil domainObjectConversionUtil;

	/**
	 * Per-task input from the caller. It must be set before processFinish, because
	 * getAddedEvaluators iterates its keySet.
	 */
	private HashMap<IAbstractReference, CEVACriterionNode> evaluatorWrappers;

	@Override
	public void setEvaluatorWrappers(HashMap<IAbstractReference, CEVACriterionNode> evaluatorWrappers) {
		this.evaluatorWrappers = evaluatorWrappers;
	}

	@SuppressWarnings("unchecked")
	protected AddEvaluatorTaskServiceImpl() {
		this((Class<R>) (Class<?>) Rating.class);
	}

	protected AddEvaluatorTaskServiceImpl(Class<R> domainObjectClass) {
		super(domainObjectClass);
	}

	public String getTaskName() {
		return "addEvaluators";
	}

	@Override
	public IAddEvaluatorProcessor getEvaluatorProcessor() {
		// Narrows the inherited processor. A ClassCastException is thrown if the configured
		// processor is not an IAddEvaluatorProcessor.
		return (IAddEvaluatorProcessor) super.getEvaluatorProcessor();
	}

	@Override
	@Transactional
	public void processFinish() {
		// The rating is reassociated through the DAO before any of the following steps read or
		// change it.
		getDAO().reassociate(getDomainObject());

		Collection<Account> addedEvaluators = getAddedEvaluators();

		// The finished-evaluator check runs before processAssignEvaluators, so a rejected addition
		// throws before any assignment happens.
		checkAddedEvaluators(addedEvaluators);

		processAssignEvaluators(evaluatorWrappers);

		getEvaluatorProcessor().processSave();

		// Flushed right after the processor saves, so the validation and contribution lookups
		// below run after the pending changes are written.
		getInitiateAbstractRatingService().flush();

		validateAssignEvaluators();

		// Limited to the contributions of the newly added evaluators. The same collection feeds
		// the automatic evaluation and the eContributionSet variable.
		Collection<IAbstractResponderContribution> addedContributionCollection = getEvaluatorResponderContribution(addedEvaluators);

		// perform automatic evaluation for hard fact contributions
		processAutomaticEvaluationForHardFactContributions(getDomainObject(), addedContributionCollection);

		// delete misplaced answers of the hard fact contribution
		IAbstractResponderContribution hardFactContribution = ratingContributionService
				.getHardFactContribution(getDomainObject());
		// getHardFactContribution may return null for a rating without a hard-fact contribution,
		// in which case the cleanup is skipped.
		if (hardFactContribution != null) {
			deleteMisplacedHardfactAnswers(hardFactContribution);
		}
		// The score is calculated after the automatic evaluation and the answer cleanup, so it
		// reflects both.
		getInquiryService().calculateScore(getDomainObject());
		saveOrUpdate(getDomainObject());

		String strContributionIds = buildContributionIdString(addedContributionCollection);
		// The ids are stored comma-separated, for example "12,15" for two added contributions, or
		// "" when none were added.
		getWorkflowFacadeService().setVariableValue(getWorkflowTask(), "eContributionSet", strContributionIds);
		finishTask(getWorkflowTask(), null);
	}

	// Returns the accounts of the newly added evaluators
	private Collection<Account> getAddedEvaluators() {
		// A set, so an account marked new under several criterion nodes is collected once
		// (equality is decided by Account).
		Collection<Account> addedEvaluators = new HashSet<Account>();
		for (IAbstractReference abstractReference : evaluatorWrappers.keySet()) {
			CEVACriterionNode criterionNode = evaluatorWrappers.get(abstractReference);
			// Nodes that have no evaluator wrappers list are skipped.
			if (criterionNode.getEvaluatorWrappers() != null) {
				for (EvaluatorWrapper evaluatorWrapper : criterionNode.getEvaluatorWrappers()) {
					if (evaluatorWrapper.isNew()) {
						addedEvaluators.add(evaluatorWrapper.getAccount());
					}
				}
			}
		}
		return addedEvaluators;
	}

	private void checkAddedEvaluators(Collection<Account> addedEvaluators) {
		Collection<Account> finishedEvaluators = getEvaluatorProcessor().getFinishedEvaluators();
		for (Account addedEvaluator : addedEvaluators) {
			if (finishedEvaluators.contains(addedEvaluator)) {
				// The first added account that is already among the finished evaluators aborts the
				// whole operation. The message names that evaluator.
				throw new BusinessException(new TranslatableLabel("exception.failed.to.addEvaluator.evaluatorFinished")
						.setSubstitutor(getSimpleSubstitutor(addedEvaluator)));
			}
		}
	}

	/**
	 * Joins the ids with commas and no spaces. For example, ids 7, 9 and 12 give "7,9,12"; an
	 * empty collection gives an empty string.
	 */
	private String buildContributionIdString(Collection<IAbstractResponderContribution> contributions) {
		StringBuffer strContributionId = new StringBuffer();
		for (IAbstractResponderContribution responderContribution : contributions) {
			if (strContributionId.length() > 0) {
				strContributionId.append(",");
			}
			strContributionId.append(String.valueOf(responderContribution.getId()));
		}
		return strContributionId.toString();
	}

	private SimpleSubstitutor getSimpleSubstitutor(Account account) {
		// The account's person is preferred for the message text; the account itself is used only
		// when no person is linked.
		IDomainObject domainObject = account.getPerson() == null ? account : account.getPerson();
		return new SimpleSubstitutor(new Object[] { domainObjectConversionUtil.convertDomainObjectToString(domainObject) });
	}

	@Override
	public void refresh() {
		getInitiateAbstractRatingService().refresh();
	}
}
