/*
 * Mutable wrapper of one string; toString returns the bare code, null when unset, so the holder
 * prints as the code itself.
 */
package com.dradenor.suite.kernel.domain;

/**
 * Holder of the unique code of an entity; the entities map the code itself as their column.
 */
public class UniqueCode implements IUniqueCode {

	private static final long serialVersionUID = 1L;

	private String code;

	public UniqueCode() {
	}

	public UniqueCode(String code) {
		this.code = code;
	}

	@Override
	public String getCode() {
		return code;
	}

	@Override
	public void setCode(String code) {
		this.code = code;
	}

	@Override
	public String toString() {
		return code;
	}
}
