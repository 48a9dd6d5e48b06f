/*
 * Maps a persistent record of one login: the account that logged in and the timestamp taken when
 * the record object was created.
 */
package com.dradenor.suite.modules.administration.domain;

import com.dradenor.suite.kernel.domain.DomainObjectVersionable;
import com.dradenor.suite.modules.account.domain.Account;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;
import org.hibernate.annotations.ForeignKey;
import org.hibernate.annotations.LazyToOne;
import org.hibernate.annotations.LazyToOneOption;

/**
 * Entity class for storing statistics about successful logins
 */

@Entity(name = "LOGINSTATISTICS")
public class LoginStatistics extends DomainObjectVersionable {

    /**
     * The account is not replaced by a lazy proxy and is loaded with a separate select rather than
     * a join, and the join column carries a named foreign key constraint.
     */
    @LazyToOne(value = LazyToOneOption.FALSE)
    @Fetch(value = FetchMode.SELECT)
    @ManyToOne
    @JoinColumn(name = "FKLSACCOUNT_ID")
    @ForeignKey(name = "FKLSAccount")
    private Account loginAccount;

    /**
     * Set when the entity object is constructed, not when it is saved, and updatable=false keeps
     * later updates from changing the stored value.
     */
    @Column(name = "LS_LOGINTIME", updatable = false)
    @Temporal(value = TemporalType.TIMESTAMP)
    private Date timeLogin = new Date();

    public Account getLoginAccount() {
        return loginAccount;
    }

    public void setLoginAccount(Account loginAccount) {
        this.loginAccount = loginAccount;
    }
}
