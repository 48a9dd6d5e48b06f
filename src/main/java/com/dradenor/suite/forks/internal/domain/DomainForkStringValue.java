/*
 * Stored short-text value in a string column of up to 4000 characters, read back as a
 * SmallStringValue.
 */
package com.dradenor.suite.forks.internal.domain;

import com.dradenor.suite.forks.internal.ForkDomainObjectConverter;
import com.dradenor.suite.forks.obj.Value;
import com.dradenor.suite.forks.obj.impl.SmallStringValue;

import javax.persistence.Column;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

import lombok.Getter;
import lombok.Setter;

/**
 * Shares the value table with the other kinds and is marked STRING in VALUETYPE.
 */
@Entity(name = "FORKSTRINGVALUE")
@DiscriminatorValue("STRING")
@Getter
@Setter
public class DomainForkStringValue extends DomainForkAbstractValue {

    @Column(name = "STRINGVALUE", length = 4000)
    private String value;

    @Override
    public Value convertValue(ForkDomainObjectConverter forkDomainObjectConverter) {
        return new SmallStringValue(value);
    }
}
