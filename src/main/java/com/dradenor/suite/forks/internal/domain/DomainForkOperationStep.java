/*
 * One stored step: it belongs to an operation and carries a state, an optional result value, and
 * the bean name and class of its executor and result presentation factories.
 */
package com.dradenor.suite.forks.internal.domain;

import com.dradenor.suite.kernel.domain.DomainObject;
import com.dradenor.suite.metadata.model.newapproach.annotation.RelatedEntity;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;

import lombok.Getter;
import lombok.Setter;

/**
 * One stored step of a fork operation: how to find its executor and result presentation, its state and result.
 */
@Entity(name = "FORKOPERATIONSTEP")
@RelatedEntity(name = "forkOperationStep", XGOClass = DomainForkOperation.class)
@Getter
@Setter
public class DomainForkOperationStep extends DomainObject {

    /**
     * Owning side of the operation's steps list; FKOPERATION_ID is written from this field.
     */
    @ManyToOne
    @JoinColumn(name = "FKOPERATION_ID")
    private DomainForkOperation operation;

    /**
     * Stored by name; the operation's notFinished filter compares this column with 'FINISHED'.
     */
    @Enumerated(EnumType.STRING)
    @Column(name = "STEPSTATE")
    private ForkOperationStepState stepState;

    /**
     * Cascade ALL saves and deletes the result value together with the step.
     */
    @ManyToOne(cascade = CascadeType.ALL)
    @JoinColumn(name = "FKOUTVALUE_ID")
    private DomainForkAbstractValue outValue;

    @Column(name = "EXECFACTORYBEANNAME")
    private String executorFactoryBeanName;

    @Column(name = "EXECFACTORYCLASS")
    private String executorFactoryClass;

    @Column(name = "RESFACTORYBEANNAME")
    private String resultFactoryBeanName;

    @Column(name = "RESFACTORYCLASS")
    private String resultFactoryClass;
}
