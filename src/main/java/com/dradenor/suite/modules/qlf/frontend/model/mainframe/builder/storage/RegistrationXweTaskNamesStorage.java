/*
 * Precomputes at class load the task names for each local QLF task across the six registration
 * workflows, in the same way as the assessment storage. Each enum constant drives a new chain
 * through five collect calls, which reaches the InactiveChain whichever of the four links matches.
 * The list of the link before it is then stored. Unlike the assessment storage, no extra name is
 * added afterwards, and the map and its lists are mutable and returned directly.
 */
package com.dradenor.suite.modules.qlf.frontend.model.mainframe.builder.storage;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.dradenor.suite.modules.qlf.frontend.model.mainframe.builder.QLFExecutedTaskInfoProjectionAndCriterionBuilder.LocalQLFTasks;
import com.dradenor.suite.modules.qlf.frontend.model.mainframe.builder.chain.InactiveChain;
import com.dradenor.suite.modules.qlf.frontend.model.mainframe.builder.chain.XWETaskNamesCollectionChain;

import java.util.List;
import java.util.Map;

public class RegistrationXweTaskNamesStorage {

    /**
     * Must stay above the static block: static initializers run in textual order, and the block
     * reads both this list and the task list.
     */
    private static List<String> registrationWorkflowIds = getRegistrationWorkflowIds();

    private static Map<LocalQLFTasks, List<String>> taskToAvailableXweTaskNamesMap;

    private static List<LocalQLFTasks> tasks = Lists.newArrayList(LocalQLFTasks.class.getEnumConstants());

    static {
        taskToAvailableXweTaskNamesMap = Maps.newHashMap();

        for (LocalQLFTasks task : tasks) {
            InactiveChain resultChain = (InactiveChain) new XWETaskNamesCollectionChain().
                    collect(task, registrationWorkflowIds).
                    collect(task, registrationWorkflowIds).
                    collect(task, registrationWorkflowIds).
                    collect(task, registrationWorkflowIds).
                    collect(task, registrationWorkflowIds);

            taskToAvailableXweTaskNamesMap.put(task, resultChain.getPreviousChain().getAvailableXweTasks());
        }
    }

    private static List<String> getRegistrationWorkflowIds() {
        return Lists.newArrayList("ThirdPartyInvitedRegistration", "ThirdPartyQuickRegistration", "ThirdPartySpontaneousRegistration", "QuickRegistration", "InvitedRegistration", "SpontaneousRegistration");
    }

    public static Map<LocalQLFTasks, List<String>> getTaskToAvailableXweTaskNamesMap() {
        return taskToAvailableXweTaskNamesMap;
    }

}
