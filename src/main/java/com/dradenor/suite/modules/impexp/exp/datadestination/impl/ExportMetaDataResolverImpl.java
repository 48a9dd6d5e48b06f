/*
 * Copies an Export's data file type, definition version and definition type into a metadata holder
 * as named parameters.
 */
package com.dradenor.suite.modules.impexp.exp.datadestination.impl;

import com.dradenor.suite.modules.impexp.exp.domain.Export;
import com.dradenor.suite.modules.impexp.imp.config.DataFileType;
import com.dradenor.suite.modules.impexp.imp.datasource.IMetaDataHolder;
import com.dradenor.suite.modules.impexp.imp.datasource.impl.BaseMetaDataResolver;

/**
 *	implementation of {@link IMetaDataResolver} to export
 */
public class ExportMetaDataResolverImpl extends BaseMetaDataResolver<Export> {

	@Override
	public boolean resolve(IMetaDataHolder metaDataHolder, Export exp) {
		// Each present value is set on its own; the result is true when at least one was set, e.g.
		// only a version gives true, none gives false.
		boolean resolved = false;
		// An UNKNOWN file type counts as absent and is not copied.
		if ((exp.getDataFileType() != null) && (DataFileType.UNKNOWN != exp.getDataFileType())) {
			metaDataHolder.setParameter("META_PARAMETER_FILE_TYPE", exp.getDataFileType());
			resolved = true;
		}
		if (exp.getDefinitionVersion() != null) {
			metaDataHolder.setParameter("META_PARAMETER_VERSION", exp.getDefinitionVersion());
			resolved = true;
		}
		if (exp.getDefinitionType() != null) {
			metaDataHolder.setParameter("META_PARAMETER_TYPE", exp.getDefinitionType());
			resolved = true;
		}
		return resolved;
	}

}
