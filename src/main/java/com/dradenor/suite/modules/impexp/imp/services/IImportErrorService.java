package com.dradenor.suite.modules.impexp.imp.services;

import com.dradenor.suite.modules.impexp.imp.domain.IImpExp;
import com.dradenor.suite.modules.impexp.imp.domain.IImpExpError;
import com.dradenor.suite.modules.impexp.imp.domain.ImpExpErrorType;

import java.util.Collection;
import java.util.List;
import java.util.Set;

/**
 * Basic interface for import errors services.
 *
 */
public interface IImportErrorService<ImpExp extends IImpExp, ImpExpError extends IImpExpError> {

    /**
     * Find error by his identifier
     *
     * @param id
     * @return
     */
    ImpExpError findError(Long id);

    /**
     * Basic api method for add new error to ImportExport object.
     * <p>
     * To remove error from the object use removeError(IImpExp impExpObj, IImpExpError error).
     *
     * @param impExpObj - base import or export object
     * @param error     - error to add
     */
    void addError(ImpExp impExpObj, ImpExpError error);

    /**
     * Removes the attached error object.
     * <p>
     * <p>To add error to the object use addError(IImpExp impExpObj, IImpExpError error).
     *
     * @param impExpObj      - base import or export object
     * @param attachedError- attached- error to remove
     */
    void removeError(ImpExp impExpObj, ImpExpError attachedError);

    /**
     * <p>Removes all errors from ImportExport</p>
     * <p>
     * <p>To add error to the object use addError(IImpExp impExpObj, IImpExpError error).
     *
     * @param impExpObj
     * @param errors
     */
    void removeAll(ImpExp impExpObj, Collection<ImpExpError> errors);

    /**
     * Removes all errors of import
     *
     * @param impExpObj - base import or export object
     */
    void clearErrors(ImpExp impExpObj);

    /**
     * Removes errors of the given type from ImportExport.
     *
     * @param impExpObj - base import or export object
     * @param type type of errors to remove.
     */
    void removeErrorsByType(ImpExp impExpObj, ImpExpErrorType type);

    /**
     * Removes errors from ImportExport by error's record number.
     *
     * @param impExpObj     - base import or export object
     * @param recordNumber record number by which will be found errors.
     */
    void removeErrorsByRecordNumber(ImpExp impExpObj, Long recordNumber);

    /**
     * Collects all errors from import or export object. This may take a long time for processing because export or import may have a lot of
     * errors. Use cautiously!
     *
     * @param impObjectId
     * @return
     */
    Set<ImpExpError> getErrorsForImpExp(Long impObjectId);

    /**
     * Counts errors of import or export object
     *
     * @param impObjectId
     * @return
     */
    Long getErrorsAmount(Long impObjectId);

    /**
     * Collects errors by record number from import or export
     *
     * @param impObjectId
     * @param recordNumber
     * @return
     */
    Set<ImpExpError> getErrorByNumber(Long impObjectId, Long recordNumber);

    /**
     * Compares import errors objects to errors types and form collection of filtered error.
     *
     * @param impObjectId
     * @param type              -- error type
     */
    Set<ImpExpError> getErrorsByType(Long impObjectId, ImpExpErrorType type);

    /**
     * Collects all lines number in impexp errors to a list
     *
     * @param impObjectId  -- import identifier
     * @return list of line numbers
     */
    List<Long> collectErrorLinesNumbers(Long impObjectId);

    /**
     * Request max record number
     *
     * @param impObjectId
     * @return
     */
    public Long getMaxErrorRecordNumber(Long impObjectId);

    /**
     * Stores a new error or updates an existing one; the argument is a single error not tied to a
     * passed import or export object.
     */
    void saveOrUpdate(ImpExpError error);

    /**
     * Switch service behavior to test.
     * @param testMode
     */
    void setTestMode(boolean testMode);
}
