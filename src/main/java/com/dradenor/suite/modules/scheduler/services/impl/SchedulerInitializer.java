/*
 * Brings a Quartz scheduler up from two sources: tasks stored in the database and tasks declared
 * by IScheduledTaskConfigurer beans. The scheduler is held in standby while jobs are added and
 * started only at the end. For each scheduled job, the task id goes into the trigger's job data
 * map under "ScheduledTask" before saveState runs, because saveState loads the task by that id. A
 * configured task is created only when neither a trigger with the same name and group nor a stored
 * task with the same name and job bean exists, so running init again does not duplicate it.
 */
package com.dradenor.suite.modules.scheduler.services.impl;

import com.dradenor.suite.common.App;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.modules.account.services.AccountService;
import com.dradenor.suite.modules.scheduler.domain.ScheduledTask;
import com.dradenor.suite.modules.scheduler.domain.configuration.ICronScheduledTask;
import com.dradenor.suite.modules.scheduler.domain.configuration.IScheduledTask;
import com.dradenor.suite.modules.scheduler.domain.configuration.IScheduledTaskConfigurer;
import com.dradenor.suite.modules.scheduler.domain.configuration.ISimpleScheduledTask;
import com.dradenor.suite.modules.scheduler.services.ScheduledTaskServiceUtil;

import java.util.Calendar;
import java.util.Collection;
import java.util.List;

import org.quartz.Scheduler;
import org.quartz.Trigger;
import org.springframework.transaction.annotation.Transactional;

public class SchedulerInitializer {

    private Logger log = Log.getLogger(SchedulerInitializer.class);

    private App app;
    private ScheduledTaskServiceUtil scheduledTaskServiceUtil;
    private AccountService accountService;

    /**
     * Set at the start of init and never reset, so it reads true even if init failed part way.
     */
    private boolean alreadyInitialized = false;

    public void init(Scheduler scheduler) throws Exception {
        log.info("Scheduler start initialization");

        alreadyInitialized = true;
        scheduler.standby();

        List<ScheduledTask> scheduledTasks = scheduledTaskServiceUtil.findScheduledTasks();

        for (ScheduledTask scheduledTask : scheduledTasks) {

            // Inactive tasks, and tasks whose job bean cannot be found, are left out of the
            // scheduler and get no state saved.
            if (scheduledTask.isActive()) {
                scheduledTask.setJob(scheduledTaskServiceUtil.getAbstractJob(scheduledTask.getJobBeanName()));
                if (scheduledTask.getJob() != null) {
                    Trigger trigger = SchedulerServiceImpl.getTrigger(scheduledTask);

                    // Must come before saveState below, which reads this id back.
                    trigger.getJobDataMap().put("ScheduledTask", scheduledTask.getId());
                    scheduler.scheduleJob(SchedulerServiceImpl.getJob(scheduledTask), trigger);
                    scheduledTaskServiceUtil.saveState(trigger, "Add to the scheduler");
                    log.info("Scheduler add task " + trigger.getName());
                }
            }
        }
        ;
        Collection<IScheduledTaskConfigurer> scheduledTaskConfigurers = app.getContext().getBeansOfType(IScheduledTaskConfigurer.class).values();

        for (IScheduledTaskConfigurer scheduledTaskConfigurer : scheduledTaskConfigurers) {
            List<IScheduledTask> iScheduledTasks = scheduledTaskConfigurer.getScheduledTasks();
            // configuration empty
            if (iScheduledTasks == null) {
                continue;
            }
            for (IScheduledTask ischeduledTask : scheduledTaskConfigurer.getScheduledTasks()) {

                Trigger trigger = SchedulerServiceImpl.getTrigger(ischeduledTask);
                //Check by quartz (trigger does not exist in the scheduler)
                Trigger findTrigger = scheduler.getTrigger(trigger.getName(), trigger.getGroup());
                if (findTrigger == null) {
                    //Check by ScheduledTask entity (task does not exist)
                    if (scheduledTaskServiceUtil.findTask(ischeduledTask.getName(), ischeduledTask.getJob().getBeanName()) == null) {
                        ScheduledTask scheduledTask = createScheduledTask(ischeduledTask);
                        // No user was found for the configured login, so the task is neither saved
                        // nor scheduled.
                        if (scheduledTask == null) {
                            continue;
                        }
                        // The id is read after createScheduledTask has saved the new task.
                        trigger.getJobDataMap().put("ScheduledTask", scheduledTask.getId());
                        scheduler.scheduleJob(SchedulerServiceImpl.getJob(scheduledTask), trigger);
                        scheduledTask.setSuccessDependantTasks(ischeduledTask.getSuccessDependantTasks());
                        scheduledTask.setFailureDependantTasks(ischeduledTask.getFailureDependantTasks());
                        scheduledTaskServiceUtil.saveState(trigger, "Add to the scheduler");
                        log.info("Scheduler add task " + trigger.getName());

                    }
                }

            }
        }

        // Started only after all jobs are added, so no trigger fires against a half-built
        // schedule.
        scheduler.start();

        log.info("Scheduler finish initialization");
    }

