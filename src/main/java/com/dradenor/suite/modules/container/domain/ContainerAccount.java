/*
 * Stores each account–role link as one row of CONTAINER_ACCOUNT, versioned through its base class
 * and registered as related to Container.
 */
package com.dradenor.suite.modules.container.domain;

import com.dradenor.suite.kernel.domain.DomainObjectVersionable;
import com.dradenor.suite.metadata.model.newapproach.annotation.RelatedEntity;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.container.domain.components.ContainerAccountRole;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

/**
 * A participant of a container: an account with the role it holds there.
 */
@Entity
@Table(name = "CONTAINER_ACCOUNT")
@RelatedEntity(name = "containerAccount", XGOClass = Container.class)
public class ContainerAccount extends DomainObjectVersionable {

    /**
     * Mandatory: the join column is not nullable, so an account must be set before the row is
     * saved.
     */
    @ManyToOne
    @JoinColumn(name = "FKCONTACCOUNTACC_ID", nullable = false)
    private Account account;

    /**
     * Stored by enum constant name in a 50-character column, so renaming a constant leaves
     * existing rows unreadable and names must fit the length.
     */
    @Column(name = "ROLE", length = 50, nullable = false)
    @Enumerated(EnumType.STRING)
    private ContainerAccountRole containerAccountRole;

    public Account getAccount() {
        return account;
    }

    public void setAccount(Account account) {
        this.account = account;
    }

    public ContainerAccountRole getContainerAccountRole() {
        return containerAccountRole;
    }

    public void setContainerAccountRole(ContainerAccountRole containerAccountRole) {
        this.containerAccountRole = containerAccountRole;
    }

    /**
     * The cast relies on the base copy returning an instance of this runtime class; it only
     * narrows the return type for callers.
     */
    @Override
    public ContainerAccount copy() {
        return (ContainerAccount) super.copy();
    }
}
