package com.dradenor.suite.modules.impexp.imp.command.process;

import com.dradenor.suite.modules.impexp.imp.datasource.IRecord;

/**
 * PropertySetter - defines that converted object should be specially converted to target object
 */
public interface IPropertySetter {
    /**
     * Returns the value to use for the field, which the caller may use instead of fieldValue.
     */
    Object setProperty(final Object parent, final String srcValue, final Object fieldValue, final IRecord<?> record);

}
