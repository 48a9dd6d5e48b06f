package com.dradenor.suite.modules.followup;

import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.modules.followup.domain.FollowupRequest;

/**
 * Marker interface for domain objects that is used in follow-ups for which process must 
 * add participants view and selection box.
 * 
 */
public interface IFollowupRequestNewParticipants extends IDomainObject {
	/**
	 * Marker for source objects whose follow-ups show participant selection;
	 * GenericBusinessFunction checks the source class against it.
	 */
	void setFollowupRequest(FollowupRequest request);
	
    FollowupRequest getFollowupRequest();
    
    String getFollowupTitle();
    
    Enum getFollowupStatus();
}
