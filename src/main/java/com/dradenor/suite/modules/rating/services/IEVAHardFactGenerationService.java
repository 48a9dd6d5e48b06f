/*
 * Extends the generic hard-fact generator service for EVA hard-fact generators. It adds two
 * lookups linking hard-fact types to rating types and to evaluation templates.
 */
package com.dradenor.suite.modules.rating.services;

import com.dradenor.suite.modules.hardfact.domain.HardFactType;
import com.dradenor.suite.modules.hardfact.services.IHardFactGeneratorService;
import com.dradenor.suite.modules.rating.domain.generator.EVAHardFactGenerator;
import com.dradenor.suite.modules.rating.domain.process.rating.RatingType;
import com.dradenor.suite.modules.rating.domain.process.rating.template.EvaluationTemplate;

import java.util.List;

public interface IEVAHardFactGenerationService extends IHardFactGeneratorService<EVAHardFactGenerator>
{
	
	/**
	 * Returns a list, so one rating type can be related to several hard-fact types.
	 */
	public List<HardFactType> getHardFactTypeByRatingTypeMultiplicity(RatingType ratingType);
	
	public List<EvaluationTemplate> getEvaluationTemplateByHardFactTypeMultiplicity(HardFactType hardFactType);
}
