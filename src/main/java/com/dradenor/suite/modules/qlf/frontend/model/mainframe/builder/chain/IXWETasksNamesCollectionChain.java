/*
 * Contract for one link in the chain: collect either gathers names for the given task or hands
 * back the next link, and getAvailableXweTasks exposes what was gathered.
 */
package com.dradenor.suite.modules.qlf.frontend.model.mainframe.builder.chain;

import com.dradenor.suite.modules.qlf.frontend.model.mainframe.builder.QLFExecutedTaskInfoProjectionAndCriterionBuilder.LocalQLFTasks;

import java.util.List;

public interface IXWETasksNamesCollectionChain {

    public IXWETasksNamesCollectionChain collect(LocalQLFTasks task, List<String> workflowIds);

    public List<String> getAvailableXweTasks();
}
