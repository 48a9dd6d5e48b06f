/*
 * Extends the log row with a free-form account presentation string, stored and returned unchanged
 * beside the inherited fields.
 */
package com.dradenor.suite.forks.obj;

public class EventLogWithUserItem extends EventLogItem {

    private String accountPresentation;

    public EventLogWithUserItem(Long id) {
        super(id);
    }

    public String getAccountPresentation() {
        return accountPresentation;
    }

    public void setAccountPresentation(String accountPresentation) {
        this.accountPresentation = accountPresentation;
    }

}
