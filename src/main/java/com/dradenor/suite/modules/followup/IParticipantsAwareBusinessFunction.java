package com.dradenor.suite.modules.followup;

import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.modules.followup.domain.IFollowupDTO;

import java.util.List;

/**
 * This interface should be implemented by follow-up business functions 
 * that prefers using new approach to participants.
 * 
 */
public interface IParticipantsAwareBusinessFunction extends IFollowUpBusinessFunction {
    /**
     * Function should parse DO data to the IDomainObject so that prefilled forms could be created.
     * @param transferObject brief description of the object that from which this follow up function is triggered
     * @param prefillScope true if DO scope should be prefilled
     * @param prefillParticipants true if DO participants should be prefilled
     * @param participantsDTOs list where newly created participants should be placed
     * @return new DO instance for which follow up has pair
     */
    IDomainObject parseTransferObject(IFollowupDTO transferObject, boolean prefillScope, boolean prefillParticipants, List<ParticipantDTO> participantsDTOs);
    
}
