/*
 * Reads records from an import data source in blocks of the definition's commitBlockSize and turns
 * each record into domain objects through subclass hooks. Each block runs in one transaction and
 * each record in a nested one. Per-record failures become import errors rather than aborting the
 * run. The process mode decides which records are read: all of them in order, a list of one-based
 * error row numbers, or everything from the stored processed count onward. The mutable cursor
 * fields make an instance stateful across one run, and reInitialize clears them. Each
 * @Transactional method hands its body to AnnotationTransactionAspect's around advice through a
 * closure that calls back a static aroundBody method.
 */
package com.dradenor.suite.modules.impexp.imp.command.process;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.exception.business.OptimisticLockingException;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.modules.impexp.exception.ImportCriticalException;
import com.dradenor.suite.modules.impexp.exception.ImportProcessException;
import com.dradenor.suite.modules.impexp.imp.command.IActionPerformedCallback;
import com.dradenor.suite.modules.impexp.imp.command.impl.ImportProcessorActionResult;
import com.dradenor.suite.modules.impexp.imp.config.ImportDefinition;
import com.dradenor.suite.modules.impexp.imp.context.IImportContext;
import com.dradenor.suite.modules.impexp.imp.datasource.IImportDataSource;
import com.dradenor.suite.modules.impexp.imp.datasource.IRecord;
import com.dradenor.suite.modules.impexp.imp.domain.Import;
import com.dradenor.suite.modules.impexp.imp.domain.ImportError;
import com.dradenor.suite.modules.impexp.imp.domain.ImportProcessMode;
import com.dradenor.suite.modules.impexp.util.ImpExpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.aspectj.AbstractTransactionAspect;
import org.springframework.transaction.aspectj.AnnotationTransactionAspect;

/**
 * Basic implementation of import process command, based on records handling.
 * 1) reads encoded and decoded (separated and parsed) records one by one from an import data source.
 * 2) in the same transaction store created domain objects (without errors).
 * 3) after processing 'commitBlockSize' records update import object and import errors.
 *
 */
public abstract class RecordBasedImportProcessor extends BaseImportProcessor<IImportContext> {
    /**
     * Logger is per instance; the static aroundBody methods reach it through the processor
     * argument.
     */
    private Logger log = Log.getLogger(RecordBasedImportProcessor.class);

    @Autowired
    private ImpExpUtils impExpUtils;
    /**
     * One-based record number to jump to before the next read. It is set only in
     * FROM_LAST_POSITION mode, and getNextRecord consumes it once and then nulls it.
     */
    private Long startRecord = null;
    /**
     * One-based row numbers to read in this order. When the list is empty, records are read
     * sequentially; when it is not, the data source is repositioned for every row.
     */
    private List<Long> rowsToProcess = new ArrayList<>();
    /**
     * Index into rowsToProcess of the next row to read. The finally block of
     * readRecordAndCreateObjects_aroundBody6 advances it after each attempt.
     */
    private int rowToProcessIndex = 0;
    /**
     * One-based position of the last handled record. updateImportObject copies it into the import
     * as its processed-records count.
     */
    private long processedRecords = 0;
    boolean processErrorsOnlyMode = true;
    boolean testMode = false;
    private IColumnsExpander columnsExpander = null;
    private IObjectsValidator objectsValidator = null;
    /**
     * Join point descriptors that identify each transactional method to the aspect. ajc$preClinit
     * fills them during class initialisation, before any advised call can use them.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;
    private static JoinPoint.StaticPart ajc$tjp_1;
    private static JoinPoint.StaticPart ajc$tjp_2;
    private static JoinPoint.StaticPart ajc$tjp_3;

    static {
        ajc$preClinit();
    }

    public IColumnsExpander getColumnsExpander() {
        return columnsExpander;
    }

    public void setColumnsExpander(IColumnsExpander columnsExpander) {
        this.columnsExpander = columnsExpander;
    }

    public IObjectsValidator getObjectsValidator() {
        return objectsValidator;
    }

    public void setObjectsValidator(IObjectsValidator objectsValidator) {
        this.objectsValidator = objectsValidator;
    }

    /**
     * Resets internal data for processing.
     */
    public void reInitialize(IImportContext importContext) {
        // Clears every cursor so the instance can run again from the start. This includes
        // rowToProcessIndex, which resetRecordNumber itself never resets.
        startRecord = null;
        rowsToProcess = new ArrayList<>();
        rowToProcessIndex = 0;
        processedRecords = 0;

        // The mode is reapplied after the reset, so FROM_LAST_POSITION sets startRecord again and
        // ERRORS_ONY reloads the error rows.
        resetRecordNumber(importContext);
    }

