package com.dradenor.suite.modules.data.exp;

import com.dradenor.suite.kernel.spring.initializer.Initializable;

import org.springframework.beans.factory.annotation.Required;

/**
 * Starts the export as soon as the initializer runs init(), so building this bean's context
 * triggers an export.
 */
class DataExportContextStarter implements Initializable {

	private DataExporter exporter;

	@Override
	public void init() throws Exception {
		// Any exception from the export is passed on to the initializer.
		exporter.runExport();
	}

	@Required
	public void setExporter(DataExporter exporter) {
		this.exporter = exporter;
	}
}
