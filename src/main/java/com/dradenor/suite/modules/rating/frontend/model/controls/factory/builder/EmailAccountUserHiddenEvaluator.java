/*
 * Applies the superclass rule to every reference except InternalEmailAccount values, which always
 * get false without the superclass or its permission service being consulted.
 */
package com.dradenor.suite.modules.rating.frontend.model.controls.factory.builder;

import com.dradenor.suite.kernel.transfer.object.IReference;
import com.dradenor.suite.modules.account.domain.InternalEmailAccount;
import com.dradenor.suite.modules.account.frontend.controls.select.single.person.UserHiddenEvaluator;
import com.dradenor.suite.modules.account.services.PermissionService;

public class EmailAccountUserHiddenEvaluator extends UserHiddenEvaluator {

    public EmailAccountUserHiddenEvaluator(PermissionService permissionService) {
        super(permissionService);
    }

    @Override
    public Boolean evaluate(IReference sourceValue) {
        if (sourceValue instanceof InternalEmailAccount) {
            return false;
        }
        return super.evaluate(sourceValue);
    }

}
