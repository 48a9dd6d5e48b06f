/*
 * Export-side specialisation of the shared import/export context, bound to Export and adding
 * access to the destination that receives exported records.
 */
package com.dradenor.suite.modules.impexp.exp.context;

import com.dradenor.suite.modules.impexp.exp.datadestination.IExportDataDestination;
import com.dradenor.suite.modules.impexp.exp.domain.Export;
import com.dradenor.suite.modules.impexp.imp.context.IImpExpContext;

public interface IExportContext extends IImpExpContext<Export>{


	public IExportDataDestination getExportDataDestination();

}
