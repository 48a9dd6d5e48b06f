/*
 * Precomputes, once at class load, the task names for each local QLF task across the three
 * assessment workflows. For every enum constant it walks a new chain with five collect calls. That
 * is enough to pass all four links and reach the InactiveChain that the cast expects, and the list
 * held by the link before it is stored. The shared map and its lists are mutable and handed out as
 * they are.
 */
package com.dradenor.suite.modules.qlf.frontend.model.mainframe.builder.storage;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.dradenor.suite.modules.qlf.frontend.model.mainframe.builder.QLFExecutedTaskInfoProjectionAndCriterionBuilder.LocalQLFTasks;
import com.dradenor.suite.modules.qlf.frontend.model.mainframe.builder.chain.InactiveChain;
import com.dradenor.suite.modules.qlf.frontend.model.mainframe.builder.chain.XWETaskNamesCollectionChain;

import java.util.List;
import java.util.Map;

public class AssessmentXweTaskNamesStorage {

    /**
     * Declared above the static block, so these ids and the task list are already set when the
     * block runs.
     */
    private static List<String> assessmentWorkflowIds = getAssessmentWorkflowIds();

    private static Map<LocalQLFTasks, List<String>> taskToAvailableXweTaskNamesMap;

    private static List<LocalQLFTasks> tasks = Lists.newArrayList(LocalQLFTasks.class.getEnumConstants());

    static {
        taskToAvailableXweTaskNamesMap = Maps.newHashMap();

        for (LocalQLFTasks task : tasks) {
            InactiveChain resultChain = (InactiveChain) new XWETaskNamesCollectionChain().
                    collect(task, assessmentWorkflowIds).
                    collect(task, assessmentWorkflowIds).
                    collect(task, assessmentWorkflowIds).
                    collect(task, assessmentWorkflowIds).
                    collect(task, assessmentWorkflowIds);

            taskToAvailableXweTaskNamesMap.put(task, resultChain.getPreviousChain().getAvailableXweTasks());
        }

         // Appended after collection, so this extra name appears in the RELEASE list only.
         taskToAvailableXweTaskNamesMap.
            get(LocalQLFTasks.RELEASE).
            add("R2VuZXJhbEltcG9ydFRhc2s=");
    }

    private static List<String> getAssessmentWorkflowIds() {
        return Lists.newArrayList("ThirdPartySupplierAssessment", "QLFSupplierAssessment", "AssessmentApproval");
    }

    public static Map<LocalQLFTasks, List<String>> getTaskToAvailableXweTaskNamesMap() {
        return taskToAvailableXweTaskNamesMap;
    }

}
