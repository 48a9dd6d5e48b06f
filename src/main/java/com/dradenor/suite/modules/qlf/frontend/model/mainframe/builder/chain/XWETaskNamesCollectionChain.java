/*
 * Concrete chain whose links are tried in a fixed order: external answer, internal answer,
 * release, abort. Each collect call either matches the link's own task or moves on. On a match it
 * fills the link's list from the workflow ids and returns an InactiveChain wrapping that link;
 * otherwise it returns a new instance of the next link. Tracing task RELEASE: the first call
 * returns the internal-answer link, the second the release link, the third collects and goes
 * inactive, and any later calls are no-ops.
 */
package com.dradenor.suite.modules.qlf.frontend.model.mainframe.builder.chain;

import com.dradenor.suite.modules.qlf.domain.process.QLFTasks;
import com.dradenor.suite.modules.qlf.frontend.model.mainframe.builder.QLFExecutedTaskInfoProjectionAndCriterionBuilder.LocalQLFTasks;

import java.util.List;

public class XWETaskNamesCollectionChain extends BaseXWETaskNamesCollectionChain {

    /**
     * Compared through this.task, because the collect parameter has the same name.
     */
    private LocalQLFTasks task = LocalQLFTasks.EXTERNAL_ANSWER;

    @Override
    protected String getXweTasksNames(String workflowId) {
        return QLFTasks.getExternalAnswerTaskName(workflowId);
    }

    @Override
    public IXWETasksNamesCollectionChain collect(LocalQLFTasks task, List<String> workflowIds) {
        if (this.task.equals(task)) {
            process(workflowIds);
            return new InactiveChain(this);
        }

        // When the task does not match, the next link starts with an empty list of its own;
        // nothing gathered here is carried over.
        return new InternalAnswerTaskNamesCollectionChain();
    }

    private class InternalAnswerTaskNamesCollectionChain extends BaseXWETaskNamesCollectionChain {

        private LocalQLFTasks task = LocalQLFTasks.INTERNAL_ANSWER;

        @Override
        protected String getXweTasksNames(String workflowId) {
            return QLFTasks.getInternalAnswerTaskName(workflowId);
        }

        @Override
        public IXWETasksNamesCollectionChain collect(LocalQLFTasks task, List<String> workflowIds) {
            if (this.task.equals(task)) {
                process(workflowIds);
                return new InactiveChain(this);
            }

            return new ReleaseTaskNamesCollectionChain();
        }

    }

    private class ReleaseTaskNamesCollectionChain extends BaseXWETaskNamesCollectionChain {

        private LocalQLFTasks task = LocalQLFTasks.RELEASE;

        @Override
        protected String getXweTasksNames(String workflowId) {
            return QLFTasks.getReleaseTaskName(workflowId);
        }

        @Override
        public IXWETasksNamesCollectionChain collect(LocalQLFTasks task, List<String> workflowIds) {
            if (this.task.equals(task)) {
                process(workflowIds);
                return new InactiveChain(this);
            }

            return new AbortTaskNamesCollectionChain();
        }
    }

    private class AbortTaskNamesCollectionChain extends BaseXWETaskNamesCollectionChain {

        private LocalQLFTasks task = LocalQLFTasks.ABORT;

        @Override
        protected String getXweTasksNames(String workflowId) {
            return QLFTasks.getAbortTaskName(workflowId);
        }

        @Override
        public IXWETasksNamesCollectionChain collect(LocalQLFTasks task, List<String> workflowIds) {
            // The last link never passes on, so a task matching none of the four still ends in an
            // InactiveChain over an empty list.
            if (this.task.equals(task)) {
                process(workflowIds);
            }

            return new InactiveChain(this);
        }
    }

}
