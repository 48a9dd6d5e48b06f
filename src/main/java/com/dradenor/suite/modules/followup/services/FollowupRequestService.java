package com.dradenor.suite.modules.followup.services;

import com.dradenor.suite.modules.followup.domain.FollowupRequest;

import java.util.Collection;

/**
 * Retrieves FollowUpRequest objects from
 * the database.
 */
public interface FollowupRequestService {

	/**
	 * Matches on the pertaining business object's id, not the created one, and loads each result's
	 * caused-object collection.
	 */
	public Collection<FollowupRequest> findByPertainObject(Long ojectId);

	/**
	 * Finds a followup request by the id of the business object created by the request, otherwise null.
	 * @param businessObjectId
	 * @return The followup request, or null if not found.
	 */
	public FollowupRequest findByBusinessObjectId(Long businessObjectId);
}
