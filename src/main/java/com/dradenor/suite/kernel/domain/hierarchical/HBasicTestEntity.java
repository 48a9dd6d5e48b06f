/*
 * Concrete JPA entity with its own entity name, adding nothing to HObject's id and parent mapping.
 */
package com.dradenor.suite.kernel.domain.hierarchical;

@javax.persistence.Entity(name = "HBasicTestEntity")
public class HBasicTestEntity extends HObject {
    public HBasicTestEntity() {
        super();
    }
}
