/*
 * A historizable service for scorecards that adds saving, copying a historizable scorecard, and
 * listing a questionnaire's deleted entities.
 */
package com.dradenor.suite.modules.rating.services;

import com.dradenor.suite.kernel.domain.IBasicEntity;
import com.dradenor.suite.kernel.services.IHistorizableService;
import com.dradenor.suite.modules.rating.domain.criteriaSet.AbstractScorecard;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IAbstractQuestionnaire;

import java.util.List;

public interface QuestionnaireService<Q extends AbstractScorecard> extends IHistorizableService<Q>
{
	public Q save(Q questionnaire);

	public Q createHistorizableObjectCopy (Q historizableObject);

	/**
	 * Deleted entities come back as generic basic entities, so callers check their concrete types.
	 */
	public List<IBasicEntity> findDeletedEntities(IAbstractQuestionnaire questionnaire);

}
