package com.dradenor.suite.modules.followup.domain;

/**
 * Folow up data holder interface.
 */
public interface IFollowupDTOHolder {
    
    /**
     * Returns previously constructed followup DTO.
     * 
     * @return followup DTO
     */
    IFollowupDTO getFollowupDto();
    
}
