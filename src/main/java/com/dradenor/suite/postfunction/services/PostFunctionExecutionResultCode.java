package com.dradenor.suite.postfunction.services;

/**
 * Enumeration specifies post function execution result code
 *
 */
public enum PostFunctionExecutionResultCode {

    /** The succeeded. */
    SUCCEEDED,
    /** The failed. */
    FAILED,

    /** The not supported. */
    NOT_SUPPORTED
}
