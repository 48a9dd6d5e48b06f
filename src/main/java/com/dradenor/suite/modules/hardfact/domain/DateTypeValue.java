/*
 * Maps one value slot of a hard fact data type to the HF_DATA_TYPE_VALUE table, with the
 * versioning fields inherited from DomainObjectVersionable.
 */
package com.dradenor.suite.modules.hardfact.domain;

import com.dradenor.suite.kernel.domain.DomainObjectVersionable;
import com.dradenor.suite.modules.hardfact.domain.component.ValueType;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;

/**
 * One value slot of a data type: the kind of value a hard fact holds at a position; its DataType
 * owns it through the HF_DATA_TYPE_ID join column.
 */
@Entity(name = "HF_DATA_TYPE_VALUE")
public class DateTypeValue extends DomainObjectVersionable {

    /**
     * Stored as the enum constant's name, so renaming a ValueType constant breaks rows already
     * saved, while reordering constants does not.
     */
    @Column(name = "TYPE")
    @Enumerated(EnumType.STRING)
    private ValueType type;

    /**
     * Matches the position of the hard fact value that holds this slot's value.
     */
    @Column(name = "POSITION")
    private Long position;

    /**
     * JPA needs this no-argument constructor to instantiate the entity when it loads rows.
     */
    public DateTypeValue() {
        super();
    }

    public ValueType getType() {
        return type;
    }

    public void setType(ValueType type) {
        this.type = type;
    }

    public Long getPosition() {
        return position;
    }

    public void setPosition(Long position) {
        this.position = position;
    }
}
