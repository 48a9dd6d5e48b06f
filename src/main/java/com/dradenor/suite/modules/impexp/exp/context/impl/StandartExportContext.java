/*
 * Export context that creates its data destination lazily on first request. Creation is handed to
 * an injected factory, and the result is cached for every later call.
 */
package com.dradenor.suite.modules.impexp.exp.context.impl;

import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.modules.impexp.exp.context.IExportContext;
import com.dradenor.suite.modules.impexp.exp.datadestination.DataDestinationFactory;
import com.dradenor.suite.modules.impexp.exp.datadestination.IExportDataDestination;
import com.dradenor.suite.modules.impexp.exp.domain.Export;
import com.dradenor.suite.modules.impexp.imp.context.impl.BaseImpExpContext;

public class StandartExportContext extends BaseImpExpContext<Export> implements IExportContext {

	 private Logger log = Log.getLogger(StandartExportContext.class);

	 private DataDestinationFactory dataDestinationFactory;

	 private IExportDataDestination exportDataDestination;

	 public void setDataDestinationFactory(DataDestinationFactory dataDestinationFactory) {
		 this.dataDestinationFactory = dataDestinationFactory;
	}

	 @Override
	 public IExportDataDestination getExportDataDestination()
	 {
		 // Flat-file destinations are given getImpExp() by the factory, so the export must be set
		 // before the first call; this check runs only when assertions are enabled.
		 assert getImpExp() != null;
		 // Built once and then reused, so later changes to the import definition do not rebuild
		 // it; setDataDestinationFactory must be called first, or this throws
		 // NullPointerException.
		 if (exportDataDestination == null) {
			 exportDataDestination = dataDestinationFactory.createDataDestination(this);
		}
		return exportDataDestination;
	 }
}
