package com.dradenor.suite.modules.rating.domain.workflow.events;

import com.dradenor.suite.modules.rating.domain.process.rating.Rating;
import com.dradenor.suite.modules.scheduler.domain.notification.upcoming.ScheduledEvent;

import java.util.Date;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

/**
 * Persisted scheduled approval event with discriminator "EAE". The contribution item id is packed
 * into the inherited argument string.
 */
@Entity
@DiscriminatorValue("EAE")
public class EVAApproveScheduledEvent extends ScheduledEvent implements IEVAInquiryEvent {

    /**
     * Example: an id of 42 is stored as "EvaApproverContributionItem.id=42".
     */
    private final static String ARGUMENT_PREFIX = "EvaApproverContributionItem.id=";

	public EVAApproveScheduledEvent()
	{
	}
	
	/**
	 * @param name
	 * @param domainObject
	 * @param contributionItemId the id of the task contribution item (EvaApproverContributionItem.id), can be null
	 */
	public EVAApproveScheduledEvent(String name, Rating domainObject, Long contributionItemId)
	{
		// Passes a null planned date to the four-argument constructor.
		this(name, domainObject, null, contributionItemId);
	}

	/**
     * @param name
     * @param domainObject
     * @param plannedDate
     * @param contributionItemId the id of the task contribution item (EvaApproverContributionItem.id), can be null
     */
    public EVAApproveScheduledEvent(String name, Rating domainObject, Date plannedDate, Long contributionItemId)
    {
        super(name, domainObject, plannedDate);
        
        // With a null id no argument is set, so getContributionItemId returns null.
        if (contributionItemId != null)
            setArgument(ARGUMENT_PREFIX+contributionItemId);
    }

    @Override
	public String getModuleName() {
		return "rating-module";
	}

    /**
     * @return the id of the contribution item (EvaApproverContributionItem.id) or null if no there is no link to a specific EvaApproverContributionItem
     */
    public Long getContributionItemId()
    {
        // If the argument has another format it yields null. A prefix followed by non-digits makes
        // Long.valueOf throw NumberFormatException.
        if (argument!=null && argument.startsWith(ARGUMENT_PREFIX))
            return Long.valueOf(argument.substring(ARGUMENT_PREFIX.length()));
        
        return null;
    }
}
