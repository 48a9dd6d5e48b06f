/*
 * A mutable result holder: commands set the code and the cause, while callbacks and transition
 * rules read them.
 */
package com.dradenor.suite.modules.impexp.imp.command;

/**
 * Outcome of an import or export command: a result code and, on failure, its cause.
 */
public interface IImportActionResult {

    ImportCommandResultCode getResultCode();

    void setResultCode(ImportCommandResultCode resultCode);

    Throwable getErrorCause();

    void setErrorCause(Throwable errorCause);
}
