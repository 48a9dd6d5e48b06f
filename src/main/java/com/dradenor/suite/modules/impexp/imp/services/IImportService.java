package com.dradenor.suite.modules.impexp.imp.services;

import com.dradenor.suite.modules.impexp.exception.ImpExpException;
import com.dradenor.suite.modules.impexp.imp.domain.Import;

import java.io.File;

/**
 * Import service that moves an import through the check and store queues, besides the common find,
 * error and persist operations.
 */
public interface IImportService extends IImpExpService<Import> {

    /**
     * Prepare to running import.
     *
     * If any of this operations fail, will rise the exception.
     *
     * @param importObj
     */
    void prepare(Import importObj);

    /**
     * Move file to import checking queue, change status.
     * If job failed, rise exception.
     * @param importObj
     */
    void moveToCheckQueue(Import importObj);

    /**
     * Move file to import store queue. If fails, will rise exception.
     *
     * @param importObj
     */
    void moveToStoreQueue(Import importObj);

    /**
     * Creates import entry in db, than store file, and send import job in queue
     * @return
     * @throws ImpExpException
     */
    Import moveToStoreQueue(File file, String type, String fileName, boolean isSwitch) throws ImpExpException;


    /**
     * Blocks store process of the job
     *
     * @param importObj
     */
    void stop(Import importObj);
}
