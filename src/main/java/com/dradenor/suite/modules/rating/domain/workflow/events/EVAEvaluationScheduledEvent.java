/*
 * A persistent scheduled event of the rating module, stored among ScheduledEvent rows under the
 * discriminator "EEV". Each constructor only forwards a name, a target object and an optional
 * planned date to the superclass.
 */
package com.dradenor.suite.modules.rating.domain.workflow.events;

import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.modules.scheduler.domain.notification.upcoming.ScheduledEvent;

import java.util.Date;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

@Entity
@DiscriminatorValue("EEV")
public class EVAEvaluationScheduledEvent extends ScheduledEvent implements IEVAInquiryEvent {

	public EVAEvaluationScheduledEvent()
	{
	}
	
	/**
	 * Passes null as the planned date.
	 */
	public EVAEvaluationScheduledEvent(String name, IDomainObject domainObject)
	{
		super(name, domainObject, null);
	}
	
	public EVAEvaluationScheduledEvent(String name, IDomainObject domainObject, Date plannedDate)
	{
		super(name, domainObject, plannedDate);
	}
	
	/**
	 * Identifies the target by class name and id, so no loaded domain object is required.
	 */
	public EVAEvaluationScheduledEvent(String name, String domainObjectClassName, Long domainObjectId, Date plannedDate)
	{
		super(name, domainObjectClassName, domainObjectId, plannedDate);
	}

	@Override
	public String getModuleName() {
		return "rating-module";
	}
}
