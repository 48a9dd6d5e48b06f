/*
 * Exports a Criterion as a CriterionDto: it copies flags, presentation settings and three
 * multilingual texts, reduces the chapter to its code, and turns the expected answer format into
 * one of three constraint DTOs. The answer type picks which one: TEXT gives a TextDto, NUMBER a
 * NumberDto, and anything else a SetOfPossibleAnswerDto with one PossibleAnswerDto per choice.
 * Each constraint path calls createScoresDto, which copies the Scores of whatever IScored object
 * it receives.
 */
package com.dradenor.suite.modules.data.rating.exp;

import com.google.common.collect.Sets;
import com.dradenor.suite.modules.data.exp.EntityConverter;
import com.dradenor.suite.modules.data.rating.dto.CriterionDto;
import com.dradenor.suite.modules.data.rating.dto.constraint.AnswerConstraintDto;
import com.dradenor.suite.modules.data.rating.dto.constraint.NumberDto;
import com.dradenor.suite.modules.data.rating.dto.constraint.PossibleAnswerDto;
import com.dradenor.suite.modules.data.rating.dto.constraint.ScoresDto;
import com.dradenor.suite.modules.data.rating.dto.constraint.SetOfPossibleAnswerDto;
import com.dradenor.suite.modules.data.rating.dto.constraint.TextDto;
import com.dradenor.suite.modules.rating.domain.criteria.Criterion;
import com.dradenor.suite.modules.rating.domain.criteria.answerconstraint.AvailableAnswers;
import com.dradenor.suite.modules.rating.domain.criteria.answerconstraint.IPossibleAnswer;
import com.dradenor.suite.modules.rating.domain.criteria.answerconstraint.IScored;
import com.dradenor.suite.modules.rating.domain.criteria.answerconstraint.RatingNumber;
import com.dradenor.suite.modules.rating.domain.criteria.answerconstraint.RatingPossibleAnswer;
import com.dradenor.suite.modules.rating.domain.criteria.answerconstraint.RatingSetOfPossibleAnswers;
import com.dradenor.suite.modules.rating.domain.criteria.answerconstraint.RatingText;
import com.dradenor.suite.modules.rating.domain.criteria.answerconstraint.Scores;

import java.util.Set;

