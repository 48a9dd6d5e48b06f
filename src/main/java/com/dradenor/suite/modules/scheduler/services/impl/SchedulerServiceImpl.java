/*
 * Connects stored scheduled tasks to a Quartz Scheduler. Static helpers turn a task into a Quartz
 * Trigger and a JobDetail that calls the job's execute method with a parameters configurer, and
 * the instance methods use them to schedule, unschedule and immediately start jobs. Each trigger
 * carries the task id under the "ScheduledTask" key of its JobDataMap. getExecutingJobs and
 * getScheduledTasks read that id back to match running Quartz executions to stored tasks. The
 * Scheduler, App, ScheduledTaskServiceUtil and NServiceRegister arrive through setters and must be
 * set before any instance method runs.
 */
package com.dradenor.suite.modules.scheduler.services.impl;

import com.dradenor.suite.common.App;
import com.dradenor.suite.common.exception.infrastructure.InfrastructureException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.NServiceRegister;
import com.dradenor.suite.kernel.services.newapproach.Persister;
import com.dradenor.suite.modules.account.domain.components.DateTime;
import com.dradenor.suite.modules.scheduler.domain.AbstractJob;
import com.dradenor.suite.modules.scheduler.domain.BackgroundActionJob;
import com.dradenor.suite.modules.scheduler.domain.ExecutingJob;
import com.dradenor.suite.modules.scheduler.domain.ScheduledTask;
import com.dradenor.suite.modules.scheduler.domain.TaskHistory;
import com.dradenor.suite.modules.scheduler.domain.configuration.ICronScheduledTask;
import com.dradenor.suite.modules.scheduler.domain.configuration.IJobParametersConfigurer;
import com.dradenor.suite.modules.scheduler.domain.configuration.IJobParametersConfigurerFactory;
import com.dradenor.suite.modules.scheduler.domain.configuration.IScheduledJobConfigurer;
import com.dradenor.suite.modules.scheduler.domain.configuration.IScheduledTask;
import com.dradenor.suite.modules.scheduler.domain.configuration.ISimpleScheduledTask;
import com.dradenor.suite.modules.scheduler.exceptions.NotPossibleToRunJob;
import com.dradenor.suite.modules.scheduler.services.ScheduledTaskServiceUtil;
import com.dradenor.suite.modules.scheduler.services.SchedulerService;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;

import org.quartz.CronTrigger;
import org.quartz.JobDetail;
import org.quartz.JobExecutionContext;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.SimpleTrigger;
import org.quartz.Trigger;
import org.quartz.TriggerUtils;
import org.springframework.scheduling.quartz.MethodInvokingJobDetailFactoryBean;
import org.springframework.transaction.annotation.Transactional;

public class SchedulerServiceImpl implements SchedulerService {

    private Scheduler                       scheduler;
    private App                             app;
    private ScheduledTaskServiceUtil        scheduledTaskServiceUtil;
    private NServiceRegister                nServiceRegister;

