/*
 * Stops running work for an export: executeInternal looks up, in the command queue, the commands
 * registered for the context's export object and calls stop on each. Any failure is logged and
 * returned as a result holding the exception, and an empty lookup still ends in OK.
 */
package com.dradenor.suite.modules.impexp.exp.command.cmd;

import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.modules.impexp.exp.context.impl.StandartExportContext;
import com.dradenor.suite.modules.impexp.exp.domain.Export;
import com.dradenor.suite.modules.impexp.exp.domain.ExportError;
import com.dradenor.suite.modules.impexp.imp.command.IImportCommand;
import com.dradenor.suite.modules.impexp.imp.command.ImportCommandQueue;
import com.dradenor.suite.modules.impexp.imp.command.ImportCommandResultCode;
import com.dradenor.suite.modules.impexp.imp.command.cmd.BaseImportCommand;
import com.dradenor.suite.modules.impexp.imp.command.impl.BaseImportActionResult;

import java.util.List;

/**
 * Stops export process.
 * 
 */
public class ExportStopCommand extends BaseImportCommand<Export, ExportError, StandartExportContext> {

    private Logger log = Log.getLogger(ExportStopCommand.class);

    /**
     * Must be set through setCommandQueue before execution; while it is null, executeInternal
     * fails with a NullPointerException that is caught and returned as a failed result.
     */
    private ImportCommandQueue commandQueue;

    public ExportStopCommand() {
    }

    public void setCommandQueue(ImportCommandQueue commandQueue) {
        this.commandQueue = commandQueue;
    }

    @Override
    protected BaseImportActionResult executeInternal(StandartExportContext ctx) {
        try {
            // get current running command for the same export object
            List<IImportCommand> importCommands = commandQueue.getImportCommands(ctx.getImpExp());
            // run stop for each command
            for (IImportCommand importCommand : importCommands) {
                // If one stop throws, the commands after it in the list are not stopped and the
                // whole command reports failure.
                importCommand.stop();
            }            
        } catch (Throwable e) {
            log.error(e.toString(), e);
            return new BaseImportActionResult(e);
        }
        // An empty list of commands also yields OK.
        return new BaseImportActionResult(ImportCommandResultCode.OK);
    }
}
