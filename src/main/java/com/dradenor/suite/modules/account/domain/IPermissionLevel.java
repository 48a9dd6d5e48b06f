package com.dradenor.suite.modules.account.domain;

/**
 * Permission level identifier with an accessor for its id.
 */
public interface IPermissionLevel {
	/**
	 * Identifier of the permission level.
	 */
	String getId();
}
