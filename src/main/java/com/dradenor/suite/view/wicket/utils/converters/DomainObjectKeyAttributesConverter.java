/*
 * Formats domain objects as display text through the kernel converter of the same name, passing
 * the current user's account; convertToObject returns null for any input.
 */
package com.dradenor.suite.view.wicket.utils.converters;

import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.view.wicket.utils.converters.base.BaseConverter;

public class DomainObjectKeyAttributesConverter<DO extends IDomainObject> extends BaseConverter<DO> {


    private com.dradenor.suite.kernel.converter.impl.DomainObjectKeyAttributesConverter domainObjectKeyAttributesConverter;

    @Override
    public DO convertToObject(String s) {
        return null;
    }

    @Override
    public String convertToString(DO value) {
        // The kernel converter is created on the first formatting call and reused afterwards.
        if (domainObjectKeyAttributesConverter == null) {
            domainObjectKeyAttributesConverter = new com.dradenor.suite.kernel.converter.impl.DomainObjectKeyAttributesConverter();
        }
        return domainObjectKeyAttributesConverter.convertToString(value, CurrentUser.get());
    }
}
