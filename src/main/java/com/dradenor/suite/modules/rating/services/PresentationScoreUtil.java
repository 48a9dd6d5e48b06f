/*
 * Turns answer and rating scores into display strings and scaled numbers. Selected-answer scores
 * are first mapped onto the question's min–max presentation range by getPresentationResult, while
 * numeric-answer values are shown as stored. Both then pass through the central three-argument
 * getPresentationScore formatter. It applies the decimals setting, the current user's number
 * format and an optional % suffix. Missing decimals, min and max settings fall back to
 * RatingModule defaults, except in the hard-fact clamp.
 */
package com.dradenor.suite.modules.rating.services;

import com.dradenor.suite.kernel.converter.impl.BigDecimalConverter;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.util.NumberUtil;
import com.dradenor.suite.modules.rating.definition.RatingModule;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IPresentationScoreDetails;
import com.dradenor.suite.modules.rating.domain.process.contribution.IAbstractAnswer;
import com.dradenor.suite.modules.rating.domain.process.contribution.RatingNumericAnswer;
import com.dradenor.suite.modules.rating.domain.process.contribution.RatingSelectedAnswer;
import com.dradenor.suite.modules.rating.domain.process.rating.PresentationScore;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;
import com.dradenor.suite.view.wicket.utils.WicketUtility;

import java.math.BigDecimal;
import java.math.RoundingMode;

/***
 *  This class supports displaying score of questions.
 *  The user may define how many decimals and whether to show the % sign
 *  The class also supports treatment of hard fact event extracted data
 *
 */
public class PresentationScoreUtil
{



	/**
	 * Returns the presentation score with number of decimals as specified in the questionnaire
	 * settings, without the percentage sign
	 */

	public static String getPresentationScoreWithoutPercentage(RatingNumericAnswer answer)
	{
		// Numeric answers are formatted from their raw value with no range mapping, and the %
		// suffix is suppressed.
		return getPresentationScore(answer.getQuestion().getNumberDecimals(), false, answer.getAnswer());
	}

	public static String getPresentationScore(RatingNumericAnswer answer)
	{
		return getPresentationScore(answer.getQuestion().getNumberDecimals(),
				answer.getQuestion().isShowPercentage(), answer.getAnswer());
	}





	public static String getPresentationScore(RatingSelectedAnswer answer)
	{
		// A selected answer's score is mapped onto the presentation range and scaled before it is
		// formatted.
		BigDecimal result = getPresentationResult(answer.getScore(), answer.getQuestion());
		return getPresentationScore(answer.getQuestion().getNumberDecimals(),
				answer.getQuestion().isShowPercentage(), result);
	}






	public static String getPresentationScoreWithoutPercentage(RatingSelectedAnswer answer)
	{
		BigDecimal result = getPresentationResult(answer.getScore(), answer.getQuestion());
		return getPresentationScore(answer.getQuestion().getNumberDecimals(), false, result);
	}




	public static String getPresentationScore(PresentationScore presentationScore)
	{
		// A missing presentation score yields an empty string rather than an exception.
		return (presentationScore == null ? "" : getPresentationScore(presentationScore
				.getNumberOfDecimals(), presentationScore.getShowPercentage(), presentationScore
				.getPresentationScore()));
	}







	public static String getPresentationScoreWithoutPercentage(PresentationScore presentationScore)
	{
		return (presentationScore == null ? "" : getPresentationScore(presentationScore
				.getNumberOfDecimals(), false, presentationScore.getPresentationScore()));
	}

	/**
	 * The shared formatter behind the answer, PresentationScore and Rating overloads; a null score
	 * yields the empty string.
	 */
	public static String getPresentationScore(Integer numberOfDecimals, Boolean showPercentage,
			BigDecimal presentationScore)
	{
		String representScoreValue = "";

		if (presentationScore != null)
		{

			Integer fractionDigits = (numberOfDecimals != null ? numberOfDecimals
					: RatingModule.DEFAULT_NUMBER_DECIMALS);

			BigDecimalConverter converter = new BigDecimalConverter(fractionDigits);

			// showPercentage is unboxed here, so callers must pass a non-null value.
			String percent = (showPercentage ? "%" : "");

			// With zero decimals the converter's two-argument form is used; otherwise the digit
			// count is passed explicitly.
			if (fractionDigits.equals(0))
			{
				representScoreValue = converter.convertToString(presentationScore, CurrentUser.get())
						+ percent;
			} else
			{
				representScoreValue = converter.convertToString(presentationScore, CurrentUser.get(),
						fractionDigits)
						+ percent;
			}

		}
		return representScoreValue;
	}


	/**
	 * Delegates to the PresentationScore overload, so a rating without a presentation score gives
	 * an empty string.
	 */
	public static String getPresentationScore(Rating rating)
	{
		return PresentationScoreUtil.getPresentationScore(rating.getPresentationScore());
	}


	/***
	 * Builds the text describing the allowed presentation score range
	 */

