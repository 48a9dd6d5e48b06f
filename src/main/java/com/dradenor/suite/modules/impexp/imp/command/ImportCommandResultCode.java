package com.dradenor.suite.modules.impexp.imp.command;

/**
 * Final outcome reported by a command in its action result.
 */
public enum ImportCommandResultCode {
    /**
     * Command execution is completed without errors;
     */
    OK,

    /**
     * Command execution is completed with errors;
     */
    FAIL;

}
