/*
 * Declares the task filters used by the workflow facade: three that narrow task instances to
 * spontaneous, follow-up or open tasks, and one that narrows dashboard rows to at most a given
 * count.
 */
package com.dradenor.suite.xwe.internal;

import com.dradenor.suite.xwe.domain.XWETaskInstance;
import com.dradenor.suite.xwe.obj.DashboardProjectionObject;

import java.util.Collection;
import java.util.List;

public interface IFacadeTaskFilter {

    public abstract List<XWETaskInstance> filterSpontaneousTasks(Collection<XWETaskInstance> taskInstances);

    public abstract List<XWETaskInstance> filterFollowUpTasks(Collection<XWETaskInstance> taskInstances);

    public abstract List<XWETaskInstance> filterOpenTasks(Collection<XWETaskInstance> taskInstances);

    public List<DashboardProjectionObject> filterDashboardTasks(Collection<DashboardProjectionObject> taskInstances, int i);

}
