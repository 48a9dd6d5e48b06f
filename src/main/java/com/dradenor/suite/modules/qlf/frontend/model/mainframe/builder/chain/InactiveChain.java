/*
 * Terminal link of the chain. It wraps the link that did the collecting and ignores further
 * collect calls by returning itself. Its getAvailableXweTasks returns null, so callers read the
 * gathered names through getPreviousChain instead.
 */
package com.dradenor.suite.modules.qlf.frontend.model.mainframe.builder.chain;

import com.dradenor.suite.modules.qlf.frontend.model.mainframe.builder.QLFExecutedTaskInfoProjectionAndCriterionBuilder.LocalQLFTasks;

import java.util.List;

public class InactiveChain implements IXWETasksNamesCollectionChain {

    private IXWETasksNamesCollectionChain previousChain;

    public InactiveChain(IXWETasksNamesCollectionChain previousChain) {
        this.previousChain = previousChain;
    }

    @Override
    public IXWETasksNamesCollectionChain collect(LocalQLFTasks task, List<String> workflowIds) {
        return this;
    }

    @Override
    @Deprecated
    public List<String> getAvailableXweTasks() {
        return null;
    }

    public IXWETasksNamesCollectionChain getPreviousChain() {
        return previousChain;
    }

}
