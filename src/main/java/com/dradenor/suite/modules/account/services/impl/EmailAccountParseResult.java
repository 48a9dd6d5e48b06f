/*
 * A mutable result filled by EmailAccountUtil: callers add valid addresses to the returned
 * collection and call addError once for each bad entry.
 */
package com.dradenor.suite.modules.account.services.impl;

import java.util.Collection;
import java.util.LinkedHashSet;

/**
 * Outcome of parsing a list of e-mail addresses: the valid addresses (each once, in input order),
 * how many entries were invalid and whether the number of addresses stays within the limit.
 */
public class EmailAccountParseResult {

    /**
     * A LinkedHashSet, so a repeated address is kept once and counts once toward the limit.
     */
    private final Collection<String> validEmails = new LinkedHashSet<String>();

    private int errorCount;

    /**
     * True until set otherwise, so a fresh result counts as within the limit.
     */
    private boolean validMaxCount = true;

    public Collection<String> getValidEmails() {
        return validEmails;
    }

    public int getErrorCount() {
        return errorCount;
    }

    public void addError() {
        errorCount++;
    }

    public boolean isValidMaxCount() {
        return validMaxCount;
    }

    public void setValidMaxCount(boolean validMaxCount) {
        this.validMaxCount = validMaxCount;
    }
}
