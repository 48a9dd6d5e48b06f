/*
 * Describes the outcome of one clearing request from createAccount. On success, success is true
 * and supplier holds the stored supplier. On failure, success is false, and excecption and
 * domainObjectClass may describe what went wrong. Until set, success is false and the object
 * fields are null.
 */
package com.dradenor.suite.modules.messaging.services;

import com.dradenor.suite.common.exception.BaseException;
import com.dradenor.suite.modules.md.domain.Supplier;

public class AccountCreatingResult {
    /**
     * Taken from the clearing response on failure, so it is set only on the messaging path.
     */
    private Class domainObjectClass;
    private BaseException excecption;
    private boolean success;
    private Supplier supplier;

    public Class getDomainObjectClass() {
        return domainObjectClass;
    }

    public void setDomainObjectClass(Class domainObjectClass) {
        this.domainObjectClass = domainObjectClass;
    }

    public BaseException getExcecption() {
        return excecption;
    }

    public void setExcecption(BaseException excecption) {
        this.excecption = excecption;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public Supplier getSupplier() {
        return supplier;
    }

    public void setSupplier(Supplier supplier) {
        this.supplier = supplier;
    }
}
