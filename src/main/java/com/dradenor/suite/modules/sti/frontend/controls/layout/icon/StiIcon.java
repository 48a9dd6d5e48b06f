/*
 * Enumerates three criterion-state icons, each constant keeping the name string given to its
 * constructor and returning it from getName and, unchanged, from getNameForGrid.
 */
package com.dradenor.suite.modules.sti.frontend.controls.layout.icon;

import com.dradenor.suite.common.icon.IIcon;

/**
 * Enum of sti icons.
 *
 */
public enum StiIcon implements IIcon {

	CRITERION_NOT_EVALUATED("STI:notEvaluated"),

	CRITERION_NOT_COMPLETED("STI:notComplete"),

	CRITERION_COMPLETED("STI:finished")

	;

	private final String name;

	StiIcon(final String name) {
		this.name = name;
	}

	@Override
	public String getName() {
		return this.name;
	}

	@Override
	public String getNameForGrid() {
		return this.getName();
	}

}
