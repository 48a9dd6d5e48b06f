/*
 * Holds the fields shared by the plain and the complex question in the registration payload, on
 * top of the item type and column flag inherited from ChapterItemDto. It only stores and returns
 * values: nothing here checks that the minimum and maximum answer counts agree with each other or
 * with allowMultipleAnswers.
 */
package com.dradenor.suite.modules.qlf.rest.v1.registration.dto;

import com.dradenor.suite.modules.rest.v1.resource.dto.MLStringDto;

import java.util.List;

public abstract class AbstractQuestionDto extends ChapterItemDto {

	/**
	 * Every flag and count in this class is boxed, so each can be null when unset, and callers
	 * must check for null before unboxing.
	 */
	private Long questionId;

	private MLStringDto title;

	private MLStringDto description;

	private Boolean mandatory;

	private Boolean readOnly;

	private Boolean allowMultipleAnswers;

	private Integer minNumberOfAnswers;

	private Integer maxNumberOfAnswers;

	private DependencyInfoDto dependencyInfo;

	/**
	 * This list starts as null, unlike the lists in ChapterDto, and getAttachments returns the
	 * list itself, so changes made to it show in the DTO.
	 */
	private List<AttachmentInfoDto> attachments;

	public Long getQuestionId() {
		return questionId;
	}

	public void setQuestionId(Long questionId) {
		this.questionId = questionId;
	}

	public MLStringDto getTitle() {
		return title;
	}

	public void setTitle(MLStringDto title) {
		this.title = title;
	}

	public MLStringDto getDescription() {
		return description;
	}

	/**
	 * The parameter has a different name, but its value is stored as the description.
	 */
	public void setDescription(MLStringDto contentText) {
		this.description = contentText;
	}

	public Boolean getMandatory() {
		return mandatory;
	}

	public void setMandatory(Boolean mandatory) {
		this.mandatory = mandatory;
	}

	public Boolean getAllowMultipleAnswers() {
		return allowMultipleAnswers;
	}

	public void setAllowMultipleAnswers(Boolean allowMultipleAnswers) {
		this.allowMultipleAnswers = allowMultipleAnswers;
	}

	public Integer getMinNumberOfAnswers() {
		return minNumberOfAnswers;
	}

	public void setMinNumberOfAnswers(Integer minNumberOfAnswers) {
		this.minNumberOfAnswers = minNumberOfAnswers;
	}

	public Integer getMaxNumberOfAnswers() {
		return maxNumberOfAnswers;
	}

	public void setMaxNumberOfAnswers(Integer maxNumberOfAnswers) {
		this.maxNumberOfAnswers = maxNumberOfAnswers;
	}

	public DependencyInfoDto getDependencyInfo() {
		return dependencyInfo;
	}

	public void setDependencyInfo(DependencyInfoDto dependencyInfo) {
		this.dependencyInfo = dependencyInfo;
	}

	public Boolean getReadOnly() {
		return readOnly;
	}

	public void setReadOnly(Boolean readOnly) {
		this.readOnly = readOnly;
	}

	public List<AttachmentInfoDto> getAttachments() {
		return attachments;
	}

	public void setAttachments(List<AttachmentInfoDto> attachments) {
		this.attachments = attachments;
	}

}
