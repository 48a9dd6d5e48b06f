package com.dradenor.suite.modules.impexp.imp.config.dynamic;

import com.dradenor.suite.modules.impexp.imp.config.ImportDefinition;

/**
 * Settings of a dynamic import configuration that adapt an import definition to one import file.
 */
public interface IDynamicConfigurationData {

    /**
     * The definition adapted by these settings, as a copy; the given definition is left unchanged.
     */
    ImportDefinition merge(ImportDefinition importDefinition);
}
