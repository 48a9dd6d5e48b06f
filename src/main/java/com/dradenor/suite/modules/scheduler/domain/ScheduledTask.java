/*
 * Persistent definition of a scheduled job, stored in one table shared with its subclasses and
 * told apart by a one-letter T_TYPE value ("S" for this class). Editable settings (job bean name,
 * start and end time, cron expression, repeat count and interval, owner account, dependant tasks)
 * live on this versioned row. Name, next and previous fire times and misfire instruction are read
 * and written through the attached ScheduledTaskForUpdate row. Active state is not stored but
 * derived from the next fire time, and copy() clones the task together with its success and
 * failure dependants.
 */
package com.dradenor.suite.modules.scheduler.domain;

import com.dradenor.suite.kernel.domain.DomainObjectVersionable;
import com.dradenor.suite.kernel.util.DateUtil;
import com.dradenor.suite.kernel.validation.constrants.SchedulerCronExpression;
import com.dradenor.suite.metadata.model.newapproach.annotation.Relation;
import com.dradenor.suite.metadata.model.newapproach.annotation.TransientField;
import com.dradenor.suite.metadata.model.newapproach.annotation.XGOEntity;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.account.domain.components.DateTime;
import com.dradenor.suite.modules.scheduler.domain.configuration.ICronScheduledTask;
import com.dradenor.suite.modules.scheduler.domain.configuration.IJobParametersConfigurer;
import com.dradenor.suite.modules.scheduler.domain.configuration.IScheduledTask;
import com.dradenor.suite.modules.scheduler.domain.configuration.ISimpleScheduledTask;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import javax.persistence.Access;
import javax.persistence.AccessType;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.DiscriminatorColumn;
import javax.persistence.DiscriminatorType;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.ManyToOne;
import javax.persistence.OneToOne;
import javax.persistence.Transient;
import javax.validation.constraints.Min;
import javax.validation.constraints.NotNull;

import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;
import org.hibernate.annotations.ForeignKey;

@Entity(name=ScheduledTask.SCHEDULEDTASK_ID)
@Inheritance(strategy=InheritanceType.SINGLE_TABLE)
@DiscriminatorColumn(name="T_TYPE",discriminatorType=DiscriminatorType.STRING, length=1 )
@DiscriminatorValue(value="S")
@org.hibernate.annotations.Entity(dynamicInsert = true, dynamicUpdate = true)
@XGOEntity(name = "scheduledtask", keyAttributeString = "[scheduledTaskForUpdate#name]")
public class ScheduledTask <T extends AbstractJob> extends DomainObjectVersionable  implements ICronScheduledTask<T> , ISimpleScheduledTask<T> {
	public final static String SCHEDULEDTASK_ID="ScheduledTask";
	public final static String JOBEXECUTIONEXCEPTION="JobExecutionException";
	public final static String VETOEDBYTRIGGER="VetoedByTrigger";
	public final static String SUCCESS="Success";
	public final static String FAILURE="Failure";
	public final static String VETOED="Vetoed";
	public final static String MISFIRED="Trigger misfired";
	public final static String START_SCHEDULE="Add to the scheduler";
	public final static String TRIGGER_FIRED="Trigger fired";
	public final static String STOP_SCHEDULE="Remove from the scheduler";
	
	
    /**
     * Created eagerly so the delegating name and fire-time accessors work on a brand-new task;
     * cascade ALL saves and deletes it with this task, and passing null to
     * setScheduledTaskForUpdate makes those accessors throw NullPointerException.
     */
    @OneToOne(cascade = CascadeType.ALL)
    @Fetch(FetchMode.SELECT)
    @JoinColumn(name = "FK_SCHEDULEDTask_For_Update")
    @ForeignKey(name = "FKSTFU_ST")
    private ScheduledTaskForUpdate scheduledTaskForUpdate = new ScheduledTaskForUpdate();
    
	/**
	 * Job instance held only in memory; only jobBeanName is written to the database, so after
	 * loading this stays null until setJob is called.
	 */
	@TransientField
	@Transient
	private T job=null;
	
	@Column(name = "jobBeanName", length = 100)
	private String jobBeanName = null;
	
	@Column(name="startTime")
	private Date startTime=null;
	
	@Column(name="endTime")
	private Date endTime=null;	
	
	@Column(name="cronExpression", length=30)
	private String cronExpression=null;
	
	@Column(name="repeatCount", length=30)
	private Integer repeatCount=null;
	
	@Column(name="repeatInterval")
	private Long repeatInterval=null;
	
	/**
	 * Left out of Hibernate INSERT and UPDATE statements, so setTimesTriggered changes only the
	 * in-memory value; the initial 3 applies to a new instance until the value is read from a
	 * stored row.
	 */
	@Column(name="timesTriggered", insertable = false, updatable  = false)
	private Integer timesTriggered=3;
	
	
	
	
	/**
	 * Not persisted, so null on every new or loaded instance until setJobRunTime is called.
	 */
	@Transient
	@TransientField
	private Long jobRunTime=null;
	
