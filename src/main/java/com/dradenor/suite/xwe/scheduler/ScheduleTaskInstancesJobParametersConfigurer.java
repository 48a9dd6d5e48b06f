/*
 * Holds the querier and persister that ScheduleTaskInstancesJob reads when it runs. Both are
 * filled only through setters, so they must be set before the job executes or the getters return
 * null.
 */
package com.dradenor.suite.xwe.scheduler;

import com.dradenor.suite.modules.scheduler.domain.configuration.BaseJobParametersConfigurer;
import com.dradenor.suite.xwe.XWEPersister;
import com.dradenor.suite.xwe.XWEQuerier;

public class ScheduleTaskInstancesJobParametersConfigurer extends BaseJobParametersConfigurer {

    /*
     * Task instances finder.
     */
    private XWEQuerier xweQuerier;
    /*
     * Task instances creator.
     */
    private XWEPersister xwePersister;

    public void setXweQuerier(XWEQuerier xweQuerier) {
        this.xweQuerier = xweQuerier;
    }

    public XWEQuerier getXweQuerier() {
        return xweQuerier;
    }

    public void setXwePersister(XWEPersister xwePersister) {
        this.xwePersister = xwePersister;
    }

    public XWEPersister getXwePersister() {
        return xwePersister;
    }

}
