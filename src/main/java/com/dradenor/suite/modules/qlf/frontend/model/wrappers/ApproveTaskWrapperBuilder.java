/*
 * Builds the approval view model of an assessment as a map from approve step id to
 * ApproveTaskWrapper. buildWrapperCollection turns each actual workflow task into a wrapper and
 * nests per-approver children under MULTIPLE_ALL steps. completeWrapperCollection then adds
 * placeholders for active steps that have no task yet, and children for newly found executors. The
 * wasSentForApproval flag set while reading tasks decides which steps get executors in the
 * completion pass, so the two run in that order on the same builder instance.
 */
package com.dradenor.suite.modules.qlf.frontend.model.wrappers;

import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.kernel.util.DateUtil;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.qlf.domain.process.ApproveStep;
import com.dradenor.suite.modules.qlf.domain.process.assessment.Assessment;
import com.dradenor.suite.modules.qlf.domain.process.enums.ApproveStepStatus;
import com.dradenor.suite.modules.qlf.domain.process.enums.ApproveType;
import com.dradenor.suite.modules.qlf.domain.process.enums.InquiryStatus;
import com.dradenor.suite.modules.qlf.services.impl.ApprovalsServiceImpl;
import com.dradenor.suite.modules.qlf.services.utils.ApproversExtractor;
import com.dradenor.suite.xwe.domain.XWETaskInstance;
import com.dradenor.suite.xwe.domain.XWETaskInstanceState;
import com.dradenor.suite.xwe.domain.XWETaskVariable;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;

@Configurable
public class ApproveTaskWrapperBuilder {
	
	@Operator(ApproveStep.class)
	Loader<ApproveStep> loader;
	
	@Autowired
	ApproveTaskStatusResolver approveTaskStatusResolver;
	
	@Autowired 
	protected ApproversExtractor approversExtractor;
	
	ApprovalsServiceImpl approvalsService;
	
	/**
	 * Compared with the Reopened task variable to decide whether a task counts as declined.
	 */
	final String DECLINE_FLAG_TRUE_VALUE = "true";
	
	/**
	 * Set only when a release task is found and otherwise keeps its earlier value, including one
	 * from a previous call on the same builder.
	 */
	boolean wasSentForApproval;
	
	public ApproveTaskWrapperBuilder() {
		super();
		this.wasSentForApproval = false;
		this.approvalsService = new ApprovalsServiceImpl();
	}
	
	public void setApprovalService(ApprovalsServiceImpl service) {
		this.approvalsService = service;
	}
	
	public void setApproveTaskStatusResolver(ApproveTaskStatusResolver resolver) {
		this.approveTaskStatusResolver = resolver;
	}
	
	/**
	 * A parent wrapper keeps the OPEN status and gets no date or approver, since its status later
	 * comes from its children. A leaf takes the task's end date and a status resolved from the
	 * task state and decline flag. Its approver is the task's ender or, for MULTIPLE_ALL with
	 * exactly one participant, that participant.
	 */
	public ApproveTaskWrapper buildWrapper(XWETaskInstance taskInstance, ApproveStep approveStep, boolean decline, boolean isParent) {
		ApproveTaskWrapper wrapper = new ApproveTaskWrapper(approveStep);
		if (!isParent) {
			wrapper.setApprovedAt(DateUtil.getFormattedDateByPreference(taskInstance.getEndDate()));
			if (taskInstance.getEndedBy() != null) {
				wrapper.setApprovedBy(taskInstance.getEndedBy());
			} else if (ApproveType.MULTIPLE_ALL.equals(approveStep.getType()) && taskInstance.getParticipants() != null && taskInstance.getParticipants().size() == 1) {
				wrapper.setApprovedBy(taskInstance.getParticipants().iterator().next());
			}
			wrapper.setStatus(approveTaskStatusResolver.resolveApproveTaskStatus(taskInstance.getTaskState(), decline));
		}
		return wrapper;
	}

	public Map<Long, ApproveTaskWrapper> buildWrapperCollection(Assessment assessment) {
		Map<Long, ApproveTaskWrapper> stepIdMap = new HashMap<Long, ApproveTaskWrapper>();
        Collection<XWETaskInstance> approveTaskCollection = approvalsService.findActualApproveTasks(assessment.toIdClassPair(), true);
        for (XWETaskInstance taskInstance : approveTaskCollection) {
        	// The release task only marks whether the assessment was sent for approval and is not
        	// shown as a step.
        	if ("qlf.task.release".equals(taskInstance.getTaskLabel())) {
        		this.wasSentForApproval = XWETaskInstanceState.FINISHED.equals(taskInstance.getTaskState());
        		continue;
        	}
        	
        	// Every other task must carry a stepId variable holding a numeric string.
        	Long stepID = Long.parseLong((String) getVariableValue(taskInstance, "stepId"));
        	boolean decline = DECLINE_FLAG_TRUE_VALUE.equals(getVariableValue(taskInstance, "Reopened"));
        	ApproveTaskWrapper taskWrapper = stepIdMap.get(stepID);
        	// The first task of a step creates its wrapper. For steps other than MULTIPLE_ALL,
        	// later tasks with the same step id add nothing. For MULTIPLE_ALL each task, the first
        	// included, is added as a child, so two tasks give one parent with two children.
        	if (!stepIdMap.keySet().contains(stepID) ) {
        		ApproveStep approveStep = loader.load(stepID);
        		taskWrapper = buildWrapper(taskInstance, approveStep, decline, ApproveType.MULTIPLE_ALL.equals(approveStep.getType()));
        		stepIdMap.put(stepID, taskWrapper);
        	}
        	if(taskWrapper!= null && ApproveType.MULTIPLE_ALL.equals(taskWrapper.getApproveStep().getType())) {
            	taskWrapper.addApproveTaskWrapper(buildWrapper(taskInstance, taskWrapper.getApproveStep(), decline, false));
            }
        }
        completeWrapperCollection(stepIdMap, assessment);
        return stepIdMap;
    }
	
