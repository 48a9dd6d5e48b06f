/*
 * Embedded value rather than an entity. Its TYPE and DESCRIPTION columns live in the owning
 * entity's table, and Serializable lets owners keep it in serialized state.
 */
package com.dradenor.suite.modules.md.domain.components;

import com.dradenor.suite.metadata.model.newapproach.annotation.ComponentEntity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Embeddable;

/**
 * The type code and description of a configurable supplier type entity (address, phone, scope,
 * status, supplier type); each owner maps the type column itself.
 */
@Embeddable
@ComponentEntity
public class MultiEntityType implements Serializable {

    /**
     * An owner embedding it under another column name must override this mapping.
     */
    @Column(name = "TYPE")
    private String type;

    @Column(name = "DESCRIPTION")
    private String description;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
