/*
 * Supplies the header data for an export, computed from the export context.
 */
package com.dradenor.suite.modules.impexp.exp.datadestination;

import com.dradenor.suite.modules.impexp.exp.context.IExportContext;

public interface IExportHeader {

	public Object getHeaderData(IExportContext exportContext);

}
