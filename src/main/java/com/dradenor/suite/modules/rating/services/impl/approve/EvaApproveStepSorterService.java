package com.dradenor.suite.modules.rating.services.impl.approve;

import com.dradenor.suite.modules.rating.domain.approve.EvaApproveStep;

import java.util.List;

/**
 * Orders approve steps so each step comes right after its predecessor, and siblings follow the
 * string ascending order.
 */
public interface EvaApproveStepSorterService {

    /**
     * sort approve step list
     * <br>Use method <code>{@link #sortApproveSteps }
     * @param approveStepList collection of unsorted targetObject
     * @param sortedTargetNodeList list for result(We can pass empty list here)
     * @return sorted list [include mark as deleted]
     */
    List<EvaApproveStep> sortMarkedAsDeletedApproveSteps(List<EvaApproveStep> approveStepList, List<EvaApproveStep> sortedTargetNodeList);

    /**
     * sort approve steps
     * <br>Use method <code>{@link #sortApproveSteps }
     * @param approveStepList list of unsorted targetObject
     * @param sortedTargetNodeList list for result (we can pass empty list here)
     * @return sorted list [filter mark as deleted]
     */
    List<EvaApproveStep> sortApproveSteps(List<EvaApproveStep> approveStepList, List<EvaApproveStep> sortedTargetNodeList);
}