	@Transient
	@TransientField
	private boolean running;
	
	/**
	 * Tasks related on success, stored in DEPENDANTTASK with this task in TASK_SCHEDULED_ID;
	 * fetched eagerly with a join, so loading one task also loads its dependants and, through the
	 * same mapping, theirs.
	 */
	@ManyToMany(fetch=FetchType.EAGER, targetEntity=ScheduledTask.class)
	@Fetch(FetchMode.JOIN)
	@JoinTable(name="DEPENDANTTASK", joinColumns=@JoinColumn(name="TASK_SCHEDULED_ID"), inverseJoinColumns=@JoinColumn(name="SUCCESS_TASK_ID"))
	@Relation(relatedEntityClass = ScheduledTask.class)	
	private Set<? extends IScheduledTask> successDependantTasks= new HashSet<ScheduledTask>();
	
	/**
	 * Same shape as the success set, but stored in FAILUREDEPENDANTTASK with FAILURE_TASK_ID as
	 * the related side.
	 */
	@ManyToMany(fetch=FetchType.EAGER, targetEntity=ScheduledTask.class)
	@Fetch(FetchMode.JOIN)
	@JoinTable(name="FAILUREDEPENDANTTASK", joinColumns=@JoinColumn(name="TASK_SCHEDULED_ID"), inverseJoinColumns=@JoinColumn(name="FAILURE_TASK_ID"))
	@Relation(relatedEntityClass = ScheduledTask.class)	
	private Set<? extends IScheduledTask> failureDependantTasks= new HashSet<ScheduledTask>();

	@Transient
	@TransientField
	private String group="DEFAULT";
	
	@Transient
	@TransientField
	private IJobParametersConfigurer parametsConfigurer=null;
	
	/**
	 * Property access makes the persistence provider go through setUser when loading, which is
	 * what fills the transient userLogin for loaded tasks.
	 */
	@ManyToOne(targetEntity=Account.class)
	@Fetch(FetchMode.SELECT)
	@JoinColumn(name = "FKSCHTASKACCOUNT_ID")
	@ForeignKey(name = "FKSCHTASKACCOUNT")
	@Access(AccessType.PROPERTY)
    private Account user=null;	
	
	/**
	 * Filled from user by setUser, but setUserLogin can overwrite it on its own, so the two can
	 * disagree.
	 */
	@Transient
	@TransientField
	private String userLogin=null;
	
	@Override
	public String getName() {
		return scheduledTaskForUpdate.getName();
	}

	
	@Override
	public T getJob() {
		return job;
	}

	@Override
	public void setJob(T job) {
		this.job = job;
	}



	/**
	 * @return the jobBeanName
	 */
	@Override
	public String getJobBeanName() {
		return jobBeanName;
	}



	/**
	 * @param jobBeanName the jobBeanName to set
	 */
	@Override
	public void setJobBeanName(String jobBeanName) {
		this.jobBeanName = jobBeanName;
	}



	/**
	 * Returns the job's translation key, not the stored task name; null when no job instance is
	 * attached, as after loading until setJob runs.
	 */
	public String getJobName() {
		String name=null;
		if(job!=null){
			name=job.getNameTranslationKey();
		}
		return name;
	}

	@Override
	@SchedulerCronExpression(message = "exception.scheduler.schedulerCronExpressionError")
	public String getCronExpression() {
		return cronExpression;
	}



	@Override
	public void setCronExpression(String cronExpression) {
		this.cronExpression = cronExpression;
	}



	@Override
	@NotNull(message = "scheduler.notNull.startTime")
	public Date getStartTime() {
		return DateUtil.safeCopy(startTime);
	}



