/*
 * Narrows workflow task instances and dashboard rows to those whose task definition, found in the
 * process metadata held by XWECache, fits a given view. Three list filters pass different flag
 * triples to one shared loop, and the dashboard filter runs its own capped loop. Both loops call
 * acceptTask for the per-task decision. An item whose metadata lookup throws XWERuntimeException
 * is logged as a warning and dropped, so one bad item does not fail the whole call.
 */
package com.dradenor.suite.xwe.internal;

import com.google.common.collect.Lists;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.xwe.IXWEProcessMetaData;
import com.dradenor.suite.xwe.XWECache;
import com.dradenor.suite.xwe.XWEWorkflowFacadeServiceImpl;
import com.dradenor.suite.xwe.domain.XWETaskInstance;
import com.dradenor.suite.xwe.exception.XWERuntimeException;
import com.dradenor.suite.xwe.obj.DashboardProjectionObject;
import com.dradenor.suite.xwe.obj.XWETask;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class FacadeTaskFilter implements IFacadeTaskFilter {

    private XWECache xweCache;

    public FacadeTaskFilter(XWECache xweCache) {
        this.xweCache = xweCache;
    }

    /**
     * Keeps only SPONTANEOUS tasks. Tasks hidden in the grid panel are still dropped, while tasks
     * hidden in follow-up are kept.
     */
    @Override
    public List<XWETaskInstance> filterSpontaneousTasks(Collection<XWETaskInstance> taskInstances) {
        return getFilteredTaskInstances(taskInstances, true, false, true);
    }

    /**
     * Keeps non-spontaneous tasks that are not SYSTEM and are hidden neither in the grid panel nor
     * in follow-up.
     */
    @Override
    public List<XWETaskInstance> filterFollowUpTasks(Collection<XWETaskInstance> taskInstances) {
        return getFilteredTaskInstances(taskInstances, false, false, false);
    }

    /**
     * Keeps every non-spontaneous task that has a matching definition. Both hidden flags are
     * accepted, and accepting the grid flag also lets SYSTEM tasks through.
     */
    @Override
    public List<XWETaskInstance> filterOpenTasks(Collection<XWETaskInstance> taskInstances) {
        return getFilteredTaskInstances(taskInstances, false, true, true);
    }

    /**
     * Uses the follow-up rule except that tasks hidden in follow-up are kept. The size check runs
     * after each item, so the result stops at maxResults; with maxResults 0 or below, at most one
     * item is returned. The result keeps the input order.
     */
    @Override
    public List<DashboardProjectionObject> filterDashboardTasks(Collection<DashboardProjectionObject> taskInstances, int maxResults) {
        List<DashboardProjectionObject> dpo = Lists.newLinkedList();
        for (DashboardProjectionObject obj : taskInstances) {
            IXWEProcessMetaData processMetaData;
            try {
                processMetaData = xweCache.getProcessMetaData(obj.getProcessClassName());
            } catch (XWERuntimeException e) {
                Log.getLogger(XWEWorkflowFacadeServiceImpl.class).warn("XWE Exception occurs", e);
                continue;
            }
            Collection<XWETask> allWorkflowTasksForProcess = processMetaData.getAllWorkflowTasks();
            if (acceptTask(obj.getTaskName(), allWorkflowTasksForProcess, false, false, true)) {
                dpo.add(obj);
            }
            if (dpo.size() >= maxResults) {
                break;
            }
        }
        return dpo;
    }

    private List<XWETaskInstance> getFilteredTaskInstances(Collection<XWETaskInstance> taskInstances, boolean spontaneous, boolean acceptHiddenInGridPanel,
            boolean acceptHiddenInFollowUp) {
        List<XWETaskInstance> filteredTaskInstances = new ArrayList<>();
        for (XWETaskInstance taskInstance : taskInstances) {
            IXWEProcessMetaData processMetaData;
            try {
                processMetaData = xweCache.getProcessMetaData(taskInstance);
            } catch (XWERuntimeException e) {
                Log.getLogger(XWEWorkflowFacadeServiceImpl.class).warn("XWE Exception occurs", e);
                continue;
            }
            Collection<XWETask> allWorkflowTasksForProcess = processMetaData.getAllWorkflowTasks();
            boolean acceptTask = acceptTask(taskInstance.getTaskName(), allWorkflowTasksForProcess, spontaneous, acceptHiddenInGridPanel, acceptHiddenInFollowUp);
            if (acceptTask) {
                filteredTaskInstances.add(taskInstance);
            }
        }
        return filteredTaskInstances;
    }

    /**
     * Finds the first definition whose identity equals taskName and whose SPONTANEOUS type agrees
     * with the spontaneous flag; the XOR skips any mismatch. That one definition alone decides. It
     * passes when it is non-SYSTEM and visible in the grid, or when acceptHiddenInGridPanel is
     * set, and also when it is not hidden in follow-up or acceptHiddenInFollowUp is set. Example:
     * a SYSTEM task with flags false, true, true passes. If nothing matches, the result is false.
     */
    private boolean acceptTask(String taskName, Collection<XWETask> processTasks, boolean spontaneous, boolean acceptHiddenInGridPanel, boolean acceptHiddenInFollowUp) {
        boolean acceptTask = false;
        for (XWETask currWorkflowTasksForProcess : processTasks) {
            if (!currWorkflowTasksForProcess.getTaskIdentity().equals(taskName)) {
                continue;
            }
            if (spontaneous ^ currWorkflowTasksForProcess.getTaskType().equals(XWETask.XWETaskType.SPONTANEOUS)) {
                continue;
            }
            if ((currWorkflowTasksForProcess.getTaskType() != XWETask.XWETaskType.SYSTEM && !currWorkflowTasksForProcess.isHiddenInGridPanel())
                    || acceptHiddenInGridPanel) {
                if (!currWorkflowTasksForProcess.isHiddenInFollowUp() || acceptHiddenInFollowUp) {
                    acceptTask = true;
                    // only the first matching task decides
                    break;
                }
            }
            acceptTask = false;
            break;
        }
        return acceptTask;
    }
}
