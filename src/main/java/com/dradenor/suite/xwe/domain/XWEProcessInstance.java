package com.dradenor.suite.xwe.domain;

import com.dradenor.suite.kernel.domain.DomainObjectVersionable;
import com.dradenor.suite.modules.account.domain.Account;

import java.util.Set;

import javax.persistence.AttributeOverride;
import javax.persistence.AttributeOverrides;
import javax.persistence.CollectionTable;
import javax.persistence.Column;
import javax.persistence.ElementCollection;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;

import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;

/**
 * XWEProcessInstance is an entity that represents the instance of a workflow process
 *
 * @see com.dradenor.suite.kernel.domain.DomainObject
 */
@Entity(name = "XSWE_PROCINST")
public class XWEProcessInstance extends DomainObjectVersionable {
    /**
     * The definition is always loaded with the instance, through a join, and the foreign key
     * cannot be changed after insert.
     */
    @ManyToOne(fetch = FetchType.EAGER)
    @Fetch(FetchMode.JOIN)
    @JoinColumn(name = "FKPROCDEF_ID", updatable = false)
    XWEProcessDefinition processDefinition;

    /**
     * Variables are value objects kept in XSWE_PROCVAR and keyed by the instance id. They have no
     * identity of their own and are loaded by join.
     */
    @ElementCollection
    @CollectionTable(name = "XSWE_PROCVAR", joinColumns = @JoinColumn(name = "FKPROCINST_ID"))
    @AttributeOverrides({
        // The variable key is mapped as a non-null numeric column with precision 10, so keys must
        // fit that range.
        @AttributeOverride(name = "variableKey", column =
        @Column(name = "PV_KEY", scale = 0, precision = 10, nullable = false)),
        @AttributeOverride(name = "variableValue", column = @Column(name = "PV_VALUE"))
    })
    @Fetch(FetchMode.JOIN)
    Set<XWEProcessVariable> processVariables;

    /**
     * The id of the business entity is fixed at insert and cannot be null.
     */
    @Column(name = "PI_SUPPORTID", scale = 0, precision = 10, nullable = false, updatable = false)
    Long entityId;

    /**
     * The initiator is an optional link to an account.
     */
    @ManyToOne
    @JoinColumn(name = "PROC_INITIATOR")
    Account initiator;

    /**
     * Get process definition, which the instance is bound to
     *
     * @return Process definition
     */
    public XWEProcessDefinition getProcessDefinition() {
        return processDefinition;
    }

    /**
     * Set process definition, which the instance is bound to
     *
     * @param processDefinition Process definition to set
     */
    public void setProcessDefinition(XWEProcessDefinition processDefinition) {
        this.processDefinition = processDefinition;
    }

    /**
     * Get process variables
     *
     * @return Process variables
     */
    public Set<XWEProcessVariable> getProcessVariables() {
        return processVariables;
    }

    /**
     * Set process variables
     *
     * @param processVariables Process variables to set
     */
    public void setProcessVariables(Set<XWEProcessVariable> processVariables) {
        this.processVariables = processVariables;
    }

    /**
     * Get entity id, to which the process instance is bound to
     *
     * @return Entity id
     */
    public Long getEntityId() {
        return entityId;
    }

    /**
     * Set entity id, to which the process instance is bound to
     *
     * @param entityId Entity id, to which the process instance is bound to
     */
    public void setEntityId(Long entityId) {
        this.entityId = entityId;
    }

    /**
     * Get initiator account of added to workflow entity
     *
     * @return Account instance
     */
    public Account getInitiator() {
        return initiator;
    }

    /**
     * Set initiator account of the added to workflow entity
     *
     * @param initiator Initiator account
     */
    public void setInitiator(Account initiator) {
        this.initiator = initiator;
    }
}
