package com.dradenor.suite.modules.impexp.imp.config;

public enum ImportDefinitionScope {
    IMPORT,
    EXPORT,
    /**
     * Определение регистрируется при любой области реестра (и для импорта, и для экспорта).
     */
    IMPORT_EXPORT
}
