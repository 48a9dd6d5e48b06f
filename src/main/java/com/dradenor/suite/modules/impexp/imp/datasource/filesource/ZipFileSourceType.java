/*
 * Roles of unpacked entries, used as keys of the zip source's entry map.
 */
package com.dradenor.suite.modules.impexp.imp.datasource.filesource;

public enum ZipFileSourceType {
    DATA,
    CONFIGURATION,
    ATTACHMENTS // directory
}
