/*
 * Keeps the database record of scheduled tasks in step with Quartz triggers, and looks up tasks
 * and their job beans. Reads go through the DAO or through a Loader from the service register.
 * Writes pick a Persister or an Updator depending on whether the object is new. saveState ties the
 * two sides together: it expects the trigger's job data map to hold the task id under
 * "ScheduledTask", loads that task, updates its fire times and trigger count, then writes a
 * TaskHistory row for the same event.
 */
package com.dradenor.suite.modules.scheduler.services.impl;

import com.dradenor.suite.common.App;
import com.dradenor.suite.kernel.dao.newapproach.DAO;
import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.kernel.hibernate.CriteriaUtil;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedRestrictions;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.NServiceRegister;
import com.dradenor.suite.kernel.services.newapproach.Persister;
import com.dradenor.suite.kernel.services.newapproach.Updator;
import com.dradenor.suite.modules.scheduler.domain.AbstractJob;
import com.dradenor.suite.modules.scheduler.domain.ScheduledTask;
import com.dradenor.suite.modules.scheduler.domain.ScheduledTaskForUpdate;
import com.dradenor.suite.modules.scheduler.domain.TaskHistory;
import com.dradenor.suite.modules.scheduler.services.ScheduledTaskServiceUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;
import org.quartz.Trigger;
import org.springframework.beans.factory.NoSuchBeanDefinitionException;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.orm.hibernate3.HibernateTemplate;
import org.springframework.transaction.annotation.Transactional;

public class ScheduledTaskServiceUtilImpl implements ScheduledTaskServiceUtil {
    protected NServiceRegister nServiceRegister;
    /**
     * DAO built per instance for ScheduledTask and used by the query methods; loading and saving
     * go through the service register instead.
     */
    protected DAO<ScheduledTask> dao = DAOImpl.createDAO(ScheduledTask.class);
    private App app;

    public void setApp(App app) {
        this.app = app;
    }

    public DAO<ScheduledTask> getDao() {
        return dao;
    }

    public NServiceRegister getNServiceRegister() {
        return nServiceRegister;
    }

    public void setNServiceRegister(NServiceRegister nServiceRegister) {
        this.nServiceRegister = nServiceRegister;
    }

    /**
     * Used only to look up Hibernate discriminator values in findConcreteScheduledTasks.
     */
    private HibernateTemplate hibernateTemplate;

    @Required
    public void setHibernateTemplate(HibernateTemplate hibernateTemplate) {
        this.hibernateTemplate = hibernateTemplate;
    }

    @Override
    public ScheduledTask findTask(String triggerName, String jobName) {
        DetachedCriteria criteria = DetachedCriteria.forClass(ScheduledTask.class);
        DetachedCriteria createdObjectCriteria = criteria.createCriteria("scheduledTaskForUpdate");
        createdObjectCriteria.add(Restrictions.eq("name", triggerName));
        criteria.add(Restrictions.eq("jobBeanName", jobName));
        List<ScheduledTask> lst = getDao().findByCriteria(criteria);
        return lst != null && lst.size() > 0 ? lst.get(0) : null;
    }

    @Override
    public void saveState(Trigger trigger, String message) {
        // Short form for events with no run time or error: the run time is 0 and the error is
        // null.
        saveState(trigger, message, 0L, null);
    }

    @Override
    public AbstractJob getAbstractJob(String beanName) {
        // Only a missing bean yields null; a bean that is not an AbstractJob still throws
        // ClassCastException. SchedulerInitializer skips tasks whose job resolves to null.
        try {
            AbstractJob abstractJob = (AbstractJob) app.getContext().getBean(beanName);
            return abstractJob;
        } catch (NoSuchBeanDefinitionException e) {
        }
        return null;
    }

    @Override
    public List<ScheduledTask> findScheduledTasks() {
        // Flushes before loading so that changes pending in the same session are part of the
        // result.
        getDao().flush();
        return getDao().loadAll();
    }

    @Override
    public <T extends ScheduledTask> List<ScheduledTask> findConcreteScheduledTasks(Class<T> scheduledTaskClass) {
        getDao().flush();
        // The Hibernate "class" property is compared with the discriminator value of the given
        // class, so only rows stored with exactly that value match, not rows of its further
        // subclasses.
        return getDao().findByCriteria(DetachedCriteria.forClass(ScheduledTask.class).add(AdvancedRestrictions.eq("class", CriteriaUtil.getDiscriminatorValue(hibernateTemplate, scheduledTaskClass))));
    }

