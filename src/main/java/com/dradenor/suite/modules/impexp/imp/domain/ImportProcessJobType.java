/*
 * Job kinds whose toString returns their stored text, e.g. STORE gives "STORE".
 */
package com.dradenor.suite.modules.impexp.imp.domain;

public enum ImportProcessJobType
{
	CHECK("CHECK"), STORE("STORE");

	private String text;

	ImportProcessJobType(String text)
	{
		this.text = text;
	}

	@Override
	public String toString()
	{
		return text;
	}
}
