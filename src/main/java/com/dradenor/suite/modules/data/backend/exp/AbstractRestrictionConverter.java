/*
 * Fills the fields common to every restriction: subclasses supply an empty DTO of their own type,
 * and this base copies the default flag into it.
 */
package com.dradenor.suite.modules.data.backend.exp;

import com.dradenor.suite.modules.account.domain.Restriction;
import com.dradenor.suite.modules.data.backend.dto.RestrictionDto;

public abstract class AbstractRestrictionConverter implements IntermediateDOConverter<Restriction> {

    @Override
    public RestrictionDto convert(Restriction entity) {
        RestrictionDto dto = getDtoInstance();

        dto.setDefaultRestriction(entity.isDefaultRestriction());
        return dto;
    }

    /**
     * Must return a new instance of the DTO subtype that the subclass's convert casts the result
     * to.
     */
    protected abstract RestrictionDto getDtoInstance();

}
