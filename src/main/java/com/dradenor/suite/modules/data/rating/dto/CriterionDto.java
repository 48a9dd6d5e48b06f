/*
 * Describes one rating criterion bound to XML under the root element criterion. It holds a
 * multilingual name, description and instruction, a chapter value kept as a string, and an answer
 * constraint. It also holds flags for not-applicable answers, comments and attachments, plus the
 * same score presentation settings found on chapters and criteria sets. All fields are plain bean
 * properties, and no setter validates or copies its argument.
 */
package com.dradenor.suite.modules.data.rating.dto;

import com.dradenor.suite.modules.data.dto.EntityDto;
import com.dradenor.suite.modules.data.dto.MlStringDto;
import com.dradenor.suite.modules.data.rating.dto.constraint.AnswerConstraintDto;
import com.dradenor.suite.modules.rating.domain.criteria.CriterionCommentForScore;

import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "criterion")
public class CriterionDto extends EntityDto {

	private String chapter;
	private MlStringDto name;
	private MlStringDto description;
	private MlStringDto instruction;
	private AnswerConstraintDto answerConstraintDto;
	private CriterionCommentForScore commentForScore;
	/**
	 * commentForNA and the three allow flags below are primitives and read as false when missing
	 * from the input, while commentForScore is an object field and stays null.
	 */
	private boolean commentForNA;

	private boolean allowNA;
	private boolean allowComment;
	private boolean allowAttachment;

	private boolean useRounding;
	private boolean showPercentage;
	/**
	 * numberDecimals and both presentation score bounds are Integer and may be null. They are
	 * stored without range checks, so a minimum above the maximum or a negative decimal count
	 * passes through unchanged.
	 */
	private Integer numberDecimals;
	private Integer minPresentationScore;
	private Integer maxPresentationScore;


	/**
	 * XmlElementRef takes the element name from the XmlRootElement of the value's runtime class
	 * rather than from this property. A subclass of AnswerConstraintDto known to the JAXB context
	 * is therefore written and read under its own element name.
	 */
	@XmlElementRef(type = AnswerConstraintDto.class)
	public AnswerConstraintDto getAnswerConstraintDto() {
		return answerConstraintDto;
	}

	public void setAnswerConstraintDto(AnswerConstraintDto answerConstraintDto) {
		this.answerConstraintDto = answerConstraintDto;
	}

	public MlStringDto getName() {
		return name;
	}

	public void setName(MlStringDto name) {
		this.name = name;
	}


	public MlStringDto getDescription() {
		return description;
	}

	public void setDescription(MlStringDto description) {
		this.description = description;
	}

	public boolean getAllowAttachment() {
		return allowAttachment;
	}

	public void setAllowAttachment(boolean allowAttachment) {
		this.allowAttachment = allowAttachment;
	}

	public boolean getUseRounding() {
		return useRounding;
	}

	public void setUseRounding(boolean useRounding) {
		this.useRounding = useRounding;
	}

	public boolean getShowPercentage() {
		return showPercentage;
	}

	public void setShowPercentage(boolean showPercentage) {
		this.showPercentage = showPercentage;
	}

	public Integer getMinPresentationScore() {
		return minPresentationScore;
	}

	public void setMinPresentationScore(Integer minPresentationScore) {
		this.minPresentationScore = minPresentationScore;
	}

	public Integer getMaxPresentationScore() {
		return maxPresentationScore;
	}

	public void setMaxPresentationScore(Integer maxPresentationScore) {
		this.maxPresentationScore = maxPresentationScore;
	}

	public Integer getNumberDecimals() {
		return numberDecimals;
	}

	public void setNumberDecimals(Integer numberDecimals) {
		this.numberDecimals = numberDecimals;
	}

	public boolean getAllowNA() {
		return allowNA;
	}

	public void setAllowNA(boolean allowNA) {
		this.allowNA = allowNA;
	}

	public boolean getAllowComment() {
		return allowComment;
	}

	public void setAllowComment(boolean allowComment) {
		this.allowComment = allowComment;
	}

	public String getChapter() {
		return chapter;
	}

	public void setChapter(String chapter) {
		this.chapter = chapter;
	}

	public CriterionCommentForScore getCommentForScore() {
		return commentForScore;
	}

	public void setCommentForScore(CriterionCommentForScore commentForScore) {
		this.commentForScore = commentForScore;
	}

	public boolean getCommentForNA() {
		return commentForNA;
	}

	public void setCommentForNA(boolean commentForNA) {
		this.commentForNA = commentForNA;
	}

	public MlStringDto getInstruction() {
		return instruction;
	}

	public void setInstruction(MlStringDto instruction) {
		this.instruction = instruction;
	}
}