	/**
	 * Adds wrappers for the given cancelled tasks to the map, keyed by their step id.
	 * @param cancelledTasks the cancelled task instances
	 * @param approveTaskMap wrappers by step id, completed in place
	 */
	public void completeWrappersWithCancelled(Collection<XWETaskInstance> cancelledTasks, Map<Long, ApproveTaskWrapper> approveTaskMap){
		for (XWETaskInstance taskInstance : cancelledTasks) {
			Object stepIdValue = getVariableValue(taskInstance, "stepId");
			// Cancelled tasks without a stepId variable are skipped.
			if(stepIdValue != null) {
				Long id = Long.parseLong((String) stepIdValue);
				ApproveTaskWrapper taskWrapper = approveTaskMap.get(id);
				if(taskWrapper == null) {
					ApproveStep step = loader.load(id);
					taskWrapper = buildWrapper(taskInstance, step, false, ApproveType.MULTIPLE_ALL.equals(step.getType()));
					approveTaskMap.put(id, taskWrapper);
				}
				
				if(taskWrapper != null && ApproveType.MULTIPLE_ALL.equals(taskWrapper.getApproveStep().getType())) {
					// Takes the first participant as the approver, so a cancelled task of a
					// MULTIPLE_ALL step must have at least one participant.
					Account approver = taskInstance.getParticipants().iterator().next();
					
					// add a child only for an approver not yet listed
					if(!taskWrapper.containsChildStep(approver)) { 
						taskWrapper.addApproveTaskWrapper(buildWrapper(taskInstance, taskWrapper.getApproveStep(), false, false));
					}
				}
			}
			
		}
	}

    /**
     * Missing steps are filled in as CANCELLED when the assessment is aborted or any wrapper is
     * declined, and as OPEN otherwise.
     */
    public void completeWrapperCollection(Map<Long, ApproveTaskWrapper> wrappersMap, Assessment assessment) {
		if (InquiryStatus.ABORTED.equals(assessment.getStatus()) || hasDeclided(wrappersMap.values())) {
			completeWrapperCollection(wrappersMap, assessment, ApproveStepStatus.CANCELLED);
		} else {
			completeWrapperCollection(wrappersMap, assessment, ApproveStepStatus.OPEN);
		}
    }

    /**
     * Uses getStatus, so a parent is judged by the status resolved from its children.
     */
    private boolean hasDeclided(Collection<ApproveTaskWrapper> wrappers) {
    	return Iterables.tryFind(wrappers, new Predicate<ApproveTaskWrapper>() {
			@Override
			public boolean apply(@Nullable ApproveTaskWrapper wrapper) { return ApproveStepStatus.DECLINED.equals(wrapper.getStatus()); }
		}).isPresent();
    }

	private void completeWrapperCollection(Map<Long, ApproveTaskWrapper> wrappersMap, Assessment assessment, ApproveStepStatus status) {
		for (ApproveStep step : assessment.getSpontaneousTemplate().getActiveApproveSteps()) {
        	Set<Account> executors = new HashSet<Account>();
        	ApproveTaskWrapper taskWrapper = wrappersMap.get(step.getId());
        	// Because && binds tighter than ||, executors are looked up in two cases: a child step
        	// whose parent is in the map with ACCEPTED status, or a root step once the assessment
        	// was sent for approval. For other steps the set stays empty.
        	if (step.getParent() != null && wrappersMap.containsKey(step.getParent().getId()) && ApproveStepStatus.ACCEPTED.equals(wrappersMap.get(step.getParent().getId()).getStatus())
        			|| step.getParent() == null && wasSentForApproval) {
        		executors = approversExtractor.getExecutorsForApproveTask(step, assessment);
        	}
        	// A step with no task gets a placeholder in the given status; for MULTIPLE_ALL one
        	// child per executor is added so each expected approver is listed.
        	if (taskWrapper == null) {	// no task exists yet for this step
        		ApproveTaskWrapper parent = new ApproveTaskWrapper(step, status);
				wrappersMap.put(step.getId(), parent);
				if (ApproveType.MULTIPLE_ALL.equals(step.getType())) {
					for (Account approver : executors) {
						ApproveTaskWrapper wrapper = new ApproveTaskWrapper(step, status);
						wrapper.setApprovedBy(approver);
						parent.addApproveTaskWrapper(wrapper);
					}
				}
				continue;
        	}
        	// Adds a child only for executors not already listed, so running the pass again does
        	// not duplicate approvers.
        	if (ApproveType.MULTIPLE_ALL.equals(taskWrapper.getApproveStep().getType())) {
	        	// check for updated execution list
	        	for (Account executor : executors) {
	        		if(!taskWrapper.containsChildStep(executor)) {
		        		ApproveTaskWrapper wrapper = new ApproveTaskWrapper(step, status);
		        		wrapper.setApprovedBy(executor);
						taskWrapper.addApproveTaskWrapper(wrapper);	// only if approver not in the list
	        		}
	        	}
        	}
        }
		
	}

	/**
	 * Returns the value of the first variable whose key matches, or null when none does.
	 */
	protected Object getVariableValue(XWETaskInstance taskInstance, String variableName) {
		for (XWETaskVariable variable : taskInstance.getTaskVariables()) {
			if (variable.getVariableKey().equals(variableName)) {
				return variable.getVariableValue();
			}
		}
		return null;
	}
	
}
