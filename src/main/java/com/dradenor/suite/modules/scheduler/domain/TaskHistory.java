/*
 * One persisted record of a task execution: when it started, how long the job ran, a status text
 * and an error message. Each record is attached through FK_SCHEDULEDTASK_ID to the
 * ScheduledTaskForUpdate row it belongs to. Every field is a simple value that is set and read as
 * is; the start time can also be read as a DateTime.
 */
package com.dradenor.suite.modules.scheduler.domain;

import com.dradenor.suite.kernel.domain.DomainObjectVersionable;
import com.dradenor.suite.kernel.util.DateUtil;
import com.dradenor.suite.metadata.model.newapproach.annotation.XGOEntity;
import com.dradenor.suite.modules.account.domain.components.DateTime;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;
import org.hibernate.annotations.LazyToOne;
import org.hibernate.annotations.LazyToOneOption;

@Entity(name = "TaskHistory")
@Table( name = "ScheduledTaskHistory" )
@org.hibernate.annotations.Entity(dynamicInsert = true, dynamicUpdate = true)
@XGOEntity(name = "taskHistory")
public class TaskHistory extends DomainObjectVersionable {
	
	
	@Column
	private Date startTime=null;
	
	@Column
	private Long jobRunTime=null;
	
	@Column
	private String status=null;
	
	@Column
    private String errorMessage = null;
	
	
	
	
	/**
	 * Maps the same FK_SCHEDULEDTASK_ID column as ScheduledTaskForUpdate.taskHistory, so setting
	 * this reference and adding to that set both describe a single link.
	 */
	@LazyToOne(LazyToOneOption.PROXY)
    @ManyToOne(fetch=FetchType.EAGER, targetEntity = ScheduledTaskForUpdate.class)
    @Fetch(FetchMode.SELECT)
    @JoinColumn(name = "FK_SCHEDULEDTASK_ID")
	private ScheduledTaskForUpdate scheduledTaskForUpdate;
	
	
	public ScheduledTaskForUpdate getScheduledTaskForUpdate() {
		return scheduledTaskForUpdate;
	}
	
	public void setScheduledTaskForUpdate(ScheduledTaskForUpdate scheduledTaskForUpdate) {
		this.scheduledTaskForUpdate = scheduledTaskForUpdate;
	}
	
	public Date getStartTime() {
		return DateUtil.safeCopy(startTime);
	}
	/**
	 * Unlike ScheduledTask.getStartDateTime, there is no null check here, so startTime must be set
	 * first or this throws NullPointerException.
	 */
	public DateTime getStartDateTime(){
		return new DateTime(startTime.getTime());
	}
	
	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}

	
	public Long getJobRunTime() {
		return jobRunTime;
	}

	
	public void setJobRunTime(Long jobRunTime) {
		this.jobRunTime = jobRunTime;
	}

	public String getErrorMessage() {
		return errorMessage;
	}
	
	
	
	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}
	

}
