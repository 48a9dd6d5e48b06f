/*
 * Subtype of IDomainObject that declares no members of its own.
 */
package com.dradenor.suite.kernel.domain;

public interface IReferencable extends IDomainObject {

}
