/*
 * Collects bulk answer validators per rating id, runs them into warning messages, and remembers
 * which ratings failed. validationAnswers runs every validator, reports any warnings as feedback
 * and then clears them. isRatingValid reflects only failures recorded by an earlier
 * validationAnswers call, since that failure map survives until clean empties all three
 * collections.
 */
package com.dradenor.suite.modules.rating.frontend.model.controls.factory.builder.contribution.parallelevaluation;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;
import com.dradenor.suite.modules.rating.frontend.model.controls.factory.builder.bulk.BulkValidationAnswers;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.model.components.feedback.reporter.FeedbackReporter;
import com.dradenor.suite.view.utils.ViewUtility;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class BulkEvaluationValidatorUtilImpl implements BulkEvaluationValidatorUtil
{
	private Collection<TranslatableLabel> warningMessages = new ArrayList<>();
	/**
	 * Validators grouped by rating id; one rating may hold several.
	 */
	private Map<Long, Collection<BulkValidationAnswers>> validationAnswersMap = new HashMap<>();
	/**
	 * Holds only failures: an id is put with false when any of its validators returns a label, and
	 * no id is ever put with true.
	 */
	private Map<Long, Boolean> validMap = new HashMap<>();

	@Override
	public Collection<TranslatableLabel> getWarningMessages()
	{
		return warningMessages;
	}

	/**
	 * Calls validateNew on every registered validator; a non-null label is a warning, so it is
	 * queued and the rating id is marked invalid. For example, rating 7 with two validators, one
	 * of which returns a label, gives one warning and validMap {7=false}.
	 */
	private boolean valid()
	{
		for (final Long id : validationAnswersMap.keySet()) {
			final Collection<BulkValidationAnswers> list = validationAnswersMap.get(id);
			for (BulkValidationAnswers answers : list) {
				final TranslatableLabel label = answers.validateNew();


				if (label != null) {
					warningMessages.add(label);
					validMap.put(id, false);
				}
			}
		}

		return true;
	}

	@Override
	public void addValidator(Rating rating, BulkValidationAnswers bulkValidationAnswers)
	{
		// The list is created the first time a rating id is seen, so later calls for the same id
		// append to it.
		if (validationAnswersMap.get(rating.getId()) == null) {
			validationAnswersMap.put(rating.getId(), new ArrayList<>());
		}
		validationAnswersMap.get(rating.getId()).add(bulkValidationAnswers);
	}

	@Override
	public boolean validationAnswers()
	{
		valid();
		boolean valid = true;
		final Collection<TranslatableLabel> warnings = getWarningMessages();
		if (!warnings.isEmpty()) {
			valid = false;
			// Existing feedback messages are cleared before the new warnings are reported.
			ViewUtility.cleanupFeedbackMessages();
			for (final TranslatableLabel l : warnings) {
				FeedbackReporter.INSTANCE.warning(l, new CControl[] {});
			}
			// Clearing the reported warnings lets a later run start with an empty list, while
			// validMap keeps its entries.
			warnings.clear();
			return valid;
		}
		return valid;
	}

	@Override
	public void clean()
	{
		validationAnswersMap.clear();
		warningMessages.clear();
		validMap.clear();
	}

	@Override
	public boolean isRatingValid(Rating rating)
	{
		// Ratings without an entry count as valid, including ratings that were never validated.
		if (validMap.containsKey(rating.getId())) {
			return validMap.get(rating.getId());
		}
		return true;
	}
}
