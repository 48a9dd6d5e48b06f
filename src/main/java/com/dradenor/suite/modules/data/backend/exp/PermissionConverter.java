/*
 * Converts a permission to its DTO, copying its flags and strings and converting each restriction
 * with the converter registered for that restriction's class. Each restriction DTO is then linked
 * back to the new permission DTO. The converter map must be set before convert is called.
 */
package com.dradenor.suite.modules.data.backend.exp;

import com.google.common.base.Preconditions;
import com.dradenor.suite.modules.account.domain.Permission;
import com.dradenor.suite.modules.account.domain.Restriction;
import com.dradenor.suite.modules.data.backend.dto.PermissionDto;
import com.dradenor.suite.modules.data.backend.dto.RestrictionDto;

import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class PermissionConverter implements IntermediateDOConverter<Permission> {

    /**
     * Keyed by the exact runtime class of a restriction; a subclass of a mapped class does not
     * match its parent's entry.
     */
    private Map<Class, AbstractRestrictionConverter> restrictionConverterMap;

    @Override
    public PermissionDto convert(Permission entity) {
        PermissionDto permissionDto = new PermissionDto();

        permissionDto.setActive(entity.isActive());
        permissionDto.setRevoke(entity.isRevoke());
        permissionDto.setProtectedObjectType(entity.getProtectedObjectType());
        permissionDto.setLevel(entity.getLevel());
        // The DTO is passed in so that each restriction DTO can point back to the permission that
        // holds it.
        permissionDto.setRestrictions(buildRestrictionDtos(entity.getRestrictions(), permissionDto));

        return permissionDto;
    }

    /**
     * The restrictions collection must not be null; duplicates collapse only if the DTO's equals
     * treats them as equal.
     */
    private Set<RestrictionDto> buildRestrictionDtos(Collection<Restriction> restrictions, PermissionDto permissionDto) {
        Set<RestrictionDto> restrictionDtos = new HashSet<>();

        for (Restriction restriction : restrictions) {
            AbstractRestrictionConverter restrictionConverter = restrictionConverterMap.get(restriction.getClass());
            // Throws NullPointerException when no converter is registered for the restriction's
            // class, so adding a new restriction type needs a new map entry.
            Preconditions.checkNotNull(restrictionConverter);
            RestrictionDto restrictionDto = restrictionConverter.convert(restriction);
            restrictionDtos.add(restrictionDto);
            restrictionDto.setPermission(permissionDto);
        }

        // An empty result becomes null; for example, a permission with zero restrictions leaves
        // its restriction set null rather than empty.
        return restrictionDtos.size() != 0 ? restrictionDtos : null;
    }

    public Map<Class, AbstractRestrictionConverter> getRestrictionConverterMap() {
        return restrictionConverterMap;
    }

    public void setRestrictionConverterMap(Map<Class, AbstractRestrictionConverter> restrictionConverterMap) {
        this.restrictionConverterMap = restrictionConverterMap;
    }

}
