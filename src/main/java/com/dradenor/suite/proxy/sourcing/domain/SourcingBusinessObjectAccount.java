/*
 * Persisted record tying one account to the sourcing business objects held for it, exposed through
 * getAccount to the account-synchronization contract.
 */
package com.dradenor.suite.proxy.sourcing.domain;

import com.dradenor.suite.kernel.domain.DomainObject;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.proxy.domain.IAccountSynchronizable;

import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.OneToMany;
import javax.persistence.OneToOne;

@Entity(name = "SourcingBusinessObjectAccount")
public class SourcingBusinessObjectAccount extends DomainObject implements IAccountSynchronizable {

    /**
     * The children own the foreign key through their sourcingBusinessObjectAccount field. Every
     * persistence operation cascades to them, and an object dropped from this list is deleted as
     * an orphan.
     */
    @OneToMany(mappedBy = "sourcingBusinessObjectAccount", orphanRemoval = true, cascade = { CascadeType.ALL })
    private List<SourcingBusinessObject> sourcingBusinessObjects;

    public List<SourcingBusinessObject> getSourcingBusinessObjects() {
	return sourcingBusinessObjects;
    }

    public void setSourcingBusinessObjects(List<SourcingBusinessObject> sourcingBusinessObjects) {
	this.sourcingBusinessObjects = sourcingBusinessObjects;
    }

    /**
     * Unique and non-null, so each account has at most one such record, and no record exists
     * without an account.
     */
    @OneToOne
    @JoinColumn(name = "FK_SBOA_ACCOUNT_ID", nullable = false, unique = true)
    private Account account;

    @Override
    public Account getAccount() {
	return account;
    }

    public void setAccount(Account account) {
	this.account = account;

    }

}
