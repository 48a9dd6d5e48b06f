/*
 * Matches imported answer text to one of a choice indicator's possible answers by comparing it
 * with every translation of each answer's title.
 */
package com.dradenor.suite.modules.ris.importdefinition;

import com.google.common.base.Optional;
import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;
import com.dradenor.suite.modules.ris.domain.configuration.RiskMultilanguageTranslation;
import com.dradenor.suite.modules.ris.domain.indicator.PossibleAnswer;

import java.util.Set;

public class RiskImportUtils {

	/**
	 * Returns the first possible answer, in the set's iteration order, that has any title
	 * translation exactly equal to the text; the comparison is case-sensitive String.equals.
	 * Returns absent when no answer matches.
	 */
	public static Optional<PossibleAnswer> getOptionalPossibleAnswer(Set<PossibleAnswer> possibleAnswers,
			final String answer) {
		Predicate<PossibleAnswer> possibleAnswerPredicate = new Predicate<PossibleAnswer>() {

			@Override
			public boolean apply(PossibleAnswer posAnswer) {
				Predicate<RiskMultilanguageTranslation> translationPredicate = new Predicate<RiskMultilanguageTranslation>() {

					@Override
					public boolean apply(RiskMultilanguageTranslation translation) {
						return translation.getTranslation().equals(answer);
					}
				};
				return Iterables.any(posAnswer.getTitle().getMultilanguageSet(), translationPredicate);
			}
		};
		return Iterables.tryFind(possibleAnswers, possibleAnswerPredicate);
	}

	/**
	 * The same match as above, reduced to whether any possible answer matches.
	 */
	public static boolean isPossibleAnswerExists(Set<PossibleAnswer> possibleAnswers, String answer) {
		return getOptionalPossibleAnswer(possibleAnswers, answer).isPresent();
	}

}
