/*
 * Chooses and builds an export data destination from the file type of the context's import
 * definition. For flat files, a subclass supplies the destination through
 * createFlatFileDataDestination, and this class gives it the definition and export before
 * initialising it. For unique types, the destination comes from the definition's own
 * createCustomDataDestination. Every other type is rejected.
 */
package com.dradenor.suite.modules.impexp.exp.datadestination;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.modules.impexp.exception.ImportDefinitionException;
import com.dradenor.suite.modules.impexp.exp.context.IExportContext;
import com.dradenor.suite.modules.impexp.exp.datadestination.impl.FlatFileDataDestination;
import com.dradenor.suite.modules.impexp.imp.config.DataFileType;
import com.dradenor.suite.modules.impexp.util.ImpExpUtils;

import org.apache.commons.lang.NotImplementedException;
import org.springframework.beans.factory.annotation.Autowired;

public abstract class DataDestinationFactory {

	private Logger log = Log.getLogger(DataDestinationFactory.class);

	@Autowired
	private ImpExpUtils impExpUtils;

	public IExportDataDestination createDataDestination(IExportContext exportContext)

	{
		if (DataFileType.FLAT == exportContext.getImportDefinition().getFileType()) {
			FlatFileDataDestination flatFileDataDestination = createFlatFileDataDestination();
			// Both setters run before init(), so the destination is initialised with its
			// definition and export already in place.
			flatFileDataDestination.setImportDefinition(exportContext.getImportDefinition());
			flatFileDataDestination.setExport(exportContext.getImpExp());
			flatFileDataDestination.init();
			return flatFileDataDestination;
		}
		else if	(DataFileType.UNIQUE == exportContext.getImportDefinition().getFileType()) {
			IExportDataDestination customDataSource = exportContext.getImportDefinition().createCustomDataDestination();
			// A unique definition that has no registered custom destination is reported as a
			// definition error instead of returning null.
			if (customDataSource == null) {
				throw new ImportDefinitionException(new TranslatableLabel("exception.exp.definition.notregistered.datadestination"));
			}
			return customDataSource;
		}

		// Any other file type, including a null one, ends here as unsupported.
		throw new NotImplementedException();
	}

	/**
	 * Subclasses decide how flat-file destinations are instantiated.
	 */
	public abstract FlatFileDataDestination createFlatFileDataDestination();
}
