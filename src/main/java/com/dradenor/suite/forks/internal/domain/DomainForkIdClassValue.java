/*
 * Stored reference to a domain object, kept as id and class name and turned back into an
 * IdClassPairValue.
 */
package com.dradenor.suite.forks.internal.domain;

import com.dradenor.suite.common.exception.infrastructure.InfrastructureException;
import com.dradenor.suite.forks.internal.ForkDomainObjectConverter;
import com.dradenor.suite.forks.obj.Value;
import com.dradenor.suite.forks.obj.impl.IdClassPairValue;
import com.dradenor.suite.kernel.object.IdClassPair;

import javax.persistence.Column;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

import lombok.Getter;
import lombok.Setter;

@Entity(name = "FORKIDCLASSVALUE")
@DiscriminatorValue("IDCLASS")
@Getter
@Setter
public class DomainForkIdClassValue extends DomainForkAbstractValue {

    @Column(name = "OBJECTID")
    private Long objectId;

    /**
     * Fully qualified name as given by Class.getName; it must still resolve to a class when read.
     */
    @Column(name = "OBJECTCLASS")
    private String objectClass;

    @Override
    public Value convertValue(ForkDomainObjectConverter forkDomainObjectConverter) {
        try {
            return new IdClassPairValue(new IdClassPair(objectId, Class.forName(objectClass)));
        } catch (ClassNotFoundException e) {
            // A class that can no longer be loaded, such as a renamed one, surfaces as an
            // InfrastructureException wrapping the ClassNotFoundException.
            throw new InfrastructureException(e);
        }
    }
}
