/*
 * Abstract command carrying a dependency that a subclass's execute works on; it is set in the
 * constructor and may be replaced through the setter.
 */
package com.dradenor.suite.modules.qlf.frontend.model.commands;

import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.modules.qlf.domain.question.interfaces.IDependency;

public abstract class SaveDependencyCommand implements ICommand {
	
	protected IDependency dependency;
	
	public SaveDependencyCommand(IDependency dependency) {
		this.dependency = dependency;
	}

	public IDependency getDependency() {
		return dependency;
	}

	public void setDependency(IDependency dependency) {
		this.dependency = dependency;
	}

}
