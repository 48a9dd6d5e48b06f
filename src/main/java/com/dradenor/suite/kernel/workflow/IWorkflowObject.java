/*
 * Marker subtype of IDomainObject that adds no members of its own.
 */
package com.dradenor.suite.kernel.workflow;

import com.dradenor.suite.kernel.domain.IDomainObject;

public interface IWorkflowObject extends IDomainObject {
}
