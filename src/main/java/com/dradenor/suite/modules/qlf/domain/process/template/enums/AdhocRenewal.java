/*
 * Enumerates four ad hoc renewal settings: NONE, INTERNAL_ONLY, EXTERNAL_ONLY and BOTH.
 */
package com.dradenor.suite.modules.qlf.domain.process.template.enums;

public enum  AdhocRenewal {
    NONE,
    INTERNAL_ONLY,
    EXTERNAL_ONLY,
    BOTH
}