    @Override
    public void process(IImportContext importContext) {
        // Mode setup runs before every run; in ERRORS_ONY mode it replaces rowsToProcess with the
        // current error rows.
        resetRecordNumber(importContext);
        process1(importContext);
    }

    private void resetRecordNumber(IImportContext importContext) {
        // Any other mode leaves rowsToProcess and startRecord untouched.
        ImportProcessMode processMode = importContext.getImpExp().getProcessMode();
        if (processMode == ImportProcessMode.ALL_RECORDS) {
            rowsToProcess.clear();
        } else if (processMode == ImportProcessMode.ERRORS_ONY) {
            // Collects the line numbers of existing errors from this processor's error source;
            // these become the only rows read.
            List<Long> errorNumbers = impExpUtils.collectImportErrorLinesNumbers(importContext.getImpExp(), ImpExpUtils.processorTypeToErrorSource(getProcessorType()));
            rowsToProcess.clear();
            rowsToProcess.addAll(errorNumbers);
        } else if (processMode == ImportProcessMode.FROM_LAST_POSITION) {
            rowsToProcess.clear();
            // Resumes after the stored count. For example, a stored 40 makes getNextRecord move
            // the source to 39 before its first read.
            startRecord = importContext.getImpExp().getProcessedRecords();
        }
    }

    public boolean isProcessErrorsOnlyMode() {
        return processErrorsOnlyMode;
    }

    public void setProcessErrorsOnlyMode(boolean processErrorsOnlyMode) {
        this.processErrorsOnlyMode = processErrorsOnlyMode;
    }

    @Override
    public boolean isTestMode() {
        return testMode;
    }

    @Override
    public void setTestMode(boolean testMode) {
        this.testMode = testMode;
    }

    protected void process1(IImportContext impCtx) {
        log.info(String.format("Processing started for ImportContext: %s", impCtx));
        final ImportDefinition importDefinition = impCtx.getImportDefinition();
        // The assert is checked only when JVM assertions are enabled. Otherwise a null definition
        // throws NullPointerException on the next line, which is outside the try, so process1's
        // catch does not handle it.
        assert importDefinition != null;
        int commitBlockSize = impCtx.getImportDefinition().getCommitBlockSize();
        IImportDataSource dataSource = null;
        try {
            // The pre-process hook runs once, before any block, inside the try so its failures are
            // logged and saved like block failures.
            doPreProcessAction(impCtx);

            dataSource = impCtx.getDataSource();
            // Each iteration commits one block. isStopped is checked only between blocks, so a
            // stop request lets the current block finish.
            while (!isEndOfDataToProcess(dataSource) && !isStopped()) {
                processAndCommitBlockOfRecords(dataSource, impCtx, commitBlockSize);
            }
        } catch (Throwable ex) {
            log.error("Exception import processing. \n", ex);
            getImpExpUtils().throwCriticalExceptionIfNeeded(ex);
            // A non-critical failure is stored as an error of the import, so it does not end as
            // imported without errors.
            getImpExpService().saveError(impCtx.getImpExp(), ex, false);
        } finally {
            // dataSource is still null only if doPreProcessAction or getDataSource failed.
            if (dataSource != null) {
                // The total is written only when the source was read to its end; a stopped run or
                // a row-list run that ends early keeps the old total. The source is released in
                // every case.
                if (dataSource.isEndOfSource()) {
                    updateTotalRecords(impCtx, dataSource);
                }
                dataSource.release();
            }
        }
        log.info(String.format("Processing finished for ImportContext: %s", impCtx));
    }

