/*
 * Drives an export through its commands and turns any failure into a stored export error. prepare,
 * export and stop each pass a command type to a fresh command executor bound to the export's
 * context. Any exception is caught and handed to saveError with true; the base class handles it
 * from there. The two overridden saveErrorInTransaction methods decide how an export stores a
 * failure: as a non-critical ExportError, added to the export and then saved through the export
 * error service.
 */
package com.dradenor.suite.modules.impexp.exp.services.impl;

import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.modules.impexp.exp.command.cmd.type.ExportCommandTypeUtil;
import com.dradenor.suite.modules.impexp.exp.domain.Export;
import com.dradenor.suite.modules.impexp.exp.domain.ExportError;
import com.dradenor.suite.modules.impexp.exp.services.IExportErrorService;
import com.dradenor.suite.modules.impexp.exp.services.IExportService;
import com.dradenor.suite.modules.impexp.imp.command.cmd.ImpExpCommandType;
import com.dradenor.suite.modules.impexp.imp.services.impl.BaseImpExpServiceImpl;
import com.dradenor.suite.modules.impexp.util.ImpExpUtils;

import org.apache.commons.lang.StringUtils;
import org.springframework.transaction.annotation.Transactional;

public class ExportServiceImpl extends BaseImpExpServiceImpl<Export> implements IExportService {
    private Logger log = Log.getLogger(ExportServiceImpl.class);

    /**
     * Injected through the setter. It must be set before any error is saved, because both
     * saveErrorInTransaction overloads use it without a null check.
     */
    private IExportErrorService exportErrorService;

    public void setExportErrorService(IExportErrorService exportErrorService) {
        this.exportErrorService = exportErrorService;
    }

    @Override
    public void prepare(Export exp) {
        log.debug("ExportServiceImpl.method.prepare for export '" + exp.getId() + "'");
        try {
            // Runs before the SAVE command. If it throws, the command is skipped and the failure
            // goes to saveError just like a command failure.
            saveDetachedObjectState(exp);
            executeCommand(exp, ExportCommandTypeUtil.SAVE_TYPE);
        } catch (Exception e) {
            // The exception is swallowed here, so callers of prepare, export and stop never see
            // it; it survives only through saveError.
            saveError(exp, e, true);
        }
    }

    @Override
    public void export(Export exp) {
        log.debug("ExportServiceImpl.method.export for export '" + exp.getId() + "'");
        try {
            executeCommand(exp, ExportCommandTypeUtil.EXPORT_TYPE);
        } catch (Exception e) {
            saveError(exp, e, true);
        }
    }

    @Override
    public void stop(Export exp) {
        log.debug("ExportServiceImpl.method.stop for export '" + exp.getId() + "'");
        try {
            executeCommand(exp, ExportCommandTypeUtil.STOP_TYPE);
        } catch (Exception e) {
            saveError(exp, e, true);
        }
    }

    private void executeCommand(Export exp, ImpExpCommandType commandType) {
        // Creates a new executor for each command. The executor throws ImportCommandException when
        // the transition rules refuse the command in the export's current state, and the callers'
        // catch blocks record that exception.
        getCommandExecutorFactory().createCommandExecutor(exp).execute(commandType);
    }

    @Override
    @Transactional
    protected void saveErrorInTransaction(Export exp, Throwable ex) {
        // Logs the full stack trace but passes on only the message. A null message is replaced by
        // the empty-message text in the overload below.
        log.error("Export exception", ex);
        saveErrorInTransaction(exp, ex.getMessage());
    }

    /**
     * An export keeps its errors as error records; a general error is stored for record 0.
     */
    @Override
    @Transactional
    protected void saveErrorInTransaction(Export exp, String errorMsg) {
        // StringUtils.isEmpty treats both null and "" as empty, so either is replaced by
        // getEmptyErrorMsg. The remaining arguments are null and 0L.
        ExportError error = ImpExpUtils.createNonCriticalError(exp,
                StringUtils.isEmpty(errorMsg) ? getEmptyErrorMsg() : errorMsg, null, 0L);
        // The error is first added to the export and then saved through the same service, both
        // inside this method's transaction.
        exportErrorService.addError(exp, error);
        exportErrorService.saveOrUpdate(error);
    }
}
