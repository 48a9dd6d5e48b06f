package com.dradenor.suite.modules.rating.frontend.model.controls.factory.builder.contribution.parallelevaluation;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;
import com.dradenor.suite.modules.rating.frontend.model.controls.factory.builder.bulk.BulkValidationAnswers;

import java.util.Collection;

/**
 * Contract for registering answer validators per rating, running them to collect warning messages,
 * asking whether a given rating passed, and clearing the registered validators and results.
 */
public interface BulkEvaluationValidatorUtil
{
	Collection<TranslatableLabel> getWarningMessages();
	void addValidator(Rating rating, BulkValidationAnswers answers);
	boolean validationAnswers();
	void clean();
	boolean isRatingValid(Rating rating);
}
