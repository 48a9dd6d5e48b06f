package com.dradenor.suite.modules.scheduler.domain;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.kernel.security.AuthenticationRunner;
import com.dradenor.suite.modules.scheduler.domain.configuration.IJobParametersConfigurer;
import com.dradenor.suite.modules.scheduler.domain.configuration.IJobParametersConfigurerFactory;
import com.dradenor.suite.modules.scheduler.exceptions.NotPossibleToRunJob;

import java.util.concurrent.Semaphore;

import org.springframework.beans.factory.BeanNameAware;
import org.springframework.beans.factory.annotation.Required;

/**
 * A job is a shared bean; one semaphore permit per instance limits a non free running job to one
 * run at a time in SKIP_EXECUTION mode.
 */
public abstract class AbstractJob implements BeanNameAware {

    /**
     * Synchronization strategy allows to determine where client can synchronize.
     * <li>
     * <ul>SKIP_EXECUTION - system will skip job execution, the job is guarded by {@link AbstractJob#tryAcquireLock()}.</ul>
     * <ul>ADD_TO_QUEUE - {@link AbstractJob#isUseQuartzSynchronization()} will return true</ul>
     * </li>
     */
    public static enum SynchronizationStrategy {
        SKIP_EXECUTION,
        ADD_TO_QUEUE;
    }
    /** Identifier of this bean, and is prefered from name translation key*/
    private String nameTranslationKey = null;

    /** default value of free runing flag */
    private boolean freeRunning = false;

    /** by default job work in skiping mode */
    private SynchronizationStrategy jobSynchronizationStrategy = SynchronizationStrategy.SKIP_EXECUTION;

    /** sepmhore for job availablitiy */
    private Semaphore jobAvailability = new Semaphore(1);
    /** Bean name from xml configuration */
    private String beanName = null;

    private Long id;

    private String description = null;

    /** login jméno uživatele, pod kterým bude úloha spuštěna. */
    private String userLogin = null;

    private IJobParametersConfigurerFactory jobParametersConfigurerFactory =  null;

    /**
     * Set the free running flag value
     * @param value if true the job can execute in parallel
     */
    public void setFreeRunning(boolean value) {
        freeRunning = value;
    }

    /**
     * @return if true the job is free running
     */
    public boolean isFreeRunning() {
        return this.freeRunning;
    }

    /**
     * Indicate that job use quartz synchronization mechanism. {@link AbstractJob#jobSynchronizationStrategy}
     * @return true if quartz should be applied for synchronization.
     */
    public boolean isUseQuartzSynchronization() {
        // With ADD_TO_QUEUE, Quartz serialises the runs and the semaphore is not used.
        return this.getJobSynchronizationStrategy().equals(SynchronizationStrategy.ADD_TO_QUEUE);
    }

    /**
     * There is instructions which prevent system to execute more instance of one job in one time, but job can permit execution by using system capabilities.
     * @return true if the job is not free running
     */
    public boolean isBlockParallelExecution(){
        return !this.isFreeRunning();
    }

    /**
     * executes the job
     * @param jobParametersConfigurer is configuration interface for job
     */
    public final void execute(IJobParametersConfigurer jobParametersConfigurer ){
        // The finally block releases the permit even when a check throws, so a failed run does not
        // block later runs.
        try{
            AuthenticationRunner authenticationRunner =  jobParametersConfigurer.getAuthenticationRunner();

            // Both checks happen before any work, so a job with no runner or user login never
            // runs.
            if(authenticationRunner == null){
                throw new NotPossibleToRunJob(new TranslatableLabel("exception.scheduler.authenticationRunnerIsNull"));

            }
            if(this.getUserLogin() == null){
                throw new NotPossibleToRunJob(new TranslatableLabel("exception.scheduler.userLoginNotValide"));
            }
            this.getExecuteInternalCommand(jobParametersConfigurer).execute();
        }finally{
            // Release only when the permit was taken: blocking jobs in SKIP_EXECUTION mode.
            // Releasing in other modes would add extra permits and allow parallel runs.
            if(isBlockParallelExecution()){
                if(!isUseQuartzSynchronization()){
                    jobAvailability.release();
                }
            }
        }
    }

    /**
     * @return name translation key
     */
    public String getNameTranslationKey() { return nameTranslationKey; }
    /**
     * Set name translation key
     * @param name name parameter
     */
    @Required
    public void setNameTranslationKey(String name) { this.nameTranslationKey = name; }

    public String getDescription() { return description;  }

    public void setDescription(String description) {  this.description = description;  }

    public Long getId() { return id; }

    public void setId(Long id) { this.id = id; }

    @Override
    public String toString(){
        return this.getNameTranslationKey();
    }

    public IJobParametersConfigurerFactory getJobParametersConfigurerFactory() {
        return jobParametersConfigurerFactory;
    }

    public void setJobParametersConfigurerFactory(IJobParametersConfigurerFactory jobParametersConfigurerFactory) {
        this.jobParametersConfigurerFactory = jobParametersConfigurerFactory;
    }

    @Override
    public void setBeanName(String name) { beanName = name; }

    public String getBeanName() {
        return beanName;
    }

    /**
     * Is user for user privilages inside of job
     */
    public String getUserLogin() {
        return userLogin;
    }

    public void setUserLogin(String userLogin) {
        this.userLogin = userLogin;
    }

    public SynchronizationStrategy getJobSynchronizationStrategy() {
        return jobSynchronizationStrategy;
    }


    public void setJobSynchronizationStrategy(SynchronizationStrategy jobSynchronizationStrategy) {
        this.jobSynchronizationStrategy = jobSynchronizationStrategy;
    }

    /**
     * Try to acquire Job.
     * WARN : it's neccessary to release the lock when processing have been done.
     * @return true if when job can be process
     */
    public boolean tryAcquireLock() {
        // Non-blocking; returns false at once when a run already holds the permit, and the caller
        // then skips the run. A successful acquire is released by execute.
        return jobAvailability.tryAcquire();
    }
    /**
     * Returns internal command
     * @param jobParametersConfigurer is configuration interface for job
     * @return internal command
     */
    public abstract JobExecuteCommand getExecuteInternalCommand(IJobParametersConfigurer jobParametersConfigurer);



    /**
     * Abstract execute comand for internal job
     */
    public abstract class JobExecuteCommand implements ICommand{
        /** Job parameters configuration object */
        IJobParametersConfigurer jobParametersConfigurer;

        protected JobExecuteCommand(IJobParametersConfigurer jobParametersConfigurer ){
            this.jobParametersConfigurer = jobParametersConfigurer;
        }
    }
}