    /**
     * Builds a CronTrigger when the task is an ICronScheduledTask with a non-null cron expression,
     * and a SimpleTrigger otherwise. In the second case the task is cast to ISimpleScheduledTask,
     * so it must implement that interface or a ClassCastException is thrown. Name, start and end
     * times and misfire instruction are then copied from the task onto whichever trigger was
     * built.
     */
    public static Trigger getTrigger(IScheduledTask scheduledTask) throws ParseException {
        Trigger trigger = null;
        if (scheduledTask instanceof ICronScheduledTask && ((ICronScheduledTask) scheduledTask).getCronExpression() != null) {
            CronTrigger cronTrigger = new CronTrigger();
            try {
                cronTrigger.setCronExpression(((ICronScheduledTask) scheduledTask).getCronExpression());
            } catch (ParseException e) {
                // An unparsable cron expression surfaces as NotPossibleToRunJob with a
                // translatable message key, not as the ParseException.
                throw new NotPossibleToRunJob(new TranslatableLabel("exception.scheduler.cronExpressionError"));
            }
            // The default misfire instruction is set only when the task has none; a task-defined
            // instruction is applied further down for both trigger kinds.
            if (scheduledTask.getMisfireInstruction() == null) {
                cronTrigger.setMisfireInstruction(CronTrigger.MISFIRE_INSTRUCTION_DO_NOTHING);
            }
            trigger = cronTrigger;
        } else {
            SimpleTrigger simpleTrigger = new SimpleTrigger();
            if (((ISimpleScheduledTask) scheduledTask).getRepeatCount() != null) {
                // The task's count is total firings while Quartz counts repeats after the first
                // firing. A count of 3 becomes 2, i.e. three firings; a count of 0 becomes -1,
                // which Quartz treats as repeat indefinitely.
                simpleTrigger.setRepeatCount(((ISimpleScheduledTask) scheduledTask).getRepeatCount() - 1);
            }
            if (((ISimpleScheduledTask) scheduledTask).getRepeatInterval() != null) {
                simpleTrigger.setRepeatInterval(((ISimpleScheduledTask) scheduledTask).getRepeatInterval());
            }
            if (scheduledTask.getMisfireInstruction() == null) {
                simpleTrigger.setMisfireInstruction(SimpleTrigger.MISFIRE_INSTRUCTION_RESCHEDULE_NEXT_WITH_REMAINING_COUNT);
            }
            trigger = simpleTrigger;
        }
        if (trigger != null) {
            // Without a task name, the trigger's own toString value becomes its name.
            trigger.setName(scheduledTask.getName() != null ? scheduledTask.getName() : trigger.toString());
            if (scheduledTask.getStartTime() != null) {
                trigger.setStartTime(scheduledTask.getStartTime());
            }
            if (scheduledTask.getEndTime() != null) {
                trigger.setEndTime(scheduledTask.getEndTime());
            }
            if (scheduledTask.getMisfireInstruction() != null) {
                trigger.setMisfireInstruction(scheduledTask.getMisfireInstruction());
            }
        }
        return trigger;
    }

    /**
     * Passes no configurer, so the job's factory, if it has one, creates it.
     */
    public static JobDetail getJob(IScheduledTask scheduledTask) throws Exception {
        return getJob(scheduledTask, null);
    }

    /**
     * Wraps the task's AbstractJob in a Spring MethodInvokingJobDetailFactoryBean so Quartz calls
     * job.execute(parameterConfigurer). A configurer passed in wins; otherwise one is built by the
     * job's factory and initialised from the task, and if neither exists null is the single
     * argument. The task must be a ScheduledTask because of the casts below.
     */
    public static JobDetail getJob(IScheduledTask scheduledTask, IJobParametersConfigurer parameterConfigurer) throws Exception {
        AbstractJob job = scheduledTask.getJob();
        IJobParametersConfigurerFactory factory = job.getJobParametersConfigurerFactory();
        if (factory != null && parameterConfigurer == null) {
            parameterConfigurer = factory.createParametersConfigurer();
            parameterConfigurer.initParameters(scheduledTask);
        }
        ((ScheduledTask) scheduledTask).setParametsConfigurer(parameterConfigurer);
        MethodInvokingJobDetailFactoryBean jobDetailFactoryBean = new MethodInvokingJobDetailFactoryBean();
        jobDetailFactoryBean.setArguments(new Object[] { parameterConfigurer });
        job.setUserLogin(scheduledTask.getUserLogin());
        // Quartz-level non-concurrency is used only when the job both blocks parallel runs and
        // opts into Quartz synchronization. When it blocks parallel runs without it,
        // SchedulerTriggerListener.vetoJobExecution enforces this with the job's own lock.
        if (job.isBlockParallelExecution() && job.isUseQuartzSynchronization()) {
            jobDetailFactoryBean.setConcurrent(false);
        }
        jobDetailFactoryBean.setTargetObject(job);
        jobDetailFactoryBean.setTargetMethod("execute");
        // The bean name becomes the JobDetail name: translation key, then current millis, then
        // "_task" and the task id, e.g. "key<millis>_task42". Without a key, the factory bean's
        // toString value is used.
        jobDetailFactoryBean.setBeanName((job.getNameTranslationKey() != null ? job.getNameTranslationKey() + Calendar.getInstance().getTimeInMillis() + "_task" + ((ScheduledTask) scheduledTask).getId() : jobDetailFactoryBean.toString()));
        // Must run before getObject, because it builds the JobDetail from the properties set
        // above.
        jobDetailFactoryBean.afterPropertiesSet();
        JobDetail jobDetail = jobDetailFactoryBean.getObject();
        // A non-durable job is removed by Quartz once no trigger references it.
        jobDetail.setDurability(false);
        return jobDetail;
    }

