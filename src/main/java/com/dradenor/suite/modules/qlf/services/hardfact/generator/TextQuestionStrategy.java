package com.dradenor.suite.modules.qlf.services.hardfact.generator;

import com.google.common.base.Optional;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.QLFCharacterAnswer;

import java.math.BigDecimal;

/**
 * HardFactGeneratorAnswerStrategy for the QLFCharacterAnswer. Is responsible for
 * parsing the answer object which is a text Question. <br>
 * => gets NO Answer as numeric value <br>
 * => gets a String value
 * 
 */
public class TextQuestionStrategy implements HardFactGeneratorAnswerStrategy {
	/** Logger */
	private static Logger logger = Log.getLogger(TextQuestionStrategy.class);

	/** Answer of a text question */
	private QLFCharacterAnswer answer;

	/**
	 * @param answer
	 *            The text answer to evaluate
	 */
	public TextQuestionStrategy(final QLFCharacterAnswer answer) {
		this.answer = answer;
	}

	@Override
	public Optional<BigDecimal> getNumericResult() {
		// Text answers never supply a number, so a SINGLE_NUMBER hard fact is never generated from
		// them.
		return Optional.absent();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Optional<String> getStringResult() {
		// A null answer becomes absent; an empty string is present and passes the existence check.
		return Optional.fromNullable(this.answer.getAnswer());
	}

}
