package com.dradenor.suite.kernel.domain;

import com.dradenor.suite.common.exception.infrastructure.InfrastructureException;
import com.dradenor.suite.kernel.util.StringUtil;
import com.dradenor.suite.metadata.model.newapproach.annotation.ComponentEntity;

import javax.persistence.Embeddable;
import javax.persistence.Transient;

/**
 * <p>
 * A dynamic reference is used if a reference from one domain object to another should be
 * dynamic. It holds the class name and the id of the referenced domain object.
 * </p>
 */
@ComponentEntity
@Embeddable
public class DynamicReference implements Cloneable {

    //@formatter:off
    private String domainObjectClassName;
    /**
     * Both fields are stored as columns by the embedding entity, which may rename them.
     */
    private Long domainObjectId;
    //@formatter:on

    public DynamicReference() {
        // default constructor
    }

    public DynamicReference(String domainObjectClassName, Long domainObjectId) {
        this.domainObjectClassName = domainObjectClassName;
        this.domainObjectId = domainObjectId;
    }

    public String getDomainObjectClassName() {
        return domainObjectClassName;
    }

    public void setDomainObjectClassName(String domainObjectClassName) {
        this.domainObjectClassName = domainObjectClassName;
    }

    public Long getDomainObjectId() {
        return domainObjectId;
    }

    public void setDomainObjectId(Long domainObjectId) {
        this.domainObjectId = domainObjectId;
    }

    public DynamicReference copy() {
        try {
            // A shallow clone; both fields are immutable, so the copy shares nothing that can
            // change.
            return (DynamicReference) clone();
        } catch (Exception e) {
            throw new InfrastructureException(e);
        }
    }

    @Transient
    public boolean isValid() {
        // Only the class name is checked; the id may still be null.
        return StringUtil.notNullOrBlank(domainObjectClassName);
    }
}
