package com.dradenor.suite.modules.data.exp;

/**
 * Performs data export. Export is performed module after module.
 * When exporting a module, export is performed entity after entity.
 */
public interface IDataExporter {

	void runExport();
}
