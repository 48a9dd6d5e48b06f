/*
 * Enumerates two generation modes, CHECK and UPDATE, with no further state or behaviour.
 */
package com.dradenor.suite.modules.audit.newapproach.sql.generator;

public enum GenerationMode {
    CHECK, UPDATE;
}
