/*
 * Carries one account's pulled contract records between the client, the request handler and the
 * event converter. exceptionMessage is filled when a pull fails, and may sit alongside a partly
 * filled list.
 */
package com.dradenor.suite.adapter.ecm.dto;

import java.util.List;

public class ECMAccountDTO {

    private String accountUuid;
    private String exceptionMessage;
    private List<EcmDTO> ecms;

    public String getAccountUuid() {
        return accountUuid;
    }

    public void setAccountUuid(String accountUuid) {
        this.accountUuid = accountUuid;
    }

    public List<EcmDTO> getEcms() {
        return ecms;
    }

    public void setEcms(List<EcmDTO> ecms) {
        this.ecms = ecms;
    }

    public String getExceptionMessage() {
        return exceptionMessage;
    }

    public void setExceptionMessage(String exceptionMessage) {
        this.exceptionMessage = exceptionMessage;
    }
}
