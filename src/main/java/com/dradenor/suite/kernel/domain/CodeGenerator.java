/*
 * Persistent counter row keyed by a domain object class name, storing that class's current id
 * value.
 */
package com.dradenor.suite.kernel.domain;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;

@Entity(name = "CODE_GENERATOR")
public class CodeGenerator {

    @Id
    @Column(name = "DOMAINOBJECTCLASSNAME")
    private String domainObjectClassName;

    /**
     * Required column, so each row must be saved with a value.
     */
    @Column(name = "CURRENTID", nullable = false)
    private Long currentId;

    public String getDomainObjectClassName() {
        return domainObjectClassName;
    }

    public void setDomainObjectClassName(String domainObjectClassName) {
        this.domainObjectClassName = domainObjectClassName;
    }

    public Long getCurrentId() {
        return currentId;
    }

    public void setCurrentId(Long currentId) {
        this.currentId = currentId;
    }
}
