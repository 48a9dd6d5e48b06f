/*
 * Converts an object-based restriction to its DTO: the base class creates the DTO and sets the
 * default flag, then permission mode, relationship and type of basic entity are copied.
 */
package com.dradenor.suite.modules.data.backend.exp;

import com.dradenor.suite.modules.account.domain.ObjectBasedRestriction;
import com.dradenor.suite.modules.account.domain.Restriction;
import com.dradenor.suite.modules.data.backend.dto.ObjectBasedRestrictionDto;
import com.dradenor.suite.modules.data.backend.dto.RestrictionDto;

public class ObjectBasedRestrictionConverter extends AbstractRestrictionConverter {

    @Override
    public ObjectBasedRestrictionDto convert(Restriction entity) {
        // The cast holds because getDtoInstance below creates this DTO type; the entity cast
        // throws ClassCastException if another Restriction subtype is passed.
        ObjectBasedRestrictionDto dto = (ObjectBasedRestrictionDto) super.convert(entity);
        ObjectBasedRestriction objectRestriction = (ObjectBasedRestriction) entity;

        dto.setPermissionMode(objectRestriction.getPermissionMode());
        dto.setRelationship(objectRestriction.getRelationship());
        dto.setTypeOfBasicEntity(objectRestriction.getTypeOfBasicEntity());

        return dto;
    }

    @Override
    protected RestrictionDto getDtoInstance() {
        return new ObjectBasedRestrictionDto();
    }

}
