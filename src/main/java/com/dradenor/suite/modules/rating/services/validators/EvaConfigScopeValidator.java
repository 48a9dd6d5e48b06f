/*
 * Blocks the release of an object whose scope organizations or scope material groups contain an
 * entry that EvaValidatorUtil reports as deleted. It throws a ValidationBusinessException with one
 * shared message, and save is not checked. The type bound requires both scope access and
 * historizable behaviour.
 */
package com.dradenor.suite.modules.rating.services.validators;

import com.dradenor.suite.common.exception.business.ValidationBusinessException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.domain.historizable.IHistorizable;
import com.dradenor.suite.kernel.validation.validator.HistorizableObjectValidator;
import com.dradenor.suite.modules.rating.domain.criteria.IEvaConfigScope;

/**
 * Class which responsible for rating and rating templates scope validation
 *
 */

@SuppressWarnings("squid:S1610") // Do not convert to abstract class
public class EvaConfigScopeValidator<T extends IEvaConfigScope & IHistorizable<?>> implements HistorizableObjectValidator<T> {

    private static final String EXCEPTION_SCOPE_HAS_DELETED_OBJECT = "exception.validation.criterion.scope.has.markedAsDeleted.object";

    @Override
    public void validateOnSave(final T domainObject) {
        // doing nothing
    }

    @Override
    public void validateOnRelease(final T domainObject) {
        // The || short-circuits, so material groups are inspected only when no organization
        // matched. Either list alone is enough to fail.
        if (EvaValidatorUtil.hasDeletedObjectInScope(domainObject.getScopeOrganizations()) || EvaValidatorUtil.hasDeletedObjectInScope(domainObject.getScopeMaterialGroups())) {
            throw new ValidationBusinessException(new TranslatableLabel(EXCEPTION_SCOPE_HAS_DELETED_OBJECT));
        }
    }

}
