/*
 * Base link of the task-name chain. A subclass supplies the task-name lookup for one workflow id,
 * and process runs it over every id. Each name found is appended to a list that
 * getAvailableXweTasks returns directly rather than as a copy.
 */
package com.dradenor.suite.modules.qlf.frontend.model.mainframe.builder.chain;

import com.google.common.collect.Lists;
import com.dradenor.suite.kernel.exception.business.StateBusinessException;

import java.util.List;

public abstract class BaseXWETaskNamesCollectionChain implements IXWETasksNamesCollectionChain {

    private List<String> availableXweTasks = Lists.newArrayList();

    /**
     * Names keep the order of workflowIds. The list grows across calls, so calling process twice
     * on one link duplicates its entries.
     */
    protected IXWETasksNamesCollectionChain process(List<String> workflowIds) {
        for (String workflowId : workflowIds) {
            String taskName;
            try {
                taskName = getXweTasksNames(workflowId);
            } catch (StateBusinessException e) {
                //workflows without such a task are skipped
                continue;
            }
            availableXweTasks.add(taskName);
        }

        return new InactiveChain(this);
    }

    @Override
    public List<String> getAvailableXweTasks() {
        return availableXweTasks;
    }

    protected abstract String getXweTasksNames(String workflowId);

}
