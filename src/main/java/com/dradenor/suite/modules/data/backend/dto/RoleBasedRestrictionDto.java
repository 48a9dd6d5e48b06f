/*
 * Carries the role-based variant of a restriction, which adds only a participant string to
 * RestrictionDto.
 */
package com.dradenor.suite.modules.data.backend.dto;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "roleBasedRestriction")
public class RoleBasedRestrictionDto extends RestrictionDto {

    private String participant;

    public String getParticipant() {
        return participant;
    }

    public void setParticipant(String participant) {
        this.participant = participant;
    }
}
