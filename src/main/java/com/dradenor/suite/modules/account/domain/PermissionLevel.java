/*
 * Lists ten permission levels. Each carries a string id, its constant name in lower case, which
 * getId returns through IPermissionLevel.
 */
package com.dradenor.suite.modules.account.domain;

public enum PermissionLevel implements IPermissionLevel{
	VIEWASSIGNED("viewassigned"),
	VIEWKEY("viewkey"),
	VIEWALL("viewall"),
	CREATE("create"),
	INITIATE("initiate"),
	EDIT("edit"),
	PARTICIPATETASK("participatetask"),
	VIEWWORKFLOWDATA("viewworkflowdata"),
	DELETE("delete"),
	VIEWDELETED("viewdeleted");

	private String id;

	private PermissionLevel(String id) {
		this.id = id;
	}

	@Override
	public String getId() {
		return id;
	}
}
