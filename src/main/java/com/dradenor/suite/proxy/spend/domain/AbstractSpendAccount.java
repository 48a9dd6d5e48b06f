/*
 * Groups all spend records of one Account under a single persistent object, typed by the concrete
 * spend class it holds. The Account is transient at this level, and concrete subclasses map it
 * through the getter. Spends are persisted and removed through the list, together with the
 * account.
 */
package com.dradenor.suite.proxy.spend.domain;

import com.dradenor.suite.kernel.domain.DomainObject;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.proxy.domain.IAccountSynchronizable;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.MappedSuperclass;
import javax.persistence.OneToMany;
import javax.persistence.Transient;

/**
 * Class consolidates the spend business objects of one Account.
 */
@Inheritance(strategy = InheritanceType.TABLE_PER_CLASS)
@MappedSuperclass
public abstract class AbstractSpendAccount<Spend extends AbstractSpend> extends DomainObject implements IAccountSynchronizable{

    @Transient
    private Account account;

    /**
     * Inverse side, mapped by AbstractSpend.spendBusinessObjectAccount. Cascade ALL saves and
     * deletes the spends with the account. Orphan removal deletes a spend's row once it is taken
     * out of this list and the session flushes. Adding a spend here without setting its account
     * field leaves the foreign key unwritten.
     */
    @OneToMany(mappedBy = "spendBusinessObjectAccount", orphanRemoval = true, cascade = CascadeType.ALL)
    private List<Spend> spendBusinessObjects = new ArrayList<Spend>();

    public Account getAccount() {
        return account;
    }

    public void setAccount(Account account) {
        this.account = account;
    }

    public List<Spend> getSpendBusinessObjects() {
        return spendBusinessObjects;
    }

    public void setSpendBusinessObjects(List<Spend> spendBusinessObjects) {
        this.spendBusinessObjects = spendBusinessObjects;
    }
}
