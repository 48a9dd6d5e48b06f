/*
 * Extends the common import record with a classification's title and class name, both plain fields
 * with no checks.
 */
package com.dradenor.suite.modules.cla.importdefinition.domain;

import com.dradenor.suite.modules.impexp.importdefinition.business.structure.BasicImportInfo;

/**
 * One imported classification: besides the common import data, its title and the name of the
 * class it is classified into (empty for none).
 */
public class ClassificationInfo extends BasicImportInfo {

	private String title;

	/**
	 * Nothing here enforces an empty value for no class, so null is accepted as well.
	 */
	private String className;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}
}
