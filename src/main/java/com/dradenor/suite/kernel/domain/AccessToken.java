/*
 * Persists a token that links an account to a resource URL, with an expiry timestamp, an allowed
 * number of uses and a use counter. The four-argument constructor fills the account, expiry,
 * allowance and URL; the encoded token, counter, last access date and substitute account are set
 * through setters. Whenever a row is read, the database derives an ACTIVE or INACTIVE status from
 * the expiry and the two counters, and that status is never written back. The date getters hand
 * out copies, while the date setters keep the caller's object.
 */
package com.dradenor.suite.kernel.domain;

import com.dradenor.suite.kernel.util.DateUtil;
import com.dradenor.suite.metadata.model.newapproach.annotation.RelatedEntity;
import com.dradenor.suite.metadata.model.newapproach.annotation.TransientField;
import com.dradenor.suite.modules.account.domain.Account;

import java.util.Date;

import javax.persistence.Cacheable;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.ColumnTransformer;
import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;
import org.hibernate.annotations.ForeignKey;
import org.hibernate.annotations.LazyToOne;
import org.hibernate.annotations.LazyToOneOption;

/**
 * Associates a token with an arbitrary URL, which is to be accessed by an external user based on the token.
 */
@Entity(name = "ACCESSTOKEN")
@RelatedEntity(name = "accessToken", XGOClass = Account.class)
@Cacheable
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE)
public class AccessToken extends DomainObjectVersionable {
    
    /**
     * The account is loaded together with the token rather than as a lazy proxy, through its own
     * select statement.
     */
    @LazyToOne(LazyToOneOption.FALSE)
    @Fetch(FetchMode.SELECT)
    @ManyToOne(targetEntity = Account.class)
    @JoinColumn(name = "FKATACCOUNT_ID")
    @ForeignKey(name = "FKATAccount")
    @TransientField
    private Account account;
    
    /**
     * The account the token's user works as, as its substitute, after logging in with the token.
     */
    @ManyToOne(targetEntity = Account.class)
    @JoinColumn(name = "FKATSUBSTACCOUNT_ID")
    @TransientField
    private Account autoLoginAsSubstitute;

    /**
     * The status counts the token as active only while this time is strictly later than the
     * database's current timestamp at read time.
     */
    @Column(name = "validityDate")
    @Temporal(TemporalType.TIMESTAMP)
    private Date validityDate;
    
    /**
     * This is the upper bound for timesUsed: a token with 3 allowed uses stays active while
     * timesUsed is 0, 1 or 2. If this is null, the SQL comparison is not true, so the status reads
     * INACTIVE.
     */
    @Column(name = "availableUsageCount")
    private Integer availableUsageCount;
    
    /**
     * Starts at zero for new tokens.
     */
    @Column(name = "timesUsed")
    private Integer timesUsed = 0;
    
    @Column(name = "encodedToken")
    private String encodedToken;
    
    @Column(name = "accessResourceURL")
    private String accessResourceURL;
    
    /**
     * The status computation does not use this field.
     */
    @Column(name = "lastAccessDate")
    @Temporal(TemporalType.TIMESTAMP)
    private Date lastAccessDate;

    /**
     * Read-only status computed on load from the validity date and the usage counters.
     */
    @Column(name = "fakeColumn", insertable = false, updatable = false)
    @Enumerated(EnumType.STRING)
    @ColumnTransformer(forColumn = "fakeColumn", read = "(CASE WHEN ((VALIDITYDATE > CURRENT_TIMESTAMP) AND (TIMESUSED < AVAILABLEUSAGECOUNT)) THEN 'ACTIVE' ELSE 'INACTIVE' END)")
    private ActiveInactiveStatus status;

    /**
     * JPA uses this no-argument constructor when it builds loaded rows.
     */
    public AccessToken() {
    }
    
    /**
     * The token string and last access date are left unset here.
     */
    public AccessToken(Account account, Date validityDate, Integer availableUsageCount, String accessResourceURL) {
        // timesUsed keeps its initializer value of zero, because no argument here sets it.
        this();
        this.account = account;
        this.validityDate = validityDate;
        this.availableUsageCount = availableUsageCount;
        this.accessResourceURL = accessResourceURL;
    }
    
    // <editor-fold defaultstate="collapsed" desc="getters & setters">
    public Account getAccount() {
        return account;
    }
    
    /**
     * Despite its name this takes and stores the whole account.
     */
    public void setAccountId(Account account) {
        this.account = account;
    }

    public Account getAutoLoginAsSubstitute() {
        return autoLoginAsSubstitute;
    }

    public void setAutoLoginAsSubstitute(Account autoLoginAsSubstitute) {
        this.autoLoginAsSubstitute = autoLoginAsSubstitute;
    }
    
    public Date getValidityDate() {
        // Returns a copy so callers cannot change the stored date.
        return DateUtil.safeCopy(validityDate);
    }
    
    /**
     * The setter keeps the caller's Date object itself, so later changes the caller makes to that
     * object reach this field. The getter returns a copy instead.
     */
    public void setValidityDate(Date validityDate) {
        this.validityDate = validityDate;
    }
    
    public Integer getAvailableUsageCount() {
        return availableUsageCount;
    }
    
    public void setAvailableUsageCount(Integer availableUsageCount) {
        this.availableUsageCount = availableUsageCount;
    }
    
    public Integer getTimesUsed() {
        return timesUsed;
    }
    
    /**
     * Changing the counter in memory does not update status, because status only shows the
     * counters as they were when the row was last read.
     */
    public void setTimesUsed(Integer timesUsed) {
        this.timesUsed = timesUsed;
    }
    
    public String getEncodedToken() {
        return encodedToken;
    }
    
    public void setEncodedToken(String encodedToken) {
        this.encodedToken = encodedToken;
    }
    
    public Date getLastAccessDate() {
        return DateUtil.safeCopy(lastAccessDate);
    }
    
    /**
     * As with the validity date, the setter stores the passed reference and the getter returns a
     * copy.
     */
    public void setLastAccessDate(Date lastAccessDate) {
        this.lastAccessDate = lastAccessDate;
    }
    
    public String getAccessResourceURL() {
        return accessResourceURL;
    }
    
    public void setAccessResourceURL(String accessResourceURL) {
        this.accessResourceURL = accessResourceURL;
    }

    /**
     * There is no setter, and the column is never inserted or updated, so this stays null for a
     * token built in memory until it is read back. For example, an expiry of tomorrow with
     * timesUsed 2 and availableUsageCount 3 reads ACTIVE, and timesUsed 3 reads INACTIVE.
     */
    public ActiveInactiveStatus getStatus() {
        return status;
    }

    // </editor-fold>
    
}
