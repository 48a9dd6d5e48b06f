/*
 * Versionable entity root mapped to CCC_TYPE, whose subclasses are told apart by a one-character
 * string in the TYPE discriminator column. It adds a required, unique name and an object class to
 * the versionable base.
 */
package com.dradenor.suite.modules.ccc.domain;

import com.dradenor.suite.metadata.model.newapproach.annotation.TransientField;
import com.dradenor.suite.kernel.domain.DomainObjectVersionable;

import javax.persistence.Column;
import javax.persistence.DiscriminatorColumn;
import javax.persistence.DiscriminatorType;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * A named type of the suite (business, data or enumeration type) with the class of the objects
 * it stands for; subclasses are distinguished by a one-character string in the TYPE column.
 */
@Entity
@Table(name = "CCC_TYPE")
@DiscriminatorColumn(name = "TYPE", length = 1, discriminatorType = DiscriminatorType.STRING)
public abstract class AbstractType extends DomainObjectVersionable {

    /**
     * Unique across the whole table, so two types of different kinds still cannot share a name.
     */
    @Column(name = "NAME", length = 256, nullable = false, unique = true)
    private String name;

    @TransientField
    @Column(name = "OBJECT_CLASS", length = 256)
    private Class objectClass;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Class getObjectClass() {
        return objectClass;
    }

    public void setObjectClass(Class objectClass) {
        this.objectClass = objectClass;
    }
}