class CriterionConverter
	extends EntityConverter<Criterion> {

	@Override
	public CriterionDto convert(Criterion c) {
		CriterionDto dto = new CriterionDto();
		dto.setCode(c.getCode());
		dto.setChapter(getChapter(c));
		dto.setAllowNA(c.isAllowNA());
		dto.setCommentForNA(c.isCommentForNA());
		dto.setAllowComment(c.isAllowComment());
		dto.setAllowAttachment(c.isAllowAttachment());
		dto.setCommentForScore(c.getCommentForScore());
		dto.setUseRounding(c.isUseRounding());
		dto.setShowPercentage(c.isShowPercentage());
		dto.setNumberDecimals(c.getNumberDecimals());
		dto.setMinPresentationScore(c.getMinPresentationScore());
		dto.setMaxPresentationScore(c.getMaxPresentationScore());
		dto.setName(mlStringConverter.convert(c.getName()));
		dto.setDescription(mlStringConverter.convert(c.getDescription()));
		dto.setInstruction(mlStringConverter.convert(c.getInstruction()));
		dto.setAnswerConstraintDto(createConstraintDto(c));
		return dto;
	}

	/**
	 * A criterion without a chapter yields null instead of failing on the pointer chain; otherwise
	 * the chapter's historized code is returned.
	 */
	private String getChapter(Criterion c) {
		if (c.getChapter() == null) {
			return null;
		}
		return c.getChapter().getHistoryDescription().getHistorizableObjectPointer().getCode();
	}

	/**
	 * Dispatch depends on the answer type matching the runtime class of the expected format: each
	 * branch casts to RatingText, RatingNumber or RatingSetOfPossibleAnswers and throws
	 * ClassCastException on a mismatch. A null answer type throws NullPointerException at equals.
	 */
	private AnswerConstraintDto createConstraintDto(Criterion criterion) {
		AvailableAnswers type = getAnswerType(criterion);
		if (type.equals(AvailableAnswers.TEXT)) {
			return createTextDto(criterion);
		} else if (type.equals((AvailableAnswers.NUMBER))) {
			return createNumberDto(criterion);
		} else { // SINGLE/MULTI-CHOICE
			// Every type other than TEXT and NUMBER ends up here, so it is handled as a set of
			// possible answers.
			return createPossibleAnswerDto(criterion);
		}
	}

	private AvailableAnswers getAnswerType(Criterion criterion) {
		return criterion.getExpectedFormatForAnswer().getAnswerType();
	}

	/**
	 * The RatingText itself is the IScored passed on, so text scoring comes from the format
	 * object.
	 */
	private TextDto createTextDto(Criterion criterion) {
		RatingText format = (RatingText) criterion.getExpectedFormatForAnswer();
		TextDto dto = new TextDto();
		dto.setScores(createScoresDto(format));
		dto.setLogicExpression(format.getLogicExpression());
		dto.setMinLength(format.getMinLength());
		dto.setMaxLength(format.getMaxLength());
		dto.setMultiLineText(format.isMultiLineText());
		return dto;
	}

	private NumberDto createNumberDto(Criterion criterion) {
		RatingNumber format = (RatingNumber) criterion.getExpectedFormatForAnswer();
		NumberDto dto = new NumberDto();
		dto.setScores(createScoresDto(format));
		dto.setDecimals(format.getDecimals());
		dto.setMinValue(format.getMinValue());
		dto.setMaxValue(format.getMaxValue());
		return dto;
	}

	private SetOfPossibleAnswerDto createPossibleAnswerDto(Criterion criterion) {
		SetOfPossibleAnswerDto dto = new SetOfPossibleAnswerDto();
		dto.setPossibleAnswers(getPossibleAnswers(criterion));
		return dto;
	}

	/**
	 * Example: a format with three choices yields three PossibleAnswerDto objects, each with its
	 * own title, description, position, comment flag and scores. Every IPossibleAnswer must be a
	 * RatingPossibleAnswer, or the cast throws ClassCastException.
	 */
	private Set<PossibleAnswerDto> getPossibleAnswers(Criterion criterion) {
		Set<PossibleAnswerDto> answersDto = Sets.newHashSet();
		RatingSetOfPossibleAnswers answers = (RatingSetOfPossibleAnswers) criterion.getExpectedFormatForAnswer();
		for (IPossibleAnswer answer : answers.getPossibleAnswers()) {
			answersDto.add(createPossibleAnswerDto((RatingPossibleAnswer) answer));
		}
		return answersDto;
	}

	/**
	 * Overloads the Criterion-taking method of the same name; Java selects this one by the
	 * RatingPossibleAnswer argument type.
	 */
	private PossibleAnswerDto createPossibleAnswerDto(RatingPossibleAnswer answer) {
		PossibleAnswerDto dto = new PossibleAnswerDto();
		dto.setScores(createScoresDto(answer));
		dto.setTitle(mlStringConverter.convert(answer.getTitle()));
		dto.setDescription(mlStringConverter.convert(answer.getDescription()));
		dto.setMustComment(answer.isMustComment());
		dto.setPosition(answer.getPosition());
		return dto;
	}

	/**
	 * Shared by the text, number and possible-answer conversions; a null Scores throws
	 * NullPointerException on the first flag read.
	 */
	private ScoresDto createScoresDto(IScored scored) {
		Scores scores = scored.getScores();
		ScoresDto dto = new ScoresDto();
		dto.setKOIfEmpty(scores.isKOIfEmpty());
		dto.setKOIfFilled(scores.isKOIfFilled());
		dto.setBonusMalus(scores.getBonusMalus());
		dto.setPointsIfEmpty(scores.getPointsIfEmpty());
		dto.setPointsIfFilled(scores.getPointsIfFilled());
		dto.setPointsEqualValue(scores.isPointsEqualValue());
		return dto;
	}

}
