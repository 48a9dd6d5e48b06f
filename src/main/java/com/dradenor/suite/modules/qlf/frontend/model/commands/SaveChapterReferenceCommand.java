/*
 * Abstract command that holds a chapter reference for a subclass's execute to act on; the
 * constructor sets it, and the setter can swap it before the command runs.
 */
package com.dradenor.suite.modules.qlf.frontend.model.commands;

import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.modules.qlf.domain.questionnaire.interfaces.IChapterReference;

public abstract class SaveChapterReferenceCommand implements ICommand {

	IChapterReference chapterReference;

	public SaveChapterReferenceCommand(IChapterReference chapterReference){
		this.chapterReference = chapterReference;
	}

	public IChapterReference getChapterReference() {
		return chapterReference;
	}

	public void setChapterReference(IChapterReference chapterReference) {
		this.chapterReference = chapterReference;
	}

}
