/*
 * Mutable holder that pairs an account, a set of accounts, a weight and a controls container with
 * a new-entry flag; it has no logic beyond these defaults.
 */
package com.dradenor.suite.modules.rating.frontend.model.controls.factory.builder;

import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.rating.services.AbstractRatingService;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.virtual.CVirtualLayoutImpl;

import java.math.BigDecimal;
import java.util.HashSet;
import java.util.Set;

public class EvaluatorWrapper {

    private Account account;
    /**
     * Package-private, so classes in this package can reach the set without the getter. It starts
     * empty, and the getter returns the live set, so changes made through it alter this wrapper.
     */
    Set<Account> accounts;
    /**
     * The weight starts at the rating service's ONE constant rather than null.
     */
    private BigDecimal weight = AbstractRatingService.ONE;
    private CMAutoControlsContainer<CMControl> container;
    /**
     * Stays true until a caller clears it with setNew(false).
     */
    private boolean isNew = true;

    public EvaluatorWrapper() {
        container = new CVirtualLayoutImpl();
        accounts = new HashSet<>();
    }

    public Account getAccount() {
        return account;
    }

    public void setAccount(Account account) {
        this.account = account;
    }

    public Set<Account> getAccounts() {
        return accounts;
    }

    public void setAccounts(Set<Account> accounts) {
        this.accounts = accounts;
    }

    public BigDecimal getWeight() {
        return weight;
    }

    public void setWeight(BigDecimal weight) {
        this.weight = weight;
    }

    public CMAutoControlsContainer<CMControl> getContainer() {
        return container;
    }

    public void setContainer(CMAutoControlsContainer<CMControl> container) {
        this.container = container;
    }

    public boolean isNew() {
        return isNew;
    }

    public void setNew(boolean aNew) {
        isNew = aNew;
    }
}
