/*
 * Copies the fields of an account group DTO onto an existing AccountGroup entity and converts each
 * nested permission DTO with PermissionDtoConverter. The converted permissions are added to the
 * group's permission collection. The permission converter must be injected before convert runs,
 * because buildPermissions uses it for every element of a non-null DTO set.
 */
package com.dradenor.suite.modules.data.backend.imp;

import com.google.common.base.Preconditions;
import com.dradenor.suite.modules.account.domain.AccountGroup;
import com.dradenor.suite.modules.account.domain.Permission;
import com.dradenor.suite.modules.data.backend.dto.AccountGroupDto;
import com.dradenor.suite.modules.data.backend.dto.PermissionDto;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.springframework.beans.factory.annotation.Required;

public class AccountGroupDtoConverter {

    private PermissionDtoConverter permissionDtoConverter;

    /**
     * Name, description and uuid are overwritten with the DTO values, nulls included. Permissions
     * are merged instead: entries already on the group stay, and the converted ones are added
     * beside them.
     */
    public void convert(AccountGroup accountGroup, AccountGroupDto accountGroupDto) {
        Preconditions.checkNotNull(accountGroup, "AccountGroup instance must be provided.");
        Preconditions.checkNotNull(accountGroupDto, "AccountGroupDto instance must be provided.");
        accountGroup.setName(accountGroupDto.getName());
        accountGroup.setDescription(accountGroupDto.getDescription());
        accountGroup.setUuid(accountGroupDto.getUuid());
        accountGroup.getPermissions().addAll(buildPermissions(accountGroupDto.getPermissions()));
    }

    private Collection buildPermissions(Set<PermissionDto> permissionDtos) {
        Set<Permission> permissions = new HashSet<>();
        // A null permission set yields an empty set, so the addAll on the group adds nothing.
        if (permissionDtos != null) {
            for (PermissionDto permissionDto : permissionDtos) {
                permissions.add(permissionDtoConverter.convert(permissionDto));
            }
            return permissions;
        } else {
            return permissions;
        }
    }

    @Required
    public void setPermissionDtoConverter(PermissionDtoConverter permissionDtoConverter) {
        this.permissionDtoConverter = permissionDtoConverter;
    }
}
