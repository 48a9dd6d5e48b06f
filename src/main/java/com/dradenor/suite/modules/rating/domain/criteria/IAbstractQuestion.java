/*
 * Contract for one historized question slice whose pointer type is QuestionPointer, combining
 * entity identity, history and presentation score details with the question's texts, comment and
 * N/A rules, chapter, instruction and expected answer format. Criterion is the implementation
 * here; callers that copy or make slices work through this type.
 */
package com.dradenor.suite.modules.rating.domain.criteria;

import com.dradenor.suite.kernel.domain.IBasicEntity;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.domain.historizable.IHistorizable;
import com.dradenor.suite.modules.rating.domain.EVAMultilanguageString;
import com.dradenor.suite.modules.rating.domain.criteria.answerconstraint.RatingAnswerConstraint;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IChapter;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IPresentationScoreDetails;

public interface IAbstractQuestion extends IBasicEntity, IHistorizable<QuestionPointer>, IDomainObject, IPresentationScoreDetails {

	public EVAMultilanguageString getDescription();

	public void setDescription(EVAMultilanguageString description);

	public EVAMultilanguageString getName();

	public void setName(EVAMultilanguageString name);

	public void setId(Long id);

	public CriterionCommentForScore getCommentForScore();

	public void setCommentForScore(CriterionCommentForScore commentForScore);

	public boolean isCommentForNA();

	public void setCommentForNA(boolean commentForNA);

	public boolean isAllowComment();

	public void setAllowComment(boolean allowComment);

	public boolean isAllowNA();

	public void setAllowNA(boolean allowNA);

	/**
	 * In Criterion a question reaches its chapter through the chapter's pointer, so the chapter
	 * slice returned depends on that pointer.
	 */
	public IChapter getChapter();

	public void setChapter(IChapter chapter);

	public EVAMultilanguageString getInstruction();

	public void setInstruction(EVAMultilanguageString instruction);

	public RatingAnswerConstraint getExpectedFormatForAnswer();

	public void setExpectedFormatForAnswer(RatingAnswerConstraint expectedFormatForAnswer);

	/**
	 * Criterion answers true only when both score bounds are set and at least one differs from the
	 * module default.
	 */
	public boolean isRangeScoreDefined();

	public boolean isExpectedTextAnswer();

}
