/*
 * Stored large-text value in one LOB column, read back as a BigStringValue; the counterpart of
 * ForkDomainObjectConverter.convertValue(BigStringValue).
 */
package com.dradenor.suite.forks.internal.domain;

import com.dradenor.suite.forks.internal.ForkDomainObjectConverter;
import com.dradenor.suite.forks.obj.Value;
import com.dradenor.suite.forks.obj.impl.BigStringValue;

import javax.persistence.Column;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.persistence.Lob;

import lombok.Getter;
import lombok.Setter;

/**
 * Rows share the value table and are marked CLOB in the VALUETYPE discriminator.
 */
@Entity(name = "FORKCLOBVALUE")
@DiscriminatorValue("CLOB")
@Getter
@Setter
public class DomainForkClobValue extends DomainForkAbstractValue {

    @Lob
    @Column(name = "CLOBVALUE")
    private String value;

    @Override
    public Value convertValue(ForkDomainObjectConverter forkDomainObjectConverter) {
        return new BigStringValue(value);
    }
}
