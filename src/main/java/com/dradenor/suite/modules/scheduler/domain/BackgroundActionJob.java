/*
 * Runs a background action as a job. The final execute command switches to the job's user through
 * the configurer's AuthenticationRunner, writes a history row, calls the subclass's
 * backgroundExecuteInternal, then writes a second history row from the message and status pair it
 * returns. Subclasses supply only that method and getProgressPercentage. The configurer passed in
 * must be a BackgroundActionJobParamtersConfigurer, because the command casts it to reach the
 * scheduled task.
 */
package com.dradenor.suite.modules.scheduler.domain;

import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.common.util.stl.Pair;
import com.dradenor.suite.kernel.notification.BackgroundActionJobParamtersConfigurer;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.Persister;
import com.dradenor.suite.kernel.services.newapproach.impl.DOLoaderImpl;
import com.dradenor.suite.kernel.services.newapproach.impl.DOPersisterImpl;
import com.dradenor.suite.modules.scheduler.domain.configuration.IJobParametersConfigurer;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Calendar;

/**
 * 
 * Abstract class to extend by background action jobs such as BulkCreate or import, ... Further logic is implemented here, getProgressPercentage() and backgroundExecuteInternal() should be implemented according to needs.
 *
 */
public abstract class BackgroundActionJob extends AbstractJob{

    /**
     * @see: AbstractJob
     */
    public abstract Pair<String, String> backgroundExecuteInternal(IJobParametersConfigurer jobParametersConfigurer);
    /**
     * @see: AbstractJob
     */
    @Override
    public final JobExecuteCommand getExecuteInternalCommand(IJobParametersConfigurer jobParametersConfigurer) {

        // Declared final, so every subclass goes through the same user switch and history logging.
        return new UserJobExecuteCommand(jobParametersConfigurer);
    }

    public abstract Integer getProgressPercentage();

    /**
     * Log status, message into taskForUpdate and taskUpdate objects.
     * @param message
     * @param backgroundActionJobParamtersConfigurer
     */
    private void logHistory(Pair<String, String> message, BackgroundActionJobParamtersConfigurer backgroundActionJobParamtersConfigurer) {
        BackgroundActionScheduledTask  scheduledTask = backgroundActionJobParamtersConfigurer.getScheduledTask();
        Loader<ScheduledTaskForUpdate> scheduledTaskForUpdateLoader = new DOLoaderImpl<ScheduledTaskForUpdate>(ScheduledTaskForUpdate.class); 
        // Loads the ScheduledTaskForUpdate by the id held on the configurer's scheduled task and
        // links the new history row to it.
        ScheduledTaskForUpdate scheduledTaskForUpdate = scheduledTaskForUpdateLoader.load(backgroundActionJobParamtersConfigurer.getScheduledTask().getScheduledTaskForUpdate().getId());
        TaskHistory taskUpdate = new TaskHistory();
        // Start time is the moment of logging, so the two rows of one run show the times before
        // and after the work.
        taskUpdate.setStartTime(Calendar.getInstance().getTime());
        taskUpdate.setJobRunTime(scheduledTask.getJobRunTime());
        // The pair's first element becomes the error message and the second the status, e.g. ("Job
        // is completed", "OK") for a clean bulk run.
        taskUpdate.setErrorMessage(message.getFirst());
        taskUpdate.setStatus(message.getSecond());
        taskUpdate.setScheduledTaskForUpdate(scheduledTaskForUpdate);
        Persister<TaskHistory> myPersister = new DOPersisterImpl<TaskHistory>(TaskHistory.class);
        myPersister.persist(taskUpdate);        
    }

    public class UserJobExecuteCommand extends JobExecuteCommand  {
        protected UserJobExecuteCommand(IJobParametersConfigurer jobPraParametersConfigurer) {
            super(jobPraParametersConfigurer);
        }

        @Override
        public void execute() {
            // runAs runs the body under the login from getUserLogin, which execute in AbstractJob
            // has already checked is not null.
            jobParametersConfigurer.getAuthenticationRunner().runAs(new ICommand() {
                public void execute() {
                    BackgroundActionJobParamtersConfigurer backgroundActionJobParamtersConfigurer = (BackgroundActionJobParamtersConfigurer) jobParametersConfigurer;
                    // This first row carries fixed placeholder text; if backgroundExecuteInternal
                    // throws, the second row is never written.
                    logHistory(new Pair<String, String>("message", "status"), backgroundActionJobParamtersConfigurer);
                    Pair<String, String> messageStatus = backgroundExecuteInternal(jobParametersConfigurer);
                    logHistory(messageStatus, backgroundActionJobParamtersConfigurer);
                }
            }, getUserLogin());

        }
    }

    /**
     * Get stack trace from Throwable to String and return it as String instance.
     * @param t Throwable
     * @return stack trace
     */
    protected String getStackTrace(final Throwable t) {
        // printStackTrace writes into the in-memory StringWriter, and its buffer is returned as
        // the full trace text.
        final StringWriter sWriter = new StringWriter();
        t.printStackTrace(new PrintWriter(sWriter));
        return sWriter.getBuffer().toString();
    }
}
