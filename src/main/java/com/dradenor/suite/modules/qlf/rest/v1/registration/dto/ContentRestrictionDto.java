/*
 * Holds one content rule for an answer: a restriction type, a match-case flag, a character count
 * and a restrictor id.
 */
package com.dradenor.suite.modules.qlf.rest.v1.registration.dto;

import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.enums.ContentRestrictionType;

public class ContentRestrictionDto {

	/**
	 * Every field is boxed, so any of them can be null; this class does not check which fields
	 * apply to which restriction type.
	 */
	private Boolean matchCase;

	private ContentRestrictionType type;

	private Integer numberOfCharacters;

	private Long restrictorId;

	public Boolean getMatchCase() {
		return matchCase;
	}

	public void setMatchCase(Boolean matchCase) {
		this.matchCase = matchCase;
	}

	public ContentRestrictionType getType() {
		return type;
	}

	public void setType(ContentRestrictionType type) {
		this.type = type;
	}

	public Integer getNumberOfCharacters() {
		return numberOfCharacters;
	}

	public void setNumberOfCharacters(Integer numberOfCharacters) {
		this.numberOfCharacters = numberOfCharacters;
	}

	public Long getRestrictorId() {
		return restrictorId;
	}

	public void setRestrictorId(Long restrictorId) {
		this.restrictorId = restrictorId;
	}

}
