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
			// Going through doubleValue() keeps the binary double expansion, so a score of 0.1
			// becomes 0.1000000000000000055511151231257827... rather than exactly 0.1.
			return Optional.of(new BigDecimal(this.answer.getScore().doubleValue()));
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
