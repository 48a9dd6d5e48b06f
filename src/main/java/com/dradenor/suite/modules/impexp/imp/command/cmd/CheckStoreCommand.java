/*
 * Runs a check or store pass over an Import in a StandartImportProcessThread; the command type
 * field decides which pass. Before the thread starts it stamps the begin date, clears the matching
 * end date and picks a process mode from the import's progress counters and stored errors. When
 * the thread ends it stamps the end date, and the end actions remove the import's job from the
 * queue service. Changing the command type through its setter switches every date and flag choice
 * in the hooks below.
 */
package com.dradenor.suite.modules.impexp.imp.command.cmd;

import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.modules.impexp.imp.command.IActionPerformedCallback;
import com.dradenor.suite.modules.impexp.imp.command.IImportActionResult;
import com.dradenor.suite.modules.impexp.imp.command.cmd.type.CheckCommandType;
import com.dradenor.suite.modules.impexp.imp.command.cmd.type.ImportCommandTypeUtil;
import com.dradenor.suite.modules.impexp.imp.command.impl.ImpExpContextAwareCommandResult;
import com.dradenor.suite.modules.impexp.imp.command.process.BaseImpExpProcessThread;
import com.dradenor.suite.modules.impexp.imp.command.process.StandartImportProcessThread;
import com.dradenor.suite.modules.impexp.imp.context.IImpExpContext;
import com.dradenor.suite.modules.impexp.imp.context.IImportContext;
import com.dradenor.suite.modules.impexp.imp.domain.IImpExp;
import com.dradenor.suite.modules.impexp.imp.domain.Import;
import com.dradenor.suite.modules.impexp.imp.domain.ImportError;
import com.dradenor.suite.modules.impexp.imp.domain.ImportProcessMode;
import com.dradenor.suite.modules.impexp.imp.services.IImportQueueService;

import java.util.Date;

import org.apache.commons.collections.CollectionUtils;

public class CheckStoreCommand extends BaseThreadedCommand<Import, ImportError, IImportContext> {

    private Logger log = Log.getLogger(CheckStoreCommand.class);

    /**
     * Defaults to the type named CHECK from ImportCommandTypeUtil; each instanceof
     * CheckCommandType test below picks check or store fields from whatever value is here at call
     * time.
     */
    private ImpExpCommandType importCommandType = ImportCommandTypeUtil
            .cmdTypeFromName("CHECK");

    /**
     * Needed when the process ends, where the import's job is removed from the queue; a run that
     * ends while this is null throws at that call.
     */
    private IImportQueueService importQueueService;

    @Override
    public IImportQueueService getImportQueueService() {
        return importQueueService;
    }

    @Override
    public void setImportQueueService(IImportQueueService importQueueService) {
        this.importQueueService = importQueueService;
    }

    public void setImportCommandType(ImpExpCommandType importCommandType) {
        this.importCommandType = importCommandType;
    }

    @Override
    protected BaseImpExpProcessThread createProcessThread1(IImpExpContext impExpContext,
                                                           IActionPerformedCallback onEndAction) {
        // The thread gets the current command type, so a later setImportCommandType call affects
        // only threads created afterwards.
        return new StandartImportProcessThread(impExpContext, onEndAction, importCommandType);
    }

    @Override
    protected void doAfterProcessEndActions(IImportActionResult commandResult) {
        // Superclass end actions run first; the cast assumes the result is an
        // ImpExpContextAwareCommandResult whose context still holds the processed import.
        super.doAfterProcessEndActions(commandResult);

        ImpExpContextAwareCommandResult contextCommandResult =
                (ImpExpContextAwareCommandResult)commandResult;
        IImpExpContext impCtx = contextCommandResult.getImpExpContext();
        Import imp = (Import)impCtx.getImpExp();

        importQueueService.removeImportJobFromQueue(imp);
    }

    @Override
    protected void setBeforeProcessStartProperties1(IImpExp impExpObj) {

        Import imp = (Import)impExpObj;

        Date curDate = new Date();

        // A check pass clears both checked flags and the check end date, so they stay cleared
        // until the pass ends; a store pass touches only the store dates.
        if (importCommandType instanceof CheckCommandType) {
            imp.setCheckBeginDate(curDate);
            imp.setCheckEndDate(null);
            imp.setSemanticChecked(false);
            imp.setSyntacticalChecked(false);
        } else {
            imp.setStoreBeginDate(curDate);
            imp.setStoreEndDate(null);
        }

        // Runs after the dates are set; the mode choice reads processedRecords and may reset it to
        // 0.
        calculateAndSetProcessMode(imp);
    }

    // Chooses whether to resume from the last position, reprocess only erroneous records or start over.
    private void calculateAndSetProcessMode(Import imp) {
        // Null counters count as 0, so an import that has never run has 0 processed and 0 total.
        Long processedRecords = imp.getProcessedRecords() == null ? 0L : imp.getProcessedRecords();
        Long totalRecords     = imp.getTotalRecords() == null ? 0L : imp.getTotalRecords();

        boolean bErrExist = CollectionUtils.isNotEmpty(
            impExpErrorService.getErrorsForImpExp(imp.getId()));

        // Without errors, resuming needs some progress still below the total: 40 of 100 resumes,
        // while 0 of 100 and 100 of 100 do not.
        boolean bLastPositionEmpty  = ( processedRecords <= 0);
        boolean bLastLessThanTotal  = (totalRecords.compareTo(processedRecords) > 0);

        boolean startFromLastPositionFlag = false;
        boolean startErrorsFromLastPositionFlag = false;


        if (!bErrExist) {
            if (!bLastPositionEmpty && bLastLessThanTotal) {
                startFromLastPositionFlag = true;
            }
        } else {
            // With errors, resume only when progress has reached the highest erroneous record and
            // the run is unfinished: max error 30, 40 of 100 resumes; max error 70, 40 of 100 sets
            // the errors-from-last-position flag instead.
            Long maxErrorRecordNumber = getImpExpUtils().getMaxErrorRecordNumber(imp);
            if (processedRecords > 0
                    && processedRecords >= maxErrorRecordNumber
                    && !processedRecords.equals(totalRecords)) {
                startFromLastPositionFlag = true;
            } else {
                if (!processedRecords.equals(totalRecords)) {
                    startErrorsFromLastPositionFlag = true;
                }
            }
        }

        // ERRORS_ONY keeps processed at 40 in the unfinished case above, but resets it to 0 when
        // processed equals total, e.g. 100 of 100; with no errors and no resume, ALL_RECORDS
        // always restarts from 0.
        if (startFromLastPositionFlag) {
            imp.setProcessMode(ImportProcessMode.FROM_LAST_POSITION);
        } else {
            if (bErrExist) {
                imp.setProcessMode(ImportProcessMode.ERRORS_ONY);
                if (!startErrorsFromLastPositionFlag) {
                    imp.setProcessedRecords(0L);
                }
            } else {
                imp.setProcessMode(ImportProcessMode.ALL_RECORDS);
                imp.setProcessedRecords(0L);
            }
        }

    }

    @Override
    protected void setAfterProcessEndProperties1(IImpExp impExpObj) {
        Import imp = (Import)impExpObj;

        Date curDate = new Date();

        // Only the end date of the pass chosen by the command type is stamped; the begin date set
        // before start is left as it was.
        if (importCommandType instanceof CheckCommandType) {
            imp.setCheckEndDate(curDate);
        } else {
            imp.setStoreEndDate(curDate);
        }
    }
}
