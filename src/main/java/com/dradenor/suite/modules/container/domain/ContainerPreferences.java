/*
 * Entity in CONTAINER_PREFERENCES that pairs an account with its default container through two
 * foreign keys. Neither join column is declared non-null. Unlike Container, this entity carries no
 * @Audited, so Envers keeps no history of it.
 */
package com.dradenor.suite.modules.container.domain;

import com.dradenor.suite.kernel.domain.BasicEntity;
import com.dradenor.suite.modules.account.domain.Account;

import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.hibernate.annotations.ForeignKey;

/**
 * This class represents an account's default container.
 */
@Entity
@Table(name = "CONTAINER_PREFERENCES")
public class ContainerPreferences extends BasicEntity {

    @ManyToOne
    @JoinColumn(name = "FKCNTPREFACCOUNT_ID")
    @ForeignKey(name = "FKCNTPREFACCOUNT")
    private Account account;

    /**
     * Typed as the raw Container, so a container of any subclass may be the default, whatever
     * objects it holds.
     */
    @ManyToOne
    @JoinColumn(name = "FKCNTPREFCONTAINER_ID")
    @ForeignKey(name = "FKCNTPREFCONTAINER")
    private Container defaultContainer;

    /**
     * account associated with the preferences
     */
    public Account getAccount() {
        return account;
    }

    public void setAccount(Account account) {
        this.account = account;
    }

    /**
     * default container associated and displayed when opening main container page
     */
    public Container getDefaultContainer() {
        return defaultContainer;
    }

    public void setDefaultContainer(Container defaultContainer) {
        this.defaultContainer = defaultContainer;
    }
    
}
