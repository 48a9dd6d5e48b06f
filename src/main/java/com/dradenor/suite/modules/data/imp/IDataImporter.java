package com.dradenor.suite.modules.data.imp;

/**
 * Runs an import in a single call.
 */
public interface IDataImporter {

	void runImport();
}
