/*
 * Imports a Criterion. It registers the DTO code under QuestionPointer.class against the new
 * criterion's code, fills name, description and instruction translations, links an optional
 * chapter, and builds the expected answer format from the DTO's constraint. The constraint becomes
 * a number, a text or a set of possible answers, each with its own Scores object from
 * createScores. Possible answers are sorted by position before they are added.
 */
package com.dradenor.suite.modules.data.rating.imp;

import com.dradenor.suite.modules.data.imp.EntityDtoConverter;
import com.dradenor.suite.modules.data.rating.dto.CriterionDto;
import com.dradenor.suite.modules.data.rating.dto.constraint.AnswerConstraintDto;
import com.dradenor.suite.modules.data.rating.dto.constraint.NumberDto;
import com.dradenor.suite.modules.data.rating.dto.constraint.PossibleAnswerDto;
import com.dradenor.suite.modules.data.rating.dto.constraint.ScoresDto;
import com.dradenor.suite.modules.data.rating.dto.constraint.SetOfPossibleAnswerDto;
import com.dradenor.suite.modules.data.rating.dto.constraint.TextDto;
import com.dradenor.suite.modules.rating.domain.criteria.ChapterPointer;
import com.dradenor.suite.modules.rating.domain.criteria.Criterion;
import com.dradenor.suite.modules.rating.domain.criteria.QuestionPointer;
import com.dradenor.suite.modules.rating.domain.criteria.answerconstraint.RatingNumber;
import com.dradenor.suite.modules.rating.domain.criteria.answerconstraint.RatingPossibleAnswer;
import com.dradenor.suite.modules.rating.domain.criteria.answerconstraint.RatingSetOfPossibleAnswers;
import com.dradenor.suite.modules.rating.domain.criteria.answerconstraint.RatingText;
import com.dradenor.suite.modules.rating.domain.criteria.answerconstraint.Scores;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

class CriterionDtoConverter extends EntityDtoConverter<CriterionDto> {

    @Override
    public Criterion convert(CriterionDto dto) {
        Criterion c = instantiate(Criterion.class);
        // Unlike the chapter and criteria set converters, the key here is c.getCode() rather than
        // a history pointer code. CriteriaSetDtoConverter resolves criterion references through
        // this entry.
        codeRegistry.registerCodeChange(QuestionPointer.class, dto.getCode(), c.getCode());
        translationFiller.fillTranslations(c.getName(), dto.getName());
        translationFiller.fillTranslations(c.getDescription(), dto.getDescription());
        translationFiller.fillTranslations(c.getInstruction(), dto.getInstruction());

        fillChapterPointer(c, dto);
        fillAnswerConstraint(c, dto);
        c.setCommentForScore(dto.getCommentForScore());
        c.setAllowNA(dto.getAllowNA());
        c.setCommentForNA(dto.getCommentForNA());
        c.setAllowComment(dto.getAllowComment());
        c.setAllowAttachment(dto.getAllowAttachment());
        c.setUseRounding(dto.getUseRounding());
        c.setShowPercentage(dto.getShowPercentage());
        c.setNumberDecimals(dto.getNumberDecimals());
        c.setMinPresentationScore(dto.getMinPresentationScore());
        c.setMaxPresentationScore(dto.getMaxPresentationScore());
        return c;
    }

    /**
     * A null chapter leaves the chapter pointer unset. Otherwise the chapter DTO code is mapped
     * through the ChapterPointer.class registry entries that CriteriaChapterDtoConverter records.
     */
    private void fillChapterPointer(Criterion criterion, CriterionDto dto) {
        if (dto.getChapter() != null) {
            String code = codeRegistry.getRegisteredCode(ChapterPointer.class, dto.getChapter());
            criterion.setChapterPointer(dependencyProvider.getProxyByCode(ChapterPointer.class, code));
        }
    }

    /**
     * Dispatches on runtime type: NumberDto and TextDto are checked first, and everything else
     * falls to the set branch. A null constraint fails both instanceof tests, passes the cast in
     * fillSetOfPossibleAnswers, and then throws a NullPointerException on getPossibleAnswers. Any
     * other subtype throws a ClassCastException at that cast.
     */
    private void fillAnswerConstraint(Criterion criterion, CriterionDto criterionDto) {
        AnswerConstraintDto constraint = criterionDto.getAnswerConstraintDto();
        if (isNumberConstraint(constraint)) {
            fillRatingNumber(criterion, constraint);
        } else if (isTextConstraint(constraint)) {
            fillRatingText(criterion, constraint);
        } else {
            fillSetOfPossibleAnswers(criterion, constraint);
        }
    }

