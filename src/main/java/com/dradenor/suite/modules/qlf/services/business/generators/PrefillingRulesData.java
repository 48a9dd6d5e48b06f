/*
 * Records, separately for the title and for the scope, whether a generator should prefill from the
 * source object or from the template; both rules are null until set.
 */
package com.dradenor.suite.modules.qlf.services.business.generators;

public class PrefillingRulesData {

	public static enum GenerationPrefillingRule {
		PREFILL_FROM_SOURCE_OBJECT, PREFILL_FROM_TEMPLATE
	}

	private GenerationPrefillingRule titlePrefillingRule;
	private GenerationPrefillingRule scopePrefillingRule;

	public GenerationPrefillingRule getTitlePrefillingRule() {
		return titlePrefillingRule;
	}

	public void setTitlePrefillingRule(GenerationPrefillingRule titlePrefillingRule) {
		this.titlePrefillingRule = titlePrefillingRule;
	}

	public GenerationPrefillingRule getScopePrefillingRule() {
		return scopePrefillingRule;
	}

	public void setScopePrefillingRule(GenerationPrefillingRule scopePrefillingRule) {
		this.scopePrefillingRule = scopePrefillingRule;
	}
}
