/*
 * Converts an account group to its DTO: name, description and uuid are copied directly, the
 * internal flag comes from the group's runtime type, and each permission is passed to the injected
 * PermissionConverter, which in turn converts that permission's restrictions.
 */
package com.dradenor.suite.modules.data.backend.exp;

import com.dradenor.suite.modules.account.domain.AccountGroup;
import com.dradenor.suite.modules.account.domain.InternalAccountGroup;
import com.dradenor.suite.modules.account.domain.Permission;
import com.dradenor.suite.modules.data.backend.dto.AccountGroupDto;
import com.dradenor.suite.modules.data.backend.dto.PermissionDto;
import com.dradenor.suite.modules.data.exp.EntityConverter;

import java.util.HashSet;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;

public class AccountGroupConverter extends EntityConverter<AccountGroup> {

    @Autowired
    private PermissionConverter permissionConverter;

    @Override
    public AccountGroupDto convert(AccountGroup entity) {
        AccountGroupDto dto = new AccountGroupDto();

        // True only for groups whose runtime type is InternalAccountGroup or one of its
        // subclasses; every other group is exported as not internal.
        dto.setInternal(entity instanceof InternalAccountGroup);
        dto.setName(entity.getName());
        dto.setDescription(entity.getDescription());
        dto.setUuid(entity.getUuid());
        dto.setPermissions(buildPersmissionDtos(entity.getPermissions()));

        return dto;
    }

    /**
     * The group's permission set must not be null, or the loop throws NullPointerException.
     */
    private Set<PermissionDto> buildPersmissionDtos(Set<Permission> permissions) {
        Set<PermissionDto> permissionDtos = new HashSet<>();

        for (Permission permission : permissions) {
            permissionDtos.add(permissionConverter.convert(permission));

        }

        // An empty result becomes null, so a group without permissions carries null instead of an
        // empty set.
        return permissionDtos.size() != 0 ? permissionDtos : null;
    }

}
