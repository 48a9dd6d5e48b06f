package com.dradenor.suite.modules.impexp.exp.services;

import com.dradenor.suite.modules.impexp.exp.domain.Export;
import com.dradenor.suite.modules.impexp.exp.domain.ExportError;
import com.dradenor.suite.modules.impexp.imp.services.IImportErrorService;

/**
 * Service of the errors of exports.
 */
public interface IExportErrorService extends IImportErrorService<Export, ExportError> {
}
