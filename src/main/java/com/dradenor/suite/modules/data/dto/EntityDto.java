/*
 * Gives every entity dto a single code string property and implements IEntityDto for them; the
 * code is neither validated nor defaulted.
 */
package com.dradenor.suite.modules.data.dto;

/**
 * Base of the dtos of entities that are transferred on their own; the code identifies the entity
 * across systems and is what other dtos refer to.
 */
public class EntityDto implements IEntityDto {

	private String code;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

}
