/*
 * Stops an import: the queue manager stops its job, the job record is removed from the matching
 * queue service when the import is neither queued nor running, and every command queued for the
 * import is stopped. The queue service is looked up by job type in a map that only the check and
 * store setters fill. Any Throwable is logged and returned as a failed result.
 */
package com.dradenor.suite.modules.impexp.imp.command.cmd;

import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.modules.impexp.imp.command.IImportCommand;
import com.dradenor.suite.modules.impexp.imp.command.ImportCommandQueue;
import com.dradenor.suite.modules.impexp.imp.command.ImportCommandResultCode;
import com.dradenor.suite.modules.impexp.imp.command.impl.BaseImportActionResult;
import com.dradenor.suite.modules.impexp.imp.context.IImportContext;
import com.dradenor.suite.modules.impexp.imp.domain.Import;
import com.dradenor.suite.modules.impexp.imp.domain.ImportError;
import com.dradenor.suite.modules.impexp.imp.domain.ImportProcessJobType;
import com.dradenor.suite.modules.impexp.imp.queue.ImportQueueManager;
import com.dradenor.suite.modules.impexp.imp.services.IImportQueueService;
import com.dradenor.suite.modules.impexp.util.ImpExpUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StopCommand extends BaseImportCommand<Import, ImportError, IImportContext> {

    private Logger log = Log.getLogger(StopCommand.class);

    private ImportQueueManager importQueueManager;

    private ImportCommandQueue commandQueue;

    private IImportQueueService importQueueServiceCheck;

    private IImportQueueService importQueueServiceStore;

    /**
     * Keyed by job type; if a setter is never called, lookup for that type returns null and
     * removal is skipped.
     */
    private Map<ImportProcessJobType, IImportQueueService> queueServiceByType =
            new HashMap<ImportProcessJobType, IImportQueueService>();


    public void setImportQueueManager(ImportQueueManager importQueueManager) {
        this.importQueueManager = importQueueManager;
    }

    public void setCommandQueue(ImportCommandQueue commandQueue) {
        this.commandQueue = commandQueue;
    }

    public void setImportQueueServiceCheck(IImportQueueService importQueueServiceCheck) {
        this.importQueueServiceCheck = importQueueServiceCheck;
        // Registering in the map here lets the stop logic choose the service by job type without
        // testing for check or store.
        queueServiceByType.put(ImportProcessJobType.CHECK, importQueueServiceCheck);
    }

    public void setImportQueueServiceStore(IImportQueueService importQueueServiceStore) {
        this.importQueueServiceStore = importQueueServiceStore;
        queueServiceByType.put(ImportProcessJobType.STORE, importQueueServiceStore);
    }

    @Override
    protected BaseImportActionResult executeInternal(IImportContext impCtx) {
        try {
            // Stopped first, so the queued and executing checks below see the state after the stop
            // request.
            importQueueManager.stopJob(impCtx);

            // The job record is kept while the manager still queues or runs the import; removing
            // it then would leave the manager holding a job with no record.
            if (! importQueueManager.isImportQueued(impCtx)
               && ! importQueueManager.isImportExecuting(impCtx) ) {
                IImportQueueService queueService = queueServiceByType
                        .get(ImpExpUtils.getJobTypeFromImportContext(impCtx));

                if (queueService != null) {
                    queueService.removeImportJobFromQueue(impCtx.getImpExp());
                }
            }

            // Runs even when the record was kept, so every pending command for this import gets
            // stop().
            List<IImportCommand> importCommands = commandQueue.getImportCommands(impCtx.getImpExp());
            for (IImportCommand importCommand : importCommands) {
                importCommand.stop();
            }
        } catch (Throwable e) {
            log.error(e.toString(), e);
            return new BaseImportActionResult(e);
        }
        return new BaseImportActionResult(ImportCommandResultCode.OK);
    }
}
