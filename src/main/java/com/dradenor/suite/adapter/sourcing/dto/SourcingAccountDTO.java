/*
 * Collects every sourcing record pulled for one account, or, when the pull fails, the account id
 * with an error message; the event builder turns it into an update event.
 */
package com.dradenor.suite.adapter.sourcing.dto;

import java.util.ArrayList;
import java.util.List;

public class SourcingAccountDTO {

    private String accountUuid;
    /**
     * Starts as an empty list, so pages can be appended to it directly; the setter replaces the
     * whole list.
     */
    private List<SourcingDTO> sourcings = new ArrayList<SourcingDTO>();
    private String exceptionMessage;

    public String getAccountUuid() {
        return accountUuid;
    }

    public void setAccountUuid(String accountUuid) {
        this.accountUuid = accountUuid;
    }

    public List<SourcingDTO> getSourcings() {
        return sourcings;
    }

    public void setSourcings(List<SourcingDTO> sourcings) {
        this.sourcings = sourcings;
    }

    public String getExceptionMessage() {
        return exceptionMessage;
    }

    public void setExceptionMessage(String exceptionMessage) {
        this.exceptionMessage = exceptionMessage;
    }
}
