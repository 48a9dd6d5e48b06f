package com.dradenor.suite.modules.qlf.frontend.util.generators;

/**
 * Class to store data about rules used to determine title and scope of generated assessments
 */
public class PrefillingRulesData {

    public enum GenerationPrefillingRule {
        PREFILL_FROM_SOURCE_OBJECT,     //prefill assessment title or scope from the source object
        PREFILL_FROM_TEMPLATE           //prefill assessment title or scope from the template
    }

    /**
     * Both rules start as null, and null means neither source has been chosen. Readers must handle
     * that case.
     */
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
