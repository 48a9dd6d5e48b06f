/*
 * Describes a lightweight pointer to a domain object: its id, class, deleted flag and key text,
 * plus an id-class pair form.
 */
package com.dradenor.suite.kernel.transfer.object;

import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.object.IdClassPair;

public interface IReference<DO extends IDomainObject> {

    String getKeyAttributeString();

    Class<DO> getReferenceClass();

    Long getId();

    boolean isDeleted();

    IdClassPair toIdClassPair();
}
