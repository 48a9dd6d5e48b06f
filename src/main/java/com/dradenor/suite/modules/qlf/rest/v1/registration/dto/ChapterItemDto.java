/*
 * Common base for every item placed in a chapter, holding its kind and a column flag; nothing here
 * ties the type value to the actual subclass.
 */
package com.dradenor.suite.modules.qlf.rest.v1.registration.dto;

public abstract class ChapterItemDto {

	private ChapterItemType type;

	private Boolean firstColumn;

	public ChapterItemType getType() {
		return type;
	}

	public void setType(ChapterItemType type) {
		this.type = type;
	}

	public Boolean getFirstColumn() {
		return firstColumn;
	}

	public void setFirstColumn(Boolean firstColumn) {
		this.firstColumn = firstColumn;
	}

}
