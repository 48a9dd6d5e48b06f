/*
 * Collects the outcome of a bulk action for each domain object: successes as keys in one map, and
 * failures with their exception in another.
 */
package com.dradenor.suite.modules.ccc.domain;

import com.dradenor.suite.kernel.domain.IDomainObject;

import java.util.HashMap;
import java.util.Map;

public class BulkActionResult {

    public Map<IDomainObject, Exception> domainObjectMessageMap = new HashMap<>();

    public Map<IDomainObject, Exception> domainObjectExceptionMap = new HashMap<>();

    public void addSuccessResult(IDomainObject domainObject) {
        // The value is always null and only the key marks success; adding the same object again
        // keeps one entry.
        domainObjectMessageMap.put(domainObject, null);
    }

    public void addUnsuccessfulResult(IDomainObject domainObject, Exception e) {
        domainObjectExceptionMap.put(domainObject, e);
    }

    public Map<IDomainObject, Exception> getDomainObjectExceptionMap() {
        return domainObjectExceptionMap;
    }

    public Map<IDomainObject, Exception> getDomainObjectMessageMap() {
        return domainObjectMessageMap;
    }
}
