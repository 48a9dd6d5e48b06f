/*
 * Answers questions about the process definitions behind rating workflows: whether a definition
 * has a human task named "Coordinate", which role identities its human tasks use, whether a named
 * due-date task is mandatory, and which reopen of a contribution is the latest. Each lookup goes
 * through the facade returned by the injected factory for workflowModule, so both must be set
 * before any call. A definition is found either from the running instance of a workflow object or
 * by matching identity among the definitions available for Rating. The boolean and role-set
 * methods treat a null definition as false or an empty set.
 */
package com.dradenor.suite.modules.rating.services.impl.task;

import com.dradenor.suite.kernel.workflow.IBusinessProcessDefinition;
import com.dradenor.suite.kernel.workflow.IBusinessProcessInstance;
import com.dradenor.suite.kernel.workflow.IWorkflowFacadeService;
import com.dradenor.suite.kernel.workflow.IWorkflowObject;
import com.dradenor.suite.kernel.workflow.IWorkflowRole;
import com.dradenor.suite.kernel.workflow.IWorkflowTaskDefinition;
import com.dradenor.suite.kernel.workflow.WorkflowFacadeServiceFactory;
import com.dradenor.suite.kernel.workflow.task.IExecutedWorkflowTask;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.rating.domain.process.contribution.RatingHumanResponderContribution;
import com.dradenor.suite.modules.rating.domain.process.rating.AbstractRating;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;
import com.dradenor.suite.modules.rating.domain.process.rating.RatingType;
import com.dradenor.suite.modules.rating.domain.process.rating.RatingWorkflowRole;
import com.dradenor.suite.modules.rating.services.WorkflowUtil;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.StringTokenizer;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Predicate;
import org.springframework.beans.factory.annotation.Autowired;

public class WorkflowUtilImpl implements WorkflowUtil {

	@Autowired
	protected WorkflowFacadeServiceFactory workflowFacadeServiceFactory;

	/**
	 * Key handed to the factory on every facade lookup; it is set only through setWorkflowModule.
	 */
	private String workflowModule;

	@Override
	public boolean isCoordinable(IWorkflowObject workflowObject) {
		IBusinessProcessDefinition businessProcessDef = getBusinessProcessDefinition(workflowObject);

		return isCoordinable(businessProcessDef);
	}

	@Override
	public boolean isCoordinable(String workflowName) {
		// The name must equal a definition identity exactly; an unknown name gives a null
		// definition and so false.
		IBusinessProcessDefinition businessProcessDef = getBusinessProcessDefinintion(workflowName);
		return isCoordinable(businessProcessDef);
	}

	@Override
	public boolean isCoordinable(IBusinessProcessDefinition businessDefinition) {
		boolean isCoordinable = false;

		if(businessDefinition != null) {
			for(IWorkflowTaskDefinition taskDef : businessDefinition.getHumanTaskDefinitions()) {
				// Exact, case-sensitive match, unlike getTaskDefinition, which ignores case; a
				// task named "coordinate" does not count here.
				if(taskDef.getTaskName().equals("Coordinate")) {
					isCoordinable = true;
					break;
				}
			}
		}

		return isCoordinable;
	}

	@Override
	public IBusinessProcessDefinition getBusinessProcessDefinition(IWorkflowObject workflowObject) {
		// One facade instance serves both calls, so instance and runtime definition come from the
		// same module.
		IWorkflowFacadeService workflowFacade = getWorkflowFacadeService();
		IBusinessProcessInstance businessProcessInstance = workflowFacade.getBusinessProcessInstance(workflowObject.toIdClassPair());

		IBusinessProcessDefinition businessProcessDef = null;
		// The runtime definition is requested only when an instance exists; otherwise the result
		// stays null.
		if(businessProcessInstance != null) {
			businessProcessDef = workflowFacade.getRuntimeProcessDefinitionForObject(workflowObject.toIdClassPair());
		}

		return businessProcessDef;
	}

