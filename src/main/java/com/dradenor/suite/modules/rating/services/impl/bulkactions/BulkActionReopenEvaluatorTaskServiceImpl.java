/*
 * Runs the reopen-evaluator workflow step for a rating. It stores the rating, the contribution to
 * reopen and the bulk DTO in fields, opens the single start task and calls the inherited
 * processFinish. Its reopen hooks are overridden here to reopen only the given contribution, with
 * a reason joined from all excluded accounts.
 */
package com.dradenor.suite.modules.rating.services.impl.bulkactions;

import com.google.common.base.Preconditions;
import com.dradenor.suite.common.exception.infrastructure.InappropriateUsageException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.workflow.IBusinessProcessInstance;
import com.dradenor.suite.kernel.workflow.IWorkflowFacadeService;
import com.dradenor.suite.kernel.workflow.IWorkflowTask;
import com.dradenor.suite.modules.rating.domain.bulk.BulkEVAExchangeAccountActionDTO;
import com.dradenor.suite.modules.rating.domain.bulk.BulkEVAExchangeActionDTO;
import com.dradenor.suite.modules.rating.domain.process.contribution.RatingContribution;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;
import com.dradenor.suite.modules.rating.services.manageactions.impl.ReopenEvaluatorTaskServiceImpl;

import java.util.Collection;

/**
 * Bulk action variant of the reopen evaluator task.
 */
public class BulkActionReopenEvaluatorTaskServiceImpl extends ReopenEvaluatorTaskServiceImpl<Rating> {
	
	/**
	 * These three fields are set at the start of processFinish and read by the overridden hooks,
	 * so they are null before the first call.
	 */
	private Rating rating;
	
	private RatingContribution reopenContribution;
	
	private BulkEVAExchangeActionDTO bulkDTO;

	public void processFinish(final Rating rating, final RatingContribution findContribution,
			final BulkEVAExchangeActionDTO bulkDTO) {
		this.rating = rating;
		this.reopenContribution = findContribution;
		this.bulkDTO = bulkDTO;

		// Throws InappropriateUsageException unless exactly one task with this service's name
		// exists.
		IWorkflowTask reopenTask = findStartTask(rating);
		super.openTask(reopenTask, domainObject);
		
		processFinish();
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	protected boolean processReopenWrappers(final StringBuilder contributionSet) {
		// Reopens only the stored contribution, whatever the inherited flow would otherwise
		// choose, and always reports success.
		reopenContributor(contributionSet, buildReason(), this.reopenContribution);
		return true;
	}
	
	
	
	
	/**
	 * Finds the single start task of the rating's business process.
	 * 
	 * @param domainObject
	 */
	private IWorkflowTask findStartTask(final Rating domainObject) {
		IWorkflowFacadeService workflowFacadeService = this.getWorkflowFacadeService();
		Preconditions.checkNotNull(workflowFacadeService);

		// Resolves the process instance from the rating's id/class pair.
		IBusinessProcessInstance bpi = workflowFacadeService.getBusinessProcessInstance(domainObject.toIdClassPair());
		Collection<IWorkflowTask> tasks = this.getWorkflowFacadeService().findWorkflowTasksByName(bpi,
				this.getTaskName());
		// Zero or several matching tasks both throw.
		if (tasks.size() != 1) {
			throw new InappropriateUsageException(
					new TranslatableLabel("workflowException.firstTaskException"));
		}

		return tasks.iterator().next();
	}
	
	/**
	 * Joins the reasons of all excluded accounts.
	 */
	@Override
	protected String buildReason() {
		// Reasons are joined with "; ", so "late" and "absent" give "late; absent". An empty
		// exclude list gives an empty string, and a null reason is appended as "null".
		StringBuilder sb = new StringBuilder();
		for(BulkEVAExchangeAccountActionDTO actionDTO : this.bulkDTO.getExcludeAccountList()){
			// The separator goes in only once text is already present, so nothing leads the first
			// reason.
			if(sb.length()>0){
				sb.append("; ");
			}
			sb.append(actionDTO.getReason());
		}
		return sb.toString();
	}
	
	

	/**
	 * Null until processFinish has stored a rating.
	 */
	@Override
	public Rating getDomainObject() {
		return this.rating;
	}
    
   
}
