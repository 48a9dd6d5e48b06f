/*
 * Maps a RestrictionDto to the matching Restriction subclass by testing the DTO's runtime type. It
 * copies the fields specific to that subtype, then the shared default-restriction flag. The
 * entities it creates are new and unlinked; the caller sets the owning permission.
 */
package com.dradenor.suite.modules.data.backend.imp;

import com.dradenor.suite.modules.account.domain.AccountBasedRestriction;
import com.dradenor.suite.modules.account.domain.AttributeBasedRestriction;
import com.dradenor.suite.modules.account.domain.ObjectBasedRestriction;
import com.dradenor.suite.modules.account.domain.Restriction;
import com.dradenor.suite.modules.account.domain.RoleBasedRestriction;
import com.dradenor.suite.modules.data.backend.dto.AccountBasedRestrictionDto;
import com.dradenor.suite.modules.data.backend.dto.AttributeBasedRestrictionDto;
import com.dradenor.suite.modules.data.backend.dto.ObjectBasedRestrictionDto;
import com.dradenor.suite.modules.data.backend.dto.RestrictionDto;
import com.dradenor.suite.modules.data.backend.dto.RoleBasedRestrictionDto;

public class RestrictionDtoConverter {

    /**
     * The checks use instanceof in order, so a subclass of one of these DTO types is converted by
     * the first branch that matches.
     */
    public Restriction convert(RestrictionDto restrictionDto) {
        Restriction restriction = null;
        // Account-based copies relationship and role. Attribute-based copies attribute, value and
        // operator. Object-based copies permission mode, relationship and entity type. Role-based
        // copies only the participant.
        if (restrictionDto instanceof AccountBasedRestrictionDto) {
            AccountBasedRestriction accountBasedRestriction = new AccountBasedRestriction();
            accountBasedRestriction.setRelationship(((AccountBasedRestrictionDto) restrictionDto).getRelationship());
            accountBasedRestriction.setRole(((AccountBasedRestrictionDto) restrictionDto).getRole());
            restriction = accountBasedRestriction;
        } else if (restrictionDto instanceof AttributeBasedRestrictionDto) {
            AttributeBasedRestriction attributeBasedRestriction = new AttributeBasedRestriction();
            attributeBasedRestriction.setAttribute(((AttributeBasedRestrictionDto) restrictionDto).getAttribute());
            attributeBasedRestriction.setValue(((AttributeBasedRestrictionDto) restrictionDto).getValue());
            attributeBasedRestriction.setOperator(((AttributeBasedRestrictionDto) restrictionDto).getOperator());
            restriction = attributeBasedRestriction;
        } else if (restrictionDto instanceof ObjectBasedRestrictionDto) {
            ObjectBasedRestriction objectBasedRestriction = new ObjectBasedRestriction();
            objectBasedRestriction.setPermissionMode(((ObjectBasedRestrictionDto) restrictionDto).getPermissionMode());
            objectBasedRestriction.setRelationship(((ObjectBasedRestrictionDto) restrictionDto).getRelationship());
            objectBasedRestriction.setTypeOfBasicEntity(
                    ((ObjectBasedRestrictionDto) restrictionDto).getTypeOfBasicEntity());
            restriction = objectBasedRestriction;
        } else if (restrictionDto instanceof RoleBasedRestrictionDto) {
            RoleBasedRestriction roleBasedRestriction = new RoleBasedRestriction();
            roleBasedRestriction.setParticipant(((RoleBasedRestrictionDto) restrictionDto).getParticipant());
            restriction = roleBasedRestriction;
        }
        // The DTO must be one of the four handled subtypes. For any other type, or for null, no
        // branch runs, restriction is still null here and this call throws NullPointerException.
        restriction.setDefaultRestriction(restrictionDto.isDefaultRestriction());
        return restriction;
    }
}
