/*
 * Asks the context's data destination for an estimated record count, stores it as the export
 * object's total records and persists that object through the import/export service, in a method
 * marked @Transactional. Any error is logged and turned into a failure result holding the
 * exception instead of being thrown. On success the result code is OK.
 */
package com.dradenor.suite.modules.impexp.exp.command.cmd;

import com.dradenor.suite.kernel.services.newapproach.NServiceRegister;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.modules.impexp.exp.context.impl.StandartExportContext;
import com.dradenor.suite.modules.impexp.exp.datadestination.IExportDataDestination;
import com.dradenor.suite.modules.impexp.exp.domain.Export;
import com.dradenor.suite.modules.impexp.exp.domain.ExportError;
import com.dradenor.suite.modules.impexp.imp.command.ImportCommandResultCode;
import com.dradenor.suite.modules.impexp.imp.command.cmd.BaseImportCommand;
import com.dradenor.suite.modules.impexp.imp.command.impl.BaseImportActionResult;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Transactional;

/**
 * Command for estimating number of records to export.
 * 
 */
public class ExportSaveCommand extends BaseImportCommand<Export, ExportError, StandartExportContext> {
    private Logger log = Log.getLogger(ExportSaveCommand.class);

    @Autowired
    NServiceRegister nServiceRegister;

    @Override
    @Transactional
    protected BaseImportActionResult executeInternal(StandartExportContext ctx) {
        IExportDataDestination dataDestination = null;
        try {
            // retrieve data destination bean from context
            dataDestination = ctx.getExportDataDestination();
            // The assert runs only with assertions enabled; without them a null destination fails
            // on the next call and ends in the catch block below.
            assert dataDestination != null;
            // get estimated number of processing rows from data destination and set it for export object
            Long estimatedRecordNumber = dataDestination.getEstimatedRecordNumber(ctx);
            // The count is set on the context's export object, which the following update then
            // saves.
            ctx.getImpExp().setTotalRecords(estimatedRecordNumber);
            // update export job
            getImpExpService().update(ctx.getImpExp());
        } catch (Throwable e) {
            log.error(e.toString(), e);
            // Catching Throwable means errors such as assertion failures also come back as a
            // result carrying the exception rather than propagating to the caller.
            return new BaseImportActionResult(e);
        }
        // OK is returned only after both the estimate and the update have completed.
        return new BaseImportActionResult(ImportCommandResultCode.OK);
    }
}
