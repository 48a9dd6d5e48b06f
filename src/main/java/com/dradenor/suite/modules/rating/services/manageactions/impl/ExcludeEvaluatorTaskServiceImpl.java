/*
 * Finishes the exclude-evaluators workflow task for a Rating. processFinish walks the rows set
 * through setWrapperList, marks each selected contribution EXCLUDED, persists it and queues
 * notifications, while collecting the excluded ids and reasons. If any row was selected, it
 * re-runs the contribution processor and rejects the change when too few contributions remain,
 * then removes excluded human evaluators from the participants, sends the queued notifications,
 * recalculates the score and saves the rating. processFinish reads wrapperList and inquiryService
 * without a null check, so setWrapperList and setInquiryService must be called first. The joined
 * ids and reasons go to the workflow as a variable and as the finish comment.
 */
package com.dradenor.suite.modules.rating.services.manageactions.impl;

import com.dradenor.suite.common.exception.business.BusinessException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.exception.business.MandatoryFieldException;
import com.dradenor.suite.kernel.notification.NotificationEventProcessor;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.kernel.services.newapproach.Updator;
import com.dradenor.suite.kernel.util.StringUtil;
import com.dradenor.suite.kernel.workflow.IBusinessProcessDefinition;
import com.dradenor.suite.kernel.workflow.IWorkflowFacadeService;
import com.dradenor.suite.kernel.workflow.IWorkflowObject;
import com.dradenor.suite.kernel.workflow.services.impl.AbstractMultiStepTaskService;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.rating.domain.process.InquiryStatus;
import com.dradenor.suite.modules.rating.domain.process.contribution.ContributionStatus;
import com.dradenor.suite.modules.rating.domain.process.contribution.EVADependentContribution;
import com.dradenor.suite.modules.rating.domain.process.contribution.IDependentContribution;
import com.dradenor.suite.modules.rating.domain.process.contribution.RatingAbstractResponderContribution;
import com.dradenor.suite.modules.rating.domain.process.contribution.RatingHumanResponderContribution;
import com.dradenor.suite.modules.rating.domain.process.rating.AbstractRating;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;
import com.dradenor.suite.modules.rating.domain.workflow.events.EVAEvaluationEvent;
import com.dradenor.suite.modules.rating.domain.workflow.events.EVAPrimarySecondaryEvaluationEvent;
import com.dradenor.suite.modules.rating.domain.workflow.events.EVAResponsibleEvent;
import com.dradenor.suite.modules.rating.exceptions.NotEnoughAnswersException;
import com.dradenor.suite.modules.rating.frontend.model.components.subtab.EVAReleaseFinishSubTab;
import com.dradenor.suite.modules.rating.services.EvaluationService;
import com.dradenor.suite.modules.rating.services.contribution.RatingHumanResponderContributionService;
import com.dradenor.suite.modules.rating.services.impl.RatingServiceImpl;
import com.dradenor.suite.modules.rating.services.impl.operator.RatingLoaderImpl;
import com.dradenor.suite.modules.rating.services.manageactions.ExcludeEvaluatorTaskService;
import com.dradenor.suite.modules.rating.services.participant.EvaParticipantsService;
import com.dradenor.suite.modules.rating.services.processor.EVAProcessorsFactory;
import com.dradenor.suite.modules.rating.services.processor.IExcludeEvaluatorProcessor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Transactional;

/**
 * Service for the "exclude evaluators" task.
 */
