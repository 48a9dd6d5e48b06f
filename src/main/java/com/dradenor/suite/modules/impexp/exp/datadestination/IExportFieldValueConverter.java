/*
 * Strategy that turns an export column's value, with its record object available, into the form
 * that is written.
 */
package com.dradenor.suite.modules.impexp.exp.datadestination;

import com.dradenor.suite.modules.impexp.exp.datadestination.impl.IExportColumn;

public interface IExportFieldValueConverter {

	public Object convert(IExportColumn iExportColumn, Object doObject);

}
