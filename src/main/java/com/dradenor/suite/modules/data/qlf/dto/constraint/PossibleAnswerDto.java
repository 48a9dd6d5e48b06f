/*
 * Holds one possible answer: a numeric code, a position, an active flag and translatable texts;
 * unlike EntityDto its code is a Long.
 */
package com.dradenor.suite.modules.data.qlf.dto.constraint;

import com.dradenor.suite.modules.data.dto.MlStringDto;

/**
 * One possible answer of a set of possible answers. It has no XmlRootElement, so JAXB writes it
 * only inside its set.
 */
public class PossibleAnswerDto {

	private Long code;

	/**
	 * Nullable Long; nothing here keeps positions unique or contiguous within a set.
	 */
	private Long position;

	/**
	 * Primitive, so an answer whose flag is absent reads as inactive.
	 */
	private boolean active;

	private MlStringDto title;

	private MlStringDto description;

	public Long getCode() {
		return code;
	}

	public void setCode(Long code) {
		this.code = code;
	}

	public Long getPosition() {
		return position;
	}

	public void setPosition(Long position) {
		this.position = position;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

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

}
