/*
 * Extends the basic action result with the import/export context it belongs to and a stopped flag,
 * so whoever receives the result can reach the context and tell whether the run was halted early.
 * BaseImpExpProcessThread creates one per run and copies its stop flag into it from the per-record
 * callbacks.
 */
package com.dradenor.suite.modules.impexp.imp.command.impl;

import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.modules.impexp.imp.command.ImportCommandResultCode;
import com.dradenor.suite.modules.impexp.imp.context.IImpExpContext;

public class ImpExpContextAwareCommandResult extends BaseImportActionResult {

    @SuppressWarnings("unused")
    private Logger log = Log.getLogger(ImpExpContextAwareCommandResult.class);

    /**
     * Package-private, so classes in this package can also set it directly, bypassing
     * setImpExpContext.
     */
    IImpExpContext impExpContext;

    public IImpExpContext getImpExpContext() {
        return impExpContext;
    }

    public void setImpExpContext(IImpExpContext impExpContext) {
        this.impExpContext = impExpContext;
    }

    /**
     * Starts false and neither constructor sets it, so only setStopped changes it; unlike the
     * thread's flag, its accessors are not synchronized.
     */
    boolean isStopped = false;

    public ImpExpContextAwareCommandResult(final ImportCommandResultCode resultCode, IImpExpContext impExpContext) {
        super(resultCode);
        this.impExpContext = impExpContext;
    }

    public ImpExpContextAwareCommandResult(final Throwable ex, IImpExpContext impExpContext) {
        super(ex);
        this.impExpContext = impExpContext;
    }

    public boolean isStopped() {
        return isStopped;
    }

    public void setStopped(boolean stopped) {
        isStopped = stopped;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("ImpExpContextAwareCommandResult{");
        // The parent text is embedded whole, e.g.
        // "ImpExpContextAwareCommandResult{BaseImportActionResult{resultCode=OK,
        // errorCause=null}impExpContext=..., isStopped=false}".
        sb.append(super.toString());
        sb.append("impExpContext=").append(impExpContext);
        sb.append(", isStopped=").append(isStopped);
        sb.append('}');
        return sb.toString();
    }
}
