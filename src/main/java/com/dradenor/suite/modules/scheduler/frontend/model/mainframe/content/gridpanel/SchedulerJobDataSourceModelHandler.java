/*
 * Supplies the job grid with rows by fetching every job from the scheduler service and wrapping
 * each job in a JobWrapper.
 */
package com.dradenor.suite.modules.scheduler.frontend.model.mainframe.content.gridpanel;

import com.dradenor.suite.kernel.object.datasource.IObjectDataSourceModelHandler;
import com.dradenor.suite.modules.scheduler.domain.AbstractJob;
import com.dradenor.suite.modules.scheduler.services.SchedulerService;

import java.util.Collection;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Transformer;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

public class SchedulerJobDataSourceModelHandler implements IObjectDataSourceModelHandler {

    @Autowired
    @Qualifier("schedulerService")
    private SchedulerService schedulerService;

    @Override
    public Collection<JobWrapper> getDataSourceModel() {
        // Commons Collections collect fills a new list at call time, so the rows stay fixed until
        // the next call. The raw Transformer works on Object, which is why transform must cast
        // each element to AbstractJob.
        return CollectionUtils.collect(schedulerService.getAlljobs(), new Transformer() {

            public Object transform(Object o) {
                return new JobWrapper(((AbstractJob)o));
            }
        });
    }
}
