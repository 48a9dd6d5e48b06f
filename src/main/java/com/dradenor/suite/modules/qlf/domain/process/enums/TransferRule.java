/*
 * Names three transfer rules as plain constants, without fields or behavior.
 */
package com.dradenor.suite.modules.qlf.domain.process.enums;

public enum TransferRule {

    ALL,
    NOTHING,
    DEFAULT

}
