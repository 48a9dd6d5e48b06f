/*
 * Provides a job data source that needs no constructor arguments.
 */
package com.dradenor.suite.modules.scheduler.datasource;

import com.dradenor.suite.kernel.object.datasource.ObjectData;
import com.dradenor.suite.kernel.object.datasource.ObjectDataSource;

/**
 * Job datasource
 */
public class SchedulerObjectDataSource extends ObjectDataSource {

    public SchedulerObjectDataSource () {
        // Passes an ObjectData built from a zero-length String array.
        super(new ObjectData(new String[0]));
    }


}