    @Override
    public void scheduleTask(ScheduledTask scheduledTask) {
        try {
            Trigger trigger = scheduler.getTrigger(scheduledTask.getName(), scheduledTask.getGroup());
            if (trigger == null) {
                trigger = getTrigger(scheduledTask);
                // This id is how SchedulerTriggerListener and getExecutingJobs find the stored
                // task when the trigger fires.
                trigger.getJobDataMap().put("ScheduledTask", scheduledTask.getId());
                AbstractJob job = scheduledTask.getJob();
                // getJob reads the job from the task, so it is resolved from the bean name first
                // when the task has none.
                if (job == null) {
                    job = scheduledTaskServiceUtil.getAbstractJob(scheduledTask.getJobBeanName());
                    scheduledTask.setJob(job);
                }
                scheduler.scheduleJob(getJob(scheduledTask), trigger);
                scheduledTaskServiceUtil.saveState(trigger, "Add to the scheduler");
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Transactional
    @Override
    public void unScheduleTask(ScheduledTask scheduledTask) {
        unScheduleTaskWithoutHistory(scheduledTask);
        TaskHistory history = new TaskHistory();
        history.setStartTime(Calendar.getInstance().getTime());
        history.setStatus("Remove from the scheduler");
        history.setScheduledTaskForUpdate(scheduledTask.getScheduledTaskForUpdate());
        Persister persister = nServiceRegister.getService(TaskHistory.class, Persister.class);
        persister.persist(history);
        scheduledTaskServiceUtil.saveScheduledTask(scheduledTask);
    }

    @Transactional
    @Override
    public void unScheduleTaskWithoutHistory(ScheduledTask scheduledTask) {
        try {
            Trigger trigger = scheduler.getTrigger(scheduledTask.getName(), scheduledTask.getGroup());
            if (trigger != null) {
                scheduler.unscheduleJob(trigger.getName(), trigger.getGroup());
            }
        } catch (SchedulerException e) {
            throw new InfrastructureException(e);
        }
    }

    @Override
    public void immediateStartJob(AbstractJob abstractJob) {
        immediateStartJob(abstractJob, null);
    }

    @Override
    public void immediateStartJob(AbstractJob abstractJob, IJobParametersConfigurer parameterConfigurer) {
        try {
            // creates a fresh scheduledTask
            ScheduledTask scheduledTask = new ScheduledTask();
            scheduledTask.setJob(abstractJob);
            scheduledTask.setUser(CurrentUser.get());

            JobDetail jobDetail = getJob(scheduledTask, parameterConfigurer);
            // Job and trigger names are derived from the current time in milliseconds.
            jobDetail.setName("job" + Calendar.getInstance().getTimeInMillis());

            // A repeat count of 0 with a 1 ms interval makes the trigger fire exactly once.
            Trigger trigger = TriggerUtils.makeImmediateTrigger("trigger" + Calendar.getInstance().getTimeInMillis(), 0, 1);
            trigger.getJobDataMap().put("ScheduledTask", scheduledTask.getId());
            scheduledTask.setJobBeanName(abstractJob.getBeanName());
            scheduledTask.setName(abstractJob.getNameTranslationKey() + Calendar.getInstance().getTimeInMillis());
            scheduledTask.setStartTime(Calendar.getInstance().getTime());
            // save scheduledTask
            scheduledTaskServiceUtil.saveScheduledTask(scheduledTask);
            // start the job after 5 seconds
            Calendar calendar = Calendar.getInstance();
            // Overrides the immediate start time with now plus five seconds.
            calendar.add(Calendar.SECOND, 5);
            trigger.setStartTime(calendar.getTime());
            scheduler.scheduleJob(jobDetail, trigger);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public Collection<AbstractJob> getAlljobs() {
        Collection<AbstractJob> jobs = new ArrayList<AbstractJob>();
        for (IScheduledJobConfigurer job : app.getContext().getBeansOfType(IScheduledJobConfigurer.class).values()) {
            if (job.getScheduledJobs() != null) {
                jobs.addAll(job.getScheduledJobs());
            }
        }
        return jobs;
    }

    @Override
    public Collection<ExecutingJob> getExecutingJobs() {
        return getExecutingJobs(null);
    }

    @Override
    public Collection<ExecutingJob> getBackgroundExecutingJobs() {
        return getExecutingJobs(true);
    }

    @SuppressWarnings("unchecked")
    public Collection<ExecutingJob> getExecutingJobs(Boolean isAcceptBackgroundJobOnly) {
        List<ExecutingJob> executingJobs = new ArrayList<ExecutingJob>();
        List<JobExecutionContext> currentScheduledTasks;
        try {
            currentScheduledTasks = scheduler.getCurrentlyExecutingJobs();
        } catch (SchedulerException e) {
            throw new RuntimeException(e);
        }
        for (JobExecutionContext jobExecutionContext : currentScheduledTasks) {
            Object targetObject = null;
            if (jobExecutionContext.getJobDetail() != null && jobExecutionContext.getJobDetail().getJobDataMap() != null) {
                targetObject = jobExecutionContext.getJobDetail().getJobDataMap().get("targetObject");
            }
            if (isAcceptBackgroundJobOnly != null && targetObject != null) {
                if (isAcceptBackgroundJobOnly && !(targetObject instanceof BackgroundActionJob) || !isAcceptBackgroundJobOnly && targetObject instanceof BackgroundActionJob) {
                    continue;
                }
            }
            ExecutingJob executingJob = new ExecutingJob();
            executingJob.setFireTime(new DateTime(jobExecutionContext.getFireTime()));
            // Milliseconds elapsed since firing; fired at 10:00:00.000 and read at 10:00:02.500
            // gives 2500.
            executingJob.setJobRunTime(Calendar.getInstance().getTimeInMillis() - executingJob.getFireTime().getTime());
            // Reads the task id put in the trigger's data map when it was scheduled and loads that
            // task.
            Long scheduledTaskId = (Long) jobExecutionContext.getTrigger().getJobDataMap().get("ScheduledTask");
            ScheduledTask scheduledTask = loadScheduledTask(scheduledTaskId);
            executingJob.setScheduledTask(scheduledTask);
            executingJob.setJob(jobExecutionContext.getJobInstance());
            // The abstract job is set only when the stored target object is an AbstractJob.
            if (targetObject instanceof AbstractJob) {
                executingJob.setAbstractJob((AbstractJob) targetObject);
            }
            executingJobs.add(executingJob);
        }
        return executingJobs;
    }

    private ScheduledTask loadScheduledTask(Long scheduledTaskId) {
        // Loads the task through the Loader service registered for ScheduledTask.
        Loader loader = nServiceRegister.getService(ScheduledTask.class, Loader.class);
        ScheduledTask scheduledTask = (ScheduledTask) loader.load(scheduledTaskId);
        return scheduledTask;
    }

    @Override
    public Collection<ScheduledTask> getScheduledTasks() {
        List<ScheduledTask> scheduledTasks = new ArrayList<ScheduledTask>();
        for (ScheduledTask scheduledTask : scheduledTaskServiceUtil.findConcreteScheduledTasks(ScheduledTask.class)) {
            List<JobExecutionContext> currentScheduledTasks;
            try {
                currentScheduledTasks = scheduler.getCurrentlyExecutingJobs();
            } catch (SchedulerException e) {
                throw new RuntimeException(e);
            }
            running: for (Object obj : currentScheduledTasks) {
                JobExecutionContext jobExecutionContext = (JobExecutionContext) obj;
                if (jobExecutionContext.getTrigger() != null && jobExecutionContext.getTrigger().getJobDataMap() != null) {
                    Long id = (Long) jobExecutionContext.getTrigger().getJobDataMap().get("ScheduledTask");
                    if (scheduledTask.getId().equals(id)) {
                        scheduledTask.setRunning(true);
                        // Stops scanning as soon as one running execution matches this task.
                        break running;
                    }
                }
            }
            if (scheduledTask.getJob() == null && scheduledTask.getJobBeanName() != null) {
                scheduledTask.setJob(getAbstractJob(scheduledTask.getJobBeanName()));
            }
            if (scheduledTask.getJob() != null) {
                scheduledTasks.add(scheduledTask);
            }
        }
        return scheduledTasks;
    }

    @Override
    public AbstractJob getAbstractJob(String beanName) {
        return scheduledTaskServiceUtil.getAbstractJob(beanName);
    }

    // injectors
    public void setScheduler(Scheduler scheduler) {
        this.scheduler = scheduler;
    }

    public void setApp(App app) {
        this.app = app;
    }

    public void setScheduledTaskServiceUtil(ScheduledTaskServiceUtil scheduledTaskServiceUtil) {
        this.scheduledTaskServiceUtil = scheduledTaskServiceUtil;
    }

    public void setNServiceRegister(NServiceRegister nServiceRegister) {
        this.nServiceRegister = nServiceRegister;
    }
}
