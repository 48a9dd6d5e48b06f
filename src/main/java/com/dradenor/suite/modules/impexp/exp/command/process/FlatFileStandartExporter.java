/*
 * Exports every object of the destination's domain class to a flat file, reading them in pages of
 * PAGE_SIZE and writing each one as a record. process drives the run: it opens the destination,
 * saves the file name on the export, writes the headers, and then works through the pages. After
 * each page, updateExportObject and updateExportErrors turn row failures into export errors, and
 * every row is reported to the ok or the fail callback. A running count of processed rows is
 * shared across pages, and it becomes the export's total once the destination is finished and the
 * run was not stopped.
 */
package com.dradenor.suite.modules.impexp.exp.command.process;

import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.modules.impexp.exp.context.IExportContext;
import com.dradenor.suite.modules.impexp.exp.datadestination.IExportDataDestination;
import com.dradenor.suite.modules.impexp.exp.datadestination.impl.FlatFileDataDestination;
import com.dradenor.suite.modules.impexp.exp.domain.Export;
import com.dradenor.suite.modules.impexp.exp.domain.ExportError;
import com.dradenor.suite.modules.impexp.imp.command.IActionPerformedCallback;
import com.dradenor.suite.modules.impexp.imp.command.impl.ImportProcessorActionResult;
import com.dradenor.suite.modules.impexp.imp.command.process.BaseImportProcessor;
import com.dradenor.suite.modules.impexp.imp.command.process.ProcessRecordInfo;
import com.dradenor.suite.modules.impexp.imp.config.DomainEntityInfo;
import com.dradenor.suite.modules.impexp.util.ImpExpUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.ListUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.orm.hibernate3.HibernateTemplate;
import org.springframework.transaction.annotation.Transactional;

public class FlatFileStandartExporter extends BaseImportProcessor<IExportContext> {
    private Logger log = Log.getLogger(FlatFileStandartExporter.class);

    /**
     * Rows fetched per select; process asks for pages starting at 1, so each call covers the next
     * block of 100 rows.
     */
    protected static final int PAGE_SIZE = 100;
    /**
     * Key read from Map rows to get their record number.
     */
    public final static String idFieldName = "id";

    @Autowired
    HibernateTemplate template;

    @Autowired
    ImpExpUtils impExpUtils;

    /**
     * Sends one result per record: a fail result carrying the record's exception, or an ok result.
     * When records is empty or null, a non-null callback still gets a single null call, so each
     * callback hears from every page even if all rows went to the other list.
     */
    protected void callResultCallback(List<ProcessRecordInfo> records, boolean createFailResult, IActionPerformedCallback callback) {
        if (CollectionUtils.isNotEmpty(records) && callback != null) {
            for (ProcessRecordInfo record : records) {
                ImportProcessorActionResult actionResult;
                if (createFailResult) {
                    actionResult = ImportProcessorActionResult.createFailResult(record.getProcessRecordNumber(),
                            record.getException());
                } else {
                    actionResult = ImportProcessorActionResult.createOkResult(record.getProcessRecordNumber());
                }
                callback.actionPerformed(actionResult);
            }
        } else {
            if (callback != null) {
                callback.actionPerformed(null);
            }
        }
    }

    @Transactional(readOnly = true)
    protected List selectDataForExport(IExportContext expCtx, Class doClass, int pageNumber, int pageSize) {
        return impExpUtils.select(doClass, pageNumber, pageSize);
    }

    @Override
    public void process(IExportContext expCtx) {
        log.info(String.format("Processing(Export) started for ExportContext: %s", expCtx));

        // A destination of another type fails this cast with ClassCastException before the null
        // check below is reached.
        FlatFileDataDestination exp = (FlatFileDataDestination) expCtx
                .getExportDataDestination();
        if (exp == null) {
            throw new IllegalArgumentException(
                    "FlatFileDataDestination can't be null");
        }

        DomainEntityInfo domainEntityInfo = exp.getDomainEntityInfo();
        if (domainEntityInfo == null) {
            throw new IllegalArgumentException("DomainEntityInfo can't be null");
        }

        long processedRecords = 0;
        try {
            // The destination is opened before its file name is saved and headers are written, and
            // every write below relies on it being open.
            exp.open();

            updateFileName(expCtx.getImpExp(), exp.getFileName());

            exp.writeHeaders(expCtx);

            int pageNumber = 1;
            // Ends when the processor is stopped or a page comes back empty; pageNumber is bumped
            // on each select, so pages 1, 2, 3 are read in turn.
            while (!isStopped()) {

                List selectedObjects = selectDataForExport(expCtx,
                        domainEntityInfo.getDoClass(), pageNumber++, PAGE_SIZE);
                List<ProcessRecordInfo> processedAll = new ArrayList<ProcessRecordInfo>();
                if (CollectionUtils.isNotEmpty(selectedObjects)) {
                    for (Object record : selectedObjects) {
                        ProcessRecordInfo dataToStore = new ProcessRecordInfo();
                        processedAll.add(dataToStore);
                        try {
                            dataToStore.setDomainObjectsToStore(new HashSet(Arrays
                                    .asList(record)));

                            // The record number is the object's id, or null when getObjectId finds
                            // none.
                            dataToStore.setProcessRecordNumber(getObjectId(record));

                            exp.writeRecord(record);
                        } catch (Throwable throwable) {
                            // Critical failures escape to the outer catch; others stay on the
                            // record so the page's error pass can turn them into export errors.
                            getImpExpUtils()
                                    .throwCriticalExceptionIfNeeded(throwable);
                            dataToStore.setException(throwable);
                        }
                        // Failed rows are counted too, so processedRecords is the number of rows
                        // attempted across all pages so far.
                        processedRecords++;
                    }
                } else {
                    break;
                }
                // Called after each page with the cumulative count, not the page's own count.
                List<ProcessRecordInfo> processedWithErrors = updateExportObject(
                        expCtx, processedAll, processedRecords);
                // Rows not returned as failed are treated as the ok ones.
                List<ProcessRecordInfo> processedWithoutErrors = ListUtils
                        .removeAll(processedAll, processedWithErrors);
                callResultCallback(processedWithoutErrors, false,
                        getOnRowProcessedOkCallback());
                callResultCallback(processedWithErrors, true,
                        getOnRowProcessedFailCallback());
            }

            // Skipped when an exception leaves the loop.
            exp.finish();
        } catch (Throwable throwable) {
            log.error("Exception export processing. \n", throwable);
            getImpExpUtils().throwCriticalExceptionIfNeeded(throwable);
            // A non-critical failure is stored as an error of the export, so it does not end as
            // exported without errors.
            getImpExpService().saveError(expCtx.getImpExp(), throwable, false);
        } finally {
            // The total is written only for a finished, unstopped run; a stopped or failed export
            // keeps whatever total it already had.
            if (exp.isFinished() && !isStopped()) {
                updateTotalRecords(expCtx, exp, processedRecords);
            }

            // Runs on every path, including when a critical exception is rethrown from the catch.
            exp.close();
        }
        log.info(String.format(
                "Processing(ScoreCardImportPersister) finished for ImportContext: %s",
                expCtx));
    }

