/*
 * Finishes the recalculate-hard-facts task for a Rating. processFinish reopens every selected
 * contribution by resetting it to CREATED and saving it, then reruns the automatic evaluation of
 * hard-fact contributions, recalculates the score and updates the rating. The reopened ids are
 * stored in the workflow variable eContributionReopen and the task is finished without a comment.
 * Both services are set through required setters, and wrapperList must be set before
 * processFinish.
 */
package com.dradenor.suite.modules.rating.services.manageactions.impl;

import com.dradenor.suite.common.exception.business.ValidationBusinessException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.services.HistorizableObjectUtil;
import com.dradenor.suite.kernel.workflow.IBusinessProcessDefinition;
import com.dradenor.suite.kernel.workflow.IWorkflowFacadeService;
import com.dradenor.suite.kernel.workflow.IWorkflowObject;
import com.dradenor.suite.kernel.workflow.services.impl.AbstractMultiStepTaskService;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.rating.domain.process.contribution.ContributionStatus;
import com.dradenor.suite.modules.rating.domain.process.contribution.IAbstractResponderContribution;
import com.dradenor.suite.modules.rating.domain.process.contribution.RatingContribution;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;
import com.dradenor.suite.modules.rating.frontend.model.components.subtab.manageactions.EVARecalculateHardfactsSubTab;
import com.dradenor.suite.modules.rating.services.InitiateAbstractRatingService;
import com.dradenor.suite.modules.rating.services.contribution.ResponderContributionService;
import com.dradenor.suite.modules.rating.services.manageactions.RecalculateHardfactsTaskService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.transaction.annotation.Transactional;

public class RecalculateHardfactsTaskServiceImpl<R extends Rating> extends AbstractMultiStepTaskService<R>
		implements RecalculateHardfactsTaskService<R> {

	/**
	 * Supplies the hard-fact automatic evaluation and, through getInquiryService, the score
	 * calculation.
	 */
	private InitiateAbstractRatingService<Rating> initiateAbstractRatingService;

	private ResponderContributionService<IAbstractResponderContribution> responderContributionService;

	/**
	 * UI rows, each with a reopen flag and a contribution.
	 */
	List<EVARecalculateHardfactsSubTab.ContributionWrapper> wrapperList;

	@Autowired
	protected HistorizableObjectUtil historizableObjectUtil;

	protected RecalculateHardfactsTaskServiceImpl() {
		// The double cast through the raw Class lets Rating.class be passed as Class<R>,
		// unchecked.
		this((Class<R>) (Class) Rating.class);
	}

	protected RecalculateHardfactsTaskServiceImpl(Class<R> domainObjectClass) {
		super(domainObjectClass);
	}

	@Override
	public void setWrapperList(List<EVARecalculateHardfactsSubTab.ContributionWrapper> wrapperList) {
		this.wrapperList = wrapperList;
	}

	@Required
	public void setResponderContributionService(ResponderContributionService<IAbstractResponderContribution> responderContributionService) {
		this.responderContributionService = responderContributionService;
	}

	@Required
	public void setInitiateAbstractRatingService(InitiateAbstractRatingService<Rating> initiateAbstractRatingService) {
		this.initiateAbstractRatingService = initiateAbstractRatingService;
	}

	@Override
	protected IBusinessProcessDefinition getBusinessProcessDefinition(IWorkflowObject workflowObject) {
		IWorkflowFacadeService workflowFacadeService = this.getWorkflowFacadeService();
		return workflowFacadeService.getRuntimeProcessDefinitionForObject(workflowObject.toIdClassPair());
	}

	@Override
	public String getTaskName() {
		return "recalculateFardfacts";
	}

	@Override
	@Transactional
	public void processFinish() {
		this.getDAO().reassociate(this.getDomainObject());
		StringBuilder contributionSet = new StringBuilder();
		// Reopening and the automatic evaluation run before the score calculation, so the score
		// includes the recalculated hard facts.
		this.processReopen(contributionSet);
		initiateAbstractRatingService.getInquiryService().calculateScore((Rating) this.getDomainObject());
		this.getDAO().update(this.getDomainObject());
		// E.g. reopened ids 4 and 9 give "4,9"; the value is empty when no row was selected.
		this.getWorkflowFacadeService().setVariableValue(this.getWorkflowTask(), "eContributionReopen", contributionSet.toString());
		this.getWorkflowFacadeService().finishWorkflowTask(this.getWorkflowTask(), null);
	}

	protected void processReopen(StringBuilder contributionSet) {
		// The historized view slice is set to the rating's creation date before any contribution
		// is read.
		historizableObjectUtil.enableViewSliceOnDate(this.getDomainObject().getCreatedDate());

		for (EVARecalculateHardfactsSubTab.ContributionWrapper wrapper : wrapperList) {
			if (wrapper.isReopen()) {
				RatingContribution ratingContribution = (RatingContribution) wrapper.getContribution();
				Account account = ratingContribution.getRespondedBy();
				// A respondent account flagged as deleted aborts the whole finish; contributions
				// saved earlier in the loop share the surrounding transaction of processFinish.
				if (account.isDeleteFlag()) {
					throw new ValidationBusinessException(new TranslatableLabel(
							"exception.failed.to.reopenContribution.accountMarkedDeleted"));
				}
				// Each reopened contribution is reset and saved one at a time.
				ratingContribution.setStatus(ContributionStatus.CREATED);
				responderContributionService.save(ratingContribution);
				if (contributionSet.length() > 0) {
					contributionSet.append(",");
				}
				contributionSet.append(ratingContribution.getId());
			}
		}

		// Runs for the whole rating even when no row was reopened, with null passed as the second
		// argument.
		initiateAbstractRatingService.processAutomaticEvaluationForHardFactContributions((Rating) this.getDomainObject(), null);
	}
}
