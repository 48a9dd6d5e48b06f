/*
 * A persistent scheduled event of the rating module, stored among ScheduledEvent rows under the
 * discriminator "ERE". Its constructors only pass a name, a target object and an optional planned
 * date to the superclass.
 */
package com.dradenor.suite.modules.rating.domain.workflow.events;

import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.modules.scheduler.domain.notification.upcoming.ScheduledEvent;

import java.util.Date;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

@Entity
@DiscriminatorValue("ERE")
public class EVAReleaseScheduledEvent extends ScheduledEvent implements IEVAInquiryEvent {

	public EVAReleaseScheduledEvent()
	{
	}
	
	/**
	 * Leaves the planned date null.
	 */
	public EVAReleaseScheduledEvent(String name, IDomainObject domainObject)
	{
		super(name, domainObject, null);
	}
	
	public EVAReleaseScheduledEvent(String name, IDomainObject domainObject, Date plannedDate)
	{
		super(name, domainObject, plannedDate);
	}
	
	/**
	 * Targets the object by class name and id instead of by instance.
	 */
	public EVAReleaseScheduledEvent(String name, String domainObjectClassName, Long domainObjectId, Date plannedDate)
	{
		super(name, domainObjectClassName, domainObjectId, plannedDate);
	}

	@Override
	public String getModuleName() {
		return "rating-module";
	}

}
