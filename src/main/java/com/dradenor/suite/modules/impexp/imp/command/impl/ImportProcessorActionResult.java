/*
 * Result of one processor step that also records the number of the last record or line the
 * processor reached. Two factory methods build OK and FAIL results through the setters, starting
 * from the no-arg parent constructor, which leaves the code and cause null until those setters
 * run.
 */
package com.dradenor.suite.modules.impexp.imp.command.impl;

import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.modules.impexp.imp.command.ImportCommandResultCode;

public class ImportProcessorActionResult extends BaseImportActionResult {

    @SuppressWarnings("unused")
    private Logger log = Log.getLogger(ImportProcessorActionResult.class);

    /**
     * A boxed Long, so it may be null when a caller passes null to a factory method.
     */
    private Long processorRecordNumber; // processor last processed record number(or line-number)

    /**
     * For example, createFailResult(42L, ex) gives code FAIL, cause ex and record number 42.
     */
    public static ImportProcessorActionResult createFailResult(Long processorRecordNumber, Throwable ex) {
        ImportProcessorActionResult result = new ImportProcessorActionResult();
        result.setResultCode(ImportCommandResultCode.FAIL);
        result.setErrorCause(ex);
        result.setProcessorRecordNumber(processorRecordNumber);
        return result;
    }

    /**
     * The error cause is never set here, so it stays null.
     */
    public static ImportProcessorActionResult createOkResult(Long processorRecordNumber) {
        ImportProcessorActionResult result = new ImportProcessorActionResult();
        result.setResultCode(ImportCommandResultCode.OK);
        result.setProcessorRecordNumber(processorRecordNumber);
        return result;
    }

    public Long getProcessorRecordNumber() {
        return processorRecordNumber;
    }

    public void setProcessorRecordNumber(Long processorRecordNumber) {
        this.processorRecordNumber = processorRecordNumber;
    }

    @Override
    public String toString() {
        // Prints only the record number, not the code or cause, e.g. "ImportProcessorActionResult{
        // processorRecordNumber=42}".
        final StringBuilder sb = new StringBuilder("ImportProcessorActionResult{");
        sb.append("  processorRecordNumber=").append(processorRecordNumber);
        sb.append('}');
        return sb.toString();
    }
}
