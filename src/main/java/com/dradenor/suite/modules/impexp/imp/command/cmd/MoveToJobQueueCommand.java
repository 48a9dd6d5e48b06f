/*
 * Puts an import into the job queue by creating a job record for it, saving that record, attaching
 * it to the context and passing the context to the queue manager. Any Throwable is logged and
 * returned as a failed result instead of being thrown.
 */
package com.dradenor.suite.modules.impexp.imp.command.cmd;

import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.modules.impexp.imp.command.ImportCommandResultCode;
import com.dradenor.suite.modules.impexp.imp.command.impl.BaseImportActionResult;
import com.dradenor.suite.modules.impexp.imp.context.IImportContext;
import com.dradenor.suite.modules.impexp.imp.domain.Import;
import com.dradenor.suite.modules.impexp.imp.domain.ImportError;
import com.dradenor.suite.modules.impexp.imp.queue.ImportQueueManager;
import com.dradenor.suite.modules.impexp.imp.services.IImportQueueService;
import com.dradenor.suite.modules.impexp.imp.services.IProcessRecord;

import org.springframework.transaction.annotation.Transactional;

public class MoveToJobQueueCommand extends BaseImportCommand<Import, ImportError, IImportContext> {

	private Logger log = Log.getLogger(MoveToJobQueueCommand.class);

	/**
	 * Receives the whole context, not just the job, so it must be set before execution.
	 */
	private ImportQueueManager importQueueManager;


	public ImportQueueManager getImportQueueManager() {
		return importQueueManager;
	}

	public void setImportQueueManager(ImportQueueManager importQueueManager) {
		this.importQueueManager = importQueueManager;
	}

    @Transactional
    @Override
	protected BaseImportActionResult executeInternal(IImportContext importContext) {
		try {
			Import imp = importContext.getImpExp();

			IImportQueueService importQueueService = getImportQueueService();
			IProcessRecord importJob = importQueueService.createNewImportJob(imp);

			// The job is saved before it is attached and queued, so the queue manager always gets
			// a context whose job has already been passed to saveImportJob.
			importQueueService.saveImportJob(importJob);

			log.debug(String.format("For import '%s', importJob created: '%s'",
					imp.getId(), importJob));


			importContext.setImportJob(importJob);

			// Enqueued last; if creating or saving the job fails, nothing reaches the queue
			// manager.
			importQueueManager.addJobToQueue(importContext);

		} catch (Throwable e) {
			log.error(e.toString(), e);
			// Wraps the caught error as the result, so callers must check the result code rather
			// than catch exceptions.
			return new BaseImportActionResult(e);
		}
		return new BaseImportActionResult(ImportCommandResultCode.OK);
	}
}
