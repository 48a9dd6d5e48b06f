/*
 * Runs the exchange-evaluator workflow step for a whole rating at once. For each account in the
 * bulk DTO's exclude list, it looks up that account's contribution on the rating and finishes the
 * exchange for it. Both public entry points first store the rating in a field, which
 * getDomainObject returns, then open the single start task of the rating's business process and
 * set the new account. Only processFinish also preloads rating data.
 * processFinishExistedContribution instead copies the excluded contribution's items into a
 * contribution the caller passes in, reopens that contribution when anything was copied, records
 * workflow variables and finishes the task.
 */
package com.dradenor.suite.modules.rating.services.impl.bulkactions;

import com.google.common.base.Preconditions;
import com.dradenor.suite.common.exception.infrastructure.InappropriateUsageException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.kernel.workflow.IBusinessProcessInstance;
import com.dradenor.suite.kernel.workflow.IWorkflowFacadeService;
import com.dradenor.suite.kernel.workflow.IWorkflowTask;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.rating.domain.bulk.BulkEVAExchangeAccountActionDTO;
import com.dradenor.suite.modules.rating.domain.bulk.BulkEVAExchangeActionDTO;
import com.dradenor.suite.modules.rating.domain.process.InquiryStatus;
import com.dradenor.suite.modules.rating.domain.process.contribution.ContributionStatus;
import com.dradenor.suite.modules.rating.domain.process.contribution.IContributionItem;
import com.dradenor.suite.modules.rating.domain.process.contribution.RatingContribution;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;
import com.dradenor.suite.modules.rating.services.contribution.RatingHumanResponderContributionService;
import com.dradenor.suite.modules.rating.services.impl.operator.RatingContributionLoaderImpl;
import com.dradenor.suite.modules.rating.services.impl.operator.RatingLoaderImpl;
import com.dradenor.suite.modules.rating.services.manageactions.impl.ExchangeEvaluatorTaskServiceImpl;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.springframework.transaction.annotation.Transactional;

/**
 * Bulk action variant of the exchange evaluator task.
 */
