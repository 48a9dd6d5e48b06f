/*
 * Service contract for recording a task instance's state change as an action and for loading the
 * recorded actions of one workflow object.
 */
package com.dradenor.suite.xwe;

import com.dradenor.suite.kernel.object.IdClassPair;
import com.dradenor.suite.xwe.domain.XWEAction;
import com.dradenor.suite.xwe.domain.XWETaskInstance;
import com.dradenor.suite.xwe.domain.XWETaskInstanceState;

import java.util.Collection;

public interface IXWETaskInstanceService {

    void logAction(
        final XWETaskInstance taskInstance,
        final XWETaskInstanceState newState
    );

    Collection<XWEAction> loadSuspendAndUnlockedAndFinishedTaskInstancesActions(IdClassPair workflowObject);

}
