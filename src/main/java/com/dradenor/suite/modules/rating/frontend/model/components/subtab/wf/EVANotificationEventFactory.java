package com.dradenor.suite.modules.rating.frontend.model.components.subtab.wf;

import com.dradenor.suite.kernel.notification.event.WorkflowEvent;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.kernel.workflow.IWorkflowObject;
import com.dradenor.suite.kernel.workflow.task.IOpenWorkflowTask;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;
import com.dradenor.suite.modules.rating.domain.workflow.events.EVAApproveEvent;
import com.dradenor.suite.modules.rating.domain.workflow.events.EVACoordinatorEvent;
import com.dradenor.suite.modules.rating.domain.workflow.events.EVAEvaluationEvent;
import com.dradenor.suite.modules.rating.domain.workflow.events.EVAEventForReleaser;
import com.dradenor.suite.modules.rating.domain.workflow.events.EVAInquiryEvent;
import com.dradenor.suite.modules.rating.services.participant.EvaParticipantsService;
import com.dradenor.suite.modules.workflow.frontend.model.components.subtab.INotificationEventFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Produces the workflow event for the calculated task.
 */
public class EVANotificationEventFactory implements INotificationEventFactory {

	/** the loader for the account */
	@Operator(Account.class)
	private Loader<Account> accountLoader;

	/** the instance for access to the database for release account */
	private EvaParticipantsService evaParticipantsService;

	/** {@inheritDoc} */
	public WorkflowEvent produceEvent(IWorkflowObject object, IOpenWorkflowTask workflowTask) {
		// The task name selects the event type. Names not listed below produce null, meaning no
		// event.
		String activityId = workflowTask.getTaskName();

		if ("Initiate_3".equals(activityId)) {// Starting the process
			EVAInquiryEvent event = new EVAInquiryEvent();
			event.setRating((Rating) object);
			event.setName("Start_date_coming_up_Supplier_Evaluation");

			return event;
		}

		if ("Coordinate".equals(activityId)) {
			EVACoordinatorEvent event = new EVACoordinatorEvent();
			event.setRating((Rating) object);
			// Only the first responsible entry is used as the coordinator.
			event.setCoordinator(getAccount(workflowTask));
			event.setName("Coordination_due_date_coming_up_Supplier_Evaluation");

			return event;
		}

		if ("Respond_3".equals(activityId)) {
			EVAEvaluationEvent event = new EVAEvaluationEvent();
			event.setRating((Rating) object);
			event.setEvaluator(getAccount(workflowTask));
			event.setName("Evaluation_due_date_coming_up_Supplier_Evaluation");

			return event;
		}

		if ("Release_3".equals(activityId)) {
			EVAEventForReleaser event = new EVAEventForReleaser();
			event.setRating((Rating) object);
			// The releasers are chosen by getAccountList, which gives the task executor
			// precedence.
			event.setReleasers(getAccountList(workflowTask, object));
			event.setName("Release_due_date_coming_up_Supplier_Evaluation");

			return event;
		}

		if ("Approve".equals(activityId)) {
			EVAApproveEvent event = new EVAApproveEvent();
			event.setRating((Rating) object);
			event.setName("Approve_due_date_coming_up");
			event.setApprovers(getAccountList(workflowTask, object));
			// Only the approve event carries the task deadline as its due date.
			event.setDueDate(workflowTask.getDeadline());

			return event;
		}

		return null;
	}

	/**
	 * @param workflowTask
	 *            the workflow task to get the account from
	 * @return the account
	 */
	public Account getAccount(IOpenWorkflowTask workflowTask) {
		// Takes the first responsible only; an empty responsible list throws
		// NoSuchElementException.
		return accountLoader.load(workflowTask.getResponsibleList().iterator().next().getId());
	}

	/**
	 * @param workflowTask
	 *            workflow task
	 * @param object
	 *            the workflow object
	 * @return the account list
	 */
	public List<Account> getAccountList(IOpenWorkflowTask workflowTask, IWorkflowObject object) {
		List<Account> accountList = new ArrayList<Account>();
		// get task executor first
		if (workflowTask.getTaskExecutor() != null) {
			// When a task executor exists, it is the only recipient and the other sources are
			// ignored.
			accountList.add(accountLoader.load(workflowTask.getTaskExecutor().getId()));
		} else {
			// for release the releaser accounts come from the participants service
			if ("Release_3".equals(workflowTask.getTaskName())) {
				// Release tasks without an executor get their releasers from the participants
				// service rather than from the task's responsible list.
				accountList.addAll(evaParticipantsService.findReleaserAccounts((Rating) object));
			}
			// for the other task return the responsible list
			else {
				accountList.addAll(workflowTask.getResponsibleList(object));
			}
		}

		return accountList;
	}

	/**
	 * @param evaParticipantsService
	 *            the instance for access to the database for release account
	 */
	public void setEvaParticipantsService(EvaParticipantsService evaParticipantsService) {
		this.evaParticipantsService = evaParticipantsService;
	}

	/**
	 * @param accountLoader
	 *            the Loader Service of {@link Account} to set
	 */
	public void setAccountLoader(Loader<Account> accountLoader) {
		this.accountLoader = accountLoader;
	}
}