    /**
     * Yields the id of an IDomainObject or the "id" entry of a Map. A Map value that is not a Long
     * throws ClassCastException, which process records as that row's failure. Any other row type
     * gives null.
     */
    private Long getObjectId(Object record) {
        if (record instanceof IDomainObject) {
            return ((IDomainObject) record).getId();
        } else if (record instanceof Map) {
            Long id = (Long) ((Map) record).get(idFieldName);
            return id;
        }
        return null;
    }

    @Transactional
    private void updateFileName(Export exp, String fileName) {
        exp.setFileName(fileName);
        getImpExpService().update(exp);
    }

    @Transactional
    private void updateTotalRecords(IExportContext impCtx,
                                    IExportDataDestination dataDestination, long processedRecords) {
        // Reloads the export under a pessimistic lock before setting the total.
        getImpExpService().refreshPessimistic(impCtx);
        // The total is the smaller of rows attempted and the destination's record position; for
        // example, 250 attempted with position 247 gives 247.
        if (processedRecords > getDataDestinationPosition(dataDestination)) {
            impCtx.getImpExp().setTotalRecords(
                    getDataDestinationPosition(dataDestination));
        } else {
            impCtx.getImpExp().setTotalRecords(processedRecords);
        }
        getImpExpService().update(impCtx.getImpExp());
    }

    protected long getDataDestinationPosition(
            IExportDataDestination dataDestination) {
        return dataDestination.getCurrentRecordNumber();
    }

    @Transactional
    protected List<ProcessRecordInfo> updateExportObject(IExportContext expCtx,
                                                         List<ProcessRecordInfo> recordsBundle, long processedRecords) {
        // Reloads the export under a pessimistic lock before its errors and count are changed.
        getImpExpService().refreshPessimistic(expCtx);
        Export exp = expCtx.getImpExp();
        // get all errors for recordsBundle and attach them to exp
        List<ProcessRecordInfo> recordsWithErrors = updateExportErrors(expCtx,
                recordsBundle);

        // Stores the cumulative count; the explicit update below runs only in test mode.
        exp.setProcessedRecords(processedRecords);
        if (isTestMode()) {
            getImpExpService().update(exp);
        }

        return recordsWithErrors;
    }

    @Transactional
    protected List<ProcessRecordInfo> updateExportErrors(IExportContext expCtx,
                                                         List<ProcessRecordInfo> recordsBundle) {
        Export exp = expCtx.getImpExp();
        Map<Long, ExportError> newExportErrors = new HashMap<Long, ExportError>();
        List<ProcessRecordInfo> recordsWithErrors = new ArrayList<ProcessRecordInfo>();
        for (ProcessRecordInfo recordInfo : recordsBundle) {
            if (recordInfo.getException() != null) {
                log.debug(String.format(
                        "Export record contains errors: %s",
                        recordInfo));
                // A critical exception stored on a row aborts the page here as well.
                getImpExpUtils()
                        .throwCriticalExceptionIfNeeded(recordInfo.getException());
                recordsWithErrors.add(recordInfo);
                ExportError newError = ImpExpUtils.createNonCriticalError(
                        expCtx, recordInfo);
                newExportErrors.put(newError.getRecordNumber(), newError);
            }
        }

        log.debug(String.format("Add errors to export('%s'): %s", exp.getId(),
                newExportErrors));
        updateExportErrors(exp, recordsBundle, newExportErrors);
        if (isTestMode()) {
            getImpExpService().update(exp);
        }

        return recordsWithErrors;
    }

    @Transactional
    protected void updateExportErrors(Export exp,
                                      List<ProcessRecordInfo> recordsBundle,
                                      Map<Long, ExportError> newErrors) {
        // Every row is passed with a flag saying whether it failed, so ok rows are handed to
        // updateExportErrors as well as failed ones.
        for (ProcessRecordInfo recordInfo : recordsBundle) {
            getImpExpUtils().updateExportErrors(exp, newErrors,
                    recordInfo.getProcessRecordNumber(),
                    recordInfo.getException() != null,
                    getProcessorType());
        }
    }
}
