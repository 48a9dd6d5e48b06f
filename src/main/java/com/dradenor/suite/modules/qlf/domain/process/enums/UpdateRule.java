/*
 * Names three update rules as plain constants, without fields or behavior.
 */
package com.dradenor.suite.modules.qlf.domain.process.enums;

public enum UpdateRule {

    NONE,
    MASTER_DATA,
    PERSON_MASTER_DATA

}
