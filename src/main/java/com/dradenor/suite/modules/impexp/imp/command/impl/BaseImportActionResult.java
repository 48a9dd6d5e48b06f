/*
 * Mutable outcome of an import action: a result code plus an optional cause. The Throwable
 * constructor chains to the code constructor, so a result built from an exception starts as FAIL
 * with that exception recorded, while the no-arg constructor leaves both fields null until the
 * setters are called.
 */
package com.dradenor.suite.modules.impexp.imp.command.impl;

import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.modules.impexp.imp.command.IImportActionResult;
import com.dradenor.suite.modules.impexp.imp.command.ImportCommandResultCode;

public class BaseImportActionResult implements IImportActionResult {

    @SuppressWarnings("unused")
    private Logger log = Log.getLogger(BaseImportActionResult.class);

    /**
     * Stays null after the no-arg constructor; setters can overwrite it later, for example turning
     * an OK result into FAIL.
     */
    private ImportCommandResultCode resultCode;
    private Throwable errorCause;

    public BaseImportActionResult() {
    }

    public BaseImportActionResult(final ImportCommandResultCode resultCode) {
        this.resultCode = resultCode;
    }

    /**
     * this(...) must be the first statement, so the FAIL code is set before the cause is stored.
     */
    public BaseImportActionResult(final Throwable ex) {
        this(ImportCommandResultCode.FAIL);
        this.errorCause = ex;
    }

    @Override
    public ImportCommandResultCode getResultCode() {
        return resultCode;
    }

    @Override
    public void setResultCode(final ImportCommandResultCode resultCode) {
        this.resultCode = resultCode;
    }

    @Override
    public Throwable getErrorCause() {
        return errorCause;
    }

    @Override
    public void setErrorCause(final Throwable errorCause) {
        this.errorCause = errorCause;
    }

    @Override
    public String toString() {
        // Produces, for example, "BaseImportActionResult{resultCode=OK, errorCause=null}".
        final StringBuilder sb = new StringBuilder("BaseImportActionResult{");
        sb.append("resultCode=").append(resultCode);
        sb.append(", errorCause=").append(errorCause);
        sb.append('}');
        return sb.toString();
    }
}