    @Override
    @Transactional
    public void saveState(Trigger trigger, String message, Long jobRunTime, String error) {

        Loader loader = nServiceRegister.getService(ScheduledTask.class, Loader.class);
        // The task id must already be in the job data map under "ScheduledTask"; a missing entry
        // hands a null id to the loader.
        ScheduledTaskForUpdate scheduledTask = ((ScheduledTask) loader.load((Long) trigger.getJobDataMap().get("ScheduledTask"))).getScheduledTaskForUpdate();
        // only move the previous fire time forward
        if (scheduledTask.getPreviousFireTime() == null || (trigger.getPreviousFireTime() != null && scheduledTask.getPreviousFireTime().getTime() < trigger.getPreviousFireTime().getTime())) {
            // Example: with 10:00 stored and the trigger reporting 10:05, 10:05 is stored. If the
            // trigger reports 10:00 or null, both values stay as they are, unless nothing was
            // stored yet.
            scheduledTask.setPreviousFireTime(trigger.getPreviousFireTime());
            // message must not be null. The count rises only for the exact text "Trigger fired"
            // and only when the fire time moved forward, going from null to 1 or from n to n+1.
            // "Add to the scheduler" and veto messages never change it.
            if (message.equals("Trigger fired")) {
                scheduledTask.setTimesTriggered(scheduledTask.getTimesTriggered() == null ? 1 : scheduledTask.getTimesTriggered() + 1);
            }
        }
        // Recomputed from the current time on every call, even when the previous fire time was not
        // moved; it is null when the trigger will not fire again.
        scheduledTask.setNextFireTime(trigger.getFireTimeAfter(new Date()));

        saveScheduledTaskForUpdate(scheduledTask);

        // History is written after the task row, so it refers to the ScheduledTaskForUpdate that
        // was just saved.
        saveTaskHistory(trigger, message, jobRunTime, error, scheduledTask);
    }

    @Override
    public void saveScheduledTask(ScheduledTask scheduledTask) {
        // New objects go to the registered Persister, existing ones to the Updator.
        if (scheduledTask.isNew()) {
            Persister persister = nServiceRegister.getService(ScheduledTask.class, Persister.class);
            persister.persist(scheduledTask);
        } else {
            Updator updator = nServiceRegister.getService(ScheduledTask.class, Updator.class);
            updator.update(scheduledTask);
        }
    }

    @Override
    public ScheduledTask getScheduledTask(Long scheduledTaskId) {
        Loader loader = nServiceRegister.getService(ScheduledTask.class, Loader.class);
        ScheduledTask scheduledTask = (ScheduledTask) loader.load(scheduledTaskId);
        return scheduledTask;
    }

    @Override
    public ScheduledTask getUnfilledScheduledTask(Long scheduledTaskId) {
        // The registered ScheduledTask Loader must be a ScheduledTaskLoaderImpl, because
        // unfilledLoad exists only there; any other loader makes this cast throw
        // ClassCastException.
        ScheduledTaskLoaderImpl loader = (ScheduledTaskLoaderImpl) nServiceRegister.getService(ScheduledTask.class, Loader.class);
        ScheduledTask scheduledTask = loader.unfilledLoad(scheduledTaskId);
        return scheduledTask;
    }

    private void saveTaskHistory(Trigger trigger, String message, Long jobRunTime, String error, ScheduledTaskForUpdate scheduledTask) {
        TaskHistory taskHistory = new TaskHistory();
        // The start time is the trigger's previous fire time, or the current time when the trigger
        // has not fired yet, as when a task is first added.
        taskHistory.setStartTime(trigger.getPreviousFireTime() == null ? Calendar.getInstance().getTime() : trigger.getPreviousFireTime());
        taskHistory.setJobRunTime(jobRunTime);
        taskHistory.setErrorMessage(error);
        taskHistory.setStatus(message);
        taskHistory.setScheduledTaskForUpdate(scheduledTask);
        Persister persister = nServiceRegister.getService(TaskHistory.class, Persister.class);
        persister.persist(taskHistory);
    }

    private void saveScheduledTaskForUpdate(ScheduledTaskForUpdate scheduledTask) {
        if (scheduledTask.isNew()) {
            Persister persister = nServiceRegister.getService(ScheduledTaskForUpdate.class, Persister.class);
            persister.persist(scheduledTask);
        } else {
            Updator updator = nServiceRegister.getService(ScheduledTaskForUpdate.class, Updator.class);
            updator.update(scheduledTask);
        }
    }

}
