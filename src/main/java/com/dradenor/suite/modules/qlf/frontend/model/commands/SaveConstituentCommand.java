/*
 * Abstract command carrying a Constituent for a subclass's execute; the field is protected, so
 * subclasses may read it directly or replace it through the setter.
 */
package com.dradenor.suite.modules.qlf.frontend.model.commands;

import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.modules.qlf.domain.question.Constituent;

public abstract class SaveConstituentCommand implements ICommand {
	
	 protected Constituent constituent;

	public Constituent getConstituent() {
		return constituent;
	}

	public void setConstituent(Constituent constituent) {
		this.constituent = constituent;
	}

	public SaveConstituentCommand(Constituent constituent) {
		this.constituent = constituent;
	}
 
 

}
