/*
 * Icons for answer captions; each constant carries one RISCLASS-prefixed name, which is used
 * unchanged for both normal and grid display.
 */
package com.dradenor.suite.modules.ris.frontend.control.answer;

import com.dradenor.suite.common.icon.IIcon;

enum AnswerIcons implements IIcon {
	TEXT("RISCLASS:text"), COMMENT("RISCLASS:comment"),DATA_SCROL("RISCLASS:dataScroll"), CALCULATOR("RISCLASS:calculator");

	private final String name;

	private AnswerIcons(String name) {
		this.name = name;
	}

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getNameForGrid() {
        return getName();
    }
}
