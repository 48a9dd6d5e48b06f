/*
 * A second concrete JPA entity, carrying only HObject's id and parent columns under its own entity
 * name.
 */
package com.dradenor.suite.kernel.domain.hierarchical;

@javax.persistence.Entity(name = "HBasicTestEntityEx")
public class HBasicTestEntityEx extends HObject {
    public HBasicTestEntityEx() {
        super();
    }
}
