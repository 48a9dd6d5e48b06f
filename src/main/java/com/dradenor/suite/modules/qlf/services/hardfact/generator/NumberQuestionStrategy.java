package com.dradenor.suite.modules.qlf.services.hardfact.generator;

import com.google.common.base.Optional;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.QLFNumberAnswer;

import java.math.BigDecimal;

/**
 * HardFactGeneratorAnswerStrategy for the QLFNumberAnswer. Is responsible for
 * parsing the answer object which is a number Question. <br>
 * => gets the Answer as numeric value <br>
 * => gets NO String value
 * 
 */
public class NumberQuestionStrategy implements HardFactGeneratorAnswerStrategy {
	/** Answer of a number question */
	private QLFNumberAnswer answer;

	/**
	 * Creates a new strategy
	 * 
	 * @param answer
	 *            The number answer to evaluate
	 */
	public NumberQuestionStrategy(final QLFNumberAnswer answer) {
		this.answer = answer;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Optional<BigDecimal> getNumericResult() {
		// A null answer means no numeric value; otherwise the stored BigDecimal is passed on
		// unchanged.
		if (this.answer.getAnswer() == null) {
			return Optional.absent();
		} else {
			return Optional.of(this.answer.getAnswer());
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Optional<String> getStringResult() {
		// Number answers never supply text, so SINGLE_TEXT hard facts are never reported as
		// existing for them.
		return Optional.<String> absent();
	}

}