	@Override
	public IBusinessProcessDefinition getBusinessProcessDefinintion(String workflowName) {
		IBusinessProcessDefinition businessProcessDef = null;

		// Only definitions available for Rating are searched; the first identity match wins and
		// null is returned when none matches.
		Collection<IBusinessProcessDefinition> availableProcessDefinitions = getWorkflowFacadeService().getAvailableProcessDefinitions(Rating.class);
		for(IBusinessProcessDefinition bpd : availableProcessDefinitions) {
			if(bpd.getIdentity().equals(workflowName)) {
				businessProcessDef = bpd;
				break;
			}
		}

		return businessProcessDef;
	}

	@Override
	public Set<String> getAvailableRoles(String workflowName) {
		IBusinessProcessDefinition businessProcessDef = getBusinessProcessDefinintion(workflowName);
		return getAvailableRoles(businessProcessDef);
	}

	@Override
	public Set<String> getAvailableRoles(IWorkflowObject workflowObject) {
		IBusinessProcessDefinition businessProcessDef = getBusinessProcessDefinition(workflowObject);
		return getAvailableRoles(businessProcessDef);
	}

	@Override
	public Set<String> getAvailableRoles(IBusinessProcessDefinition businessDefinition) {
		// A set, so a role shared by several tasks appears once: two tasks that both use role A
		// give {A}.
		Set<String> roleNames = new HashSet<String>();

		if(businessDefinition != null) {
			IWorkflowFacadeService workflowFacade = getWorkflowFacadeService();

			// Only human task definitions contribute roles; other task kinds are ignored.
			for(IWorkflowTaskDefinition taskDef : businessDefinition.getHumanTaskDefinitions()) {
				Collection<IWorkflowRole> workflowRoles = workflowFacade.getWorkflowRoles(taskDef);
				Iterator<IWorkflowRole> roleItr = workflowRoles.iterator();
				while(roleItr.hasNext()) {
					IWorkflowRole currentRole = roleItr.next();
					roleNames.add(currentRole.getIdentity());
				}
			}
		}

		return roleNames;
	}

	@Override
	public IWorkflowFacadeService getWorkflowFacadeService() {
		// Asks the factory on every call instead of caching the facade.
		return workflowFacadeServiceFactory.getWorkflowFacadeService(this.workflowModule);
	}

	public void setWorkflowFacadeServiceFactory(WorkflowFacadeServiceFactory workflowFacadeServiceFactory) {
		this.workflowFacadeServiceFactory = workflowFacadeServiceFactory;
	}

	public void setWorkflowModule(String workflowModule) {
		this.workflowModule = workflowModule;
	}

