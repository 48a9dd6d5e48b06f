/*
 * Lifecycle states of an import, plus static predicates that group them into checked, persisted
 * and checking phases.
 */
package com.dradenor.suite.modules.impexp.imp.domain;

public enum ImportStatus implements IImpExpStatus
{
	NONE,
	CANCELED, CREATED, QUEUED_FOR_CHECKING, CHECKING,
	CHECKED_WITH_ERRORS, CHECKED, QUEUED_FOR_PERSISTING, PERSISTING,
	PERSISTED_WITH_ERRORS, PERSISTED, INCONSISTENT;

	/**
	 * Each predicate compares by identity, so a null status gives false.
	 */
	public static boolean isCheckedStatus(ImportStatus status)
	{
		return CHECKED_WITH_ERRORS == status || CHECKED == status;
	}

	public static boolean isPersistedStatus(ImportStatus status)
	{
		return PERSISTED_WITH_ERRORS == status || PERSISTED == status;
	}

	/**
	 * Broader than isCheckedStatus: also true while queued for or running a check.
	 */
	public static boolean isCheckStatus(ImportStatus status)
	{
		return QUEUED_FOR_CHECKING == status || CHECKING == status || CHECKED_WITH_ERRORS == status || CHECKED == status;
	}
}
