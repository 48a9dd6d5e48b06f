/*
 * Converts an account-based restriction to its DTO by letting the base class create the DTO and
 * set the default flag, then copying the relationship and role.
 */
package com.dradenor.suite.modules.data.backend.exp;

import com.dradenor.suite.modules.account.domain.AccountBasedRestriction;
import com.dradenor.suite.modules.account.domain.Restriction;
import com.dradenor.suite.modules.data.backend.dto.AccountBasedRestrictionDto;
import com.dradenor.suite.modules.data.backend.dto.RestrictionDto;

public class AccountBasedRestrictionConverter extends AbstractRestrictionConverter {

    @Override
    public AccountBasedRestrictionDto convert(Restriction entity) {
        // The cast holds because getDtoInstance below creates this DTO type; casting the entity
        // throws ClassCastException if any other Restriction subtype is passed in.
        AccountBasedRestrictionDto dto = (AccountBasedRestrictionDto) super.convert(entity);
        AccountBasedRestriction accountRestriction = (AccountBasedRestriction) entity;

        dto.setRelationship(accountRestriction.getRelationship());
        dto.setRole(accountRestriction.getRole());

        return dto;
    }

    @Override
    protected RestrictionDto getDtoInstance() {
        return new AccountBasedRestrictionDto();
    }
}
