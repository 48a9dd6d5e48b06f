/*
 * Work run against an opened file source, which may be null.
 */
package com.dradenor.suite.modules.impexp.imp.datasource.filesource;

public interface IFileSourceCallback<T> {
    T execute(IImpExpFileSource impExpFileSource);
}
