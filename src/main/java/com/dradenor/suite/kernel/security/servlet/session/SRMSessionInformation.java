/*
 * Extends Spring Security's per-session record with the client IP address, a login time, an
 * account and a substitute account, a login counter, a single sign-on cookie value and a server
 * request time. Most members are plain accessors. Two getters format values as text through
 * StringTimeUtils.representMillisInHMS: the idle time since the superclass's last request, and the
 * stored server request time.
 */
package com.dradenor.suite.kernel.security.servlet.session;

import com.dradenor.suite.kernel.util.DateUtil;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.administration.StringTimeUtils;

import java.util.Date;

import org.springframework.security.concurrent.SessionInformation;

public class SRMSessionInformation extends SessionInformation {
	/**
	 * Stays 0 until setRequestServerTime is called, so getStrServerRequestDuration formats 0 by
	 * default.
	 */
	private long requestServerTime = 0;
    private String ipAddress;
    private Date loginTime;
    private Account account;
    private Account substitute;

    private long loginCount;

    private String ssoCookieValue;

    public SRMSessionInformation(Object principal, String sessionId, Date date) {
        super(principal, sessionId, date);
        // The login time is the moment of construction, independent of the date handed to the
        // superclass; setLoginTime can replace it later.
        loginTime = new Date();
    }

    public Account getAccount() {
        return account;
    }

    public void setAccount(Account account) {
        this.account = account;
    }

    public Account getSubstitute() {
        return substitute;
    }

    public void setSubstitute(Account substitute) {
        this.substitute = substitute;
    }

	public long getRequestServerTime() {
		return requestServerTime;
	}

	public void setRequestServerTime(long requestServerTime) {
		this.requestServerTime = requestServerTime;
	}

    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public Date getLoginTime() {
        return DateUtil.safeCopy(loginTime);
    }

    public void setLoginTime(Date loginTime) {
        this.loginTime = loginTime;
    }

    public String getIdleTime(){
        // Idle time is the current clock minus the last-request timestamp kept by the superclass,
        // e.g. a last request 90000 ms ago passes 90000 to the formatter.
        return StringTimeUtils.representMillisInHMS(System.currentTimeMillis() - getLastRequest().getTime());
    }
    
    public String getStrServerRequestDuration() {
    	return StringTimeUtils.representMillisInHMS(this.requestServerTime);
    }
    
    public boolean isExternalUser(){
        // The account field starts null and the constructor never sets it, so this throws
        // NullPointerException until setAccount has been called with a non-null account.
        return account.isExternal();
    }

    public long getLoginCount() {
        return loginCount;
    }

    public void setLoginCount(long loginCount) {
        this.loginCount = loginCount;
    }

    public void setSsoCookieValue(String ssoCookieValue) {
        this.ssoCookieValue = ssoCookieValue;
    }

    public String getSsoCookieValue() {
        return ssoCookieValue;
    }
}
