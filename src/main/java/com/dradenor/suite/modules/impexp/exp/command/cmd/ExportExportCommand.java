/*
 * Export command run through the threaded base command: it supplies a StandartExportProcessThread
 * as the worker and stamps the Export object's start and end dates around the process.
 */
package com.dradenor.suite.modules.impexp.exp.command.cmd;

import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.modules.impexp.exp.command.process.StandartExportProcessThread;
import com.dradenor.suite.modules.impexp.exp.context.impl.StandartExportContext;
import com.dradenor.suite.modules.impexp.exp.domain.Export;
import com.dradenor.suite.modules.impexp.exp.domain.ExportError;
import com.dradenor.suite.modules.impexp.imp.command.IActionPerformedCallback;
import com.dradenor.suite.modules.impexp.imp.command.cmd.BaseThreadedCommand;
import com.dradenor.suite.modules.impexp.imp.command.process.BaseImpExpProcessThread;
import com.dradenor.suite.modules.impexp.imp.context.IImpExpContext;
import com.dradenor.suite.modules.impexp.imp.domain.IImpExp;

import java.util.Date;

/**
 * Command that runs the export process thread.
 * 
 * 
 */
public class ExportExportCommand extends BaseThreadedCommand<Export, ExportError, StandartExportContext> {

    private Logger log = Log.getLogger(ExportExportCommand.class);

    @Override
    protected BaseImpExpProcessThread createProcessThread1(IImpExpContext impExpContext, IActionPerformedCallback onEndAction) {
        // Both the context and the end callback are handed to the new thread.
        return new StandartExportProcessThread(impExpContext, onEndAction);
    }

    @Override
    protected void setBeforeProcessStartProperties1(IImpExp impExpObj) {
        // The cast assumes the job object is an Export; any other IImpExp throws
        // ClassCastException.
        Export exp = (Export)impExpObj;
        Date curDate = new Date();
        exp.setStartDate(curDate);
        // Clearing the end date drops a value left over from an earlier run, so while the export
        // runs it has a start date and no end date.
        exp.setEndDate(null);
    }

    @Override
    protected void setAfterProcessEndProperties1(IImpExp impExpObj) {
        Export exp = (Export)impExpObj;
        Date curDate = new Date();
        // Only the end date is set here; the start date stamped before the process stays as it
        // was.
        exp.setEndDate(curDate);
    }
}
