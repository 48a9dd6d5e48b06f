/*
 * Job-kind texts as compile-time constants, matching ImportStoreJob's discriminator value.
 */
package com.dradenor.suite.modules.impexp.imp.domain;

public final class ImportProcessJobType1
{
	public static final String CHECK = "CHECK";
	public static final String STORE = "STORE";
}
