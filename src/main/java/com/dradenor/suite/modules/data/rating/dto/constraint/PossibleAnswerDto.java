/*
 * Carries one choice of a single- or multiple-choice criterion for export: its multilingual title
 * and description, its position, whether picking it requires a comment, and its own scoring,
 * filled by CriterionConverter from a RatingPossibleAnswer.
 */
package com.dradenor.suite.modules.data.rating.dto.constraint;

import com.dradenor.suite.modules.data.dto.MlStringDto;

/**
 * DTO for a single-/multiple-choice question's possible answer.
 * @see RatingPossibleAnswer
 *
 */
public class PossibleAnswerDto {

	private MlStringDto title;
	private MlStringDto description;
	private Long position;
	private boolean mustComment;
	/**
	 * Scoring of this choice alone, copied from the answer's own Scores rather than from the
	 * criterion's format.
	 */
	private ScoresDto scores;

	public MlStringDto getTitle() {
		return title;
	}

	public void setTitle(MlStringDto title) {
		this.title = title;
	}

	public MlStringDto getDescription() {
		return description;
	}

	public void setDescription(MlStringDto description) {
		this.description = description;
	}

	public boolean getMustComment() {
		return mustComment;
	}

	public void setMustComment(boolean mustComment) {
		this.mustComment = mustComment;
	}

	public Long getPosition() {
		return position;
	}

	public void setPosition(Long position) {
		this.position = position;
	}

	public ScoresDto getScores() {
		return scores;
	}

	public void setScores(ScoresDto scores) {
		this.scores = scores;
	}

}
