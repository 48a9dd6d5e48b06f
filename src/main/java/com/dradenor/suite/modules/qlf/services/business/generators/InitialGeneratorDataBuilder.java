/*
 * Builds the generator input for an automatic run from a periodic assessment template. It sets the
 * template, marks the data automatic, copies the template's scope contracts, and sets both the
 * title and the scope prefilling rules to take their values from the template.
 */
package com.dradenor.suite.modules.qlf.services.business.generators;

import com.dradenor.suite.modules.qlf.domain.process.template.PeriodicAssessmentTemplate;
import com.dradenor.suite.modules.qlf.frontend.util.generators.InitialGeneratorData;
import com.dradenor.suite.modules.qlf.frontend.util.generators.PrefillingRulesData;
import com.dradenor.suite.modules.qlf.frontend.util.generators.PrefillingRulesData.GenerationPrefillingRule;

import java.util.HashSet;

public class InitialGeneratorDataBuilder {

	public static InitialGeneratorData buildFromSeries(PeriodicAssessmentTemplate template) {
		InitialGeneratorData initialGeneratorData = new InitialGeneratorData();
		initialGeneratorData.setTemplate(template);
		initialGeneratorData.setAutomatic(true);
		// Copying into a new HashSet keeps later changes to the holder's set away from the
		// template's collection; a null from getScopeContracts would throw here.
		initialGeneratorData.setScopeContracts(new HashSet<>(template.getScopeContracts()));

		PrefillingRulesData prefillingRulesData = new PrefillingRulesData();
		prefillingRulesData.setScopePrefillingRule(GenerationPrefillingRule.PREFILL_FROM_TEMPLATE);
		prefillingRulesData.setTitlePrefillingRule(GenerationPrefillingRule.PREFILL_FROM_TEMPLATE);
		initialGeneratorData.setPrefillingRulesData(prefillingRulesData);

		return initialGeneratorData;
	}

}
