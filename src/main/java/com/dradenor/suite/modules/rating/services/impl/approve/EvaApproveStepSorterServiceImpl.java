package com.dradenor.suite.modules.rating.services.impl.approve;

import com.dradenor.suite.kernel.util.StringRepresentableAscComparator;
import com.dradenor.suite.modules.rating.domain.approve.EvaApproveStep;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EvaApproveStepSorterServiceImpl implements EvaApproveStepSorterService {

    @Override
    public List<EvaApproveStep> sortMarkedAsDeletedApproveSteps(List<EvaApproveStep> approveStepList, List<EvaApproveStep> sortedTargetNodeList) {

        return sortApproveSteps(approveStepList, sortedTargetNodeList, false);
    }

    @Override
    public List<EvaApproveStep> sortApproveSteps(List<EvaApproveStep> approveStepList, List<EvaApproveStep> sortedTargetNodeList) {

        return sortApproveSteps(approveStepList, sortedTargetNodeList, true);
    }

    /**
     * sort approve steps in correct priority
     *
     * @param approveStepList       of {@link EvaApproveStep}
     * @param sortedTargetNodeList  list where the result will be saved
     * @param removeMarkAsDeleteStep whether remove mark as deleted flag
     * @return sorted list of {@link EvaApproveStep}
     */
    public List<EvaApproveStep> sortApproveSteps(List<EvaApproveStep> approveStepList, List<EvaApproveStep> sortedTargetNodeList, boolean removeMarkAsDeleteStep) {

        // Root steps are collected first and sorted; the caller's list shrinks as steps are
        // placed, so whatever is left over could not be reached from any root.
        List<EvaApproveStep> sortList = new ArrayList<>();
        //we have to use copy, because we will modify steps in the list
        List<EvaApproveStep> copyList = new ArrayList<>(approveStepList);
        // Iterating the copy lets steps be removed from approveStepList without a
        // ConcurrentModificationException.
        for (EvaApproveStep step : copyList) {
            //steps without a previous step are the roots
            if(step.getPrevisionApproveStep() == null) {
                sortList.add(step);
                approveStepList.remove(step);
            }
        }
        Collections.sort(sortList, new StringRepresentableAscComparator());
        sortNodes(approveStepList, sortList, sortedTargetNodeList, removeMarkAsDeleteStep);
        //just for case
        if (!approveStepList.isEmpty()) {

            for (EvaApproveStep step : approveStepList) {
                if (!(step.isMarkDeleted() && removeMarkAsDeleteStep)) {
                    sortedTargetNodeList.add(step);
                }
            }
        }

        return sortedTargetNodeList;
    }

    /**
     * sort nodes in correct priority
     *
     * @param approveStepList       list of {@link EvaApproveStep} which still not sorted
     * @param sortParentList        list of parent
     * @param sortedTargetNodeList  list where the result will be saved
     * @param removeMarkAsDeleteStep whether remove mark as deleted flag
     */
    private void sortNodes(List<EvaApproveStep> approveStepList, List<EvaApproveStep> sortParentList, List<EvaApproveStep> sortedTargetNodeList, boolean removeMarkAsDeleteStep) {
        // Depth-first: each parent is emitted and then its whole subtree before its next sibling,
        // so a chain A, B, C with roots A and C gives A, B, C.
        for(EvaApproveStep step : sortParentList) {
            // A skipped deleted step is not expanded, so its children stay in approveStepList and
            // end up among the leftovers, where deleted ones are left out as well.
            if((step.isMarkDeleted() && removeMarkAsDeleteStep)) {
                continue;
            }
            sortedTargetNodeList.add(step);
            // Found children are removed from approveStepList, so each step is emitted at most
            // once even if the recursion meets it again.
            List<EvaApproveStep> childs =  findStepByParentId(step.getId(), approveStepList);
            if(childs.size() == 0) {
                continue;
            }
            Collections.sort(childs, new StringRepresentableAscComparator());
            sortNodes(approveStepList, childs, sortedTargetNodeList, removeMarkAsDeleteStep);
        }
    }

    /**
     * finds all steps, which previous steps is step with parentId
     *
     * @param id                of parent step
     * @param allStepList       at the end contain not sorted steps
     * @return list of all approve steps, witch parent is step with id
     */
    private List<EvaApproveStep> findStepByParentId(Long id, List<EvaApproveStep> allStepList) {
        // Matches on predecessor id with equals, so the predecessor must carry a non-null id.
        List<EvaApproveStep> childs = new ArrayList<>();
        //we have to use copy, because we will modify steps in the list
        List<EvaApproveStep> approveStepListCopy = new ArrayList<>(allStepList);
        for (EvaApproveStep step : approveStepListCopy) {
            if(step.getPrevisionApproveStep() != null && step.getPrevisionApproveStep().getId().equals(id)) {
                childs.add(step);
                allStepList.remove(step);
            }
        }
        return childs;
    }
}
