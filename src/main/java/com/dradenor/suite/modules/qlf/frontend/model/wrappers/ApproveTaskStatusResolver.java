/*
 * Maps workflow task states to approval step statuses, and folds the statuses of several child
 * steps into one parent status. The lookup table is static and shared but is filled only by init,
 * so init must run before resolveApproveTaskStatus returns anything other than null.
 */
package com.dradenor.suite.modules.qlf.frontend.model.wrappers;

import com.dradenor.suite.modules.qlf.domain.process.enums.ApproveStepStatus;
import com.dradenor.suite.xwe.domain.XWETaskInstanceState;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**Approve task resolver*/
public class ApproveTaskStatusResolver {
	
	/**
	 * Shared by all instances; a state with no entry, or any state before init has run, maps to
	 * null.
	 */
	static Map<XWETaskInstanceState, ApproveStepStatus> stateMap = new HashMap<XWETaskInstanceState, ApproveStepStatus>();
	
	public void init() {
		stateMap.put(XWETaskInstanceState.INITIATED, ApproveStepStatus.OPEN);
		stateMap.put(XWETaskInstanceState.SCHEDULED, ApproveStepStatus.OPEN);
		stateMap.put(XWETaskInstanceState.STARTED, ApproveStepStatus.OPEN);
		stateMap.put(XWETaskInstanceState.SUSPENDED, ApproveStepStatus.OPEN);
		stateMap.put(XWETaskInstanceState.FINISHED, ApproveStepStatus.ACCEPTED);
		stateMap.put(XWETaskInstanceState.ABORTED, ApproveStepStatus.CANCELLED);
		stateMap.put(XWETaskInstanceState.CANCELED, ApproveStepStatus.CANCELLED);
	}

	/**
	 * A finished task that was declined maps to DECLINED instead of the ACCEPTED it would get from
	 * the table.
	 */
	public static ApproveStepStatus resolveApproveTaskStatus(XWETaskInstanceState taskInstanceState, boolean decline) {
    	if (XWETaskInstanceState.FINISHED.equals(taskInstanceState) && decline) {
    		return ApproveStepStatus.DECLINED;
    	}
    	return stateMap.get(taskInstanceState);
    }
    
    /**
     * Checks by priority: DECLINED, then OPEN, then CANCELLED, else ACCEPTED. For example,
     * {ACCEPTED, CANCELLED, OPEN} gives OPEN, and an empty collection gives ACCEPTED.
     */
    public static ApproveStepStatus resolveParentStatus(Collection<ApproveStepStatus> statuses) {
    	if (statuses.contains(ApproveStepStatus.DECLINED)) {
    		return ApproveStepStatus.DECLINED;
    	}
    	if (statuses.contains(ApproveStepStatus.OPEN)) {
    		return ApproveStepStatus.OPEN;
    	}
    	if (statuses.contains(ApproveStepStatus.CANCELLED)) {
    		return ApproveStepStatus.CANCELLED;
    	}
    	return ApproveStepStatus.ACCEPTED;
    }

}
