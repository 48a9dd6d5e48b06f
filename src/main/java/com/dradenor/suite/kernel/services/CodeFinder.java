/*
 * Looks up a domain object either by a code string or by a UUID string.
 */
package com.dradenor.suite.kernel.services;

import com.dradenor.suite.kernel.domain.IDomainObject;

public interface CodeFinder {
    IDomainObject findByCode(String code);
    IDomainObject findByUUID(String uuid);
}
