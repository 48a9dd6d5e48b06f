/*
 * Answers whether the current user holds view-all permission for at least one of the given classes
 * by asking the permission service about each class in turn.
 */
package com.dradenor.suite.frontend.model.components.subtab.view360;

import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;
import com.google.common.collect.Sets;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.modules.account.domain.PermissionLevel;
import com.dradenor.suite.modules.account.services.PermissionService;

import javax.annotation.Nullable;

public class DefaultRoundViewPermissionService implements IRoundViewPermissionService {

    private final PermissionService permissionService;

    public DefaultRoundViewPermissionService(final PermissionService permissionService) {
        this.permissionService = permissionService;
    }

    @Override
    public boolean canCurrentUserViewAnyOf(final Class... classesToCheck) {
        // Copying into a hash set drops repeated classes, so each is checked once, and the checks
        // need not follow the argument order.
        return hasViewAllForAny(Sets.newHashSet(classesToCheck));
    }


    @Override
    public boolean canCurrentUserViewAnyOf(final Iterable<Class> classesToCheck) {
        return hasViewAllForAny(classesToCheck);
    }

    protected boolean hasViewAllForAny(final Iterable<Class> classesToCheck) {
        // Stops at the first authorized class, and an empty input yields false; the current user
        // is looked up again for each class checked.
        return Iterables.any(
                classesToCheck, new Predicate<Class>() {
                    @Override
                    public boolean apply(@Nullable Class input) {
                        return permissionService.isAuthorizedFor(
                                CurrentUser.get(), PermissionLevel.VIEWALL, input);
                    }
                });
    }
}
