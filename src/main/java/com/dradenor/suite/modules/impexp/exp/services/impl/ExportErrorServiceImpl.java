/*
 * Specializes the shared import/export error service for exports. Its only behaviour of its own is
 * supplying the ordering used to compare export errors.
 */
package com.dradenor.suite.modules.impexp.exp.services.impl;

import com.dradenor.suite.modules.impexp.exp.domain.Export;
import com.dradenor.suite.modules.impexp.exp.domain.ExportError;
import com.dradenor.suite.modules.impexp.exp.domain.ExportErrorComparator;
import com.dradenor.suite.modules.impexp.exp.services.IExportErrorService;
import com.dradenor.suite.modules.impexp.imp.services.impl.BaseImpExpErrorServiceImpl;

import java.util.Comparator;

public class ExportErrorServiceImpl extends BaseImpExpErrorServiceImpl<Export, ExportError> implements IExportErrorService {

	@Override
	public Comparator<ExportError> getErrorComparator() {
		// Creates a new comparator on every call rather than holding one.
		return new ExportErrorComparator();
	}
}
