/*
 * Asks the queue manager to start whatever queued jobs it can for the job type of the given import
 * context. The context must already carry an import job, otherwise the command fails; every error
 * is logged and returned as a failed result.
 */
package com.dradenor.suite.modules.impexp.imp.command.cmd;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.modules.impexp.exception.ImportCommandException;
import com.dradenor.suite.modules.impexp.imp.command.ImportCommandResultCode;
import com.dradenor.suite.modules.impexp.imp.command.impl.BaseImportActionResult;
import com.dradenor.suite.modules.impexp.imp.context.IImportContext;
import com.dradenor.suite.modules.impexp.imp.domain.Import;
import com.dradenor.suite.modules.impexp.imp.domain.ImportError;
import com.dradenor.suite.modules.impexp.imp.domain.ImportProcessJobType;
import com.dradenor.suite.modules.impexp.imp.queue.ImportQueueManager;
import com.dradenor.suite.modules.impexp.util.ImpExpUtils;

import org.springframework.beans.factory.annotation.Autowired;

public class RefreshJobQueueCommand extends BaseImportCommand<Import, ImportError, IImportContext> {

    private Logger log = Log.getLogger(RefreshJobQueueCommand.class);

    /**
     * Injected by Spring through the field, with no setter, unlike the queue manager in the other
     * commands.
     */
    @Autowired
    ImportQueueManager importQueueManager;

    @Override
    protected BaseImportActionResult executeInternal(IImportContext importContext) {
        try {
            // The missing job is reported through the exception, which the catch below turns into
            // a failed result.
            if (importContext.getImportJob() == null) {
                throw new ImportCommandException(
                        new TranslatableLabel("Import context does not contain importJob!"));
            }

            // The job type comes from the context, so only jobs of the same kind (for example
            // check or store) are started.
            ImportProcessJobType jobType = ImpExpUtils.getJobTypeFromImportContext(importContext);
            importQueueManager.executePossibleJobsFromQueue(jobType);

        } catch (Throwable e) {
            log.error(e.toString(), e);
            return new BaseImportActionResult(e);
        }
        return new BaseImportActionResult(ImportCommandResultCode.OK);
    }
}
