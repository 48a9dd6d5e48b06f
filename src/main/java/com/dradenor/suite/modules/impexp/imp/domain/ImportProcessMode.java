/*
 * The three import processing modes; the constants carry no data or behaviour.
 */
package com.dradenor.suite.modules.impexp.imp.domain;

public enum ImportProcessMode
{
	ALL_RECORDS, ERRORS_ONY, FROM_LAST_POSITION
}
