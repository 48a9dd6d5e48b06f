/*
 * Extends the reference contract with a version number for the referenced object.
 */
package com.dradenor.suite.kernel.transfer.object;

import com.dradenor.suite.kernel.domain.IDomainObject;

public interface IReferenceVersionable<DO extends IDomainObject> extends IReference<DO>{

    Long getVersion();
}
