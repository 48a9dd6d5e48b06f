/*
 * Computes one column's value, given all the columns it may depend on.
 */
package com.dradenor.suite.modules.impexp.imp.datasource;

import java.util.Collection;

public interface IColumnValueResolver {
    Object resolveValue(IImportColumn column, Collection<IImportColumn> importColumns);
}