	public static String getPresentationScoreRange(IPresentationScoreDetails criterion)
	{
		// Produces text such as "%(1 - 5 <translated suffix>)"; when shown, the percent sign comes
		// before the parenthesis.
		StringBuffer answerTrailingText = new StringBuffer();

		if (criterion.isShowPercentage())
		{
			answerTrailingText.append("%");
		}

		answerTrailingText.append('(');

		// A missing bound is replaced by the module default, so both ends of the range appear in
		// the text.
		if (criterion.getMinPresentationScore() == null)
		{
			answerTrailingText.append(RatingModule.DEFAULT_MIN_PRESENTATION_SCORE);
		} else
		{
			answerTrailingText.append(criterion.getMinPresentationScore());
		}

		answerTrailingText.append(" - ");

		if (criterion.getMaxPresentationScore() == null)
		{
			answerTrailingText.append(RatingModule.DEFAULT_MAX_PRESENTATION_SCORE);
		} else
		{
			answerTrailingText.append(criterion.getMaxPresentationScore());
		}

		answerTrailingText.append(" ").append(
				WicketUtility.getInstance().getTranslation("answer.number.textafter.allowed"))
				.append(')');

		return answerTrailingText.toString();
	}


	/**
	 * Maps a score onto the presentation range as result / HUNDRED * (max - min) + min. If HUNDRED
	 * is 100, a score of 50 with min 1 and max 5 gives 0.5 * 4 + 1 = 3. A null score is returned
	 * unchanged.
	 */
	public static BigDecimal getPresentationResult(
			BigDecimal result, IPresentationScoreDetails details)
	{

		if (result != null)
		{
			Integer min = (details.getMinPresentationScore() != null ? details
					.getMinPresentationScore() : RatingModule.DEFAULT_MIN_PRESENTATION_SCORE);
			Integer max = (details.getMaxPresentationScore() != null ? details
					.getMaxPresentationScore() : RatingModule.DEFAULT_MAX_PRESENTATION_SCORE);

			result = result.divide(AbstractRatingService.HUNDRED).multiply(
					new BigDecimal(max.intValue() - min.intValue())).add(
					new BigDecimal(min.intValue()));

			// Without useRounding the scale cut uses RoundingMode.DOWN, which truncates, so 2.79
			// at one decimal becomes 2.7.
			result = result.setScale(
					(details.getNumberDecimals() != null ? details.getNumberDecimals()
							: RatingModule.DEFAULT_NUMBER_DECIMALS), (details.isUseRounding() ? NumberUtil.DEFAULT_ROUNDING_MODE : RoundingMode.DOWN));

		}

		return result;
	}


	/**
	 * Applies the number of decimals and rounding mode of the details to the score
	 */
	public static BigDecimal updateScoreResult(BigDecimal result, IPresentationScoreDetails details)
	{
		// Applies the same decimals and rounding choice as getPresentationResult but without range
		// mapping; a null score passes through.
		if (result != null)
		{
			result = result.setScale(
					(details.getNumberDecimals() != null ? details.getNumberDecimals()
							: RatingModule.DEFAULT_NUMBER_DECIMALS), (details.isUseRounding() ? NumberUtil.DEFAULT_ROUNDING_MODE : RoundingMode.DOWN));
		}
		return result;
	}


	/**
	 * Clamps a hard-fact value into [min, max] instead of mapping it; with bounds 0 and 100, 120
	 * becomes 100 and -5 becomes 0.
	 */
	public static BigDecimal getPresentationResultForHardFact(BigDecimal numberValue, IPresentationScoreDetails details)
	{
		if (numberValue == null)
		{
			return null;
		}


		// The bounds are read straight from the details, without the module defaults the other
		// methods fall back to.
		BigDecimal minvalue = new BigDecimal(details.getMinPresentationScore());
		BigDecimal maxvalue = new BigDecimal(details.getMaxPresentationScore());

		BigDecimal value = numberValue;


		if(numberValue.compareTo(maxvalue) > 0)
		{
			value = maxvalue;
		}else if (numberValue.compareTo(minvalue) < 0)
		{
			value = minvalue;
		}

		return value;

	}


	/***
	 * This method formats the presentation score of a hardfact for the grid total score
	 */
	public static BigDecimal formatNumberAnswerValue(BigDecimal inputValue,  Integer numberOfDecimals)
	{
		// A null input is returned as is; otherwise the value is rescaled with the default
		// rounding mode.
		return (inputValue == null ? inputValue : inputValue.setScale(numberOfDecimals, NumberUtil.DEFAULT_ROUNDING_MODE));
	}


	/**
	 * @return The presentation score of an abstract answer with its definition
	 * 	according to the specific subtype of that abstract answer
	 * 	( which is RatingSelectedAnswer, or RatingNumericAnswer.) **
	 */
	public static String getPresentationScoreAbstractAnswer(IAbstractAnswer answer)
	{
		// Answers of any other type, or null, yield the empty string, since instanceof is false
		// for both.
		String result = "";
		if (answer instanceof RatingNumericAnswer)
		{
			result = getPresentationScore ((RatingNumericAnswer)answer);
		}
		else if (answer instanceof RatingSelectedAnswer)
		{
			result = getPresentationScore ((RatingSelectedAnswer) answer);
		}

		return result;
	}
}
