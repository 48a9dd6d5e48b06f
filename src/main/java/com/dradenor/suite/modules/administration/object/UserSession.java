/*
 * Carries the state of one user session to the UI: account data, address, activity timings in
 * milliseconds and counts. The idle, connection and server-request duration getters return text
 * formatted by StringTimeUtils.representMillisInHMS, while the setters take raw milliseconds.
 * getMe ties the object to the current web request by comparing session ids. equals and hashCode
 * cover the same nine fields and leave out substituteAccount and connectionTime.
 */
package com.dradenor.suite.modules.administration.object;

import com.dradenor.suite.kernel.domain.ActiveInactiveStatus;
import com.dradenor.suite.kernel.util.DateUtil;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.account.domain.components.DateTime;
import com.dradenor.suite.modules.administration.StringTimeUtils;

import java.util.Date;

import org.springframework.web.context.request.RequestContextHolder;

/**
 * Object for sending session parameters to the UI
 */
public class UserSession {

    /**
     * Set only through the constructor and read by getMe, equals and hashCode, which dereference
     * it, so it must not be null.
     */
    private String userSessionId;
    ActiveInactiveStatus activeStatus;
    Account userAccount;
    Account substituteAccount;
    String ipAddress;
    /**
     * idleTime, connectionTime and serverRequestDuration are held in milliseconds.
     */
    long idleTime;
    long connectionTime;
    DateTime lastRequestTime;
    long serverRequestDuration;
    long loginCount;
    Date firstRequestTime;

    public UserSession(String userSessionId) {
        this.userSessionId = userSessionId;
    }

    public ActiveInactiveStatus getActiveStatus() {
        return activeStatus;
    }

    public void setActiveStatus(ActiveInactiveStatus activeStatus) {
        this.activeStatus = activeStatus;
    }

    public Account getSubstituteAccount() {
        return substituteAccount;
    }

    public void setSubstituteAccount(Account substituteAccount) {
        this.substituteAccount = substituteAccount;
    }

    public Account getUserAccount() {
        return userAccount;
    }

    public void setUserAccount(Account userAccount) {
        this.userAccount = userAccount;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    /**
     * Returns formatted text rather than the stored long; 125000 ms gives "00:02.05".
     */
    public String getIdleTime() {
        return StringTimeUtils.representMillisInHMS( idleTime );
    }

    public void setIdleTime(long idleTime) {
        this.idleTime = idleTime;
    }

    public String getConnectionTime() {
        return StringTimeUtils.representMillisInHMS( connectionTime );
    }

    public void setConnectionTime(long connectionTime) {
        this.connectionTime = connectionTime;
    }

    public DateTime getLastRequestTime() {
        return lastRequestTime;
    }

    public void setLastRequestTime(DateTime lastRequestTime) {
        this.lastRequestTime = lastRequestTime;
    }

    public long getServerRequestDuration() {
        return serverRequestDuration;
    }

    /**
     * Formatted companion of getServerRequestDuration, which returns the raw milliseconds.
     */
    public String getStrServerRequestDuration() {
        return StringTimeUtils.representMillisInHMS( serverRequestDuration );
    }

    public void setServerRequestDuration(long serverRequestDuration) {
        this.serverRequestDuration = serverRequestDuration;
    }

    /**
     * Reads the flag from userAccount, so the account must be set before this call, or a
     * NullPointerException follows.
     */
    public boolean getExternalUser() {
        return this.userAccount.isExternal();
    }

    public Date getFirstRequestTime() {
        return DateUtil.safeCopy( firstRequestTime );
    }

    public void setFirstRequestTime(Date firstRequestTime) {
        this.firstRequestTime = firstRequestTime;
    }

    public long getLoginCount() {
        return loginCount;
    }

    public void setLoginCount(long loginCount) {
        this.loginCount = loginCount;
    }

    public String getUserSessionId() {
        return userSessionId;
    }

    /**
     * Needs a request bound to the current thread, because
     * RequestContextHolder.currentRequestAttributes throws IllegalStateException otherwise.
     * Returns true only for the session of the request being served.
     */
    public boolean getMe() {
        return RequestContextHolder.currentRequestAttributes().getSessionId().equals( this.userSessionId );
    }

    /**
     * Two sessions with the same id but different timings, status or account are unequal, because
     * every compared field must match.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        UserSession that = ( UserSession ) o;

        if (idleTime != that.idleTime) return false;
        if (loginCount != that.loginCount) return false;
        if (serverRequestDuration != that.serverRequestDuration) return false;
        if (activeStatus != that.activeStatus) return false;
        if (firstRequestTime != null ? !firstRequestTime.equals( that.firstRequestTime ) : that.firstRequestTime != null)
            return false;
        if (ipAddress != null ? !ipAddress.equals( that.ipAddress ) : that.ipAddress != null) return false;
        if (lastRequestTime != null ? !lastRequestTime.equals( that.lastRequestTime ) : that.lastRequestTime != null)
            return false;
        if (userAccount != null ? !userAccount.equals( that.userAccount ) : that.userAccount != null) return false;
        if (!userSessionId.equals( that.userSessionId )) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Every hashed field is mutable, so changing one after the object is placed in a
        // hash-based collection changes its hash and the collection can no longer find it.
        int result = userSessionId.hashCode();
        result = 31 * result + (activeStatus != null ? activeStatus.hashCode() : 0);
        result = 31 * result + (userAccount != null ? userAccount.hashCode() : 0);
        result = 31 * result + (ipAddress != null ? ipAddress.hashCode() : 0);
        // Long fields are folded by XOR of their high and low 32 bits, the same form Long.hashCode
        // uses.
        result = 31 * result + ( int ) (idleTime ^ (idleTime >>> 32));
        result = 31 * result + (lastRequestTime != null ? lastRequestTime.hashCode() : 0);
        result = 31 * result + ( int ) (serverRequestDuration ^ (serverRequestDuration >>> 32));
        result = 31 * result + ( int ) (loginCount ^ (loginCount >>> 32));
        result = 31 * result + (firstRequestTime != null ? firstRequestTime.hashCode() : 0);
        return result;
    }
}
