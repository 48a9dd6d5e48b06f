/*
 * Contract for finding an internal account reference from a person id.
 */
package com.dradenor.suite.modules.account.dto.service;

import com.dradenor.suite.modules.account.dto.reference.InternalAccountReference;

public interface IUserDtoService {

    public InternalAccountReference getInternalAccountReferenceByPersonId(Long personId);
}
