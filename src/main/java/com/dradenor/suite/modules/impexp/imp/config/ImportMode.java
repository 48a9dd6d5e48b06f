/*
 * Three modes: insert only, update only, or insert and update.
 */
package com.dradenor.suite.modules.impexp.imp.config;

public enum ImportMode {
    INSERT_ONLY,
    UPDATE_ONLY,
    INSERT_UPDATE
}
