package com.dradenor.suite.kernel.domain;

/**
 * Versioned domain object; the version is null until first saved.
 */
public interface IDomainObjectVersionable extends IDomainObject {
    /**
     * Returns the version. This attribute gives the number of changes done to the domain
     * object since it was created.
     * 
     * @return the version value
     */
    Long getVersion();    
}
