/*
 * Kinds of data file an import definition declares as its type.
 */
package com.dradenor.suite.modules.impexp.imp.config;

public enum DataFileType {
    FLAT,
    CSV,
    XML,
    UNIQUE,
    UNKNOWN
}
