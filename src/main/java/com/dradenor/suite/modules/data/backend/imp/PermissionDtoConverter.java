/*
 * Builds a new Permission entity from a PermissionDto and converts its restriction DTOs through
 * RestrictionDtoConverter. Each resulting restriction is linked back to the permission, so both
 * sides of the relation are set before the permission is attached to a group.
 */
package com.dradenor.suite.modules.data.backend.imp;

import com.google.common.base.Preconditions;
import com.dradenor.suite.modules.account.domain.Permission;
import com.dradenor.suite.modules.account.domain.Restriction;
import com.dradenor.suite.modules.data.backend.dto.PermissionDto;
import com.dradenor.suite.modules.data.backend.dto.RestrictionDto;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.springframework.beans.factory.annotation.Required;

public class PermissionDtoConverter {

    private RestrictionDtoConverter restrictionDtoConverter;

    /**
     * Returns a fresh, unsaved Permission on every call. A null DTO fails on the first getter with
     * NullPointerException.
     */
    public Permission convert(PermissionDto permissionDto) {
        Permission permission = new Permission();
        permission.setActive(permissionDto.isActive());
        permission.setLevel(permissionDto.getLevel());
        permission.setProtectedObjectType(permissionDto.getProtectedObjectType());
        permission.setRevoke(permissionDto.isRevoke());
        // The permission itself is passed in so that each converted restriction can reference its
        // owner.
        permission.getRestrictions().addAll(buildRestrictions(permissionDto.getRestrictions(), permission));
        return permission;
    }

    private Collection<? extends Restriction> buildRestrictions(Set<RestrictionDto> restrictionDtos,
            Permission permission) {
        Preconditions.checkNotNull(permission);
        Set<Restriction> restrictions = new HashSet<>();
        // A null restriction set produces an empty set rather than an error.
        if (restrictionDtos != null) {
            for (RestrictionDto restrictionDto : restrictionDtos) {
                Restriction restriction = restrictionDtoConverter.convert(restrictionDto);
                restrictions.add(restriction);
                // The owning permission is set here, because RestrictionDtoConverter leaves it
                // unset.
                restriction.setPermission(permission);
            }
            return restrictions;
        } else {
            return restrictions;
        }
    }

    @Required
    public void setRestrictionDtoConverter(RestrictionDtoConverter restrictionDtoConverter) {
        this.restrictionDtoConverter = restrictionDtoConverter;
    }
}
