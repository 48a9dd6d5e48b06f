/*
 * One selectable answer, identified by a numeric code and shown with a multilingual title.
 */
package com.dradenor.suite.modules.qlf.rest.v1.registration.dto;

import com.dradenor.suite.modules.rest.v1.resource.dto.MLStringDto;

public class PossibleAnswerDto {

	/**
	 * The code is boxed, so it may be null.
	 */
	private Long code;

	private MLStringDto title;

	public Long getCode() {
		return code;
	}

	public void setCode(Long code) {
		this.code = code;
	}

	public MLStringDto getTitle() {
		return title;
	}

	public void setTitle(MLStringDto title) {
		this.title = title;
	}

}
