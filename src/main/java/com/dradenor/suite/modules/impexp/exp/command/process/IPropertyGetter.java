/*
 * Reads a named property from a domain object through its read method.
 */
package com.dradenor.suite.modules.impexp.exp.command.process;

public interface IPropertyGetter {
    public Object getProperty(Object domainObject, String readMethod);

}
