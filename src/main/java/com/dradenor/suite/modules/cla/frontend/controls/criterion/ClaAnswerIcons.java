/*
 * Named icons for criteria controls; each constant returns its fixed name string.
 */
package com.dradenor.suite.modules.cla.frontend.controls.criterion;

import com.dradenor.suite.common.icon.IIcon;

/**
 * The list of icons used in criteria controls 
 */
public enum ClaAnswerIcons implements IIcon
{
	COMMENT("RISCLASS:comment"), DATA_SCROL("RISCLASS:dataScroll"), CALCULATOR("RISCLASS:calculator");
	
	private final String name;
	
	private ClaAnswerIcons(String name)
	{
		this.name = name;
	}
	
	@Override
	public String getNameForGrid()
	{
		// The grid uses the same name as every other use.
		return getName();
	}
	@Override
	public String getName()
	{
		return name;
	}
}
