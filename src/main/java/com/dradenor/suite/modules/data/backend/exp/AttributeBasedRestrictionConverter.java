/*
 * Converts an attribute-based restriction to its DTO: the base class creates the DTO and sets the
 * default flag, and this class then copies attribute, value and operator from the domain object.
 */
package com.dradenor.suite.modules.data.backend.exp;

import com.dradenor.suite.modules.account.domain.AttributeBasedRestriction;
import com.dradenor.suite.modules.account.domain.Restriction;
import com.dradenor.suite.modules.data.backend.dto.AttributeBasedRestrictionDto;
import com.dradenor.suite.modules.data.backend.dto.RestrictionDto;

public class AttributeBasedRestrictionConverter extends AbstractRestrictionConverter {

    @Override
    public AttributeBasedRestrictionDto convert(Restriction entity) {
        // The cast holds because getDtoInstance below creates this DTO type; the entity cast
        // throws ClassCastException if another Restriction subtype reaches this converter.
        AttributeBasedRestrictionDto dto = (AttributeBasedRestrictionDto) super.convert(entity);
        AttributeBasedRestriction attributeRestriction = (AttributeBasedRestriction) entity;

        dto.setAttribute(attributeRestriction.getAttribute());
        dto.setValue(attributeRestriction.getValue());
        dto.setOperator(attributeRestriction.getOperator());

        return dto;
    }

    @Override
    protected RestrictionDto getDtoInstance() {
        return new AttributeBasedRestrictionDto();
    }

}
