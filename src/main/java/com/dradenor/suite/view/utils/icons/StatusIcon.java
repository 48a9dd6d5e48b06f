/*
 * Lists status icons, each holding a style string that joins the shared iconStatus class with a
 * per-status class, read through getId.
 */
package com.dradenor.suite.view.utils.icons;

public enum StatusIcon {

	IN_CREATION("iconStatus iconStatusInCreation"),

	STARTED("iconStatus iconStatusStarted"),

	IN_PROGRESS("iconStatus iconStatusInProgress"),

	FINISHED("iconStatus iconStatusFinished"),

	RELEASED("iconStatus iconStatusReleased"),

	EARLY_RELEASED("iconStatus iconStatusEarlyReleased"),

	IN_TIME("iconStatus iconStatusInTime"),

	OVERDUE("iconStatus iconStatusOverdue"),

	ABORTED("iconStatus iconStatusAborted");

	/**
	 * Set only in the constructor.
	 */
	private String id;

	private StatusIcon(String id) {
		this.id = id;
	}

	public String getId() {
		return this.id;
	}
}