	@Override
	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}



	@Override
	public Date getEndTime() {
		return DateUtil.safeCopy(endTime);
	}




	@Override
	public void setEndTime(Date endTime) {
		this.endTime = endTime;
	}

	

	@Override
	@Min(value = 1, message = "scheduler.min.constraint")
	public Integer getRepeatCount() {
		return repeatCount;
	}



	@Override
	public void setRepeatCount(Integer repeatCount) {
		this.repeatCount = repeatCount;
	}



	@Override
	@Min(value = 0, message = "scheduler.min.constraint")
	public Long getRepeatInterval() {
		return repeatInterval;
	}



	@Override
	public void setRepeatInterval(Long repeatInterval) {
		this.repeatInterval = repeatInterval;
	}



	/**
	 * Active means only that a next fire time exists; the end time is not consulted.
	 */
	@Override
	public boolean isActive() {
		if(getNextFireTime() != null){
			return true;
		}
		return false;
	}


	/**
	 * false clears the next fire time; true sets it to the current moment only when it is null.
	 * Example: a task due tomorrow keeps that time after setActive(true), while an inactive one
	 * becomes due now.
	 */
	public void setActive(boolean active) {
		if(!active){
			setNextFireTime(null);
		}
		if(active){
			if(getNextFireTime() == null){
				setNextFireTime(new Date());
			}
		}
	}

	@Override
	public Integer getTimesTriggered() {
		return timesTriggered;
	}

	@Override
	public void setTimesTriggered(Integer timesTriggered) {
		this.timesTriggered = timesTriggered;
	}

	public Long getJobRunTime() {
		return jobRunTime;
	}




	public void setJobRunTime(Long jobRunTime) {
		this.jobRunTime = jobRunTime;
	}




	public boolean isRunning() {
		return running;
	}




	public void setRunning(boolean running) {
		this.running = running;
	}

	@Override
	public Set<? extends IScheduledTask> getSuccessDependantTasks() {
		return successDependantTasks;
	}

	@Override
	public void setSuccessDependantTasks(Set<? extends IScheduledTask> successDependantTasks) {
		this.successDependantTasks = successDependantTasks;
	}

	@Override
	public Set<? extends IScheduledTask> getFailureDependantTasks() {
		return failureDependantTasks;
	}

	@Override
	public void setFailureDependantTasks(Set<? extends IScheduledTask> failureDependantTasks) {
		this.failureDependantTasks = failureDependantTasks;
	}

	public String getGroup() {
		return group;
	}


	public void setGroup(String group) {
		this.group = group;
	}


	public IJobParametersConfigurer getParametsConfigurer() {
		return parametsConfigurer;
	}
	
	
	public void setParametsConfigurer(IJobParametersConfigurer parametsConfigurer) {
		this.parametsConfigurer = parametsConfigurer;
	}
	
	
	@Override
	public Date getPreviousFireTime(){
		return scheduledTaskForUpdate.getPreviousFireTime();
	}


	/**
	 * Builds a DateTime from the epoch milliseconds of the field itself and returns null when no
	 * start time is set; getEndDateTime works the same way for the end time.
	 */
	public DateTime getStartDateTime() {
		return startTime==null?null:new DateTime(startTime.getTime());
	}


	@Override
	public Date getNextFireTime() {
		return scheduledTaskForUpdate.getNextFireTime();
	}


	public DateTime getEndDateTime() {
		return endTime==null?null:new DateTime(endTime.getTime());
	}

	public Account getUser() {
		return user;
	}

	/**
	 * Keeps userLogin in step with the account: a non-null account copies its login, and null
	 * clears it.
	 */
	public void setUser(Account user) {
		this.user = user;
		if(this.user!=null){
			userLogin=user.getLogin();
		}else{
			userLogin=null;
		}
	}


	@Override
	public String getUserLogin() {
		return userLogin;
	}


	@Override
	public void setName(String name) {
		scheduledTaskForUpdate.setName(name);
	}


	@Override
	public void setNextFireTime(Date nextFireTime) {
		scheduledTaskForUpdate.setNextFireTime(nextFireTime);
	}


	@Override
	public void setPreviousFireTime(Date previousFireTime) {
		scheduledTaskForUpdate.setPreviousFireTime(previousFireTime);
	}


	@Override
	public void setUserLogin(String userLogin) {
		this.userLogin = userLogin;
	}


	@Override
	public Integer getMisfireInstruction() {
		return scheduledTaskForUpdate.getMisfireInstruction();
	}


	public void setMisfireInstruction(Integer misfireInstruction) {
		scheduledTaskForUpdate.setMisfireInstruction(misfireInstruction);
	}



	public ScheduledTaskForUpdate getScheduledTaskForUpdate() {
		return scheduledTaskForUpdate;
	}


	public void setScheduledTaskForUpdate(ScheduledTaskForUpdate scheduledTaskForUpdate) {
		this.scheduledTaskForUpdate = scheduledTaskForUpdate;
	}
	
	
	/**
	 * Takes the base copy, prefixes its name with "Copy of ", then replaces both dependant sets
	 * with new sets of recursive copies. Example: copying A with success dependant B yields "Copy
	 * of A" whose success set holds "Copy of B". Each dependant must be a ScheduledTask or the
	 * cast throws ClassCastException, and the dependant graph must have no cycles, since each
	 * level recurses into the next.
	 */
	@Override
	public ScheduledTask copy() {
		ScheduledTask copy = (ScheduledTask) super.copy();
		copy.setName("Copy of " + copy.getName());

		Set<ScheduledTask> successDependantTasks = new HashSet<ScheduledTask>();
		for (IScheduledTask successDependantTask : getSuccessDependantTasks()) {
			ScheduledTask scheduledTask=((ScheduledTask)successDependantTask).copy();
			successDependantTasks.add(scheduledTask);
		}
		copy.setSuccessDependantTasks(successDependantTasks);

		Set<ScheduledTask> failureDependantTasks = new HashSet<ScheduledTask>();
		// A task listed in both sets is copied once for each set, so the copy ends up with two
		// distinct objects for it.
		for (IScheduledTask failureDependantTask : getFailureDependantTasks()) {
			ScheduledTask scheduledTask=((ScheduledTask)failureDependantTask).copy();
			failureDependantTasks.add(scheduledTask);
		}
		copy.setFailureDependantTasks(failureDependantTasks);
		
		
		return copy;

	}
	
	
}
