/*
 * Separate row for the often-changing part of a scheduled task: its unique name, next and previous
 * fire times, trigger count, misfire instruction and execution history. ScheduledTask reads and
 * writes these values through its one-to-one link. This entity turns optimistic locking off and
 * extends DomainObject rather than the versioned base, so updates to it are not checked against a
 * version. Its TaskHistory entries point back to it through the FK_SCHEDULEDTASK_ID column.
 */
package com.dradenor.suite.modules.scheduler.domain;

import com.dradenor.suite.kernel.domain.DomainObject;
import com.dradenor.suite.kernel.util.DateUtil;
import com.dradenor.suite.metadata.model.newapproach.annotation.RelatedEntity;
import com.dradenor.suite.metadata.model.newapproach.annotation.TransientField;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;

import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;
import org.hibernate.annotations.OptimisticLockType;
import org.hibernate.validator.constraints.Length;
import org.springframework.beans.factory.annotation.Required;

@Entity(name = "scheduledTaskForUpdate")
@Table(name = "SCHEDULEDTASKFORUPDATE")
@org.hibernate.annotations.Entity(dynamicInsert = true, dynamicUpdate = true, optimisticLock=OptimisticLockType.NONE)
@RelatedEntity(name = "scheduledTaskForUpdate", XGOClass = TaskHistory.class)
public class ScheduledTaskForUpdate extends DomainObject {

	/**
	 * Unique across the table, so two tasks can never share a name, including names built by the
	 * "Copy of " prefix in ScheduledTask.copy.
	 */
	@Column(name = "t_name", length = 50, unique = true)
	private String name = null;
	
	@Column(name="nextFireTime")
	@Temporal(TemporalType.TIMESTAMP)
	private Date nextFireTime=null;
	
	@Column(name="previousFireTime")
	@Temporal(TemporalType.TIMESTAMP)
	private Date previousFireTime=null;
	
	@Column(name="timesTriggered")
	private Integer timesTriggered=0;
	
	
    /**
     * Uses the same FK_SCHEDULEDTASK_ID column as the many-to-one in TaskHistory; cascade ALL
     * saves new entries with this row, and orphanRemoval deletes a history row once it is removed
     * from this set.
     */
    @OneToMany(cascade = CascadeType.ALL, orphanRemoval=true)
    @Fetch(FetchMode.SELECT) 
    @JoinColumn(name="FK_SCHEDULEDTASK_ID")
    @TransientField
    private Set<TaskHistory> taskHistory = new HashSet<TaskHistory>();
    
    @Column(name = "misfireInstruction")
    private Integer misfireInstruction;
	
    @Length(message = "scheduler.name.Max", max = 2000)
	public String getName()
	{
		return name;
	}

	@Required
	public void setName(String name)
	{
		this.name = name;
	}
	
	public Date getNextFireTime()
	{
		return DateUtil.safeCopy(nextFireTime);
	}

	public void setNextFireTime(Date nextFireTime)
	{
		this.nextFireTime = nextFireTime;
	}

	public Date getPreviousFireTime() {
		return DateUtil.safeCopy(previousFireTime);
	}

	public void setPreviousFireTime(Date previousFireTime) {
		this.previousFireTime = previousFireTime;
	}

	public Integer getTimesTriggered() {
		return timesTriggered;
	}

	public void setTimesTriggered(Integer timesTriggered) {
		this.timesTriggered = timesTriggered;
	}
    
	public Set<TaskHistory> getTaskHistory() {
		return taskHistory;
	}

	public void setTaskHistory(Set<TaskHistory> taskHistory) {
		this.taskHistory = taskHistory;
	}

	public Integer getMisfireInstruction() {
		return misfireInstruction;
	}

	public void setMisfireInstruction(Integer misfireInstruction) {
		this.misfireInstruction = misfireInstruction;
	}


	/**
	 * The row counts as new for as long as it has not been saved; marked transient so it is not
	 * mapped as a column.
	 */
	@Override
	@Transient
	@TransientField
	public boolean isNew() {
		return isNotYetSaved();
		
	}
	
}
