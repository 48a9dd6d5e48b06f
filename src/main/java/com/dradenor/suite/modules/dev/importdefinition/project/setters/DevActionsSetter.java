/*
 * Import property setter that stores a set of action codes on a ProjectInfo and leaves the target
 * unchanged when the target or the value has any other type.
 */
package com.dradenor.suite.modules.dev.importdefinition.project.setters;

import com.dradenor.suite.modules.dev.importdefinition.project.structure.ProjectInfo;
import com.dradenor.suite.modules.impexp.imp.command.process.IPropertySetter;
import com.dradenor.suite.modules.impexp.imp.datasource.IRecord;

import java.util.Set;

public class DevActionsSetter implements IPropertySetter {

	@Override
	public Object setProperty(Object object, String propertyName, Object value, IRecord<?> recordToProcess) {
		if (object instanceof ProjectInfo && value instanceof Set) {
			((ProjectInfo) object).setActions((Set<String>) value);
		}
		// Returns the same object whether or not it was changed.
		return object;
	}
}
