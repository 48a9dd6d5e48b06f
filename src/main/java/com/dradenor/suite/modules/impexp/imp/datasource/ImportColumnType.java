package com.dradenor.suite.modules.impexp.imp.datasource;

/**
 * Класс-contant, который содержит виды полей в ImportDataSource'е<br>
 */
public enum ImportColumnType {
    /**
     * Value types a column may declare; resolvers convert source values to these.
     */
    VARCHAR, INTEGER, DOUBLE, DATE, CLOB, BIG_INTEGER, LONG, BOOL
}
