/*
 * Evaluator processor for coordinator tasks that adds no behaviour of its own. It only pairs a
 * container with the persister that writes back the items owned by the coordinator.
 */
package com.dradenor.suite.modules.rating.services.processor.impl;

import com.dradenor.suite.modules.rating.services.processor.ICoordinateTaskEvaluatorProcessor;

import org.springframework.beans.factory.annotation.Configurable;

/**
 * Lets Spring configure instances created with new.
 */
@Configurable
public class CoordinateTaskEvaluatorProcessor extends BaseNewEvaluatorProcessor implements ICoordinateTaskEvaluatorProcessor {

	public CoordinateTaskEvaluatorProcessor(NewRatingContributionContainer container, CoordinateTaskRatingContributionContainerPersister containerPersister) {
		super(container, containerPersister);
	}
}