    @Transactional
    private void updateTotalRecords(IImportContext impCtx, IImportDataSource dataSource) {
        // the body runs inside the transaction advice
        AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
        aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this,
                new RecordBasedImportProcessor$AjcClosure1(new Object[]{this, impCtx, dataSource}), ajc$tjp_0);
    }

    static final void updateTotalRecords_aroundBody0(RecordBasedImportProcessor processor, IImportContext impCtx, IImportDataSource dataSource) {
        processor.getImpExpService().refreshPessimistic(impCtx);// lock version
        // At end of source the one-based position is the raw current position, so a source that
        // ended at position 120 stores a total of 120.
        impCtx.getImpExp().setTotalRecords(processor.getDataSourcePositionOneBased(dataSource));
        processor.getImpExpService().update(impCtx.getImpExp());
    }

    protected boolean isEndOfDataToProcess(IImportDataSource dataSource) {
        // The run ends when the source is exhausted, or when a row list exists and its index has
        // passed the last entry. For example, rows [5, 9] with index 2 gives true. An empty list
        // means sequential mode, where only the source end counts.
        if (dataSource.isEndOfSource() || (!rowsToProcess.isEmpty() && !isRowsToProcessExist())) {
            return true;
        } else {
            return false;
        }
    }

    protected void processAndCommitBlockOfRecords(IImportDataSource dataSource, IImportContext impCtx, int commitBlockSize) {
        // result[0] collects ok records and result[1] failed ones. The array is passed in so its
        // contents survive even when the block's transaction call throws.
        List<ProcessRecordInfo>[] result = new List[]{new ArrayList<>(), new ArrayList<>()};
        try {
            processAndCommitBlockOfRecords1(dataSource, impCtx, commitBlockSize, result);
        } catch (OptimisticLockingException ex) {
            log.error("Exception during processing block of records. Trying to save information about errors", ex);
            try {
                // Replaces the block's outcome with every collected record marked as failed. If
                // even that update fails, the run is aborted with ImportCriticalException.
                result = markAllBlockRecordsAsFail(impCtx, result);
            } catch (Exception e) {
                throw new ImportCriticalException(new TranslatableLabel("exception.imp.command.process.critical"), e);
            }
        }
        // Failures are reported before successes. callResultCallback still calls each callback
        // once with null when its list is empty.
        callResultCallback(result[1], true, getOnRowProcessedFailCallback());
        callResultCallback(result[0], false, getOnRowProcessedOkCallback());
        // Runs after the block's transaction call returns; at this point the callbacks have
        // already fired.
        doAfterBlockOfRecordsProcessed(result[0], result[1]);
    }

    @Transactional
    protected List<ProcessRecordInfo>[] markAllBlockRecordsAsFail(IImportContext impCtx, List<ProcessRecordInfo>[] okAndFailRecords) {
        // the body runs inside the transaction advice
        AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
        return (List<ProcessRecordInfo>[]) aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this,
                new RecordBasedImportProcessor$AjcClosure3(new Object[]{this, impCtx, okAndFailRecords}), ajc$tjp_1);
    }

    static final List<ProcessRecordInfo>[] markAllBlockRecordsAsFail_aroundBody2(RecordBasedImportProcessor processor, IImportContext impCtx, List<ProcessRecordInfo>[] okAndFailRecords) {
        List<ProcessRecordInfo> allRecords = new ArrayList<>();
        // A null array skips the import update and yields an empty fail list.
        if (okAndFailRecords != null) {
            if (CollectionUtils.isNotEmpty(okAndFailRecords[0])) {
                allRecords.addAll(okAndFailRecords[0]);
            }
            if (CollectionUtils.isNotEmpty(okAndFailRecords[1])) {
                allRecords.addAll(okAndFailRecords[1]);
            }
            if (CollectionUtils.isNotEmpty(allRecords)) {
                // One shared exception is given to each record that has none, so
                // updateImportErrors counts every record of the block as an error.
                ImportProcessException connectedException = new ImportProcessException(new TranslatableLabel("exception.imp.command.process.connected.exception"));
                for (ProcessRecordInfo recordInfo : allRecords) {
                    if (recordInfo.getException() == null) {
                        recordInfo.setException(connectedException);
                    }
                }
            }
            // Writes errors for all records of the block, using processedRecords as left by the
            // last read.
            processor.updateImportObject(impCtx, allRecords);
        }
        // The ok side is returned empty because the whole block is treated as failed.
        List<ProcessRecordInfo>[] result = new List[]{new ArrayList<ProcessRecordInfo>(), allRecords};
        return result;
    }

    /**
     * No-op hook for subclasses; it receives the block's final ok and fail lists.
     */
    protected void doAfterBlockOfRecordsProcessed(List<ProcessRecordInfo> successfulRecords, List<ProcessRecordInfo> failRecords) {
    }

    @Transactional
    protected void processAndCommitBlockOfRecords1(IImportDataSource dataSource, IImportContext impCtx, int commitBlockSize, List<ProcessRecordInfo>[] result) {
        // the body runs inside the transaction advice
        AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
        aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this,
                new RecordBasedImportProcessor$AjcClosure5(new Object[]{this, dataSource, impCtx, Conversions.intObject(commitBlockSize), result}), ajc$tjp_2);
    }

    static final void processAndCommitBlockOfRecords1_aroundBody4(RecordBasedImportProcessor processor, IImportDataSource dataSource, IImportContext impCtx, int commitBlockSize, List<ProcessRecordInfo>[] result) {
        List<ProcessRecordInfo> allRecordsBundle = new ArrayList<>();
        // Counts only non-null results. With commitBlockSize 100, the loop stops after 100 records
        // or at the end of data, whichever comes first.
        int commitCounter = 0;
        while (!processor.isEndOfDataToProcess(dataSource) && commitCounter < commitBlockSize) {
            ProcessRecordInfo recordInfo = processor.readRecordAndCreateObjects(impCtx, dataSource, true);
            if (recordInfo != null) {
                // Each record is stored as its own single-element bundle; the list
                // updateDomainObjects returns is added to the ok side.
                List<ProcessRecordInfo> recordsBundle = new ArrayList<>();
                recordsBundle.add(recordInfo);
                List<ProcessRecordInfo> recordsWithoutErrors = processor.updateDomainObjects(impCtx, recordsBundle);
                result[0].addAll(recordsWithoutErrors);

                // Every read record, ok or not, is kept for the single import-error update after
                // the loop.
                allRecordsBundle.addAll(recordsBundle);
                commitCounter++;
            }
        }
        try {
            // Import errors and the processed count are written once per block, inside the block's
            // transaction.
            List<ProcessRecordInfo> recordsWithErrors = processor.updateImportObject(impCtx, allRecordsBundle);
            result[1].addAll(recordsWithErrors);
        } catch (Throwable ex) {
            processor.log.error(ex.getMessage(), ex);
            processor.getImpExpUtils().throwCriticalExceptionIfNeeded(ex);
        }
    }

    /**
     * NESTED propagation gives each record a nested transaction, which is a savepoint inside the
     * block transaction when one is active.
     */
    @Transactional(propagation = Propagation.NESTED)
    private ProcessRecordInfo readRecordAndCreateObjects(IImportContext importContext, IImportDataSource dataSource, boolean isValidationNeeded) {
        // the body runs inside the transaction advice
        AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
        return (ProcessRecordInfo) aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this,
                new RecordBasedImportProcessor$AjcClosure7(new Object[]{this, importContext, dataSource, Conversions.booleanObject(isValidationNeeded)}), ajc$tjp_3);
    }

    static final ProcessRecordInfo readRecordAndCreateObjects_aroundBody6(RecordBasedImportProcessor processor, IImportContext importContext, IImportDataSource dataSource, boolean isValidationNeeded) {
        final ProcessRecordInfo recordInfo = new ProcessRecordInfo();
        IRecord recordToProcess = null;
        // It stays false only when getNextRecord throws, which the finally block uses to still
        // advance position counters.
        boolean dataProcessed = false;
        long dataSourcePosition;
        try {
            recordToProcess = processor.getNextRecord(dataSource);
            dataProcessed = true;

            recordInfo.setRecordToProcess(recordToProcess);
            // A null record, such as a row list index past its end, yields an info with no objects
            // and no exception.
            if (recordToProcess != null) {
                processor.addExtraColumns(importContext, recordToProcess);
                Set<Object> objectsToStore = processor.processRecord(importContext, recordToProcess);
                // Validation is skipped when readObjectsToProcess calls with false.
                if (isValidationNeeded) {
                    processor.validateObjects(importContext, objectsToStore);
                }
                recordInfo.setDomainObjectsToStore(objectsToStore);
            }
        } catch (Throwable ex) {
            // A non-critical failure is kept on the info instead of being thrown, so the block
            // continues with the next record.
            processor.getImpExpUtils().throwCriticalExceptionIfNeeded(ex);
            recordInfo.setException(ex);
        } finally {
            // Counters move when the read failed or a record was found; a clean null read leaves
            // them as they were.
            if (!dataProcessed || recordToProcess != null) {
                dataSourcePosition = processor.getDataSourcePositionOneBased(dataSource);
                recordInfo.setProcessRecordNumber(dataSourcePosition);
                processor.processedRecords = dataSourcePosition;
                if (!processor.rowsToProcess.isEmpty()) {
                    // The row index advances after every attempt, including failed reads, so the
                    // same row is not read again in an endless loop.
                    processor.rowToProcessIndex++;
                    if (!processor.isRowsToProcessExist()) {
                        // After the last listed row, processedRecords jumps to the source end
                        // position, or else to the stored total. For example, rows [3, 7] of a
                        // 50-record import record 50, not 7.
                        processor.processedRecords = dataSource.isEndOfSource() ? processor.getDataSourcePositionOneBased(dataSource) :
                                importContext.getImpExp().getTotalRecords();
                    }
                }
            }
        }
        return recordInfo;
    }

    /**
     * Reads all remaining data into one list without validation, block commits or stop checks;
     * each record still gets its own nested transaction.
     */
    protected List<ProcessRecordInfo> readObjectsToProcess(IImportDataSource dataSource, IImportContext impCtx) {
        List<ProcessRecordInfo> allRecordsBundle = new ArrayList<>();
        while (!isEndOfDataToProcess(dataSource)) {
            ProcessRecordInfo recordInfo = readRecordAndCreateObjects(impCtx, dataSource, false);
            if (recordInfo != null) {
                allRecordsBundle.add(recordInfo);
            }
        }
        return allRecordsBundle;
    }

    private boolean isRowsToProcessExist() {
        // An empty list gives false, which isEndOfDataToProcess pairs with a non-empty check.
        if (rowToProcessIndex < rowsToProcess.size()) {
            return true;
        } else {
            return false;
        }
    }

    protected long getDataSourcePositionOneBased(IImportDataSource dataSource) {
        // At the end, the current position already equals the count of records read; before the
        // end it is shifted by one, so position 4 gives 5.
        if (dataSource.isEndOfSource()) {
            return dataSource.getCurrentPosition();
        } else {
            return dataSource.getCurrentPosition() + 1;
        }
    }

    private IRecord getNextRecord(IImportDataSource dataSource) {
        IRecord nextRecord = null;
        // Performs the resume jump once. A stored 0 stays 0, and for example 40 moves the source
        // to 39.
        if (startRecord != null) {
            dataSource.moveToRecordNumber(startRecord == 0 ? 0 : startRecord - 1);
            startRecord = null;
        }
        if (!rowsToProcess.isEmpty()) {
            if (rowToProcessIndex < rowsToProcess.size()) {
                Long rowNumber = rowsToProcess.get(rowToProcessIndex);
                // Row numbers are one-based, so row 7 is read at position 6; once the list is used
                // up, the record stays null.
                dataSource.moveToRecordNumber(rowNumber - 1);
                nextRecord = dataSource.getRecordAtCurrentPosition();
            }
        } else {
            // Sequential mode simply asks the source for its next record.
            nextRecord = dataSource.getNextRecord();
        }
        if (nextRecord == null) {
            // A null record is logged with the cursor state to show why reading produced nothing.
            log.info(String.format("getNextRecord - nextRecord is null, curr dataSource position %s, rowsToProcess.size %s, rowToProcessIndex=%s",
                    getDataSourcePositionOneBased(dataSource), rowsToProcess.size(), rowToProcessIndex));
        }
        return nextRecord;
    }

    protected abstract void addExtraColumns(IImportContext importContext, IRecord recordToProcess);

    protected abstract void doPreProcessAction(IImportContext importContext);

    /**
     * Overridable entry that by default delegates to the subclass's processInternal.
     */
    protected Set<Object> processRecord(IImportContext importContext, IRecord recordToProcess) {
        return processInternal(importContext, recordToProcess);
    }

    protected abstract Set<Object> processInternal(IImportContext importContext, IRecord<?> recordToProcess);

    protected abstract List<ProcessRecordInfo> updateDomainObjects(IImportContext impCtx, List<ProcessRecordInfo> recordsBundle);

    protected abstract void validateObjects(IImportContext impCtx, Set<Object> objectsToStore);

    protected List<ProcessRecordInfo> updateImportObject(IImportContext impCtx, List<ProcessRecordInfo> recordsBundle) {
        getImpExpService().refreshPessimistic(impCtx); // lock version
        Import imp = impCtx.getImpExp();
        // Errors are merged before the processed count is set, both under the pessimistic refresh
        // done above.
        List<ProcessRecordInfo> recordsWithErrors = updateImportErrors(impCtx, recordsBundle);
        // Uses the position left by the last read of the block.
        imp.setProcessedRecords(processedRecords);
        if (isTestMode()) {
            getImpExpService().update(imp);
        }
        return recordsWithErrors;
    }

    protected void callResultCallback(List<ProcessRecordInfo> records, boolean createFailResult, IActionPerformedCallback onRowProcessedCallback) {
        // Each record yields a fail result carrying its exception, or an ok result with just its
        // record number.
        if (CollectionUtils.isNotEmpty(records) && onRowProcessedCallback != null) {
            for (ProcessRecordInfo recordInfo : records) {
                ImportProcessorActionResult result = createFailResult ? ImportProcessorActionResult.createFailResult(recordInfo.getProcessRecordNumber(), recordInfo.getException()) :
                        ImportProcessorActionResult.createOkResult(recordInfo.getProcessRecordNumber());
                onRowProcessedCallback.actionPerformed(result);
            }
        } else if (onRowProcessedCallback != null) {
            // An empty or null list still notifies the callback once with a null result.
            onRowProcessedCallback.actionPerformed(null);
        }
    }

    protected List<ProcessRecordInfo> updateImportErrors(IImportContext impCtx, List<ProcessRecordInfo> recordsBundle) {
        Import imp = impCtx.getImpExp();
        // Keyed by record number, so a second error for the same record replaces the first.
        Map<Long, ImportError> newImportErrors = new HashMap<>();
        List<ProcessRecordInfo> recordsWithErrors = new ArrayList<>();
        for (ProcessRecordInfo recordInfo : recordsBundle) {
            if (recordInfo.getException() != null) {
                log.debug(String.format("Import record contains errors: %s", recordInfo));
                // Critical errors are rethrown before anything is stored for the bundle.
                getImpExpUtils().throwCriticalExceptionIfNeeded(recordInfo.getException());
                recordsWithErrors.add(recordInfo);

                // Builds the error from the record info, tagged with this processor's error
                // source.
                ImportError newError = ImpExpUtils.createNonCriticalError(impCtx, recordInfo, ImpExpUtils.processorTypeToErrorSource(getProcessorType()));

                newImportErrors.put(newError.getRecordNumber(), newError);
            }
        }
        log.debug(String.format("Add errors to import('%s'): %s", imp.getId(), newImportErrors));
        // Every record of the bundle is passed on, not only the failed ones.
        updateImportErrors(imp, recordsBundle, newImportErrors);
        if (isTestMode()) {
            getImpExpService().update(imp);
        }
        return recordsWithErrors;
    }

    protected void updateImportErrors(Import imp, List<ProcessRecordInfo> recordsBundle, Map<Long, ImportError> newImportErrors) {
        for (ProcessRecordInfo recordInfo : recordsBundle) {
            // Each record is handed to ImpExpUtils with a flag telling whether it failed, together
            // with the new errors map keyed by record number.
            getImpExpUtils().updateImportErrors(imp, newImportErrors, recordInfo.getProcessRecordNumber(), recordInfo.getException() != null, getProcessorType());
        }
    }

    private static void ajc$preClinit() {
        // Builds the signature of each advised method: its declaring type, colon-separated
        // parameter types and names, and its return type.
        Factory factory = new Factory("RecordBasedImportProcessor.java", RecordBasedImportProcessor.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "updateTotalRecords",
                        "com.dradenor.suite.modules.impexp.imp.command.process.RecordBasedImportProcessor",
                        "com.dradenor.suite.modules.impexp.imp.context.IImportContext:com.dradenor.suite.modules.impexp.imp.datasource.IImportDataSource",
                        "impCtx:dataSource", "", "void"), 169);
        ajc$tjp_1 = factory.makeSJP("method-execution",
                factory.makeMethodSig("4", "markAllBlockRecordsAsFail",
                        "com.dradenor.suite.modules.impexp.imp.command.process.RecordBasedImportProcessor",
                        "com.dradenor.suite.modules.impexp.imp.context.IImportContext:[Ljava.util.List;",
                        "impCtx:okAndFailRecords", "", "[Ljava.util.List;"), 218);
        ajc$tjp_2 = factory.makeSJP("method-execution",
                factory.makeMethodSig("4", "processAndCommitBlockOfRecords1",
                        "com.dradenor.suite.modules.impexp.imp.command.process.RecordBasedImportProcessor",
                        "com.dradenor.suite.modules.impexp.imp.datasource.IImportDataSource:com.dradenor.suite.modules.impexp.imp.context.IImportContext:int:[Ljava.util.List;",
                        "dataSource:impCtx:commitBlockSize:result", "", "void"), 262);
        ajc$tjp_3 = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "readRecordAndCreateObjects",
                        "com.dradenor.suite.modules.impexp.imp.command.process.RecordBasedImportProcessor",
                        "com.dradenor.suite.modules.impexp.imp.context.IImportContext:com.dradenor.suite.modules.impexp.imp.datasource.IImportDataSource:boolean",
                        "importContext:dataSource:isValidationNeeded", "",
                        "com.dradenor.suite.modules.impexp.imp.command.process.ProcessRecordInfo"), 300);
    }
}
