/*
 * A read-only view of a shipped configuration; setters and XML binding stay in the implementing
 * class.
 */
package com.dradenor.suite.modules.impexp.imp.config.dynamic;

/**
 * Configuration shipped with an import file: which import definition it is for and the settings
 * that adapt the definition to the file.
 */
public interface IDynamicImportConfiguration {

    String getType();

    String getVersion();

    String getFileType();

    String getEncoding();

    IDynamicConfigurationData getConfigurationData();
}
