/*
 * Converts a role-based restriction to its DTO: the base class creates the DTO and sets the
 * default flag, and this class copies the participant.
 */
package com.dradenor.suite.modules.data.backend.exp;

import com.dradenor.suite.modules.account.domain.Restriction;
import com.dradenor.suite.modules.account.domain.RoleBasedRestriction;
import com.dradenor.suite.modules.data.backend.dto.RestrictionDto;
import com.dradenor.suite.modules.data.backend.dto.RoleBasedRestrictionDto;

public class RoleBasedRestrictionConverter extends AbstractRestrictionConverter {

    @Override
    public RoleBasedRestrictionDto convert(Restriction entity) {
        // The cast holds because getDtoInstance below creates this DTO type; the entity cast
        // throws ClassCastException if another Restriction subtype is passed.
        RoleBasedRestrictionDto dto = (RoleBasedRestrictionDto) super.convert(entity);
        RoleBasedRestriction roleRestriction = (RoleBasedRestriction) entity;

        dto.setParticipant(roleRestriction.getParticipant());

        return dto;
    }

    @Override
    protected RestrictionDto getDtoInstance() {
        return new RoleBasedRestrictionDto();
    }

}
