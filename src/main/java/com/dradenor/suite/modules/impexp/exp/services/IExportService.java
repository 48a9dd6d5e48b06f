/*
 * The export-side form of the shared import/export service, adding the three commands that drive
 * an export.
 */
package com.dradenor.suite.modules.impexp.exp.services;

import com.dradenor.suite.modules.impexp.exp.domain.Export;
import com.dradenor.suite.modules.impexp.imp.services.IImpExpService;

/**
 * Service running the commands of exports.
 */
public interface IExportService extends IImpExpService<Export> {

    /**
     * Saves a new export (SAVE command).
     */
    void prepare(Export exportObj);

    /**
     * Starts writing the export file (EXPORT command).
     */
    void export(Export exportObj);

    /**
     * Runs the STOP command on the export.
     */
    void stop(Export exportObj);
}
