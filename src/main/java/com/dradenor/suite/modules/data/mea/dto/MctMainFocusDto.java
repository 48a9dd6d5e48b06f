/*
 * Pairs a main focus id with its multilingual name. MctTypeConverter builds one of these for each
 * focus of a type.
 */
package com.dradenor.suite.modules.data.mea.dto;

import com.dradenor.suite.modules.data.dto.MlStringDto;

public class MctMainFocusDto {

	private Long     id;
	private MlStringDto name;

	public Long getId() {
		return id;
	}

	public void setId( Long id ) {
		this.id = id;
	}

	public MlStringDto getName() {
		return name;
	}

	public void setName( MlStringDto name ) {
		this.name = name;
	}

}
