/*
 * Domain object with a typed parent and a hierarchical entity name.
 */
package com.dradenor.suite.kernel.domain;

public interface IHierarchical<H extends IHierarchical> extends IDomainObject {

    H getParent();
    
    String getHEntityName();

}
