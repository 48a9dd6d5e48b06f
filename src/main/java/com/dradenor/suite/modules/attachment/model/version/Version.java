/*
 * Holds one version identifier string, with a shared CURRENT_VERSION instance whose identifier is
 * the literal text CURRENT_VERSION.
 */
package com.dradenor.suite.modules.attachment.model.version;

public class Version {
	public static final Version CURRENT_VERSION = new Version(
			"CURRENT_VERSION");
	String versionUUID;

	public Version(String versionUUID) {
		this.versionUUID = versionUUID;
	}

	public String getVersionUUID() {
		return versionUUID;
	}

	public void setVersionUUID(String versionUUID) {
		this.versionUUID = versionUUID;
	}
}
