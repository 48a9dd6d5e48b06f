/*
 * Abstract command holding a question reference for a subclass's execute; the field is
 * package-private, so subclasses outside this package reach it only through the getter and setter.
 */
package com.dradenor.suite.modules.qlf.frontend.model.commands;

import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.modules.qlf.domain.questionnaire.interfaces.IQuestionReference;

public abstract class SaveReferenceCommand implements ICommand {

	IQuestionReference  questionReference;

	public SaveReferenceCommand(IQuestionReference questionReference){
		this.questionReference = questionReference;
	}

	public IQuestionReference getQuestionReference() {
		return questionReference;
	}

	public void setQuestionReference(IQuestionReference questionReference) {
		this.questionReference = questionReference;
	}

}