public class ExcludeEvaluatorTaskServiceImpl extends AbstractMultiStepTaskService<Rating>
		implements ExcludeEvaluatorTaskService<Rating> {

	/**
	 * Persists each excluded contribution inside the loop, just before the flush.
	 */
	@Operator(RatingAbstractResponderContribution.class)
	Updator<RatingAbstractResponderContribution> responderContributionUpdator;

	@Resource(name = "notificationEventProcessor")
	private NotificationEventProcessor notificationEventProcessor;

	/**
	 * Loads the primary Rating of dependent contributions; getContributionProcessor also casts it
	 * to RatingLoaderImpl, so the injected loader must be of that type.
	 */
	@Operator(Rating.class)
	Loader<Rating> ratingLoader;

	/**
	 * Set through setInquiryService; used to refuse excluding every contribution and to
	 * recalculate the score afterwards.
	 */
	private EvaluationService inquiryService;

	/**
	 * UI rows, each carrying a contribution, an exclude flag and a reason.
	 */
	List<EVAReleaseFinishSubTab.ContributionWrapper> wrapperList;

	@Autowired
	private EVAProcessorsFactory processorsFactory;

	@Autowired
	private EvaParticipantsService evaParticipantsService;

	/**
	 * Built lazily on the first getContributionProcessor call and reused afterwards by this
	 * instance.
	 */
	private IExcludeEvaluatorProcessor excludeEvaluatorProcessor;

	@Resource(name = "ratingContributionService")
	private RatingHumanResponderContributionService responderContributionService;

	@Override
	public void setWrapperList(List<EVAReleaseFinishSubTab.ContributionWrapper> wrapperList) {
		this.wrapperList = wrapperList;
	}

	/**
	 * The no-argument form fixes the domain class to Rating.
	 */
	protected ExcludeEvaluatorTaskServiceImpl() {
		this(Rating.class);
	}

	protected ExcludeEvaluatorTaskServiceImpl(Class<Rating> domainObjectClass) {
		super(domainObjectClass);
	}

	/**
	 * @param inquiryService
	 *            the inquiryService to set
	 */
	public void setInquiryService(RatingServiceImpl inquiryService) {
		this.inquiryService = inquiryService;
	}

	@Override
	protected IBusinessProcessDefinition getBusinessProcessDefinition(IWorkflowObject workflowObject) {
		IWorkflowFacadeService workflowFacadeService = this.getWorkflowFacadeService();
		return workflowFacadeService.getRuntimeProcessDefinitionForObject(workflowObject.toIdClassPair());
	}

	@Override
	public String getTaskName() {
		return "excludeEvaluators";
	}

	@Override
	@Transactional
	public void processFinish() {

		// Checked before the rating is reassociated or any contribution touched, so a rejected
		// request changes nothing.
		if (this.selectAllContributor()) {
			throw new BusinessException(new TranslatableLabel("wizard.ratingExcludeEvaluators.subtab.error.chooseAllEvaluator"));
		}
		this.getDAO().reassociate(this.getDomainObject());

		// Without a selected row the score and notification block is skipped, but the workflow
		// variable is still set to an empty string and the task still finishes.
		boolean excluded = false;
		List<EVAEvaluationEvent> evaluationEvents = new ArrayList<EVAEvaluationEvent>();
		// Ids are joined with commas and reasons with "; ", e.g. ids 12 and 15 with reasons "late"
		// and "biased" give "12,15" and "late; biased".
		StringBuffer strContributionId = new StringBuffer();
		StringBuilder stringBuilderReason = new StringBuilder();

		List<RatingAbstractResponderContribution> excludedRatingContributions = new ArrayList<RatingAbstractResponderContribution>();
		// Keyed by the responsible account id, so dependent contributions whose primary ratings
		// share one responsible produce a single event.
		HashMap<Long, EVAPrimarySecondaryEvaluationEvent> primarySecondaryEvaluationEvents = new HashMap<Long, EVAPrimarySecondaryEvaluationEvent>();

		for (EVAReleaseFinishSubTab.ContributionWrapper contributionWrapper : wrapperList) {
			if (contributionWrapper.isExclude()) {
				excluded = true;

				// A selected row with a null or blank reason throws here; rows earlier in the list
				// have already been updated and flushed in the same transaction.
				if (StringUtil.isNullOrBlank(contributionWrapper.getReason())) {
					throw new MandatoryFieldException();
				}
				contributionWrapper.getContribution().setStatus(ContributionStatus.EXCLUDED);
				if (strContributionId.length() > 0) {
					strContributionId.append(",");
				}
				strContributionId.append(String.valueOf(contributionWrapper.getContribution().getId()));

				if (stringBuilderReason.length() > 0) {
					stringBuilderReason.append("; ");
				}
				stringBuilderReason.append(contributionWrapper.getReason());

				// Dependent contributions notify the responsible of their primary rating and are
				// not added to excludedRatingContributions, so their respondents are not removed
				// from the participants.
				if (contributionWrapper.getContribution() instanceof IDependentContribution) {
					EVADependentContribution dependentContribution = (EVADependentContribution) contributionWrapper.getContribution();
					Rating primaryRating = ratingLoader.load(dependentContribution.getPrimaryEvaluation().getId());
					Account responsible = evaParticipantsService.findInitiatorAccount(primaryRating);
					// The continue also skips the update and flush at the end of this iteration
					// for that contribution.
					if (responsible == null) {
						continue;
					}

					this.notiticationPrimaryEvaluation(primarySecondaryEvaluationEvents, contributionWrapper, primaryRating, responsible);

				} else if (contributionWrapper.getContribution() instanceof RatingHumanResponderContribution) {
					this.notificationToEvaluator(evaluationEvents, contributionWrapper);
					excludedRatingContributions.add(contributionWrapper.getContribution());
				}

				// Each excluded contribution is written and flushed before the next row, so the
				// processing after the loop works on the written statuses.
				responderContributionUpdator.update(contributionWrapper.getContribution());
				this.getDAO().flush();
			}
		}

		if (excluded) {
			// Recomputes the visible contributions, then throws inside the transaction if not
			// enough remain.
			this.getContributionProcessor().processVisibleWithOverwriteHardFactContributions();
			if (!this.getContributionProcessor().isEnoughContributions()) {
				throw new NotEnoughAnswersException(new TranslatableLabel("exception.rating.exclude"));
			}

			if (!excludedRatingContributions.isEmpty()) {
				this.excludeParticipants(excludedRatingContributions);
			}

			// Evaluator events are sent only after the sufficiency check passed, so a failed check
			// sends none.
			for (EVAEvaluationEvent evaluationEvent : evaluationEvents) {
				notificationEventProcessor.process(evaluationEvent);
			}
			// Receives all reasons joined; unlike the evaluator and primary events it is sent
			// whatever the rating status.
			this.notificationToResponsible(stringBuilderReason);

			// The score is recomputed on the remaining contributions before the change date is
			// stamped and the rating updated.
			inquiryService.calculateScore(getDomainObject());
			getDomainObject().setChangeDate(new Date());
			this.getDAO().update(this.getDomainObject());
		}

		// Runs outside the excluded check, but the map only fills while handling excluded rows, so
		// it is empty otherwise.
		for (EVAPrimarySecondaryEvaluationEvent primarySecondaryEvaluationEvent : primarySecondaryEvaluationEvents.values()) {
			notificationEventProcessor.process(primarySecondaryEvaluationEvent);
		}

		this.getWorkflowFacadeService().setVariableValue(this.getWorkflowTask(), "eContributionSet", strContributionId.toString());
		this.finishTask(workflowTask, stringBuilderReason.toString());
	}

	/**
	 * Merges into an existing event for the same responsible: two dependent contributions whose
	 * primary ratings P1 and P2 both belong to account 7 yield one event holding both ratings and
	 * both reasons, with the task comment left at the later reason.
	 */
	private void notiticationPrimaryEvaluation(HashMap<Long, EVAPrimarySecondaryEvaluationEvent> primarySecondaryEvaluationEvents,
			EVAReleaseFinishSubTab.ContributionWrapper contributionWrapper, Rating primaryRating, Account responsible) {
		if (shouldSentNotification()) {
			EVAPrimarySecondaryEvaluationEvent primarySecondaryEvaluationEvent;
			if (primarySecondaryEvaluationEvents.containsKey(responsible.getId())) {
				primarySecondaryEvaluationEvent = primarySecondaryEvaluationEvents.get(responsible.getId());
			} else {
				primarySecondaryEvaluationEvent = new EVAPrimarySecondaryEvaluationEvent();
				primarySecondaryEvaluationEvent.setSecondaryRating(this.getDomainObject());
				primarySecondaryEvaluationEvent.setName("Primary_evaluation_excluded_Supplier_Evaluation");
				primarySecondaryEvaluationEvent.setPrimaryRatingsResponsible(responsible);
				primarySecondaryEvaluationEvent.setSender(CurrentUser.get());
			}

			primarySecondaryEvaluationEvent.addPrimaryRatingOfOneResponsible(primaryRating);
			primarySecondaryEvaluationEvent.addReason(contributionWrapper.getReason());
			primarySecondaryEvaluationEvent.setTaskComment(contributionWrapper.getReason());
			primarySecondaryEvaluationEvents.put(responsible.getId(), primarySecondaryEvaluationEvent);
		}
	}

	/**
	 * Builds one event per excluded human contribution, addressed to its respondent; it is only
	 * queued so that sending waits for the check after the loop.
	 */
	private void notificationToEvaluator(List<EVAEvaluationEvent> evaluationEvents, EVAReleaseFinishSubTab.ContributionWrapper contributionWrapper) {
		if (shouldSentNotification()) {

			EVAEvaluationEvent evaluationEvent = new EVAEvaluationEvent();
			evaluationEvent.setRating(getDomainObject());
			evaluationEvent.setEvaluator(((RatingHumanResponderContribution) contributionWrapper.getContribution()).getRespondedBy());
			evaluationEvent.setName("Evaluation_sheet_excluded_Supplier_Evaluation");
			evaluationEvent.setReason(contributionWrapper.getReason());
			evaluationEvent.setTaskComment(contributionWrapper.getReason());
			evaluationEvent.setSender(CurrentUser.get());
			evaluationEvents.add(evaluationEvent);
		}
	}

	private void notificationToResponsible(StringBuilder stringBuilderReason) {
		EVAResponsibleEvent responsibleEvent = new EVAResponsibleEvent();
		responsibleEvent.setRating(this.getDomainObject());
		responsibleEvent.setName("Evaluation_sheet_excluded_Supplier_Evaluation");
		responsibleEvent.setReason(stringBuilderReason.toString());
		responsibleEvent.setTaskComment(stringBuilderReason.toString());
		responsibleEvent.setSender(CurrentUser.get());
		notificationEventProcessor.process(responsibleEvent);
	}

	/**
	 * Notifications are suppressed while the rating status is SCHEDULED; a null status would throw
	 * here.
	 */
	private boolean shouldSentNotification() {
		return !this.getDomainObject().getStatus().equals(InquiryStatus.SCHEDULED);
	}

	private boolean selectAllContributor() {
		return inquiryService.allContributionsExcluded(wrapperList);
	}

	/**
	 * The cast in the branch below requires ratingLoader to be a RatingLoaderImpl.
	 */
	@Override
	public IExcludeEvaluatorProcessor getContributionProcessor() {
		if (excludeEvaluatorProcessor == null) {
			// the rating's template and scorecard were loaded in an earlier request: reattached as the reopen does
			((RatingLoaderImpl) ratingLoader).initializeEVAContributionAssignEvaluatorSubTab(this.getDomainObject());
			excludeEvaluatorProcessor = processorsFactory.getExcludeEvaluatorProcessor((AbstractRating) this.getDomainObject());
		}
		return excludeEvaluatorProcessor;
	}

	/**
	 * Resolves the accounts behind the excluded human contributions and removes them as evaluators
	 * of this rating.
	 */
	private void excludeParticipants(Collection<RatingAbstractResponderContribution> excludedContributions) {
		List<Account> evaluators = responderContributionService.getEvaluatorAccounts(excludedContributions);
		evaParticipantsService.removeEvaluators(this.getDomainObject(), evaluators);
	}
}