    @Transactional
    private ScheduledTask createScheduledTask(IScheduledTask ischeduledTask) {

        ScheduledTask scheduledTask = new ScheduledTask();
        scheduledTask.setName(ischeduledTask.getName());
        scheduledTask.setJob(ischeduledTask.getJob());
        scheduledTask.setJobBeanName(ischeduledTask.getJobBeanName());
        // A missing start time defaults to now.
        scheduledTask.setStartTime(ischeduledTask.getStartTime() == null ? Calendar.getInstance().getTime() : ischeduledTask.getStartTime());
        scheduledTask.setEndTime(ischeduledTask.getEndTime());
        scheduledTask.setNextFireTime(ischeduledTask.getNextFireTime());
        if (ischeduledTask.getUserLogin() != null) {
            scheduledTask.setUser(accountService.findByLogin(ischeduledTask.getUserLogin()));
        }
        // A task needs a user: with no login configured, or no account for that login, null is
        // returned and nothing is saved.
        if (scheduledTask.getUser() == null) {
            return null;
        }
        scheduledTask.setPreviousFireTime(ischeduledTask.getPreviousFireTime());

        // Simple tasks bring the repeat count, interval and trigger count, and cron tasks bring
        // the cron expression; a task implementing both interfaces gets both sets.
        if (ischeduledTask instanceof ISimpleScheduledTask) {
            scheduledTask.setRepeatCount(((ISimpleScheduledTask) ischeduledTask).getRepeatCount());
            scheduledTask.setRepeatInterval(((ISimpleScheduledTask) ischeduledTask).getRepeatInterval());
            scheduledTask.setTimesTriggered(((ISimpleScheduledTask) ischeduledTask).getTimesTriggered());
        }
        if (ischeduledTask instanceof ICronScheduledTask) {
            scheduledTask.setCronExpression(((ICronScheduledTask) ischeduledTask).getCronExpression());
        }
        // Replaces the jobBeanName set above with the job's own bean name, which is the value
        // findTask later matches; the job must be non-null.
        scheduledTask.setJobBeanName(scheduledTask.getJob().getBeanName());

        // The task is new, so saveScheduledTask takes the Persister path.
        scheduledTaskServiceUtil.saveScheduledTask(scheduledTask);
        return scheduledTask;
    }

    public void setApp(App app) {
        this.app = app;
    }

    public void setAccountService(AccountService accountService) {
        this.accountService = accountService;
    }

    public void setScheduledTaskServiceUtil(ScheduledTaskServiceUtil scheduledTaskServiceUtil) {
        this.scheduledTaskServiceUtil = scheduledTaskServiceUtil;
    }

    public boolean isAlreadyInitialized() {
        return alreadyInitialized;
    }


}
