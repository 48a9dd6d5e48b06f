/*
 * Schedules a hard fact generation job to start one minute from now. The job bean is looked up by
 * name and given a factory that returns a configurer carrying the generation parameter and the
 * authentication runner. The job is then wrapped in a background action task, given its start time
 * and handed to the scheduler service. The system variant does the same inside
 * authenticationRunner.runAsSystem.
 */
package com.dradenor.suite.modules.hardfact.services.impl;

import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.modules.hardfact.services.IHardFactGenerationParameter;
import com.dradenor.suite.modules.scheduler.domain.AbstractJob;
import com.dradenor.suite.modules.scheduler.domain.BackgroundActionScheduledTask;
import com.dradenor.suite.modules.scheduler.domain.configuration.IJobParametersConfigurer;
import com.dradenor.suite.modules.scheduler.domain.configuration.IJobParametersConfigurerFactory;
import com.dradenor.suite.modules.scheduler.services.impl.AbstractBackgroundActionSchedulerService;

import java.util.Calendar;

public class HardFactGenerationBackgroundSchedulerServiceImpl extends AbstractBackgroundActionSchedulerService {

    /**
     * Runs under the system identity; the created task is not returned to the caller.
     */
    public void runBackgroundActionScheduledTaskAsSystem(final String jobBeanName,
            final IHardFactGenerationParameter hardFactGenerationParameter) {
        authenticationRunner.runAsSystem(new ICommand() {
            @Override
            public void execute() {
                runBackgroundActionScheduledTask(jobBeanName, hardFactGenerationParameter);
            }
        });
    }

    public BackgroundActionScheduledTask runBackgroundActionScheduledTask(
            final String jobBeanName,
            final IHardFactGenerationParameter hardFactGenerationParameter) {

        final AbstractJob job = schedulerService.getAbstractJob(jobBeanName);

        final HardFactGenerationJobParamtersConfigurer parametersConfigurer = new HardFactGenerationJobParamtersConfigurer();
        parametersConfigurer.setHardFactGenerationParameter(hardFactGenerationParameter);

        parametersConfigurer.setAuthenticationRunner(this.authenticationRunner);

        // The factory returns the same configurer instance on every call rather than building a
        // new one.
        job.setJobParametersConfigurerFactory(new IJobParametersConfigurerFactory() {
            @Override
            public IJobParametersConfigurer createParametersConfigurer() {
                return parametersConfigurer;
            }
        });

        final BackgroundActionScheduledTask backgroundActionScheduledTask = createBackgroundActionScheduledTask(job);

        // The start time is the current time plus 60 seconds, taken from a Calendar in the default
        // time zone and locale.
        final Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MINUTE, 1);
        backgroundActionScheduledTask.setStartTime(calendar.getTime());
        schedulerService.scheduleTask(backgroundActionScheduledTask);

        return backgroundActionScheduledTask;

    }

}
