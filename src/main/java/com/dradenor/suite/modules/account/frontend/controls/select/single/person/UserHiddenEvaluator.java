/*
 * Decides whether a user value must be hidden from the current user, where true means hide. An
 * account is shown only with VIEWASSIGNED on that account, while a person needs VIEWASSIGNED on
 * both itself and its account. Any other reference type raises an InfrastructureException.
 */
package com.dradenor.suite.modules.account.frontend.controls.select.single.person;

import com.google.common.base.Preconditions;
import com.dradenor.suite.common.exception.infrastructure.InfrastructureException;
import com.dradenor.suite.common.util.IEvaluator;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.transfer.object.IReference;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.account.domain.PermissionLevel;
import com.dradenor.suite.modules.account.services.PermissionService;
import com.dradenor.suite.modules.persons.domain.Person;

public class UserHiddenEvaluator implements IEvaluator<IReference, Boolean>{
    private PermissionService permissionService;

    public UserHiddenEvaluator(PermissionService permissionService) {
        this.permissionService = permissionService;
    }

    @Override
    public Boolean evaluate(final IReference sourceValue) {
        // A null value fails here with NullPointerException before any type check is made.
        Preconditions.checkNotNull(sourceValue);
        if (sourceValue instanceof Account) {
            return !permissionService.isAuthorizedFor(CurrentUser.get(), PermissionLevel.VIEWASSIGNED, sourceValue.toIdClassPair());
        } else if (sourceValue instanceof Person) {
            final boolean hasAccountPermission =
                    permissionService.isAuthorizedFor(CurrentUser.get(), PermissionLevel.VIEWASSIGNED, ((Person) sourceValue).getAccount().toIdClassPair());
            final boolean hasPersonPermission =
                    permissionService.isAuthorizedFor(CurrentUser.get(), PermissionLevel.VIEWASSIGNED, sourceValue.toIdClassPair());
            // Hidden when either check fails; for example, person allowed but account denied gives
            // false || true, so true.
            return !hasAccountPermission || !hasPersonPermission;
        } else {
            throw new InfrastructureException("Unsupported type used in CUserSingleSelectImpl: " + sourceValue.getClass());
        }
    }
}
