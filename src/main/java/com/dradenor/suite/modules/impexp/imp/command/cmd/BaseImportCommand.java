/*
 * Common base for import commands, holding the services a command uses and a test-mode flag.
 * execute runs executeInternal in the calling thread and then passes the result to the optional
 * callback. Subclasses supply the work by overriding executeInternal, since the base version
 * throws NotImplementedException, and stop here only logs.
 */
package com.dradenor.suite.modules.impexp.imp.command.cmd;

import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.modules.impexp.imp.command.IActionPerformedCallback;
import com.dradenor.suite.modules.impexp.imp.command.IImportCommand;
import com.dradenor.suite.modules.impexp.imp.command.impl.BaseImportActionResult;
import com.dradenor.suite.modules.impexp.imp.context.IImpExpContext;
import com.dradenor.suite.modules.impexp.imp.domain.IImpExp;
import com.dradenor.suite.modules.impexp.imp.domain.IImpExpError;
import com.dradenor.suite.modules.impexp.imp.services.IImpExpService;
import com.dradenor.suite.modules.impexp.imp.services.IImportErrorService;
import com.dradenor.suite.modules.impexp.imp.services.IImportQueueService;
import com.dradenor.suite.modules.impexp.util.ImpExpUtils;

import org.apache.commons.lang.NotImplementedException;
import org.springframework.beans.factory.annotation.Autowired;

public abstract class BaseImportCommand<ImpExp extends IImpExp, ImpExpError extends IImpExpError,
        ImpExpContext extends IImpExpContext<ImpExp>> implements IImportCommand<ImpExpContext> {

    private Logger log = Log.getLogger(BaseImportCommand.class);

    /**
     * Protected so subclasses can use it directly; it is set through the setter below.
     */
    protected IImportErrorService<ImpExp, ImpExpError> impExpErrorService;

    /**
     * Filled by Spring field injection only; there is no setter, so it stays null when the object
     * is not built by the container.
     */
    @Autowired
    private ImpExpUtils impExpUtils;

    private IImpExpService<ImpExp> impExpService;

    private IImportQueueService importQueueService;

    /**
     * In BaseThreadedCommand this flag forces inline execution and an explicit update of the
     * import after each hook.
     */
    private boolean testMode = false;

    public BaseImportCommand() {
    }

    public boolean isTestMode() {
        return testMode;
    }

    public void setTestMode(boolean testMode) {
        this.testMode = testMode;
    }

    public void setImpExpErrorService(IImportErrorService<ImpExp, ImpExpError> impExpErrorService) {
        this.impExpErrorService = impExpErrorService;
    }

    public IImpExpService<ImpExp> getImpExpService() {
        return impExpService;
    }

    public void setImpExpService(IImpExpService<ImpExp> impExpService) {
        this.impExpService = impExpService;
    }

    public IImportQueueService getImportQueueService() {
        return importQueueService;
    }

    public void setImportQueueService(IImportQueueService importQueueService) {
        this.importQueueService = importQueueService;
    }

    /**
     * Returns the raw interface type, unlike the generic setter.
     */
    public IImportErrorService getImpExpErrorService() {
        return impExpErrorService;
    }

    public ImpExpUtils getImpExpUtils() {
        return impExpUtils;
    }

    public void execute(ImpExpContext impExpCtx, IActionPerformedCallback onEndAction) {

        // An exception from executeInternal propagates out of execute, and the callback is not
        // called.
        BaseImportActionResult commandResult = executeInternal(impExpCtx);

        // With a null callback the result is simply discarded.
        if (onEndAction != null)
            onEndAction.actionPerformed(commandResult);
    }

    protected BaseImportActionResult executeInternal(ImpExpContext impExpCtx) {
        throw new NotImplementedException();
    }

    /**
     * Only logs; BaseThreadedCommand overrides this to flag its process thread.
     */
    public void stop() {
        log.debug("BaseImportCommand::Stop");
    }
}
