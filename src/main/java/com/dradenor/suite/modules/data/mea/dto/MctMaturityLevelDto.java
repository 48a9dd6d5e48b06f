/*
 * Holds one maturity level as a nested value: an id that may be null, a primitive level number and
 * a translatable name.
 */
package com.dradenor.suite.modules.data.mea.dto;

import com.dradenor.suite.modules.data.dto.MlStringDto;

/**
 * Maturity level as nested inside an exported type; the id is what an action template's maturity
 * level points to.
 */
public class MctMaturityLevelDto {

	private Long        id;
	/**
	 * Primitive, so it reads as 0 when never set.
	 */
	private int         level;
	private MlStringDto name;

	public Long getId() {
		return id;
	}

	public void setId( Long id ) {
		this.id = id;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel( int level ) {
		this.level = level;
	}

	public MlStringDto getName() {
		return name;
	}

	public void setName( MlStringDto name ) {
		this.name = name;
	}

}