	@Override
	public boolean isTaskDueDateMandatory(IBusinessProcessDefinition businessDefinition, String taskName) {
		if(businessDefinition != null) {
			// Only due-date task definitions are searched, and the first whose name matches
			// exactly decides the answer even if later ones share the name.
			for(IWorkflowTaskDefinition workflowTaskDefinition : businessDefinition.getDueDateTaskDefinitions()) {
				if(workflowTaskDefinition.getTaskName().equals(taskName)) {
					if(IWorkflowTaskDefinition.WorkflowTaskType.DUEDATE_MANDATORY.equals(workflowTaskDefinition.getWorkflowTaskType())) {
						return true;
					} else {
						return false;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Return the task definition to be found
	 * @param businessDefinition
	 * @param taskName
	 */
	@Override
	public IWorkflowTaskDefinition getTaskDefinition(IBusinessProcessDefinition businessDefinition, final String taskName) {
		// The definition must not be null here, since it is used without a check; names match
		// ignoring case and CollectionUtils.find gives null when no task matches.
		return (IWorkflowTaskDefinition) CollectionUtils.find(businessDefinition.getHumanTaskDefinitions(), new Predicate() {

			@Override
			public boolean evaluate(Object object) {
				IWorkflowTaskDefinition taskDefinition = (IWorkflowTaskDefinition) object;
				return taskName.equalsIgnoreCase(taskDefinition.getTaskName());
			}
		});

	}

	@Override
	public boolean workflowHasReleaserRole(AbstractRating rating) {
		// workflowHasReleaserRole compares role identities with the RELEASER enum constant's name,
		// so a missing rating type or workflow gives false.
		RatingType ratingType = getRatingType(rating);
		if(ratingType != null) {
			Set<String> availableRoles = getAvailableRoles(ratingType.getWorkflow());
			if(availableRoles.contains(RatingWorkflowRole.RELEASER.name())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The evaluation template's type takes precedence over the rating's own type; a null rating
	 * yields null.
	 */
	private RatingType getRatingType(AbstractRating rating) {
		if(rating != null) {
			if(rating.getEvaluationTemplate() != null) {
				return rating.getEvaluationTemplate().getType();
			}
			return rating.getType();
		}
		return null;
	}

	@Override
	public WorkflowReopenWrapper getReopenReasonsForCurrentUsers(RatingHumanResponderContribution ratingHumanResponderContribution) {
		// The contribution's inquiry must be a Rating, or the cast throws ClassCastException.
		Rating rating = (Rating) ratingHumanResponderContribution.getInquiry();

		WorkflowReopenWrapper lastReopen = null;
		for(IExecutedWorkflowTask workflowTask : getWorkflowFacadeService().getExecutedTasks(rating.toIdClassPair())) {
			// Only executed tasks named "reopenEvaluators" or "Release_3" can mark a reopen; all
			// others are skipped.
			if(workflowTask.getTaskName().equals("reopenEvaluators") || workflowTask.getTaskName().equals("Release_3")) {
				WorkflowReopenWrapper w = null;

				// Per-contribution variable name: contribution id 42 reads
				// "eContributionReopenReason42".
				String variableReason = (String) getWorkflowFacadeService().getVariableValue(workflowTask, "eContributionReopenReason" + ratingHumanResponderContribution.getId());

				boolean isReopen = false;
				// The variable holds comma-separated contribution ids; with "7,42" and id 42 the
				// second token matches, while "142" or " 42" would not, because tokens are
				// compared whole and untrimmed.
				String strReopenContributionSet = (String) getWorkflowFacadeService().getVariableValue(workflowTask, "eContributionReopen");
				if(strReopenContributionSet != null) {
					StringTokenizer tokenizer = new StringTokenizer(strReopenContributionSet, ",");

					while(tokenizer.hasMoreTokens()) {
						if(tokenizer.nextToken().equals(ratingHumanResponderContribution.getId().toString())) {
							isReopen = true;
							break;
						}
					}
				}

				if(isReopen) {
					w = createReopenWrapper(variableReason, ratingHumanResponderContribution);
					w.setReopenDate(workflowTask.getEndedDate());

					// Keeps the task with the latest ended date; the comparison is strict, so on
					// equal dates the task seen first stays.
					if(lastReopen == null) {
						lastReopen = w;
					} else if(w.getReopenDate().after(lastReopen.getReopenDate())) {
						lastReopen = w;
					}
				}
			}
		}

		// Null when no qualifying task lists this contribution.
		return lastReopen;
	}

	private WorkflowReopenWrapper createReopenWrapper(String reason, RatingHumanResponderContribution ratingHumanResponderContribution) {
		WorkflowReopenWrapper reopenWrapper;
		// The wrapper's account is the contribution's responder, taken from the contribution
		// itself.
		Account accountContribution = ratingHumanResponderContribution.getRespondedBy();
		reopenWrapper = new WorkflowReopenWrapper();
		reopenWrapper.setAccount(accountContribution);
		reopenWrapper.setReason(reason);

		return reopenWrapper;
	}

}