    private boolean isNumberConstraint(AnswerConstraintDto constraint) {
        return constraint instanceof NumberDto;
    }

    private boolean isTextConstraint(AnswerConstraintDto constraint) {
        return constraint instanceof TextDto;
    }

    private void fillRatingNumber(Criterion criterion, AnswerConstraintDto constraint) {
        NumberDto dto = (NumberDto) constraint;
        RatingNumber number = new RatingNumber();
        number.setDecimals(dto.getDecimals());
        number.setMinValue(dto.getMinValue());
        number.setMaxValue(dto.getMaxValue());
        number.setScores(createScores(dto.getScores()));
        criterion.setExpectedFormatForAnswer(number);
    }

    /**
     * Like the number branch, this ends by setting the criterion's expected answer format, so
     * exactly one format is set per conversion.
     */
    private void fillRatingText(Criterion criterion, AnswerConstraintDto constraint) {
        TextDto dto = (TextDto) constraint;
        RatingText text = new RatingText();
        text.setLogicExpression(dto.getLogicExpression());
        text.setMinLength(dto.getMinLength());
        text.setMaxLength(dto.getMaxLength());
        text.setMultiLineText(dto.getMultiLineText());
        text.setScores(createScores(dto.getScores()));
        criterion.setExpectedFormatForAnswer(text);
    }

    private void fillSetOfPossibleAnswers(Criterion criterion, AnswerConstraintDto constraint) {
        SetOfPossibleAnswerDto dto = (SetOfPossibleAnswerDto) constraint;
        RatingSetOfPossibleAnswers set = new RatingSetOfPossibleAnswers();
        for (PossibleAnswerDto answer : getSortedAnswersByPosition(dto.getPossibleAnswers())) {
            set.addPossibleAnswer(createRatingPossibleAnswer(answer));
        }
        criterion.setExpectedFormatForAnswer(set);
    }

    /**
     * Copies the collection so the DTO's own collection stays unsorted, then sorts ascending by
     * position with compareTo. Collections.sort is stable, so answers with equal positions keep
     * their input order. Example: positions 3, 1, 2 arrive and are added as 1, 2, 3. A null
     * position throws a NullPointerException from compareTo.
     */
    private List<PossibleAnswerDto> getSortedAnswersByPosition(Collection<PossibleAnswerDto> answers) {
        List<PossibleAnswerDto> sortedAnswers = new ArrayList<PossibleAnswerDto>(answers);
        Collections.sort(sortedAnswers, new Comparator<PossibleAnswerDto>() {
            @Override
            public int compare(PossibleAnswerDto first, PossibleAnswerDto second) {
                return first.getPosition().compareTo(second.getPosition());
            }
        });
        return sortedAnswers;
    }

    /**
     * Each answer carries its own position and its own Scores, so scoring can differ from one
     * answer to the next.
     */
    private RatingPossibleAnswer createRatingPossibleAnswer(PossibleAnswerDto dto) {
        RatingPossibleAnswer answer = new RatingPossibleAnswer();
        translationFiller.fillTranslations(answer.getTitle(), dto.getTitle());
        translationFiller.fillTranslations(answer.getDescription(), dto.getDescription());
        answer.setMustComment(dto.getMustComment());
        answer.setPosition(dto.getPosition());
        answer.setScores(createScores(dto.getScores()));
        return answer;
    }

    /**
     * Shared by number, text and possible-answer constraints. A null ScoresDto throws a
     * NullPointerException, so each of those DTOs must carry scores.
     */
    private Scores createScores(ScoresDto dto) {
        Scores s = new Scores();
        s.setKOIfEmpty(dto.getKOIfEmpty());
        s.setKOIfFilled(dto.getKOIfFilled());
        s.setBonusMalus(dto.getBonusMalus());
        s.setPointsIfEmpty(dto.getPointsIfEmpty());
        s.setPointsIfFilled(dto.getPointsIfFilled());
        s.setPointsEqualValue(dto.getPointsEqualValue());
        return s;
    }
}
