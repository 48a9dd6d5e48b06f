/*
 * Contract for a destination that receives exported objects, one per writeRecord call. It reports
 * estimated and current record counts and exposes its import definition and whether it is
 * finished.
 */
package com.dradenor.suite.modules.impexp.exp.datadestination;

import com.dradenor.suite.modules.impexp.exp.context.IExportContext;
import com.dradenor.suite.modules.impexp.imp.config.ImportDefinition;

public interface IExportDataDestination {

	public Long getEstimatedRecordNumber(IExportContext exportContext);

	public void init();

	public void open();

	public void writeHeaders(IExportContext exportContext);

	public void writeRecord(Object doObject);

	public Long getCurrentRecordNumber();

	public void close();

	public void finish();

	public ImportDefinition getImportDefinition();

	public boolean isFinished();

}
