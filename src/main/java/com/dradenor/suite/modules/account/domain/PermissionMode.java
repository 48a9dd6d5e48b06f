/*
 * Lists six permission modes. Each carries a string id spelled exactly like its constant name,
 * which getId returns.
 */
package com.dradenor.suite.modules.account.domain;

public enum PermissionMode {
	ONLYTHIS("ONLYTHIS"),
	THISANDCHILD("THISANDCHILD"),
	THISANDPARENT("THISANDPARENT"),
	BELONGSTO("BELONGSTO"),
	BELONGSTOANDCHILD("BELONGSTOANDCHILD"),
	NONE("NONE") ;

	private String id;

	private PermissionMode(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}
}
