package com.dradenor.suite.modules.impexp.imp.datasource;

/**
 * Класс-contant, регламентирующий тип работы метадата-ресолвера.<br>
 *
 */
public enum MetaDataResolverType {
    /** Ресолвер для импорта. */
    IMPORT,
    /** Ресолвер для экспорта. */
    EXPORT;
}
