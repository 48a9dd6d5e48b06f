/*
 * Immutable result: both fields are final and set only by the constructor, so a built result can
 * be passed around and kept as it is.
 */
package com.dradenor.suite.kernel.services;

import java.io.Serializable;

/**
 * Outcome of an address check: a result code (0 means the address is fine) and the translation
 * key of the message describing it.
 */
public class CheckAddressResult implements Serializable {

    private final String message;

    private final int resultCode;

    public CheckAddressResult(String message, int resultCode) {
        this.message = message;
        this.resultCode = resultCode;
    }

    public String getMessage() {
        return message;
    }

    public int getResultCode() {
        return resultCode;
    }
}
