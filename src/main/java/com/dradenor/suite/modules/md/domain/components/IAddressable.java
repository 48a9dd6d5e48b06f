package com.dradenor.suite.modules.md.domain.components;

import com.dradenor.suite.kernel.domain.IDomainObject;

/**
 * Adressable objects.
 */
public interface IAddressable extends IDomainObject {

    /**
     * @return The house address.
     */
    Address getHouseAddress();
}
