package com.dradenor.suite.modules.qlf.services.hardfact.generator;

import com.dradenor.suite.modules.hardfact.domain.DataTypeNameEnum;
import com.dradenor.suite.modules.hardfact.domain.HardFactType;
import com.dradenor.suite.modules.hardfact.domain.HardFactValue;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.IAbstractAnswer;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.QLFCharacterAnswer;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.QLFNumberAnswer;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.QLFSelectedAnswer;

/**
 * Is responsible to create the appropriate HardFactGeneratorAnswerStrategy and
 * to return a computed HardFactValue depending on the used strategy.
 * 
 */
public class HardFactValueCalculator {

	/**
	 * Returns the appropriate HardFactGeneratorAnswerStrategy for the given
	 * IAbstractAnswer implementation.
	 * 
	 * @param anAnswer
	 *            The answer to create a strategy for
	 * @return The appropriate strategy
	 */
	private static HardFactGeneratorAnswerStrategy getStrategy(final IAbstractAnswer anAnswer) {
		HardFactGeneratorAnswerStrategy strat;

		// Order matters only if an answer class matches more than one branch; the first matching
		// instanceof wins.
		if (anAnswer instanceof QLFNumberAnswer) {
			strat = new NumberQuestionStrategy((QLFNumberAnswer) anAnswer);
		} else if (anAnswer instanceof QLFSelectedAnswer) {
			strat = new MultipleChoisesStrategy((QLFSelectedAnswer) anAnswer);
		} else if (anAnswer instanceof QLFCharacterAnswer) {
			strat = new TextQuestionStrategy((QLFCharacterAnswer) anAnswer);
		} else {
			// Any other IAbstractAnswer type, or a null answer, ends here, so callers get an
			// unchecked exception rather than a false or null result.
			throw new RuntimeException("This type of answer is not supported for HardFactGenerator");
		}

		return strat;
	}

	/**
	 * Takes a contributionAnswer and checks whether it has a possible
	 * HardFactValue with the same datatype as the given HardFactType
	 * 
	 * @param contributionAnswer
	 *            The answer to get strategy from
	 * @param hardFactType
	 *            The type to determine the datatype from
	 * @return true if a HardFactValue exists for the given datatype.
	 *         Otherwise false
	 */
	public static boolean hardFactValueExists(final IAbstractAnswer contributionAnswer, final HardFactType hardFactType) {
		HardFactGeneratorAnswerStrategy strategy = HardFactValueCalculator.getStrategy(contributionAnswer);

		// Only SINGLE_NUMBER and SINGLE_TEXT data types are checked; every other data type yields
		// false even when the answer holds a value.
		if (DataTypeNameEnum.SINGLE_NUMBER.equals(hardFactType.getDataType().getName())) {
			return strategy.getNumericResult().isPresent();
		} else if (DataTypeNameEnum.SINGLE_TEXT.equals(hardFactType.getDataType().getName())) {
			return strategy.getStringResult().isPresent();
		}

		return false;
	}

	/**
	 * Takes an IAbstractAnswer and HardFactType and tries to calculate a HardFactValue
	 * Following rules apply: <br>
	 * <li>It searches the right strategy depending on the answer.getClass()
	 * <li>Tries to calculate a value of the type the HardFact expects
	 * 
	 * @param contributionAnswer
	 *            The answer to compute
	 * @param hardFactType
	 *            The datatype to search for in the answer
	 * @return The generated value or null if the text is longer than 1000 characters
	 */
	public static HardFactValue calculateHardFactValue(final IAbstractAnswer contributionAnswer,
			final HardFactType hardFactType) {
		HardFactGeneratorAnswerStrategy strategy = HardFactValueCalculator.getStrategy(contributionAnswer);

		final HardFactValue hardFactValue = new HardFactValue();
		hardFactValue.setPosition(0l);
		// Callers are expected to call hardFactValueExists first: get() on an absent Optional
		// throws, e.g. a text answer against a SINGLE_NUMBER type.
		if (DataTypeNameEnum.SINGLE_NUMBER.equals(hardFactType.getDataType().getName())) {
			hardFactValue.setNumberValue(strategy.getNumericResult().get());
		} else if (DataTypeNameEnum.SINGLE_TEXT.equals(hardFactType.getDataType().getName())) {
			// A text of 1001 characters returns null; exactly 1000 is kept. The strategy is asked
			// twice, so its result must not change between calls.
			if (strategy.getStringResult().get().length() > 1000) {
				return null;
			}
			hardFactValue.setTextValue(strategy.getStringResult().get());
		}

		// For data types other than SINGLE_NUMBER and SINGLE_TEXT the value is returned with only
		// its position set to 0.
		return hardFactValue;
	}
}
