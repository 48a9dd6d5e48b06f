/*
 * Builds a QuestionnaireListWrapper for a questionnaire rating and offers a way to clear a weight
 * cache.
 */
package com.dradenor.suite.modules.rating.services;

import com.dradenor.suite.modules.rating.domain.process.rating.AbstractRating;
import com.dradenor.suite.modules.rating.services.impl.QuestionnaireListWrapper;

public interface QuestionnaireListWrapperUtil
{
	public QuestionnaireListWrapper create (AbstractRating questionnaire);

	public void clearWeightCache();

}