public class BulkActionExchangeEvaluatorTaskServiceImpl extends
		ExchangeEvaluatorTaskServiceImpl {

	/**
	 * Used to find each excluded account's contribution, so it must be set through the setter
	 * before either entry point runs.
	 */
	private RatingHumanResponderContributionService responderContributionService;

	/**
	 * Overwritten by each entry point, so one instance works on one rating at a time.
	 */
	private Rating rating;

	/**
	 * Cast to RatingLoaderImpl in loadRating, so the injected loader must be that type or the call
	 * fails with a ClassCastException.
	 */
	@Operator(Rating.class)
	private Loader<Rating> ratingLoader;

	/**
	 * Cast to RatingContributionLoaderImpl in addContributionItem, with the same type requirement.
	 */
	@Operator(RatingContribution.class)
	private Loader<RatingContribution> ratingContributionLoader;

	public void processFinish(Rating rating, BulkEVAExchangeActionDTO bulkDTO) {
		this.rating = rating;

		// Throws InappropriateUsageException unless exactly one task with this service's task name
		// exists in the rating's process.
		openStartTask(rating);
		setAccount(bulkDTO.getNewAccount());
		// preloading rating
		loadRating(rating);
		// Accounts without a contribution on the rating are skipped. An empty exclude list only
		// opens the task and sets the account.
		for (BulkEVAExchangeAccountActionDTO actionDTO : bulkDTO
				.getExcludeAccountList()) {
			RatingContribution excludedContributions = responderContributionService
					.findInquiryContributionForEvaluatorOfInquiry(
							actionDTO.getAccount(), rating);

			if (excludedContributions != null) {
				processFinishIter(excludedContributions, actionDTO.getReason());
			}
		}
	}

	public void processFinishExistedContribution(Rating rating,
			BulkEVAExchangeActionDTO bulkDTO, RatingContribution findContribution) {
		this.rating = rating;
		openStartTask(rating);
		setAccount(bulkDTO.getNewAccount());

		for (BulkEVAExchangeAccountActionDTO actionDTO : bulkDTO
				.getExcludeAccountList()) {
			RatingContribution excludedContributions = responderContributionService
					.findInquiryContributionForEvaluatorOfInquiry(
							actionDTO.getAccount(), rating);

			if (excludedContributions != null) {
				// The same target contribution is passed for every excluded account, so items from
				// several excluded contributions pile up in findContribution.
				processFinishExistedContribution(actionDTO,
						excludedContributions, findContribution);
			}
		}

	}

	/**
	 * Excludes one contribution and moves its items to the already existing
	 * contribution, in its own transaction.
	 * 
	 * @param actionDTO
	 * @param excludedContributions
	 * @param findContribution
	 */
	@Transactional
	private void processFinishExistedContribution(
			BulkEVAExchangeAccountActionDTO actionDTO,
			RatingContribution excludedContributions,
			RatingContribution findContribution) {
		// Read before excludeContribution runs. The score is recalculated at the end only when
		// this is true.
		boolean isFinishedContribution = excludedContributions.getStatus()
				.equals(ContributionStatus.FINISHED);

		// exclude contribution and process all fired events
		this.excludeContribution(excludedContributions);

		// add new contribution items, to contribution, which is already created
		Set<IContributionItem> exchangedItems = excludedContributions
				.getContributionItems();
		// True when at least one item was copied into the target.
		boolean addNewContributionItems = this.addContributionItem(
				findContribution, exchangedItems);

		// now switch back findedContribution to state CREATED
		if (addNewContributionItems) {
			// The target goes back to CREATED with its finish date cleared, is reattached to the
			// DAO and is saved, but only when it received new items.
			findContribution.setStatus(ContributionStatus.CREATED);
			findContribution.setFinishedOn(null);
			this.getDAO().reassociate(findContribution);
			this.saveContribution(findContribution);
		}

		// process special evaluators
		List<Account> excludedEvaluators = Arrays.asList(excludedContributions
				.getRespondedBy());
		// The excluded responder is passed as a one-element list.
		this.processSpecialParticipants(excludedEvaluators, null);
		// save domain object during each transition
		this.getDAO().update(this.getDomainObject());
		// creates HFT answers unless the Rating is only scheduled
		if (!this.getDomainObject().getStatus()
				.equals(InquiryStatus.SCHEDULED)) {
			// Skipped while the rating is only SCHEDULED.
			this.createHftAnswers(findContribution, excludedContributions,
					this.getDomainObject());
		}
		// store the exchanged contributions and the reason as workflow variables
		if (!addNewContributionItems) {
			// Set only when nothing was copied, so the variable's presence marks an exchange that
			// left the target contribution unchanged.
			this.getWorkflowFacadeService().setVariableValue(
					this.getWorkflowTask(),
					"eBulkExchangeDonnotCreateEvaluation",
					excludedContributions.getId().toString());
		}
		// This variable and the next one both receive the excluded contribution's id. The one
		// after them receives the target's id.
		this.getWorkflowFacadeService().setVariableValue(
				this.getWorkflowTask(),
				"eBulkCurrentContributionExchange",
				excludedContributions.getId().toString());
		this.getWorkflowFacadeService().setVariableValue(
				this.getWorkflowTask(),
				"eContributionSet",
				excludedContributions.getId().toString());
		this.getWorkflowFacadeService().setVariableValue(
				this.getWorkflowTask(),
				"eContributionExchange",
				findContribution.getId().toString());
		this.getWorkflowFacadeService().setVariableValue(
				this.getWorkflowTask(), "excludeReason",
				actionDTO.getReason());

		// update rating score
		if (isFinishedContribution) {
			// Runs only if the excluded contribution was FINISHED before exclusion.
			this.getRatingService().calculateScore(this.getDomainObject());
		}

		// finish workflow task
		this.finishTask(this.workflowTask, actionDTO.getReason());
	}

	/**
	 * Opens the single start task of the rating's business process.
	 * 
	 * @param domainObject
	 */
	private void openStartTask(Rating domainObject) {
		// Same lookup as the other bulk services: resolve the process instance from the rating's
		// id/class pair, then require exactly one task with this service's name.
		IWorkflowFacadeService workflowFacadeService = this
				.getWorkflowFacadeService();
		Preconditions.checkNotNull(workflowFacadeService);

		IBusinessProcessInstance bpi = workflowFacadeService
				.getBusinessProcessInstance(domainObject.toIdClassPair());
		Collection<IWorkflowTask> tasks = this.getWorkflowFacadeService()
				.findWorkflowTasksByName(bpi, this.getTaskName());
		// Zero matching tasks and two or more matching tasks both throw.
		if (tasks.size() != 1) {
			throw new InappropriateUsageException(new TranslatableLabel(
					"workflowException.firstTaskException"));
		}
		IWorkflowTask task = tasks.iterator().next();
		super.openTask(task, domainObject);
	}

	/**
	 * Null until an entry point has stored a rating.
	 */
	@Override
	public Rating getDomainObject() {
		return rating;
	}

	/**
	 * Method to load Rating data during each transaction.
	 * 
	 * @param loadRating
	 */
	private void loadRating(Rating loadRating) {
		((RatingLoaderImpl) ratingLoader)
				.initializeEVAContributionAssignEvaluatorSubTab(loadRating);

		((RatingLoaderImpl) ratingLoader)
				.initializeScorecardAndReferences(loadRating);
	}

	public void setResponderContributionService(
			RatingHumanResponderContributionService responderContributionService) {
		this.responderContributionService = responderContributionService;
	}

	/**
	 * Initializes the target through the contribution loader, then copies each exchanged item
	 * whose reference the target does not yet hold. For example, if the target holds references A
	 * and B and the exchanged items are A and C, only C is copied and the method returns true.
	 */
	private boolean addContributionItem(
			RatingContribution findContribution,
			Set<IContributionItem> exchangedItems) {
		boolean addNew = false;
		((RatingContributionLoaderImpl) ratingContributionLoader)
				.internalInitializeContribution(findContribution);
		for (IContributionItem curResponderContributionItem : exchangedItems) {
			if (!isContributionHasAssignedReferenceContributionItem(
					curResponderContributionItem, findContribution)) {
				@SuppressWarnings({ "unchecked" })
				IContributionItem newItem = curResponderContributionItem.copy();
				newItem.setContribution(findContribution);
				findContribution.getContributionItems().add(newItem);
				addNew = true;

			}
		}
		return addNew;

	}

	/**
	 * Compares references with equals by a linear scan. Copies added earlier in the same loop are
	 * included, so two exchanged items with one reference yield a single copy.
	 */
	private boolean isContributionHasAssignedReferenceContributionItem(
			IContributionItem curResponderContributionItem,
			RatingContribution findContribution) {
		for (IContributionItem assignedItem : findContribution
				.getContributionItems()) {
			if (assignedItem.getReference().equals(
					curResponderContributionItem.getReference())) {
				return true;
			}
		}
		return false;
	}
}
