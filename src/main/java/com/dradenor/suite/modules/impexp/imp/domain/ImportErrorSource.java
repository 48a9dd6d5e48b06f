/*
 * The two error sources, used as the first sort key in ImportErrorComparator.
 */
package com.dradenor.suite.modules.impexp.imp.domain;

public enum ImportErrorSource
{
	CHECK_PROCESS, STORE_PROCESS
}
