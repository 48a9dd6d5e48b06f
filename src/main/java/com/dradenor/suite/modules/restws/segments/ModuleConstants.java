/*
 * Lists the application modules, each with a full name returned by toString and a short name, and
 * looks a module up by its full name.
 */
package com.dradenor.suite.modules.restws.segments;

public enum ModuleConstants {
	EVA("evaluation", "eva"), STI("sti", "sti"), QLF("qlf", "qlf"), APPROVAL("approval", "approval"), CLA(
			"classification", "cla"), DEV("development", "dev"), RIS("risk", "ris"), NO_MODULE(
			"no_module", "no_module");

	private String shortModuleName;
	private String fullModuleName;

	private ModuleConstants(final String moduleName, final String shortModuleName) {
		this.fullModuleName = moduleName;
		this.shortModuleName = shortModuleName;
	}

	/**
	 * Matches against toString, which is the full name, so "evaluation" gives EVA while the short
	 * name "eva" gives null. Unknown or null input also returns null.
	 */
	public static ModuleConstants valueOfByModuleName(final String moduleName) {
		ModuleConstants module = null;
		for (final ModuleConstants m : ModuleConstants.values()) {
			if (m.toString().equals(moduleName)) {
				module = m;
				break;
			}
		}
		return module;
	}

	public String getShortModuleName() {
		return shortModuleName;
	}

	@Override
	public String toString() {
		return fullModuleName;
	}
}
