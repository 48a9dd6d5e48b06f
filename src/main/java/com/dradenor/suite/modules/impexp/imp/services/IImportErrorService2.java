package com.dradenor.suite.modules.impexp.imp.services;

import com.dradenor.suite.modules.impexp.imp.domain.ImpExpErrorType;
import com.dradenor.suite.modules.impexp.imp.domain.Import;
import com.dradenor.suite.modules.impexp.imp.domain.ImportError;
import com.dradenor.suite.modules.impexp.imp.domain.ImportErrorSource;

import java.util.List;
import java.util.Set;

/**
 * Import-only error service that narrows errors further by ImportErrorSource, on top of the type
 * and record number filters of the base contract.
 */
public interface IImportErrorService2 extends IImportErrorService<Import, ImportError> {

    /**
     * Removes errors of the given type and source from the import.
     *
     * @param errorType- error type
     */
    void removeErrorsByTypeAndSource(Import impObj, ImpExpErrorType errorType, ImportErrorSource source);

    /**
     * Removes errors from ImportExport by error's record number.
     *
     * @param impObj
     * @param recordNumber record number by which will be found errors.
     */
    void removeErrorsByRecordNumberAndSource(Import impObj, Long recordNumber, ImportErrorSource source);

    /**
     * Collects errors by record number from import
     *
     * @param impObjectId
     * @param recordNumber
     * @return
     */
    Set<ImportError> getErrorByNumberAndSource(Long impObjectId, ImportErrorSource source, Long recordNumber);

    /**
     * Compares import errors objects to errors types and form collection of filtered error.
     *
     * @param impObjectId
     * @param errorType              -- error type
     */
    Set<ImportError> getErrorsByTypeAndSource(Long impObjectId, ImpExpErrorType errorType, ImportErrorSource source);

    /**
     * Request errors amount
     *
     * @param impObjectId
     * @param errorType
     * @return
     */
    Long getErrorsAmountByTypeAndSource(Long impObjectId, ImpExpErrorType errorType, ImportErrorSource source);

    /**
     * Check errors existence
     *
     * @param impObjectId
     * @param errorType
     * @return
     */
    boolean isErrorsExistForTypeAndSource(Long impObjectId, ImpExpErrorType errorType, ImportErrorSource source);

    /**
     * Returns <b>distinct</b> collection of import line numbers of all existed errors by given source type
     *
     * @param importId
     * @param source
     * @return
     */
    List<Long> collectImportErrorLinesNumbersBySource(Long importId, ImportErrorSource source);

}
