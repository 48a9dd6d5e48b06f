package com.dradenor.suite.forks.internal.domain;

import com.dradenor.suite.kernel.domain.DomainObject;
import com.dradenor.suite.metadata.model.newapproach.annotation.RelatedEntity;

import javax.persistence.DiscriminatorColumn;
import javax.persistence.Entity;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;

/**
 * Stored input or result value of a fork operation; each kind turns itself back into its Value.
 */
@Entity(name = "FORKVALUE")
@Inheritance(strategy = InheritanceType.SINGLE_TABLE)
@DiscriminatorColumn(name = "VALUETYPE")
@RelatedEntity(name = "forkValue", XGOClass = void.class)
public abstract class DomainForkAbstractValue extends DomainObject implements UsingDomainConvertation {
}
