package com.dradenor.suite.modules.qlf.services.hardfact.generator;

import com.google.common.base.Optional;
import com.dradenor.suite.kernel.util.LanguageUtil;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.QLFSelectedAnswer;

import java.math.BigDecimal;

/**
 * HardFactGeneratorAnswerstrategy for the QLFSelectedAnswer. Is responsible for
 * parsing the answer object. <br>
 * => gets the Score as an numeric result <br>
 * => gets the Answer as String
 * 
 */
public class MultipleChoisesStrategy implements HardFactGeneratorAnswerStrategy {
	/** Answer contained in a multiple-choise optionframe */
	private QLFSelectedAnswer answer;

	/**
	 * Creates a new strategy
	 * 
	 * @param answer
	 *            The selected answer to evaluate
	 */
	public MultipleChoisesStrategy(final QLFSelectedAnswer answer) {
		this.answer = answer;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Optional<BigDecimal> getNumericResult() {
		// A missing score gives absent, so hardFactValueExists reports false for numeric hard
		// facts.
		if (this.answer.getScore() == null) {
			return Optional.absent();
		} else {
			// BigDecimal.valueOf uses the canonical string form of the double, so a score of 0.1
			// stays exactly 0.1 rather than its binary expansion.
			return Optional.of(BigDecimal.valueOf(this.answer.getScore().doubleValue()));
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Optional<String> getStringResult() {
		if (this.answer.getAnswer() == null) {
			return Optional.absent();
		} else {
			// The title is read in the system language; a missing translation yields absent
			// instead of a null value.
			return Optional.fromNullable(this.answer.getAnswer().getTitle()
					.getTranslation(LanguageUtil.getInstance().getSystemLanguage()));
		}
	}
}
