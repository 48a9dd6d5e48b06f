package com.dradenor.suite.xwe.domain;

import com.dradenor.suite.kernel.domain.DomainObject;

import javax.persistence.Column;
import javax.persistence.Entity;

/**
 * Persisted {@link com.dradenor.suite.kernel.domain.DomainObject} entity that represents one possible candidate role for
 * the {@link com.dradenor.suite.xwe.domain.XWETaskInstance} object, added to the process.
 */
@Entity(name = "XSWE_CANDIDATEROLES")
public class XWETaskCandidateRole extends DomainObject {
    /**
     * Constructs new entity instance with necessary parameters
     *
     * @param role Definition name of the {@link com.dradenor.suite.modules.account.domain.definition.RoleDef}
     */
    public XWETaskCandidateRole(String role) {
        // The role is stored as a plain string, not as a foreign key to RoleDef, so a renamed role
        // leaves stale rows behind.
        this.role = role;
    }

    /**
     * A no-arg constructor is required for JPA to create instances.
     */
    public XWETaskCandidateRole() {
    }

    /**
     * The column is nullable, so an entity built with the no-arg constructor can be persisted
     * without a role.
     */
    @Column(name = "CR_ROLE")
    private String role;

    /**
     * Get role definition name, which the entity is bound to
     *
     * @return Definition name of {@link com.dradenor.suite.modules.account.domain.definition.RoleDef}
     */
    public String getRole() {
        return role;
    }

    /**
     * Set role definition, which the entity will be bound to
     *
     * @param role Definition name of {@link com.dradenor.suite.modules.account.domain.definition.RoleDef}
     */
    public void setRole(String role) {
        this.role = role;
    }

}
