package com.dradenor.suite.modules.account.frontend.security.lock;

import com.dradenor.suite.kernel.util.DateUtil;

import java.util.Calendar;
import java.util.Date;

/**
 * Informacja o aktualnym stanie blokowania sie uzytkownika. Instancje tej
 * klasy przechowywane sa w {@link AccountLockInfoRegister}.
 */
public class AccountLockInfo {

    private String userName;

    private int wrongAuthenticationAttemptsCount;

    private Date lockedTillTime;

    /**
     * @param userName the userName of the locked account
     */
    public AccountLockInfo(String userName) {
        this.userName = userName;
        // A new record starts with a lock time of now, so it is not locked into the future and has
        // zero wrong attempts.
        this.lockedTillTime = Calendar.getInstance().getTime();
    }

    /**
     * @return the userName
     */
    public String getUserName() {
        return userName;
    }

    /**
     * @param userName the userName to set
     */
    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * @return the wrongAuthenticationAttemptsCount
     */
    public int getWrongAuthenticationAttemptsCount() {
        return wrongAuthenticationAttemptsCount;
    }

    /**
     * @param wrongAuthenticationAttemptsCount the
     * wrongAuthenticationAttemptsCount to set
     */
    public void
            setWrongAuthenticationAttemptsCount(int wrongAuthenticationAttemptsCount) {
        this.wrongAuthenticationAttemptsCount = wrongAuthenticationAttemptsCount;
    }

    /**
     * @return the lockedTillTime
     */
    public Date getLockedTillTime() {
        // Copies go in and out so that callers cannot change the stored lock time through a shared
        // Date.
        return DateUtil.safeCopy(lockedTillTime);
    }

    /**
     * @param lockedTillTime the lockedTillTime to set
     */
    public void setLockedTillTime(Date lockedTillTime) {
        this.lockedTillTime = DateUtil.safeCopy(lockedTillTime);
    }
}
